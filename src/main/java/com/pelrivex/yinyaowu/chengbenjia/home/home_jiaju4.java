/*
 * Shows a paged, pull-to-refresh grid of goods for one category, loading 20 rows per page from a
 * POST endpoint and appending them to a shared list that the grid adapter reads. The category id
 * and title come from the launching intent. Sort taps and the price popup reset the page, clear
 * the list and request again. Pulling down reloads page one and pulling up asks for the next page;
 * each reply is matched against a request counter so only the latest one updates the list. Tapping
 * a goods item opens its detail screen, or the login screen when no sign value is set.
 */
package com.pelrivex.yinyaowu.chengbenjia.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
 * Handles the header's back, category and sort taps itself through onClick; the grid and popup use
 * their own listeners.
 */
public class home_jiaju4 extends Activity implements View.OnClickListener{

	private Intent getIntents;
	private String get_title;
	private String get_id;
	private ImageView imageView_back;
	private TextView text_title;
	private ImageView image_right;
	private PullToRefreshGridView gridView;
	private Handler handler;
	private View view;
	//图片的数据集合
	/**图片*/
	int [] img={ R.mipmap.demo05,R.mipmap.demo06,
			R.mipmap.demo07,R.mipmap.demo08,
			R.mipmap.demo09,R.mipmap.demo010};

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ks_all_list ks_list_data;
	private TextView text_paixu1;
	private TextView text_paixu2;
	private LinearLayout text_paixu3;
	private TextView text_paixu4;

	/**
	 * One-based page number sent as "page"; loadMore raises it before requesting, and failed or
	 * unparsable replies take it back when above 1.
	 */
	private int page=1;
	/**
	 * Starts at 1 so the first pull passes the page check before any reply; each reply then sets
	 * it from "result_rows".
	 */
	private int pagetoal=1;
	// Number of the latest data() request. Replies to older requests are dropped.
	private int lastReq=0;
	/**
	 * Order value sent as "order"; the sort tabs and price popup replace it before each fresh
	 * load.
	 */
	private String strfalg="id";
	/**
	 * Every row loaded so far across pages, in request order, and the only list Myadapter reads;
	 * each row map holds the goods fields plus its card list under "dataList".
	 */
	private ArrayList<HashMap<String,Object>> dataAll=new ArrayList<HashMap<String,Object>>();

	private Myadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_jiaju);
		// initview must run first: initListener attaches listeners to the views it looks up, which
		// are still null before it.
		initview();
		initListener();
	}
	private void initview() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_load)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_empty)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.build();//构建完成
		getIntents = getIntent();
		get_title = getIntents.getStringExtra("title");
		// This id is posted as "type"; when it is null, refresh and loadMore only stop the spinner
		// and send nothing.
		get_id = getIntents.getStringExtra("id");
		imageView_back=(ImageView)findViewById(R.id.imageview_back);
		text_title=(TextView)findViewById(R.id.text_this_titkle);
		// Only a first value; every successful reply overwrites the title with the server's
		// "name".
		text_title.setText(get_title);
		handler=new Handler();

		text_paixu1=(TextView)findViewById(R.id.text_paixu1);
		text_paixu2=(TextView)findViewById(R.id.text_paixu2);
		text_paixu4=(TextView)findViewById(R.id.text_paixu4);
		text_paixu3=(LinearLayout)findViewById(R.id.text_paixu3);
		image_right=(ImageView)findViewById(R.id.top_right_leimu);

		gridView = (PullToRefreshGridView) findViewById(R.id.home_jiaju_gridview);
		//设置刷新模式为两端都可以刷新
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts the first-page request with the default "id" order; rows arrive later in the
		// callback.
		data();
		initIndicator();
	}

	private void initListener() {
		text_paixu1.setOnClickListener(this);
		text_paixu2.setOnClickListener(this);
		text_paixu4.setOnClickListener(this);
		text_paixu3.setOnClickListener(this);
		image_right.setOnClickListener(this);
		imageView_back.setOnClickListener(this);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// 下拉刷新  之后调用(自动的)
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refresh();
			}
			// 上拉 操作
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadMore();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// A non-null SIGN counts as logged in; otherwise the login screen is opened for a
				// result.
				if (MyConstent.SIGN != null) {
					intent.setClass(home_jiaju4.this,BabyActivity.class);
					// Grid positions map one-to-one onto dataAll, since the adapter reports
					// dataAll's size and items.
					intent.putExtra("id",dataAll.get(position).get("id").toString());
					startActivity(intent);
				} else {
					intent.setClass(home_jiaju4.this,LoginActivity.class);
					// Request code 888 is the one onActivityResult checks for.
					startActivityForResult(intent,888);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.imageview_back:
				onBackPressed();
				break;
			case R.id.top_right_leimu:
				//跳转到分类
				intent.setClass(this, LeimuActivity.class);
				startActivity(intent);
				break;
			// Each sort branch resets page to 1 and clears dataAll, then notifies the adapter so
			// the grid empties at once, before data() fetches page one in the new order.
			case R.id.text_paixu1:
				page=1;
				dataAll.clear();
				strfalg = "id";//综合排序
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				data();
				break;
			case R.id.text_paixu2://返利
				page=1;
				dataAll.clear();
				strfalg = "commission_desc";
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				data();
				break;
			case R.id.text_paixu3:
				// Price ordering has two directions, so this tab opens a chooser instead of
				// reloading directly.
				showPopupWindow(v);
				break;
			case R.id.text_paixu4://折扣
				page=1;
				dataAll.clear();
				strfalg = "zhekou";
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				data();
				break;
			default:
				break;
		}
	}
	private void initIndicator() {

		// (true, false) selects the pull-down header's labels; (false, true) below selects the
		// pull-up footer's.
		ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
		// 下拉的时候显示的内容
		startLabels.setPullLabel("下拉...");
		// 释放之后去刷新
		startLabels.setRefreshingLabel("正在刷新...");
		// 下拉显示到多少的时候 松开刷新...
		startLabels.setReleaseLabel("松开，刷新...");

		ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
		// 上拉的时候显示的内容
		endLabels.setPullLabel("上拉...");
		// 释放之后去刷新
		endLabels.setRefreshingLabel("正在加载...");
		// 下拉显示到多少的时候 松开刷新...
		endLabels.setReleaseLabel("松开，加载下一页...");
	}
	/**
	 下拉刷新
	 */
	private void refresh() {
		// Acts two seconds after the pull; page and pagetoal are read when the runnable runs, not
		// when the pull started.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				if(dataAll!=null && dataAll.size()>0){
					dataAll.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				// With page just set to 1, this fails only when pagetoal is 0, which happens after
				// a reply with "result_rows" 0, since ceil(0/20) is 0.
				if (page <= pagetoal) {
					if(get_id!=null){
						data();
					}else{
						// The spinner must be stopped by hand when no request is sent, since only
						// data()'s callbacks end it otherwise.
						if (gridView.isRefreshing()) {
							gridView.onRefreshComplete();
						}
					}
				}else{
					if (gridView.isRefreshing()) {
						gridView.onRefreshComplete();
					}
					Toast.makeText(home_jiaju4.this,"数据已经加载完毕",Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	/**
	 * 加载更多   page++
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: "result_rows" 45 gives pagetoal 3; from page 3 this makes 4, which is
				// over 3, so the "all loaded" toast shows and nothing is sent.
				page++;
				if (page <= pagetoal) {
					if(get_id!=null){
						data();
					}else{
						if (gridView.isRefreshing()) {
							gridView.onRefreshComplete();
						}
					}
				}else{
					if (gridView.isRefreshing()) {
						gridView.onRefreshComplete();
					}
					Toast.makeText(home_jiaju4.this,"数据已经加载完毕",Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	/**
	 * Rows for the price popup, one map per label under the key "textview".
	 */
	private ArrayList<HashMap<String,Object>> array = new ArrayList<HashMap<String,Object>>();
	private ListView lv_group;
	private PopupWindow popupWindow;
	/**
	 * Position 0 selects the "price" order and position 1 "price_desc".
	 */
	private String names[] = {"升序", "降序"};
	private ArrayList<HashMap<String,Object>> data(){
		// Filled only inside the callback, so the list returned at the end is still empty when
		// data() returns.
		final ArrayList<HashMap<String,Object>> dataA = new ArrayList<HashMap<String, Object>>();
		// Stamps this request; a later data() call raises lastReq, so this reply's callbacks
		// return early.
		final int req=++lastReq;
		RequestParams params_all_ks = new RequestParams();
		params_all_ks.addBodyParameter("type", get_id);
		params_all_ks.addBodyParameter("order", strfalg);
		// The page size of 20 must match the divisor 20 used for pagetoal.
		params_all_ks.addBodyParameter("num", "20");
		params_all_ks.addBodyParameter("page", ""+page);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/home/goods/get_index_tui_list", params_all_ks, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(req!=lastReq) return;
				// Ends the pull indicator that refresh or loadMore left running.
				if (gridView.isRefreshing()) {
					gridView.onRefreshComplete();
				}
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result.toString());
					text_title.setText(jsonObject.getString("name"));
					// Pages are rounded up: "result_rows" 41 gives 41/20 = 2.05, so pagetoal is 3.
					pagetoal= (int) Math.ceil(Double.parseDouble(jsonObject.getString("result_rows"))/20 );
					// A count of zero only shows a toast; an empty "content" array then adds
					// nothing below.
					if(Integer.parseInt(jsonObject.getString("result_rows").trim())<=0){
						Toast.makeText(home_jiaju4.this,"暂时没有商品",Toast.LENGTH_LONG).show();
					}
					JSONArray jsonArray=jsonObject.getJSONArray("content");
					for(int i=0;i<jsonArray.length();i++){
						HashMap<String,Object> adata=new HashMap<String,Object>();
						JSONObject jsonObject2=jsonArray.getJSONObject(i);
						adata.put("id",jsonObject2.getString("id"));//当前物品id
						adata.put("open_iid",jsonObject2.getString("open_iid"));//物品id
						adata.put("goods_title",jsonObject2.getString("goods_title"));//title
						adata.put("price",jsonObject2.getString("price"));//原价格
						adata.put("promotion_price",jsonObject2.getString("promotion_price"));//现价格
						adata.put("commission",jsonObject2.getString("commission"));//佣金
						adata.put("goods_pic",jsonObject2.getString("goods_pic"));//图片地址
						adata.put("shop_type",jsonObject2.getString("shop_type"));
						// Each goods item carries its own card list, stored under "dataList" and
						// read by position in getView.
						JSONArray jsonArray2=jsonObject2.getJSONArray("card");
						ArrayList<HashMap<String,Object>> dat=new ArrayList<HashMap<String,Object>>();
						for(int j=0;j<jsonArray2.length();j++){
							JSONObject jsonObject3=jsonArray2.getJSONObject(j);
							HashMap<String,Object> map=new HashMap<String,Object>();
							map.put("id",jsonObject3.getString("id"));
							map.put("card_title",jsonObject3.getString("card_title"));
							map.put("credit_per",jsonObject3.getString("credit_per"));
							map.put("credit",""+ DateUtils.convert(jsonObject3.getDouble("credit")));
							dat.add(map);
						}
						adata.put("dataList",dat);
						dataA.add(adata);
					}
					// An empty page leaves the grid as it is. The adapter is created lazily on the
					// first non-empty reply, which is why other code null-checks it before
					// notifying.
					if(dataA.size()>0){
						dataAll.addAll(dataA);
						if (adapter==null){
							adapter = new Myadapter();
							gridView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure takes back a next-page increment, the same as onFailure.
					if(page>1) page--;
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				if(req!=lastReq) return;
				// A next page that failed is taken back, so the next pull asks for it again.
				if(page>1) page--;
				//服务器连接失败
				Toast.makeText(home_jiaju4.this, "访问失败", Toast.LENGTH_LONG).show();
				if (gridView.isRefreshing()) {
					gridView.onRefreshComplete();
				}
			}
		});
		return dataA;
	}

	/**login back*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to the login screen opened from a grid tap, with request code 888 and
		// RESULT_OK.
		if(resultCode==RESULT_OK && requestCode==888){
			Intent intent = new Intent();
			if(MyConstent.SIGN!=null){
			}
		}
	}



	@SuppressLint("NewApi")
	private void showPopupWindow(View parent) {

		// Rebuilds the label rows on every show, before any popup exists.
		initPOPData();
		// The popup view, list and adapter are built on the first show only and reused afterwards;
		// the width is twice the anchor's width.
		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.pop_goods_order, null);
			// 把布局文件实例化成视图对象
			lv_group = (ListView) view.findViewById(R.id.pop_goods_order);
			// 获取到listview并填值 这里的id是pop要显示的view的id,必须和你创建的pop的布局文件的id一样
			Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(this,array);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view, parent.getWidth()*2,
					ViewGroup.LayoutParams.WRAP_CONTENT);

		}
		// Focus and outside-touch settings are applied again on every show.
		popupWindow.setFocusable(true);
		// 获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);	 // 点中参照物
		popupWindow.showAtLocation(parent, Gravity.RIGHT|Gravity.TOP,5, DensityUtil.px2dip(this,parent.getHeight()));  // 显示在参照物右上角
		// Set on every show, replacing the previous listener on the same list.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Both choices reset and reload the same way as the sort tabs in onClick,
				// differing only in the order value.
				if(position==0){
					page = 1;
					dataAll.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					strfalg = "price";
					data();
				}
				if(position==1){
					page = 1;
					dataAll.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					strfalg = "price_desc";
					data();
				}
				// Dismissed after either choice, so the popup closes before the new rows arrive.
				if (popupWindow != null ) {
					popupWindow.dismiss();
				}
			}
		});
		// Any touch that reaches the popup's content view closes it and is consumed by returning
		// true.
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
	}
	private void initPOPData() {

		// A new list each time; the existing popup adapter keeps the list it was given when first
		// built, which holds the same two labels.
		array = new ArrayList<HashMap<String, Object>>();
		for(int i = 0;i<names.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textview", names[i]);
			array.add(map);
		}

	}

	/**
	 * Binds dataAll to the goods grid. Count and items come straight from dataAll, so clearing
	 * that list and notifying empties the grid.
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
			// Positions double as ids, since rows carry no numeric id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// New rows inflate the item layout and keep their views in a HolderView tag; recycled
			// rows reuse the tag and skip the lookups.
			if (convertView==null){
				holderView = new HolderView();
				convertView = LayoutInflater.from(home_jiaju4.this).inflate(R.layout.item_fragment_like, null);
				holderView.textview = (TextView) convertView.findViewById(R.id.adapter_goods_name);//title
				holderView.text_price_yuan=(TextView) convertView.findViewById(R.id.adapter_price_yuanlai);//原价
				holderView.text_price_now=(TextView) convertView.findViewById(R.id.adapter_price_now);//现价
				holderView.text_huiyuan1=(TextView) convertView.findViewById(R.id.adapter_putong);
				holderView.text_huiyuan1_name=(TextView) convertView.findViewById(R.id.adapter_putong_name);
				holderView.text_huiyuan2=(TextView) convertView.findViewById(R.id.adapter_baijin);
				holderView.text_huiyuan2_name=(TextView) convertView.findViewById(R.id.adapter_baijin_name);
				holderView.image_goods=(ImageView) convertView.findViewById(R.id.adapter_like_image);
				convertView.setTag(holderView);
			}else {
				holderView = (HolderView) convertView.getTag();
			}
			// The original price is prefixed with the yuan sign and struck through over its full
			// length; the promotion price below is shown plain.
			SpannableString msp = new SpannableString("￥" + dataAll.get(position).get("price").toString());
			holderView.textview.setText(dataAll.get(position).get("goods_title").toString());
			msp.setSpan(new StrikethroughSpan(),0,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holderView.text_price_yuan.setText(msp);
			holderView.text_price_now.setText("￥"+dataAll.get(position).get("promotion_price").toString());
			imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), holderView.image_goods, options);
			// The card list that data() stored for this item under "dataList".
			final ArrayList<HashMap<String,Object>> dataGet=(ArrayList<HashMap<String,Object>>)dataAll.get(position).get("dataList");
			// card_id chooses which two card entries are shown: "1" and "3" show entries 0 and 2,
			// "2" shows entries 1 and 2, so the list needs at least three entries; any other value
			// sets neither member line.
			if("1".equals(MyConstent.card_id)){
				holderView.text_huiyuan1.setText("返"+dataGet.get(0).get("credit").toString()+"元");
				holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
				holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}
			if("2".equals(MyConstent.card_id)){
				holderView.text_huiyuan1.setText("返"+dataGet.get(1).get("credit").toString()+"元");
				holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
				holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}
			if("3".equals(MyConstent.card_id)){
				holderView.text_huiyuan1.setText("返"+dataGet.get(0).get("credit").toString()+"元");
				holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
				holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}
			return convertView;
		}
		/**
		 * Caches one grid row's views so getView can rebind a recycled row without searching its
		 * layout again.
		 */
		public class HolderView {
			private TextView textview;
			private TextView text_price_yuan;
			private TextView text_price_now;
			private TextView text_huiyuan1;
			private TextView text_huiyuan1_name;
			private TextView text_huiyuan2;
			private TextView text_huiyuan2_name;
			private ImageView image_goods;
		}
	}
}
