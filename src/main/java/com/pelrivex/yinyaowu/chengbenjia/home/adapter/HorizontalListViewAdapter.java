/*
 * Adapter for a horizontal strip of category cells, each built in code as a vertical LinearLayout
 * with a 40 dp icon over a single-line name. Icons come through the shared ImageLoader, so that
 * loader must be initialized first, which MyApplication does in onCreate. Recycled cells keep
 * their views and are only rebound.
 */
package com.pelrivex.yinyaowu.chengbenjia.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivex.yinyaowu.chengbenjia.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 首页横向分类条：每项上面是 "cate_icon" 图标，下面是 "cate_name" */
public class HorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HashMap<String, Object>> mData;

    public HorizontalListViewAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // mData must not be null here, since size() is called on it directly.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Sizes are given in dp and multiplied by density; at density 3.0 the cell is 216 px
            // wide and the icon 120 by 120 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new ViewGroup.LayoutParams((int) (72 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            holder.image = new ImageView(mContext);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(holder.image, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
            holder.name = new TextView(mContext);
            holder.name.setTextSize(12);
            holder.name.setSingleLine(true);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            layout.addView(holder.name);
            // The Holder is kept in the tag so a recycled cell is reused as is and only its image
            // and text are rebound below.
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every map must hold both keys; a missing cate_icon or cate_name makes toString throw a
        // NullPointerException.
        ImageLoader.getInstance().displayImage(mData.get(position).get("cate_icon").toString(), holder.image);
        holder.name.setText(mData.get(position).get("cate_name").toString());
        return convertView;
    }

    class Holder {
        private ImageView image;
        private TextView name;
    }
}
