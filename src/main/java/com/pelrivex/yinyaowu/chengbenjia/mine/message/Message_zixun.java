/*
 * News message screen, also the base of the subscription screen: title, empty text, request path,
 * row adapter and time formatting come from protected fields and hooks that a subclass can
 * replace. With a sign token it posts to path, clears and refills dataAll from the content array,
 * and notifies the adapter. Tapping a row opens the detail screen with that row's id.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.pelrivex.yinyaowu.chengbenjia.adapter.adapter_mine_message2;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// 消息中心--资讯
public class Message_zixun extends Activity implements View.OnClickListener {
	private ImageView iv_cancel;
	private TextView text_title, text_empty;
	private ListView lv_message;
	private ArrayList<HashMap<String, Object>> dataAll = new ArrayList<HashMap<String, Object>>();
	/**
	 * Held as BaseAdapter so createAdapter can return any adapter type.
	 */
	private BaseAdapter adapter;
	// 订阅消息 (Message_Dingyue) 用同一个列表, 只换这几项
	protected String title = "资讯", empty = "暂无资讯", path = MyConstent.message_zixunlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_list);
		initView();
	}

	private void initView() {
		iv_cancel = (ImageView) findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.title_main);
		// title and empty are read here in onCreate, after any subclass instance initializer has
		// run, so overridden values take effect.
		text_title.setText(title);
		text_empty = (TextView) findViewById(R.id.message_empty);
		text_empty.setText(empty);
		lv_message = (ListView) findViewById(R.id.message_listview);
		lv_message.setEmptyView(text_empty);
		// Built through the overridable hook over the shared dataAll list, which is afterwards
		// only cleared and refilled.
		adapter = createAdapter(dataAll);
		lv_message.setAdapter(adapter);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Message_zixun.this, Message_zixun_details.class);
				// Every row map must carry an id; it is passed as the string extra id to
				// Message_zixun_details.
				intent.putExtra("id", dataAll.get(position).get("id").toString());
				startActivity(intent);
			}
		});

		// No sign token means no request, so only the empty text appears.
		if (MyConstent.SIGN != null) {
			getData();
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

	protected BaseAdapter createAdapter(ArrayList<HashMap<String, Object>> data) {
		return new adapter_mine_message2(this, data);
	}

	/**
	 * Hook for the displayed time: the base returns the raw c_time unchanged; subclasses may
	 * format it.
	 */
	protected String time(String c_time) {
		return c_time;
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		// path is the protected field, so a subclass's endpoint is used here.
		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dataAll.clear();
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsonObject.getJSONArray("content");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", jsonObject2.getString("id"));
								map.put("name", jsonObject2.getString("news_title"));
								// news_thumb is treated as relative and prefixed with the app's
								// base URL before storage.
								map.put("image", MyConstent.appbaseUrlOut + jsonObject2.getString("news_thumb"));
								// Time goes through the time hook at parse time, so the stored
								// value is already formatted for the list.
								map.put("time", time(jsonObject2.getString("c_time")));
								dataAll.add(map);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(Message_zixun.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
}
