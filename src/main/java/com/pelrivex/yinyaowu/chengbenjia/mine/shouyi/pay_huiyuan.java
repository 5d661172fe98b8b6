/*
 * Membership screen: with a sign token it fetches the card levels, lists their titles and marks
 * the one matching the global card_id as current. Tapping a row posts that card's id; when the
 * server answers with code 1 the global card_id is updated and the list redrawn, and the server's
 * remark is shown as a toast either way.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.shouyi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通会员：普通会员/金卡会员/钻石会员
 */
public class pay_huiyuan extends Activity implements View.OnClickListener {
	private ImageView iv_cancel;
	private ListView lv_card;
	/**
	 * Holds one map per card with id and card_title; row positions in the list match indexes here,
	 * which the item click relies on.
	 */
	private ArrayList<HashMap<String, Object>> dataAll = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_huiyuan);
		initView();
	}

	private void initView() {
		iv_cancel = (ImageView) findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		lv_card = (ListView) findViewById(R.id.huiyuan_listview);
		lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataAll directly, which works because showCard builds the names
				// in the same order.
				if (MyConstent.SIGN != null) {
					getVipData(dataAll.get(position).get("id").toString());
				}
			}
		});
		if (MyConstent.SIGN != null) {
			getCardData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showCard() {
		// Builds plain strings for a simple ArrayAdapter; a new adapter is set on each call
		// instead of updating the old one.
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < dataAll.size(); i++) {
			String id = dataAll.get(i).get("id").toString();
			// String equals against MyConstent.card_id: for a card with id 3 and card_id 3, the
			// row reads its title plus （当前）; if card_id is null, no row is marked.
			names.add(dataAll.get(i).get("card_title").toString() + (id.equals(MyConstent.card_id) ? "（当前）" : ""));
		}
		lv_card.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	// 会员等级列表
	private void getCardData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyConstent.ming_fufeihuiyuan, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Cleared before parsing so a repeated load does not append
							// duplicates.
							dataAll.clear();
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsonObject.getJSONArray("content");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", jsonObject2.getString("id"));
								map.put("card_title", jsonObject2.getString("card_title"));
								dataAll.add(map);
							}
							// The list is rendered only after the whole array parsed; on an
							// exception showCard is not called.
							showCard();
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(pay_huiyuan.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	// 开通会员 (服务器确认付款后才成功)
	private void getVipData(final String card_id) {
		// card_id is final so the callback can store it in the global once the server confirms.
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		params.addBodyParameter("card_id", card_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyConstent.ming_fufei_succ, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								// Only on code 1 is the global card_id replaced, and redrawing
								// moves the （当前） marker to the chosen card.
								MyConstent.card_id = card_id;
								showCard();
							}
							// The remark is shown for every parsed response, success or not; a
							// response without remark throws and only logs.
							Toast.makeText(pay_huiyuan.this, jsonObject.getString("remark"), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(pay_huiyuan.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
}
