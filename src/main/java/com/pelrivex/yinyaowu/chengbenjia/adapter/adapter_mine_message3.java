/*
 * Adapts a list of hash maps to text-only rows: a formatted time, a name and details per map.
 * getView inflates R.layout.adapter_mine_message3 only when no recycled view is passed, caches the
 * three TextViews in a Holder tag, and fills them from the keys "time", "name" and "details".
 */
package com.pelrivex.yinyaowu.chengbenjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class adapter_mine_message3 extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> myData;
	private Context mContext;
	
	public adapter_mine_message3(){}
	/**
	 * myData is held by reference. With the no-arg constructor, mContext stays null (nothing sets
	 * it) and myData stays null until setMyData.
	 */
	public adapter_mine_message3(Context mContext,ArrayList<HashMap<String, Object>> myData){
		this.mContext = mContext;
		this.myData = myData;
	}

	
	

	public ArrayList<HashMap<String, Object>> getMyData() {
		return myData;
	}

	public void setMyData(ArrayList<HashMap<String, Object>> arrayList) {
		this.myData = arrayList;
	}
	
	

	@Override
	public int getCount() {
		
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A non-null convertView was inflated by this adapter earlier, so its tag holds a Holder.
		if(convertView == null){
			holder = new Holder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_message3, null);
			
			holder.time = (TextView) convertView.findViewById(R.id.item_text_time);
			holder.name = (TextView) convertView.findViewById(R.id.item_text_name);
			holder.details = (TextView) convertView.findViewById(R.id.item_text_details);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}   
		// A new SimpleDateFormat per row; it formats in the device's default time zone and locale.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		// Seconds to milliseconds: " 12" is trimmed and parsed to 12, times 1000L gives 12000 ms;
		// a blank or non-numeric value throws NumberFormatException.
		holder.time.setText(dateFormat.format(new Date(Integer.parseInt(myData.get(position).get("time").toString().trim()) * 1000L)));
		holder.name.setText(myData.get(position).get("name").toString());
		holder.details.setText(myData.get(position).get("details").toString());
		
		return convertView;
	}
	
	
	class Holder{
		private TextView time,name,details;
	}

}
