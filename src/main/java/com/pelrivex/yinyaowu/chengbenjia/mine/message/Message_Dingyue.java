/*
 * Subscription message screen that reuses the news list activity, changing only its title, empty
 * text and request path in an instance initializer, its row adapter, and formatting each time
 * through DateUtils.times1.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.message;

import android.widget.BaseAdapter;

import com.pelrivex.yinyaowu.chengbenjia.adapter.adapter_mine_message4;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

// 消息中心--订阅: 与资讯同样的列表, 行点开资讯详情
public class Message_Dingyue extends Message_zixun {

	{
		title = "订阅";
		empty = "暂无订阅消息";
		path = MyConstent.message_my_dingyue;
	}

	@Override
	protected BaseAdapter createAdapter(ArrayList<HashMap<String, Object>> data) {
		return new adapter_mine_message4(this, data);
	}

	@Override
	protected String time(String c_time) {
		return DateUtils.times1(c_time);
	}
}
