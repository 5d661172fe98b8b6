/*
 * Adapter for the left-hand first-level category list, drawing each row as a padded TextView and
 * highlighting the row whose index equals the static LeimuActivity.mPosition.
 */
package com.pelrivex.yinyaowu.chengbenjia.home.leimu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 类目页左边的一级类目列表："cate_name"，LeimuActivity.mPosition 那一行标红 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public MyAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// Vertical padding is 14 dp and horizontal padding half that; at density 2.0 that is
			// 28 px top and bottom and 14 px left and right.
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(pad / 2, pad, pad / 2, pad);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
		}
		textView.setText(list.get(position).get("cate_name").toString());
		// Colors are set on every bind, not only on creation, because a recycled row may have been
		// the highlighted one; the list must be refreshed after mPosition changes for the
		// highlight to move.
		if (position == LeimuActivity.mPosition) {
			textView.setTextColor(context.getResources().getColor(R.color.hongse));
			textView.setBackgroundColor(Color.WHITE);
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setBackgroundColor(0xfff2f2f2);
		}
		return textView;
	}
}
