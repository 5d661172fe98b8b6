package com.pelrivex.yinyaowu.chengbenjia.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One text row per map ("textview"), for the search suggestions and history; setData replaces the
 * list that is shown.
 */
public class Adapter_ListView_textview2 extends Adapter_ListView_textview {

	public Adapter_ListView_textview2(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, list);
	}

	public void setData(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}
}
