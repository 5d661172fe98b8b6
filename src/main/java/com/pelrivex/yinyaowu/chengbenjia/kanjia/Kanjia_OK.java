/*
 * A Fragment that, once its view is created, posts type "2" to the cut-list endpoint and parses
 * the reply. The reply's top-level "pid" goes into str_pid, and each entry of its "content" array
 * becomes a HashMap row in dataAll. When there is at least one row, the inner Myadapter is
 * attached to the ListView. Each row shows a title, a fixed message and an image loaded through
 * the shared ImageLoader options. Its button reads MyConstent.SIGN: when set, it opens the Alibaba
 * taoke item detail using str_pid and the row's open_iid; otherwise it starts LoginActivity for a
 * result. getAddData posts a join request and turns the returned code into a toast.
 */
package com.pelrivex.yinyaowu.chengbenjia.kanjia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 砍价成功的列表
 */
public class Kanjia_OK extends Fragment {

	/**
	 * This is the root view inflated in onCreateView. It must be assigned before initview runs,
	 * because initview finds the ListView through it.
	 */
	private View view;

	private ListView listView_ok;
	/**
	 * This list is replaced with a new one on every successful list response. Myadapter reads this
	 * field at each call, so it must not be null while an adapter is attached.
	 */
	private ArrayList<HashMap<String, Object>> dataAll;
	/**
	 * This is taken from the response's top-level "pid". It is passed as the pid when opening an
	 * item's detail, and a click does nothing while it is null.
	 */
	private String str_pid;

	private int img[] = { R.mipmap.demo22, R.mipmap.demo21, R.mipmap.demo22,
			R.mipmap.demo23, R.mipmap.demo24, R.mipmap.demo25,
			R.mipmap.demo26, R.mipmap.tupian_chang6, R.mipmap.tupian_chang7,
			R.mipmap.demo23 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.activity_kanjia_ok, container, false);
		// This must run after view is set, since initview calls view.findViewById.
		initview();
		return view;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This is built in initview before the list request is sent, so it already exists when getView
	 * first binds a row.
	 */
	DisplayImageOptions options;

	private void initview() {
		// The stub image shows while a picture loads, and ic_empty is used for an empty URI or a
		// failed load. Pictures are cached in memory and on disk. RGB_565 stores 2 bytes per pixel
		// instead of the 4 used by ARGB_8888, which halves bitmap memory but drops alpha.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		listView_ok = (ListView) view.findViewById(R.id.kanjia_list_ok);

		// The request is asynchronous, so the list stays empty until onSuccess parses a reply.
		getKanjiaListData();

	}

	/**
	 * 打开淘客商品详情
	 * 
	 * @param view
	 *            点击的视图
	 * @param pid
	 *            联盟ID
	 * @param openIid
	 *            商品的open_iid
	 */
	public void showTaokeItemDetailByOpenItemId(View view, String pid,
			String openIid) {

		// 封装taokeParams
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		// unionId is set to the four-character text "null", not to a null reference.
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = pid;
		taokeParams.unionId = "null";

		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		// The arguments are, in order: the host activity, the trade callback, the web view
		// settings, the item's open_iid, the number 1, null, and the taoke params carrying the
		// pid.
		itemService.showTaokeItemDetailByOpenItemId(this.getActivity(),
				new TradeProcessCallback() {

					@Override
					public void onFailure(int code, String msg) {
						// Only a failed order-result query gets its own message; every other
						// failure code is reported as a cancelled trade.
						if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
							Toast.makeText(Kanjia_OK.this.getActivity(),
									"确认交易订单失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Kanjia_OK.this.getActivity(),
									"交易取消", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						Toast.makeText(Kanjia_OK.this.getActivity(), "支付成功",
								Toast.LENGTH_SHORT).show();
						List<Long> results = tradeResult.paySuccessOrders;
						// Each paid order id is followed by "%%%". For orders [11, 22] the buffer
						// ends up as "11%%%22%%%".
						StringBuffer stringBuffer = new StringBuffer();
						for (int i = 0; i < results.size(); i++) {
							stringBuffer.append(results.get(i).toString()
									+ "%%%");
						}
					}
				}, taeWebViewUiSettings, openIid, 1, null, taokeParams);
	}

	/**
	 * 获取数据
	 */
	private void getKanjiaListData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/goods/get_goods_cut_list",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A fresh list is created for each response, so rows from an earlier
							// response are not kept.
							dataAll = new ArrayList<HashMap<String, Object>>();

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getString throws JSONException when a key is missing. The catch
							// below then only logs it, and no adapter is set.
							str_pid = jsonObject.getString("pid");
							JSONArray jsonArray = jsonObject
									.getJSONArray("content");
							// Every entry must contain all eight keys. One missing key aborts the
							// loop, leaving only the earlier rows in dataAll and no adapter set.
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								map.put("id", jsonObject2.getString("id"));
								map.put("num_iid",
										jsonObject2.getString("num_iid"));
								map.put("open_iid",
										jsonObject2.getString("open_iid"));
								map.put("cut_discount",
										jsonObject2.getString("cut_discount"));
								map.put("cut_title",
										jsonObject2.getString("cut_title"));
								map.put("cut_pic",
										jsonObject2.getString("cut_pic"));
								map.put("need_people",
										jsonObject2.getString("need_people"));
								map.put("attend_people",
										jsonObject2.getString("attend_people"));
								dataAll.add(map);
							}
							// With zero rows no adapter is set, so an empty "content" array shows
							// nothing.
							if (dataAll.size() > 0) {
								Myadapter adapter = new Myadapter();
								listView_ok.setAdapter(adapter);
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						// getActivity returns null once the fragment is detached, so the toast is
						// skipped in that case.
						if (Kanjia_OK.this.getActivity() != null) Toast.makeText(Kanjia_OK.this.getActivity(), "网络异常",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}
				});

	}

	/**
	 * 加入砍价
	 * 
	 * @param id
	 */
	private void getAddData(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		// The sign is sent as read from MyConstent.SIGN at call time, with no null check here.
		params.addBodyParameter("sign", MyConstent.SIGN);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/goods/join_goods_cut", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The codes map to messages as follows: -1 not logged in, 1 joined, -2
							// empty cut ID, -3 join failed, -4 already joined, -5 full. Any other
							// code shows no message.
							int code = jsonObject.getInt("code");
							if (code == -1) {
								Toast.makeText(Kanjia_OK.this.getActivity(),
										"没有登录", Toast.LENGTH_SHORT).show();
							} else if (code == 1) {
								Toast.makeText(Kanjia_OK.this.getActivity(),
										"加入成功", Toast.LENGTH_SHORT).show();
							} else if (code == -2) {
								Toast.makeText(Kanjia_OK.this.getActivity(),
										"砍价ID不能为空", Toast.LENGTH_SHORT).show();
							} else if (code == -3) {
								Toast.makeText(Kanjia_OK.this.getActivity(),
										"加入失败", Toast.LENGTH_SHORT).show();
							} else if (code == -4) {
								Toast.makeText(Kanjia_OK.this.getActivity(),
										"已经加入过了", Toast.LENGTH_SHORT).show();
							} else if (code == -5) {
								Toast.makeText(Kanjia_OK.this.getActivity(),
										"加入人数已满", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						if (Kanjia_OK.this.getActivity() != null) Toast.makeText(Kanjia_OK.this.getActivity(), "网络异常",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}
				});
	}

	/**
	 * The adapter holds no copy of the data. Every method reads the outer dataAll field, so the
	 * count and rows follow whichever list is current.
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
			// A row's id is simply its position, since the maps carry no numeric key here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holderView = null;
			// A null convertView means a new row must be inflated and its children cached in a
			// HolderView tag. Recycled rows reuse that tag and skip findViewById.
			if (convertView == null) {
				holderView = new HolderView();
				// No parent is passed, so the layout's root layout parameters are not applied
				// against the ListView.
				convertView = LayoutInflater.from(Kanjia_OK.this.getActivity())
						.inflate(R.layout.item_fragment_kanjia, null);
				holderView.text_title = (TextView) convertView
						.findViewById(R.id.adapter_kanjia_title);
				holderView.text_show = (TextView) convertView
						.findViewById(R.id.adapter_show_text);
				holderView.button_add = (Button) convertView
						.findViewById(R.id.item_add_kanjia);
				holderView.image_goods = (ImageView) convertView
						.findViewById(R.id.kanjia_image);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			holderView.text_title.setText(dataAll.get(position)
					.get("cut_title").toString());

			Html.fromHtml("已砍价成功，您可享受<font color=#FF0000><b>"
					+ dataAll.get(position).get("cut_discount").toString()
					+ "</b></font>折超值优惠");
			holderView.text_show.setText("已砍价成功，您可以享受好物汇专享优惠");

			holderView.button_add.setText("查看宝贝详情");

			// A new listener is set on every bind, so a recycled button always acts on the row it
			// currently shows. position is final so the listener can capture it.
			holderView.button_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-null SIGN leads to the item detail. A null SIGN starts LoginActivity,
					// whose result returns with request code 322.
					if (MyConstent.SIGN != null) {
						if (dataAll.get(position).get("open_iid").toString() != null
								&& str_pid != null) {
							showTaokeItemDetailByOpenItemId(v, str_pid,
									dataAll.get(position).get("open_iid")
											.toString());
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(Kanjia_OK.this.getActivity(),
								LoginActivity.class);
						startActivityForResult(intent, 322);
					}

				}
			});

			// The row's "cut_pic" value is used as the image URL, with the stub, empty and fail
			// images set in initview.
			imageLoader.displayImage(dataAll.get(position).get("cut_pic")
					.toString(), holderView.image_goods, options);

			return convertView;
		}

		/**
		 * This caches the four child views of a row so that binding a recycled row needs no
		 * lookups.
		 */
		public class HolderView {
			private TextView text_title;
			private TextView text_show;
			private ImageView image_goods;
			private Button button_add;
		}

	}

}
