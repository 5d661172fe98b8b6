/*
 * Shows one category of goods as a pull-to-refresh grid, loading 20 items per page by POST to a
 * goods-list service with a chosen sort order. The category id and title arrive as the intent
 * extras "id" and "title". The sort buttons and the price popup each reset page to 1, clear
 * dataAll, set strfalg and call data(). Pull-down and pull-up reach refresh() and loadMore()
 * through a delayed handler post. data() appends each parsed reply to dataAll, which Myadapter
 * reads directly, and it derives pagetoal from result_rows; loadMore uses pagetoal to stop.
 * Tapping an item opens BabyActivity with that item's id when MyConstent.SIGN is set, and
 * otherwise opens LoginActivity for result 888.
 */
package com.pelrivex.yinyaowu.chengbenjia.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.adapter.Adapter_ListView_textview;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.ks_all_list;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the three sort text views, the price-sort layout, the
 * category icon and the back icon; onClick tells them apart by view id.
 */
public class home_jiaju2 extends Activity implements View.OnClickListener {

	/**
	 * Set to Mode.BOTH in initview, so both the header (pull down) and the footer (pull up)
	 * trigger the OnRefreshListener2 callbacks.
	 */
	private PullToRefreshGridView gridView;
	/**
	 * Created in initview on the main thread, so the runnables posted by refresh and loadMore run
	 * there and may touch views and dataAll.
	 */
	private Handler handler;
	private ImageView imageView_back;
	/**
	 * 标题
	 */
	private TextView text_title;

	/**
	 * 排序的四个按钮
	 */
	private TextView text_paixu1, text_paixu2, text_paixu4;
	private LinearLayout text_paixu3;
	/**
	 * 自定义分类
	 */
	private ImageView image_right;
	private Intent getIntents;
	/**
	 * get_id is sent as the "cate" body parameter; when it is null, refresh and loadMore skip the
	 * request and only end the refresh animation, but the first data() call from initview does not
	 * check it.
	 */
	private String get_title, get_id;

	/**
	 * gridview 适配器
	 */
	private Myadapter adapter;

	int[] img = {R.mipmap.demo05, R.mipmap.demo06, R.mipmap.demo07, R.mipmap.demo08,
			R.mipmap.demo09, R.mipmap.demo010};
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * page is the 1-based page number sent to the server; pagetoal is result_rows divided by 20
	 * and rounded up, so 45 rows gives 3 pages, and 0 rows gives 0.
	 */
	private int page = 1, pagetoal = 1;//分页加载数据
	// Number of the latest data() request. Replies to older requests are dropped.
	private int lastReq = 0;
	/**
	 * Sent as the "order" parameter; the code sets it to "id", "commission_desc", "zhekou",
	 * "price" or "price_desc".
	 */
	private String strfalg = "id";//排序上标
	/**
	 * 所有商品数据
	 */
	private ArrayList<HashMap<String, Object>> dataAll = new ArrayList<HashMap<String, Object>>();
	private ks_all_list ks_list_data;
	/**
	 * 排序数据
	 */
	private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created lazily on the first showPopupWindow call and reused afterwards.
	 */
	private PopupWindow popupWindow;
	private View view;
	private ListView lv_group;
	/**
	 * Popup row 0 selects the "price" order and row 1 selects "price_desc".
	 */
	private String names[] = {"升序", "降序"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView; Android throws if this comes
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_jiaju);
		// initview must run first because initListener attaches listeners to the views it looks
		// up.
		initview();// 初始化视图
		initListener();// 事件监听
	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_empty) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		getIntents = getIntent();
		get_title = getIntents.getStringExtra("title");
		get_id = getIntents.getStringExtra("id");
		imageView_back = (ImageView) findViewById(R.id.imageview_back);
		text_title = (TextView) findViewById(R.id.text_this_titkle);

		image_right = (ImageView) findViewById(R.id.top_right_leimu);
		gridView = (PullToRefreshGridView) findViewById(R.id.home_jiaju_gridview);

		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		handler=new Handler();
		text_paixu1 = (TextView) findViewById(R.id.text_paixu1);
		text_paixu2 = (TextView) findViewById(R.id.text_paixu2);
		text_paixu3 = (LinearLayout) findViewById(R.id.text_paixu3);
		text_paixu4 = (TextView) findViewById(R.id.text_paixu4);

		// Requests page 1 with the default "id" order before any listener is attached; the reply
		// arrives later through the callback.
		data();
		initIndicator();
	}

	/**
	 * 事件监听
	 */
	private void initListener() {
		text_paixu1.setOnClickListener(this);
		text_paixu2.setOnClickListener(this);
		text_paixu4.setOnClickListener(this);
		text_paixu3.setOnClickListener(this);

		image_right.setOnClickListener(this);
		imageView_back.setOnClickListener(this);

		//下拉上拉事件监听
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadMore();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				//判断是否已经登陆
				if(MyConstent.SIGN!=null){
					intent.setClass(home_jiaju2.this,BabyActivity.class);
					// The grid position is used directly as an index into dataAll, the same list
					// Myadapter.getItem reads.
					intent.putExtra("id",dataAll.get(position).get("id").toString());
					startActivity(intent);
				}else{
					intent.setClass(home_jiaju2.this,LoginActivity.class);
					// Request code 888 is the one onActivityResult matches.
					startActivityForResult(intent, 888);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.imageview_back:
				onBackPressed();
				break;
			case R.id.top_right_leimu://自定义分类
				intent.setClass(home_jiaju2.this, LeimuActivity.class);
				startActivity(intent);
				break;
			case R.id.text_paixu1://排序 显示所有 默认排序
				// Each sort choice starts again from page 1 with an empty grid, so items from the
				// old order are never mixed with the new one.
				page=1;
				dataAll.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				strfalg = "id";
				data(); //请求数据及设置适配器
				break;
			case R.id.text_paixu2://显示热销
				page=1;
				dataAll.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				strfalg = "commission_desc";
				data();
				break;
			case R.id.text_paixu3: //按价格排列
				// Price sorting has two directions, so this button opens the popup instead of
				// requesting at once.
				showPopupWindow(v);
				break;
			case R.id.text_paixu4://显示折扣
				page=1;
				dataAll.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				strfalg = "zhekou";
				data();
				break;
		}
	}


	//登陆界面 返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with request code 888 reaches the inner case.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 888:
						Intent intent = new Intent();
						if (MyConstent.SIGN != null) {
						} else {

						}
						break;
				}
				break;
		}
	}

	/**
	 * 上拉下拉刷新加载
	 */
	private void initIndicator() {
		// getLoadingLayoutProxy(true, false) changes only the header labels; the second call with
		// (false, true) changes only the footer labels.
		ILoadingLayout startLabels = gridView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开，刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开，加载下一页...");// 下来达到一定距离时，显示的提示

	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// The runnable is posted with a 2000 ms delay, so the request starts about two seconds
		// after the pull.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-down always restarts from page 1 and drops the loaded items, telling the
				// adapter at once.
				page = 1;
				if (dataAll != null && dataAll.size() > 0) {
					dataAll.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				// page is 1 here, so the check fails only when pagetoal is 0, that is after a
				// reply with result_rows of 0; then no request is sent and the all-loaded toast is
				// shown.
				if (page <= pagetoal) {
					if (get_id != null) {
						data();
					} else {
						if (gridView.isRefreshing()) {

							gridView.onRefreshComplete();
						}

					}
				} else {
					if (gridView.isRefreshing()) {
						gridView.onRefreshComplete();
					}
					Toast.makeText(home_jiaju2.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();

				}

			}
		},2000);


	}

	/**
	 * 上拉加载
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the check and is not lowered when the check fails; with
				// pagetoal 3 and page 3 it becomes 4, and no request is sent; only a reset to 1 by
				// refresh or a sort choice starts paging over.
				page++;
				if (page <= pagetoal) {
					if (get_id != null) {
						data();
					} else {
						if (gridView.isRefreshing()) {
							gridView.onRefreshComplete();
						}
					}
				} else {
					if (gridView.isRefreshing()) {
						gridView.onRefreshComplete();
					}
					Toast.makeText(home_jiaju2.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();

				}
			}
		},2000);


	}

	/**
	 * 请求网络数据
	 */
	private ArrayList<HashMap<String, Object>> data() {
		// Filled only inside the callback, so the list returned to the caller is still empty when
		// data() returns; the items reach the grid through dataAll.
		final ArrayList<HashMap<String, Object>> dataA = new ArrayList<HashMap<String, Object>>();
		// Each call takes a new number, so when requests overlap only the reply to the newest one
		// is applied.
		final int req = ++lastReq;
		RequestParams params_all_ks = new RequestParams();
		params_all_ks.addBodyParameter("order", strfalg);// 排序方式
		params_all_ks.addBodyParameter("cate", get_id);//大分类条件
		params_all_ks.addBodyParameter("num", "20");//获取个数
		params_all_ks.addBodyParameter("page", page + "");//页数
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/goods/get_goods_list",
				params_all_ks, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A stale reply returns before ending the refresh animation, so the
						// spinner stays until the newest request answers.
						if (req != lastReq) return;
						if(gridView.isRefreshing()){
							gridView.onRefreshComplete();
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result
									.toString());
							// Worked example: result_rows "45" gives 45 / 20 = 2.25, rounded up to
							// 3 pages.
							pagetoal = (int) Math.ceil(Double.parseDouble(jsonObject.getString("result_rows"))/20);
							if (Integer.parseInt(jsonObject.getString("result_rows").trim()) <= 0) {//判断是否有商品
								Toast.makeText(home_jiaju2.this, "暂时没有商品",
										Toast.LENGTH_LONG).show();
							}

								// The title comes from the reply's cate_name on each successful
								// reply, not from the "title" extra.
								text_title.setText(jsonObject.getString("cate_name"));//标题

							// 请求商品信息
							JSONArray jsonArray = jsonObject
									.getJSONArray("content");
							// Each item becomes a map of string fields, plus "dataList" holding
							// its card entries; getView reads these keys.
							for (int i = 0; i < jsonArray.length(); i++) {
								final HashMap<String, Object> adata = new HashMap<String, Object>();
								final JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
									adata.put("id", jsonObject2.getString("id"));
									adata.put("open_iid",
											jsonObject2.getString("open_iid"));
									adata.put("goods_title",
											jsonObject2
													.getString("goods_title"));
									adata.put("price",
											jsonObject2.getString("price"));
									adata.put("promotion_price",
											jsonObject2.getString("promotion_price"));
									adata.put("commission", jsonObject2
											.getString("commission"));
									adata.put("goods_pic",
											jsonObject2.getString("goods_pic"));
									adata.put("shop_type", jsonObject2
											.getString("shop_type"));

								//会员赠送信息
								JSONArray jsonArray2 = jsonObject2.getJSONArray("card");
								ArrayList<HashMap<String, Object>> dat = new ArrayList<>();
								for (int j = 0; j < jsonArray2.length(); j++) {
									JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
									HashMap<String, Object> map = new HashMap<>();
									map.put("id", jsonObject3.getString("id"));
									map.put("card_title", jsonObject3.getString("card_title"));
									map.put("credit_per", jsonObject3.getString("credit_per"));
									map.put("credit", DateUtils.convert(jsonObject3.getDouble("credit")) + "");
									dat.add(map);
								}
								adata.put("dataList", dat);
							//装载数据
								dataA.add(adata);
							}
							// An empty page leaves dataAll unchanged; the adapter is created on
							// the first non-empty page and only notified after that.
							if (dataA.size() > 0) {  //配置适配器
								dataAll.addAll(dataA);
								if (adapter == null) {
									adapter = new Myadapter();
									gridView.setAdapter(adapter);
								}else
							 	adapter.notifyDataSetChanged();



							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed takes back the page number as
							// onFailure does, so that page is asked for again; page 1 is never
							// lowered.
							if (page > 1) page--;
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						if (req != lastReq) return;
						// A next page that failed is taken back, so the next pull asks for it again.
						if (page > 1) page--;
						Toast.makeText(home_jiaju2.this,"访问失败",Toast.LENGTH_LONG).show();
						if(gridView.isRefreshing()){
							gridView.onRefreshComplete();
						}
					}

				});


		return dataA;
	}

	/**
	 * 自适应 gridview 适配器
	 */
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataAll.size();
		}

		@Override
		public Object getItem(int position) {
			return dataAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holderView;

			// Recycled rows keep their HolderView in the view tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				holderView = new HolderView();
			
				convertView = LayoutInflater.from(home_jiaju2.this).inflate(R.layout.item_fragment_like,
						null);
				

					holderView.textview = (TextView) convertView
							.findViewById(R.id.adapter_goods_name);
					// 添加原来删除线的价格
					holderView.text_price_yuan = (TextView) convertView
							.findViewById(R.id.adapter_price_yuanlai);
					holderView.text_price_now = (TextView) convertView
							.findViewById(R.id.adapter_price_now);
					holderView.text_huiyuan1 = (TextView) convertView
							.findViewById(R.id.adapter_putong);
					holderView.text_huiyuan1_name = (TextView) convertView
							.findViewById(R.id.adapter_putong_name);
					
					holderView.text_huiyuan2 = (TextView) convertView
							.findViewById(R.id.adapter_baijin);
					holderView.text_huiyuan2_name = (TextView) convertView
							.findViewById(R.id.adapter_baijin_name);
					holderView.image_goods = (ImageView) convertView
							.findViewById(R.id.adapter_like_image);
					convertView.setTag(holderView);
			
			} else {

				holderView = (HolderView) convertView.getTag();
			
			}
			// 添加删除线
			SpannableString msp = new SpannableString("￥"+dataAll.get(position).get("price").toString());
			holderView.textview.setText(dataAll.get(position)
					.get("goods_title").toString());
			msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holderView.text_price_yuan.setText(msp);
			
			holderView.text_price_now.setText("￥"+dataAll.get(position)
					.get("promotion_price").toString());
			//加载商品图片
			imageLoader.displayImage(dataAll.get(position).get("goods_pic")
					.toString(), holderView.image_goods, options);
			// The card list stored under "dataList" by data().
			ArrayList<HashMap<String,Object>> dataGet= (ArrayList<HashMap<String,Object>>)dataAll.get(position).get("dataList");
			//判断会员等级，设置对应的赠送数据
			if ("1".equals(MyConstent.card_id)) {
				holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString()
						+ "元");
				holderView.text_huiyuan2.setText("返"+ dataGet.get(2).get("credit").toString()
						+ "元");
				holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}
			if ("2".equals(MyConstent.card_id)) {
				holderView.text_huiyuan1.setText("返" + dataGet.get(1).get("credit").toString()
						+ "元");
				holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString()
						+ "元");
				holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}
			if ("3".equals(MyConstent.card_id)) {
				holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString()
						+ "元");
				holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString()
						+ "元");
				holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}
		

			return convertView;

		}

		/**
		 * Holds the row's views so getView can fill them without looking them up again.
		 */
		public class HolderView {
			private TextView textview, text_price_now, text_price_yuan,
					text_huiyuan1, text_huiyuan2;
			private TextView text_huiyuan1_name, text_huiyuan2_name;
			private ImageView image_goods;

		}
		
	}
    /**
     * 显示popupwindow 弹框
     */
	@SuppressLint("NewApi")
	private void showPopupWindow(View parent) {
		//初始化弹出框中的数据
		initPOPData();
		// Built once, with a width of twice the anchor's width; later calls reuse the same view,
		// list and adapter.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.pop_goods_order,null);
			 lv_group = (ListView) view.findViewById(R.id.pop_goods_order);  
			 Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(this,array);  
			 lv_group.setAdapter(groupAdapter);
			 popupWindow = new PopupWindow(view, parent.getWidth()*2, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		//可弹出视图
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 5, DensityUtil.px2dip(this, parent.getHeight()));
		
		// Reattached on every show: row 0 sorts by price ascending and row 1 descending, each
		// resetting paging as the sort buttons do, then the popup is dismissed.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(position==0){
					//升序
					page=1;
					dataAll.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					strfalg="price";
					data();	
				} 
				if(position==1){
					//降序
					page=1;
					dataAll.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					strfalg="price_desc";
					data();	
				}
				
				
				if( popupWindow!=null)
				{
					popupWindow.dismiss();
				}
			}
 
		});

		// Any touch on the popup's content view dismisses it; returning true marks the event as
		// consumed.
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
 
			public boolean onTouch(View v, MotionEvent event) {
				//取消弹框
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
 
		});
	}

	/**
	 * pop_window 弹出框数据 
	 */
	private void initPOPData() {
		// A new list is made on each call, with one row per entry in names, in order.
		array = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textview", names[i]);
			
			array.add(map);
		}
	}

}
