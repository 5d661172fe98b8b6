/*
 * Feeds an AdapterView from a list of hash maps, one row per map. A row is inflated only when no
 * recycled view is passed, its TextViews are cached in a Holder tag, and every call refills them
 * from the keys "time", "name" and "details", with "time" read as seconds since the epoch.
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

public class adapter_mine_message extends BaseAdapter {

	/**
	 * Rows in display order; each map needs "time", "name" and "details", since getView calls
	 * toString on each value.
	 */
	private ArrayList<HashMap<String, Object>> myData;
	private Context mContext;
	
	public adapter_mine_message(){}
	/**
	 * The list is kept by reference, not copied, so the caller's changes appear after
	 * notifyDataSetChanged. With the no-arg constructor the context stays null (nothing sets it),
	 * so no row can be inflated.
	 */
	public adapter_mine_message(Context mContext,ArrayList<HashMap<String, Object>> myData){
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
		
		// myData must be set by the two-argument constructor or setMyData before the view asks for
		// a count.
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_message, null);
			
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.details = (TextView) convertView.findViewById(R.id.text_details);
			holder.chakan = (TextView) convertView.findViewById(R.id.text_chakan);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		// The trimmed "time" text is parsed as int seconds; the 1000L makes the product a long, so
		// 1500000000 gives 1500000000000 ms instead of overflowing int arithmetic.
		holder.time.setText(dateFormat.format(new Date(Integer.parseInt(myData.get(position).get("time").toString().trim()) * 1000L)));
		holder.name.setText(myData.get(position).get("name").toString());
		holder.details.setText(myData.get(position).get("details").toString());
		
		return convertView;
	}
	
	
	class Holder{
		private TextView time,name,details,chakan;
	}

}
