/*
 * Binds a list of hash maps to rows with a name, a time and a remote image. Unlike the other
 * message adapters, it shows the "time" value as received, trimmed but not converted from seconds.
 * Views are cached in a Holder tag on first inflation, and the "image" URL goes to the shared
 * ImageLoader with the options from the two-argument constructor.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class adapter_mine_message4 extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> myData;
	private Context mContext;
	
	public adapter_mine_message4(){}
	public adapter_mine_message4(Context mContext,ArrayList<HashMap<String, Object>> myData){
		this.mContext = mContext;
		this.myData = myData;
		
		// Options are built only here; the no-arg constructor leaves both options and mContext
		// null.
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
	     * Shared singleton; ImageLoader.init must have run with a configuration before the first
	     * displayImage call.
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
			convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_message4, null);
			
			holder.text_name = (TextView) convertView.findViewById(R.id.item_text_name);
			holder.text_time = (TextView) convertView.findViewById(R.id.item_text_time);
			holder.image_goods = (ImageView) convertView.findViewById(R.id.item_image_goods);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}   
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		// Raw text: a value of "1500000000" is shown as those digits, not as a date.
		holder.text_time.setText(myData.get(position).get("time").toString().trim());
		holder.text_name.setText(myData.get(position).get("name").toString());
		// Each row needs a non-null "image" entry, since toString is called on it; the loader then
		// fills image_goods asynchronously.
		imageLoader.displayImage(myData.get(position).get("image").toString(), holder.image_goods, options);
		return convertView;
	}
	
	
	class Holder{
		private TextView text_name,text_time;
		private ImageView image_goods;
	}

}
