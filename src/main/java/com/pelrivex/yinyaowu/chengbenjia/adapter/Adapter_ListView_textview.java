/*
 * Adapter that turns a list of maps into centered single TextView rows, building each row in code
 * and reusing recycled rows.
 */
package com.pelrivex.yinyaowu.chengbenjia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One text row per map, showing the value under "textview" (e.g. 升序 / 降序 in the sort popup).
 */
public class Adapter_ListView_textview extends BaseAdapter {

	private Context context;
	/**
	 * Package-private rather than private so the subclass in this package can swap the list it
	 * shows.
	 */
	ArrayList<HashMap<String, Object>> list;

	public Adapter_ListView_textview(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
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
			// 10 dp converted to pixels; at density 2.0 this gives 20 px of padding on each side.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(pad, pad, pad, pad);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(15);
			textView.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Styling is applied only when a row is created; a recycled row keeps it and only its text
		// is replaced, with a missing value shown as empty text.
		Object text = list.get(position).get("textview");
		textView.setText(text == null ? "" : text.toString());
		return textView;
	}
}
