/*
 * Shows a two-pane catalogue screen: a left list of top-level rows and a right grid of child
 * entries, plus a banner image and header buttons. Loading starts in initView, which fetches the
 * row list and the banner. When the rows arrive, a simulated tap on row 0 fills the grid. Each row
 * tap picks one of three fetches by position, records the mode in this_type and rebuilds
 * datafenlei2, which both grid adapters read directly. Grid, banner, search and message taps open
 * other screens only while MyConstent.SIGN is non-null; otherwise they open LoginActivity for a
 * result.
 */
package com.pelrivex.yinyaowu.chengbenjia.home.leimu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every HTTP reply is handled in xUtils callbacks that touch the views and fields below, so they
 * are treated as running on the UI thread alongside the click listeners.
 */
public class LeimuActivity extends FragmentActivity implements View.OnClickListener{
	private ListView listView;
	private ImageView iv_cancel,image_mesa,image_show,iv_saoma;
	private EditText ed_top;
	private String strs[]={"为您推荐","国际大牌","女装","女鞋","男装","男鞋","母婴","数码","家电","内衣","箱包","运动","美妆","户外","家纺","医药","图书"};
	private MyAdapter adapter;
	/**
	 * Rows of the left list: two fixed maps holding only cate_name at indices 0 and 1, then one
	 * map per server entry with id, cate_name and cate_icon. Replaced wholesale on each successful
	 * load.
	 */
	private  ArrayList<HashMap<String, Object>> datafenlei1;
	/**
	 * Entries behind the grid. Both grid adapters read this field on every call rather than
	 * keeping their own copy, so the grid follows whichever list the field points to once an
	 * adapter is set.
	 */
	private ArrayList<HashMap<String, Object>> datafenlei2;
	private Leimu_Fragment myFragment;
	DisplayImageOptions options;	// DisplayImageOptions是用于设置图片显示的类
	/**
	 * Both are taken from the first element of the banner reply and stay null until then. A banner
	 * tap does nothing while either is null.
	 */
	private String pic_type,type_id;
	private MyGridView myGridView;
	private boolean guoji_fenlei=false;
	/**
	 * Which fetch last claimed the grid: 1 after a row-0 tap, 2 after a row-1 tap, 3 after any
	 * later row. It is 0 until the first tap, and in that state a grid tap starts nothing.
	 */
	private int this_type=0;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Static, so it is shared by every instance of this screen and outlives any one of them.
	 */
	public static int mPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_leimu);
		initView();
	}

	/**
	 * Wires every view and listener and starts the row and banner requests. The image options
	 * built here are reused by every displayImage call on this screen. RGB_565 stores 2 bytes per
	 * pixel instead of 4, halving bitmap memory for grid and banner images.
	 */
	private void initView() {
		// 初始化图片显示选项
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load)	// 使用了一张本地的图片
		.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty)
		.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		iv_cancel=(ImageView)findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		iv_saoma=(ImageView)findViewById(R.id.iv_saoma);
		iv_saoma.setOnClickListener(this);
		ed_top=(EditText)findViewById(R.id.edit_top);
		ed_top.setOnClickListener(this);
		myGridView = (MyGridView)findViewById(R.id.my_expandle_listview);
		listView=(ListView)findViewById(R.id.listview);
		image_show=(ImageView)findViewById(R.id.image_show_this);
		image_mesa=(ImageView)findViewById(R.id.top_xiaoxi);
		image_mesa.setOnClickListener(this);
		image_show.setOnClickListener(this);
		// Both requests run at the same time and fill separate fields, so their replies may arrive
		// in either order.
		getFenlei1Data();
		getImageData();
		// Rows 0 and 1 have no "id" key, so get("id") would return null and toString would throw.
		// That is why only rows from index 2 on go to getFenlei2Data. Example: with three server
		// entries the list has five rows, and tapping row 2 sends the id of the server's first
		// entry.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored before notifyDataSetChanged, so any row drawing that reads mPosition
				// during the redraw sees the tapped row.
				mPosition=position;
				adapter.notifyDataSetChanged();
				if(position!=0&&position!=1) {
					getFenlei2Data(datafenlei1.get(position).get("id").toString());
				}
				if(position==1) {
					//国际大牌
					getGuojiData();
				} 
				if(position==0){
					//推荐
					gettuijianData();
				}
			}
		});
		// pos indexes datafenlei2 as it stands at tap time, which matches the grid because the
		// grid's adapter reads the same field.
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Intent intent = new Intent();
				if(MyConstent.SIGN!=null){
					//推荐或国际大牌
					if(this_type==1||this_type==2) {
						intent.setClass( LeimuActivity.this, LeimuGoodsList.class);
						intent.putExtra("soutitle",datafenlei2.get(pos).get("cate_child_name").toString());
						intent.putExtra("souDate", datafenlei2.get(pos).get("cate_child_name").toString());
						startActivity(intent);
					} 
					// Only mode 3 entries carry cate_keywords, so only here does souDate differ
					// from the title.
					if(this_type==3) {
						intent.setClass( LeimuActivity.this, LeimuGoodsList.class);
						intent.putExtra("soutitle",datafenlei2.get(pos).get("cate_child_name").toString());
						intent.putExtra("souDate", datafenlei2.get(pos).get("cate_keywords").toString());
						startActivity(intent);
					}
					
				}else{
					intent.setClass(LeimuActivity.this, LoginActivity.class);
					startActivityForResult(intent, 777);
				}
			}
		});
	}

	/**
	 * One handler for all header views, keyed by view id. Four of the five branches either go
	 * straight to their screen or divert to login first, depending on MyConstent.SIGN.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.imageview_back: finish();
				break;
			case R.id.image_show_this: 
				if(MyConstent.SIGN!=null){
					// pic_type "1" opens BabyActivity and "2" opens home_jiaju2, each with type_id
					// as "id". Any other value, or a tap before the banner reply, leaves the tap
					// without effect.
					if(pic_type!=null&&pic_type.equals("1")&&(type_id!=null)){
						intent.setClass(this, BabyActivity.class);
						intent.putExtra("id", type_id);
						startActivity(intent);
					}
					if(pic_type!=null&&pic_type.equals("2")&&(type_id!=null)){
						intent.setClass( this, home_jiaju2.class);
						intent.putExtra("id", type_id);
						intent.putExtra("title", "XXX");
						startActivity(intent);
					}
				}else{
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, 777);
				}
				break;
			case R.id.top_xiaoxi:
				// Uses request code 888 where the other login redirects on this screen use 777, so
				// a result handler can tell this redirect apart.
				if(MyConstent.SIGN!=null){
					intent.setClass(this, My_xiaoxizhongxin.class);
					startActivity(intent);
				}else{
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, 888);
				}
				break;
			case R.id.edit_top:
				// The search field works as a button. Tapping it hides the soft keyboard that
				// focus may have raised, then leaves for the search screen instead of accepting
				// typing.
				InputMethodManager	imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed_top.getWindowToken(), 0);
				if(MyConstent.SIGN!=null){
					intent.setClass(this, Activity_seek.class);
					startActivity(intent);
				}else{
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, 777);
				}
				break;
			// The only header action that skips the MyConstent.SIGN check.
			case R.id.iv_saoma:
				intent.setClass( this, CaptureActivity.class);
				this.startActivity(intent);
				break;
		}
	}

	/**
	 * 获取后台图片
	 */
	private void getImageData() {
		//1:母婴，2:家居
		RequestParams params = new RequestParams();
		// The banner request sends a single form field, tid, with no other parameters.
		params.addBodyParameter("tid", "5");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://app.store.example/home/common/get_img", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stays null unless the reply array has at least one element, which guards
						// the display call below.
						String imageUrl = null;
						try {
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							// Only element 0 supplies the banner's type, id and image. Every
							// element must still carry pic_title, or getString throws and the
							// catch skips showing the banner even when element 0 was read.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if(i==0){
									pic_type=jsonObject.getString("pic_type");
									type_id=jsonObject.getString("type_id");
									imageUrl=jsonObject.getString("img_url");
									}
								jsonObject.getString("pic_title");
							}
							// With an empty array imageUrl stays null and the banner keeps
							// whatever the layout gave it.
							if(imageUrl!=null)
								imageLoader.displayImage("http://app.store.example/"+imageUrl, image_show,options);
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+error);
						Toast.makeText(LeimuActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/**
	 * Fetches one entry by id and opens home_jiaju2 with that id once the reply parses. The four
	 * getString reads act as checks: if any key is missing, getString throws, the catch logs it,
	 * and no screen opens.
	 */
	private void getGoodsDetailsData(final String ids) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", ids);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.store.example/home/goods/get_cate_detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Intent intent = new Intent();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if(jsonObject!=null){
								jsonObject.getString("cate_tid");
								jsonObject.getString("cate_child_name");
								jsonObject.getString("is_recommend");
								jsonObject.getString("pic");
								// The "" + ids concatenation turns a null id into the text "null"
								// rather than passing null as the extra.
								intent.setClass( LeimuActivity.this, home_jiaju2.class);
								intent.putExtra("id", ""+ids);
								startActivity(intent);
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+error);
						Toast.makeText(LeimuActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
		
	}
	
	/**
	 * 获取分类1列表
	 */
	private void getFenlei1Data() {
		// Sends no parameters, so the reply is always the full row list.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://app.store.example/home/goods/get_all_cate", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A fresh list on every success, so a repeated load never duplicates
							// rows. The two fixed rows are added first so that server entries
							// begin at index 2, matching the position checks in the row listener.
							datafenlei1=new ArrayList<HashMap<String,Object>>();
							HashMap<String, Object> hs=new HashMap<String, Object>();
							hs.put("cate_name", "为您推荐");
							HashMap<String, Object> hs2=new HashMap<String, Object>();
							hs2.put("cate_name", "国际大牌");
							datafenlei1.add(hs);
							datafenlei1.add(hs2);
							// If parsing fails partway, the catch fires before the adapter is set,
							// so the list view keeps whatever adapter it had.
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> hashMap=new HashMap<String, Object>();
								
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								hashMap.put("id", jsonObject2.getString("id"));
								hashMap.put("cate_name", jsonObject2.getString("cate_name"));
								// cate_icon is a relative path; the store host is prefixed so the
								// image loader gets a full URL.
								hashMap.put("cate_icon", "http://app.store.example/"+jsonObject2.getString("cate_icon"));
								datafenlei1.add(hashMap);
							}
							// This check always passes here because the two fixed rows were
							// already added, so even an empty server array yields a two-row list
							// and the automatic row-0 tap.
							if(datafenlei1!=null&&datafenlei1.size()>0) {
								adapter = new MyAdapter(LeimuActivity.this, datafenlei1);
								listView.setAdapter(adapter);
								// Simulates a tap on row 0 so the row listener set in initView runs
								// once the categories arrive. That sets mPosition to 0 and loads the
								// recommend grid without user input. The view passed in is freshly
								// inflated only to satisfy the signature.
								listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, listView.getItemIdAtPosition(0));
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+error);
						Toast.makeText(LeimuActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
	
	/**
	 * 分类2列表
	 */
	private void getFenlei2Data(final String ids) {
		// Setting this_type before sending lets the reply check below see whether a later tap has
		// since claimed the grid.
		guoji_fenlei=false;
		this_type=3;
		RequestParams params = new RequestParams();
		params.addBodyParameter("cate_id", ids);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://app.store.example/home/goods/get_cate_list", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply that lands after another row was tapped is dropped, so the grid
						// always holds the maps that this_type describes.
						if(this_type!=3) return;
						// When a previous list exists, it is emptied and an adapter over it is
						// set, so the grid shows nothing during the rebuild. If the new reply is
						// empty or fails to parse, the grid stays blank instead of showing the old
						// row's entries.
						if(datafenlei2!=null&&datafenlei2.size()>0) {
							datafenlei2.clear();
							MyImageViewAdapter myImageViewAdapter=new MyImageViewAdapter(LeimuActivity.this);
							myGridView.setAdapter(myImageViewAdapter);
						}
						try {
							// Entries with any of id, cate_child_name, cate_keywords or pic
							// missing throw at getString, leaving a partly filled list that never
							// reaches the grid.
							datafenlei2=new ArrayList<HashMap<String,Object>>();
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> hashMap=new HashMap<String, Object>();
								
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								hashMap.put("id", jsonObject2.getString("id"));
								hashMap.put("cate_child_name", jsonObject2.getString("cate_child_name"));
								hashMap.put("cate_keywords", jsonObject2.getString("cate_keywords"));
								hashMap.put("pic", "http://app.store.example/"+jsonObject2.getString("pic"));
								datafenlei2.add(hashMap);
							}
							// A new adapter is set instead of calling notifyDataSetChanged, since
							// this list was created after the old adapter was set.
							if(datafenlei2!=null&&datafenlei2.size()>0) {
								MyImageViewAdapter myImageViewAdapter=new MyImageViewAdapter(LeimuActivity.this);
								myGridView.setAdapter(myImageViewAdapter);
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+error);
						Toast.makeText(LeimuActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
	/**
	 * 国际大牌列表
	 */
	private void getGuojiData() {
		// Mode 2 uses a separate endpoint with no parameters. Its replies hold brands, not child
		// entries, and are reshaped into the same map keys the grid code expects.
		guoji_fenlei=true;
		this_type=2;
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://app.store.example/home/goods/get_brand", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(this_type!=2) return;
						// Uses MyImageViewAdapter1, the image-only layout, both for the blanking
						// step and for the filled grid.
						if(datafenlei2!=null&&datafenlei2.size()>0) {
							datafenlei2.clear();
							MyImageViewAdapter1 myImageViewAdapter1=new MyImageViewAdapter1(LeimuActivity.this);
							myGridView.setAdapter(myImageViewAdapter1);
						}
						try {
							datafenlei2=new ArrayList<HashMap<String,Object>>();
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> hashMap=new HashMap<String, Object>();
								
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								hashMap.put("id", jsonObject2.getString("id"));
								// Brand fields are stored under the shared keys cate_child_name
								// and pic, so the grid click handler can read them the same way as
								// in mode 1.
								hashMap.put("cate_child_name", jsonObject2.getString("brand_name"));
								hashMap.put("pic", "http://app.store.example/"+jsonObject2.getString("brand_pic"));
								datafenlei2.add(hashMap);
							}
							if(datafenlei2!=null&&datafenlei2.size()>0) {
								MyImageViewAdapter1 myImageViewAdapter1=new MyImageViewAdapter1(LeimuActivity.this);
								myGridView.setAdapter(myImageViewAdapter1);
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+error);
						Toast.makeText(LeimuActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
		
	}
	
	
	
	
	/**
	 * 推荐
	 */
	private void gettuijianData() {
		// Runs automatically once per successful row load through the simulated row-0 tap, as well
		// as on real taps of row 0.
		guoji_fenlei=false;
		this_type=1;
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://app.store.example/home/goods/get_recommend_cate_child", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(this_type!=1) return;
						if(datafenlei2!=null&&datafenlei2.size()>0) {
							datafenlei2.clear();
							MyImageViewAdapter myImageViewAdapter=new MyImageViewAdapter(LeimuActivity.this);
							myGridView.setAdapter(myImageViewAdapter);
						}
						try {
							datafenlei2=new ArrayList<HashMap<String,Object>>();
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> hashMap=new HashMap<String, Object>();
								
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								hashMap.put("id", jsonObject2.getString("id"));
								hashMap.put("cate_child_name", jsonObject2.getString("cate_child_name"));
								hashMap.put("pic", "http://app.store.example/"+jsonObject2.getString("pic"));
								datafenlei2.add(hashMap);
							}
							if(datafenlei2!=null&&datafenlei2.size()>0) {
								MyImageViewAdapter myImageViewAdapter=new MyImageViewAdapter(LeimuActivity.this);
								myGridView.setAdapter(myImageViewAdapter);
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+error);
						Toast.makeText(LeimuActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
		
	}
	
	
	/**
	 * Grid adapter for modes 1 and 3: one image and one caption per entry. Both read from the
	 * current datafenlei2 at call time.
	 */
	public class MyImageViewAdapter extends BaseAdapter {
		private Context context;
		
		public MyImageViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Throws if datafenlei2 is null. Every place that sets this adapter first assigns a
			// non-null list.
			return datafenlei2.size();
		}

		@Override
		public Object getItem(int position) {
			return datafenlei2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			HolderView holderView = null;
			// Reuses the recycled cell and its tagged holder when possible, so findViewById runs
			// only once per inflated cell.
			if(view==null){
				holderView = new HolderView();
				view=LayoutInflater.from(context).inflate(R.layout.item_home_image_leimu, null);
				holderView.image_goods=(ImageView)view.findViewById(R.id.item_home_imageview);
				holderView.text_goods=(TextView)view.findViewById(R.id.item_home_textvuiew);
				view.setTag(holderView);
			}
			else{
				holderView=(HolderView)view.getTag();
			}
			// Every call loads the image again into the reused ImageView. The image loader
			// replaces any pending request for that view, so a recycled cell does not end up with
			// a previous entry's picture.
			imageLoader.displayImage(datafenlei2.get(pos).get("pic").toString(), holderView.image_goods,options);
			holderView.text_goods.setText(datafenlei2.get(pos).get("cate_child_name").toString());
			return view;
		}
		
		public class HolderView {
			private ImageView image_goods;
			private TextView text_goods;
		}
	}
	
	/**
	 * Grid adapter for mode 2. It shows only the brand image from pic and never reads
	 * cate_child_name, so brand names appear only in the extras passed on a tap.
	 */
	public class MyImageViewAdapter1 extends BaseAdapter {
		private Context context;
		
		public MyImageViewAdapter1(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return datafenlei2.size();
		}

		@Override
		public Object getItem(int position) {
			return datafenlei2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			HolderView holderView = null;
			if(view==null){
				holderView = new HolderView();
				// The brand layout is expected to reuse the item_home_imageview id, since the
				// holder looks up that id inside it.
				view=LayoutInflater.from(context).inflate(R.layout.guojidapai_layout, null);
				holderView.image_goods=(ImageView)view.findViewById(R.id.item_home_imageview);
				view.setTag(holderView);
			}
			else{
				holderView=(HolderView)view.getTag();
			}
			imageLoader.displayImage(datafenlei2.get(pos).get("pic").toString(), holderView.image_goods,options);
			return view;
		}
		
		public class HolderView {
			private ImageView image_goods;
		}
	}

}
