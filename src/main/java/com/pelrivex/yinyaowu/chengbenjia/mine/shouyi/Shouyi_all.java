/*
 * Fragment that lists the records returned by get_credit_record. onCreateView inflates the layout,
 * and initview sets image options and fires getJIfenData, which posts the shared sign and type
 * "0". On success the JSON array becomes dataAll, with one HashMap of string fields per record
 * plus an Activity_Beanjifen built from its nested c_type object under "credit_bean". Myadapter is
 * attached only when at least one record arrived. The adapter reads dataAll on every call, picking
 * each row's label and image from the bean id and its status text from credit_type_id and status.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.shouyi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.Activity_Beanjifen;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shouyi_all extends Fragment {
	public Shouyi_all() {
	}
	private MyListview lv_all;
	private View view;
	private ArrayList<HashMap<String, Object>> dataAll;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params from XML are ignored.
		view = inflater.inflate(R.layout.activity_mine_shouyi_all, null);
		initview();
		return view;
	}
	private void initview() {
		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.logo) // 加载图片时的图片
		.showImageForEmptyUri(R.mipmap.logo) // 没有图片资源时的图片
		.showImageOnFail(R.mipmap.logo) // 加载失败时的图片
		.cacheInMemory(true) // 启用内存缓存
		.cacheOnDisc(true) // 启用外部缓存
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		lv_all=(MyListview) view.findViewById(R.id.listview_shouyi_all);
		lv_all.setFocusable(false);
		// The request is sent each time the view is created; nothing else reloads the list.
		getJIfenData();
	}
	@Override
	public void  onResume(){
		// Only calls super, so coming back to this fragment shows the previously loaded list
		// without refetching.
		super.onResume();
	}
	private void getJIfenData() {
		RequestParams params = new RequestParams();// 创建Http请求参数对象
		params.addBodyParameter("sign", MyConstent.SIGN);// 默认添加一些参数
		params.addBodyParameter("type", "0");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.pricemall.example/home/cc/get_credit_record", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSSS", responseInfo.result);
						try {
							// A fresh list replaces dataAll on every success, before parsing
							// begins.
							dataAll = new ArrayList<HashMap<String, Object>>();
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							// A missing key in any record throws and ends the loop. Earlier
							// records stay in dataAll, but setAdapter is never reached, so nothing
							// from this response is shown.
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> adata = new HashMap<String, Object>();
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								adata.put("status",jsonItem.getString("status"));
								adata.put("credit",jsonItem.getString("credit"));
								adata.put("credit_type_id",jsonItem.getString("credit_type_id"));
								adata.put("u_time",jsonItem.getString("u_time"));
								adata.put("loc",jsonItem.getString("loc"));
								adata.put("rid",jsonItem.getString("rid"));
								adata.put("oid",jsonItem.getString("oid"));
								adata.put("auction_title",jsonItem.getString("auction_title"));
								adata.put("id",jsonItem.getString("id"));
								adata.put("auction_pict_url", "http://app.pricemall.example/"+jsonItem.getString("auction_pict_url"));
								adata.put("auction_pict_url",jsonItem.getString("auction_pict_url"));
								// getJSONObject throws if c_type is absent or not an object, which
								// aborts parsing the same way.
								JSONObject cType = jsonItem.getJSONObject("c_type");
								if(cType!=null){
									Activity_Beanjifen activity_bean=new Activity_Beanjifen();
									activity_bean.setId(cType.getString("id"));
									activity_bean.setC_time(cType.getString("c_time"));
									activity_bean.setCredit_type(cType.getString("credit_type"));
									activity_bean.setStatus(cType.getString("status"));
									adata.put("credit_bean", activity_bean);
								}
							    dataAll.add(adata);
							}
							// An empty array leaves the list without a new adapter.
							if(dataAll.size()>0){
								Myadapter adapter=new Myadapter( );
								lv_all.setAdapter(adapter);
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						// getActivity returns null once the fragment is detached, and a toast
						// cannot be built without a context.
						if(getActivity()!=null){
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
	/**
	 * Non-static inner class, so it reads the fragment's current dataAll field rather than a copy.
	 */
	public class Myadapter extends BaseAdapter{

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
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their HolderView in the tag, so findViewById runs only when a
			// row is first inflated.
			HolderView holderView = null;
			if(convertView==null){
				holderView = new HolderView();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_shouyi_all, null);
                holderView.tv_time=(TextView) convertView.findViewById(R.id.item_time);
				holderView.tv_name=(TextView) convertView.findViewById(R.id.item_goods_name);
				holderView.tv_jifen=(TextView) convertView.findViewById(R.id.item_goods_jifen);
				holderView.tv_status=(TextView) convertView.findViewById(R.id.textview_tixian);
				holderView.image_goods=(ImageView) convertView.findViewById(R.id.item_goods_image);
				convertView.setTag(holderView);
			}
			else{
				holderView= (HolderView) convertView.getTag();
			}
		    // credit arrives as a string such as "12.5". It is parsed to 12.5 and formatted by
		    // DateUtils.convert into dou, which both amount branches below reuse. A non-numeric
		    // credit makes parseDouble throw while the list is laid out.
		    String dou=DateUtils.convert(Double.parseDouble(dataAll.get(position).get("credit").toString()));   
		    Activity_Beanjifen activity_bean= (Activity_Beanjifen) dataAll.get(position).get("credit_bean");
			// Bean ids "2" and "8" show the credit type plus the amount, for example type T and
			// dou D give "T可赚D元", and hide the image. Id "1" shows the auction title and loads its
			// picture. Any other id blanks the name and hides the image. Every branch sets both
			// views, because a recycled row still holds its previous row's state.
			if(activity_bean.getId().equals("2")){
				holderView.tv_name.setText(activity_bean.getCredit_type()+"可赚"+dou+"元");	
				holderView.image_goods.setVisibility(View.GONE);
			}
			else if(activity_bean.getId().equals("8")){
				holderView.tv_name.setText(activity_bean.getCredit_type()+"可赚"+dou+"元");	
				holderView.image_goods.setVisibility(View.GONE);
			}
			else if(activity_bean.getId().equals("1")){
				holderView.tv_name.setText(dataAll.get(position).get("auction_title").toString());
				holderView.image_goods.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dataAll.get(position).get("auction_pict_url").toString(), holderView.image_goods, options);
			}
			else{
				holderView.tv_name.setText("");
				holderView.image_goods.setVisibility(View.GONE);
			}
			holderView.tv_time.setText(DateUtils.times3(dataAll.get(position).get("u_time").toString()));
			// credit_type_id "4" uses the withdrawal labels; other types use the earning labels.
			// Only statuses "-1", "1", "2" and "3" set tv_status. Any other value leaves the text
			// the view already had, including a recycled row's earlier label.
			if(dataAll.get(position).get("credit_type_id").equals("4")){
				holderView.tv_jifen.setText("￥"+dou);
				if(dataAll.get(position).get("status").equals("-1")){
					holderView.tv_status.setText("拒绝提现");
				}
				if(dataAll.get(position).get("status").equals("1")){
					holderView.tv_status.setText("提现中");
				}
				if(dataAll.get(position).get("status").equals("2")){
					holderView.tv_status.setText("提现成功");
				}
				if(dataAll.get(position).get("status").equals("3")){
					holderView.tv_status.setText("提现处理中");
				}
			}else{
				holderView.tv_jifen.setText("￥"+dou);
				if(dataAll.get(position).get("status").equals("-1")){
					holderView.tv_status.setText("取消");
				}
				if(dataAll.get(position).get("status").equals("1")){
					holderView.tv_status.setText("冻结中");
				}
				if(dataAll.get(position).get("status").equals("2")){
					holderView.tv_status.setText("已获得");
				}
				if(dataAll.get(position).get("status").equals("3")){
					holderView.tv_status.setText("提现处理中");
				}
			}

			return convertView;
		}
		/**
		 * Caches one row's child views so that getView can rebind them without looking them up
		 * again.
		 */
		public class HolderView{
			private ImageView image_goods;
			private TextView tv_name,tv_time,tv_status,tv_jifen;
		}
}
}
