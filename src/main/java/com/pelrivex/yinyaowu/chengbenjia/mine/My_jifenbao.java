/*
 * Shows the avatar and name held in MyConstent, then fetches a total and a list of records from
 * the server and lists them. initview binds the views and starts getJIfenData. The request's
 * success callback fills dataAll and the two text views, and only then attaches a Myadapter, which
 * reads dataAll on every call. The back image closes the screen and the top-right image opens
 * LeimuActivity.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.CircleImageView;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_jifenbao extends Activity implements View.OnClickListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView iv_cancel, image_right;
    private ListView lv_jifenbao;
    /**
     * Rows parsed from the response's content array, one map per entry with keys id, red_time,
     * red_num and red_type, all holding Strings. It is null until the first successful response,
     * and Myadapter indexes it directly.
     */
    private ArrayList<HashMap<String, Object>> dataAll;
    String TAG = "Mine_jifenbao";
    private String[] time = {"2015-05-20", "2015-05-20", "2015-05-20",
            "2015-05-20", "2015-05-20", "2015-05-20"};
    private CircleImageView image_touxiang;
    private TextView text_Name;
    DisplayImageOptions options;
    private TextView text_num, text_jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_jifenbao);
        Log.i("", "onCreate");
        initview();
    }

    private void initview() {
        iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);
        // The image options show a loading stub while fetching and an empty placeholder for empty
        // or failed URIs. They cache in memory and on disc and decode to RGB_565, which uses two
        // bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        lv_jifenbao = (ListView) findViewById(R.id.listview_jifenbao);
        image_touxiang = (CircleImageView) findViewById(R.id.image_touxiang);
        text_Name = (TextView) findViewById(R.id.text_name);
        // Avatar and name come from static state set elsewhere. Each is applied only when
        // non-null; otherwise the layout's defaults remain.
        if (MyConstent.tou_image != null) {
            imageLoader.displayImage(MyConstent.tou_image, image_touxiang, options);
        }
        if (MyConstent.tou_name != null) {
            text_Name.setText(MyConstent.tou_name);
        }
        text_num = (TextView) findViewById(R.id.jifenbao_num);
        text_jifen = (TextView) findViewById(R.id.text_jifens);
        image_right = (ImageView) findViewById(R.id.top_right_leimu);
        image_right.setOnClickListener(this);
        // Started last, once text_num, text_jifen and lv_jifenbao are bound, because the callback
        // writes to them.
        getJIfenData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.top_right_leimu:
                Intent intent = new Intent(this, LeimuActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the session sign and handles the reply on the xUtils HttpUtils callbacks. A network
     * failure shows a toast; a reply that cannot be parsed is only logged.
     */
    private void getJIfenData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop.example/home/user/red_packet",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A fresh list on each success, so a repeated call does not append to
                            // earlier rows.
                            dataAll = new ArrayList<HashMap<String, Object>>();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The price is parsed as a double and concatenated, so a price of 12
                            // is shown as 12.0. Both labels are set before content is read, so if
                            // content is missing the totals still show while the list stays unset.
                            text_num.setText("" + jsonObject.getDouble("price"));
                            text_jifen.setText("集分宝总值：" + jsonObject.getDouble("price"));
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> adata = new HashMap<String, Object>();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                adata.put("id", jsonObject2.getString("id"));
                                adata.put("red_time", jsonObject2.getString("red_time"));
                                adata.put("red_num", jsonObject2.getString("red_num"));
                                adata.put("red_type", jsonObject2.getString("red_type"));
                                dataAll.add(adata);
                            }
                            // With no entries no adapter is attached, so the list keeps whatever
                            // it showed before, which on first load is nothing.
                            if (dataAll.size() > 0) {
                                Myadapter adapter = new Myadapter();
                                lv_jifenbao.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            // Any JSON error, such as a missing key in one entry, lands here. Rows
                            // parsed before it are in dataAll, but no adapter is set for them.
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_jifenbao.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * Goes through onBackPressed rather than finish(), so any back handling the activity has
     * applies.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Adapter over dataAll. getItemId returns the position itself, so ids stay stable only while
     * the list is unchanged.
     */
    public class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            Log.i(TAG, "getCount");
            return dataAll.size();
        }

        @Override
        public Object getItem(int position) {
            return dataAll.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(My_jifenbao.this).inflate(R.layout.item_mine_jifenbao, null);
                holderView.tv_time = (TextView) convertView.findViewById(R.id.jifenbao_tv_time);
                holderView.tv_num = (TextView) convertView.findViewById(R.id.jifenbao_tv_num);
                holderView.tv_type = (TextView) convertView.findViewById(R.id.jifenbao_tv_type);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // red_time is passed through DateUtils.times2 before display; red_num and red_type are
            // shown as received.
            holderView.tv_time.setText(DateUtils.times2(dataAll.get(position).get("red_time").toString()));
            holderView.tv_num.setText(dataAll.get(position).get("red_num").toString());
            holderView.tv_type.setText(dataAll.get(position).get("red_type").toString());
            return convertView;
        }

        /**
         * Caches the three row TextViews so findViewById runs once per inflated row.
         */
        public class HolderView {
            private TextView tv_time, tv_num, tv_type;
        }
    }
}
