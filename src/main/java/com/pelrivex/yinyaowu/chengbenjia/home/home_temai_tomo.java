/*
 * Requests activities by POST with body field type "3", shows them in a list, and on a tap opens
 * the activity screen with flag "3". onCreateView inflates the layout and hands off to initview.
 * initview prepares the dialog and image options, locates the list, sends the request and attaches
 * the click handler. The success callback turns each entry of the "content" array into a map in
 * datafenlei. If any entries were read, it installs a Myadapter that reads that same field for
 * every row, so the handler's positions line up with the parsed maps.
 */
package com.pelrivex.yinyaowu.chengbenjia.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.goodsAbout.Activity_goods_Huodong;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.DialogUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class home_temai_tomo extends Fragment {
    private View view;
    private MyListview home_listview;
    private Dialog progress;
    /**
     * Activities parsed from the response as string maps with keys "id", "activity_name",
     * "activity_pic", "activity_remark", "s_time" and "e_time". It is null until a response is
     * parsed and is read by both the adapter and the click handler.
     */
    private ArrayList<HashMap<String, Object>> datafenlei;
    int[] img = {R.mipmap.demo22, R.mipmap.demo23};
    /**
     * Options given to every image load: ic_load while pending, ic_empty when the URL is empty or
     * the load fails, memory and disc caching, and RGB_565 bitmaps at half the memory of
     * ARGB_8888.
     */
    DisplayImageOptions options;
    /**
     * Shared image loader; the library requires it to have been initialised with a configuration
     * before it can display images.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initview, which finds the list inside this view.
        view = inflater.inflate(R.layout.activity_home_temai_tomorrow, null);
        initview();
        return view;
    }

    private void initview() {
        // One dialog for the life of this view, opened by onStart and closed by onSuccess or
        // onFailure.
        progress = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        home_listview = (MyListview)view.findViewById(R.id.home_listview);
        // The handler is installed after the request is sent, but taps are only possible once
        // onSuccess has set an adapter over a non-empty datafenlei.
        getFenleiData();
        home_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A null MyConstent.SIGN means the user is routed to LoginActivity with request
                // code 888 instead of to the activity screen.
                if(MyConstent.SIGN!=null){
                    intent.setClass(getActivity(),Activity_goods_Huodong.class);
                    // Indexing datafenlei by position is valid because the adapter shows that same
                    // list in its own order.
                    intent.putExtra("huodong_id",datafenlei.get(position).get("id").toString());
                    // The sibling fragments home_temai_end and home_temai_today pass "1" and "2";
                    // "3" marks rows opened from this fragment.
                    intent.putExtra("flag","3");
                    startActivity(intent);
                }else{
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,888);
                }
            }
        });
    }
    private void getFenleiData() {
        RequestParams params = new RequestParams();
        // The only body field, and the only part of this request that differs from home_temai_end
        // ("2") and home_temai_today ("1").
        params.addBodyParameter("type","3");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/home/goods/get_activity_list", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // progress is created in initview, which runs before this request is sent,
                        // so it is set here.
                        progress.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Closing is skipped if the dialog is no longer showing.
                        if (progress != null
                                && progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            // Each response rebuilds the list from scratch. If parsing fails
                            // partway, the entries before the failure stay in datafenlei, but no
                            // adapter is set.
                            datafenlei = new ArrayList<HashMap<String, Object>>();
                            JSONObject json1 = new JSONObject(responseInfo.result);
                            // The body must be a JSON object containing a "content" array;
                            // otherwise a JSONException goes to the catch below.
                            JSONArray jsonArray = json1.getJSONArray("content");
                            for (int i = 0; i < jsonArray.length();i++) {
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                // Numbers are coerced by getString, so an id of 30 is kept as
                                // "30".
                                hashMap.put("id", jsonObject2.getString("id"));
                                hashMap.put("activity_name", jsonObject2.getString("activity_name"));
                                hashMap.put("activity_pic", "http://shop.example/" + jsonObject2.getString("activity_pic"));
                                hashMap.put("activity_remark", jsonObject2.getString("activity_remark"));
                                hashMap.put("s_time", jsonObject2.getString("s_time"));
                                hashMap.put("e_time", jsonObject2.getString("e_time"));
                                datafenlei.add(hashMap);
                            }
                            // No entries means no adapter, so the list remains empty without any
                            // notice to the user.
                            if(datafenlei!=null&&datafenlei.size()>0){
                                Myadapter adapter = new Myadapter();
                                home_listview.setAdapter(adapter);
                            }
                        }  catch (Exception e) {
                            // Malformed data is only logged, after the dialog has already been
                            // closed.
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (progress != null
                                && progress.isShowing()) {
                            progress.dismiss();
                        }
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        // getActivity() returns null when the fragment is detached, so the toast
                        // is shown only while it is attached.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                });
    }
    /**
     * Adapter over the fragment's current datafenlei, looked up anew on each call rather than
     * copied.
     */
    public class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datafenlei.size();
        }

        @Override
        public Object getItem(int position) {
            return datafenlei.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position; the click handler works from the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // Only newly inflated rows run findViewById; recycled rows fetch their HolderView from
            // the tag.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_home, null);
                holderView.textview = (TextView) convertView.findViewById(R.id.item_goods_name);
                holderView.text_dazhe = (TextView) convertView.findViewById(R.id.item_mo);
                holderView.image_goods = (ImageView) convertView.findViewById(R.id.item_home_imageview);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.textview.setText(datafenlei.get(position).get("activity_name").toString());
            // Loads the absolute URL built in onSuccess, with the placeholder and failure images
            // from options.
            imageLoader.displayImage(datafenlei.get(position).get("activity_pic").toString(), holderView.image_goods,
                    options);
            holderView.text_dazhe.setText(datafenlei.get(position).get("activity_remark").toString());
            return convertView;
        }

        /**
         * Keeps one row's image and two text views so recycled rows need no lookups.
         */
        public class HolderView {
            private ImageView image_goods;
            private TextView textview;
            private TextView text_dazhe;
        }
    }
}
