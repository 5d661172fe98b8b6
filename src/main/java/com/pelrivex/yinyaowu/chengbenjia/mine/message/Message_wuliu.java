/*
 * Title-less activity that reuses the message list layout with its own title and empty text; the
 * back button finishes it.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.adapter.adapter_mine_message3;

import java.util.ArrayList;
import java.util.HashMap;

// 消息中心--物流 (没有物流接口，列表为空)
public class Message_wuliu extends Activity implements View.OnClickListener {
	private ImageView iv_cancel;
	private TextView text_title, text_empty;
	private ListView lv_message;
	/**
	 * No code here adds to this list, so the adapter starts and stays with zero rows and the empty
	 * view is what the user sees.
	 */
	private ArrayList<HashMap<String, Object>> dataAll = new ArrayList<HashMap<String, Object>>();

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
		text_title.setText("物流");
		text_empty = (TextView) findViewById(R.id.message_empty);
		text_empty.setText("暂无物流消息");
		lv_message = (ListView) findViewById(R.id.message_listview);
		// setEmptyView makes the list hide and this text show while the adapter reports no rows.
		lv_message.setEmptyView(text_empty);
		lv_message.setAdapter(new adapter_mine_message3(this, dataAll));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so the default branch is not
		// reached from this screen's views.
		case R.id.imageview_back:
			finish();
			break;
		default:
			break;
		}
	}
}
