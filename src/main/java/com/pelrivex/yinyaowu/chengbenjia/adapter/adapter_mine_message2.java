/*
 * Binds a list of hash maps to rows that show a name, a formatted time and a remote image per map.
 * Rows are inflated once and their views cached in a Holder tag; each getView call refills the
 * text from "name" and "time" and hands the "image" URL to the shared Universal Image Loader with
 * the options built in the constructor.
 */
package com.pelrivex.yinyaowu.chengbenjia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class adapter_mine_message2 extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> myData;
	private Context mContext;
	
	public adapter_mine_message2(){}
	public adapter_mine_message2(Context mContext,ArrayList<HashMap<String, Object>> myData){
		this.mContext = mContext;
		this.myData = myData;
		
		// Builds the display options once per adapter; RGB_565 stores two bytes per pixel rather
		// than the four of ARGB_8888 and drops alpha. The no-arg constructor skips this, so
		// options stays null there.
		options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.ic_load) // 设置图片下载期间显示的图片
		 .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
		 .showImageOnFail(R.drawable.ic_empty) // 设置图片加载或解码过程中发生错误显示的图片      
		 .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		 .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		 .bitmapConfig(Bitmap.Config.RGB_565)  
		 .build(); // 创建配置过得DisplayImageOption对象
		}
	
	    /**
	     * Process-wide ImageLoader singleton; it must be initialised with a configuration through
	     * ImageLoader.init before displayImage is called, or the library throws.
	     */
	    protected ImageLoader imageLoader = ImageLoader.getInstance();  
	    DisplayImageOptions options;  
	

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
		if(convertView == null){
			holder = new Holder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_message2, null);
			
			holder.text_name = (TextView) convertView.findViewById(R.id.item_text_name);
			holder.text_time = (TextView) convertView.findViewById(R.id.item_text_time);
			holder.text_content = (TextView) convertView.findViewById(R.id.item_text_content);
			holder.image_goods = (ImageView) convertView.findViewById(R.id.item_image_goods);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}   
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		// "time" is trimmed, parsed as int seconds and widened to milliseconds by the 1000L factor
		// before formatting.
		holder.text_time.setText(dateFormat.format(new Date(Integer.parseInt(myData.get(position).get("time").toString().trim()) * 1000L)));
		holder.text_name.setText(myData.get(position).get("name").toString());
		// Loads asynchronously into the row's ImageView, which a recycled row reuses for the new
		// URL; the stub, empty and fail drawables from options show while loading or on error.
		imageLoader.displayImage(myData.get(position).get("image").toString(), holder.image_goods, options);
		return convertView;
	}
	
	
	class Holder{
		private TextView text_name,text_time,text_content;
		private ImageView image_goods;
	}

}
