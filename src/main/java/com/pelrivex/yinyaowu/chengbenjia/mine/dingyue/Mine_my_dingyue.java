/*
 * An activity that lists goods for one tag, whose id arrives in the launching intent under "id".
 * initview sets image loading options, wires the back and top-right buttons, and posts the sign
 * from MyConstent.SIGN plus the tag id to the server only when both are non-null. The response
 * callback puts the JSON's "name" into the header and turns each element of "content" into a map
 * of id, title, picture URL and promotion price in dataAll, which the inner adapter and the row
 * click listener both read. Tapping a row opens BabyActivity with that row's id and closes this
 * screen.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.dingyue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_my_dingyue extends Activity implements View.OnClickListener {

   private ImageView iv_cancel,image_right;
  private  MyListview lv_dingyue;
  private  Intent get_Intent;
  private  String get_id;
  /**
   * Stays null until the first successful response, and each response replaces it with a new list;
   * the adapter and the click listener read this field directly rather than a copy.
   */
  private ArrayList<HashMap<String, Object>> dataAll;
  private TextView text_fenlei;

    private int[] img = { R.drawable.demo_dingyue,
            R.drawable.demo_dingyue,R.drawable.demo_dingyue,
            R.drawable.demo_dingyue,R.drawable.demo_dingyue,
            R.drawable.demo_dingyue, R.drawable.demo_dingyue,
            R.drawable.demo_dingyue, };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, otherwise the
        // platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_my_dingyue_item);
        initview();
    }
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private void initview() {
     // A stub image shows while loading and ic_empty for an empty URI or a failed load; images are
     // cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
     options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
       get_Intent= getIntent();
        // This is null when the extra is absent, in which case no request is sent and the list
        // stays empty.
        get_id=get_Intent.getStringExtra("id");
        text_fenlei=(TextView)findViewById(R.id.text_fenlei);
        iv_cancel=(ImageView)findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);
        image_right=(ImageView)findViewById(R.id.top_right_leimu);
        image_right.setOnClickListener(this);
        lv_dingyue=(MyListview)findViewById(R.id.listview_dingyue_item);
        if(MyConstent.SIGN !=null&& get_id!=null){
            getDingyueData();
        }
        lv_dingyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Mine_my_dingyue.this, BabyActivity.class);
                // The position indexes dataAll directly because the adapter shows its rows in list
                // order; the id was stored as a string when parsed.
                intent.putExtra("id", dataAll.get(position).get("id").toString());
                startActivity(intent);
                // Finishing here means Back from BabyActivity does not come back to this list.
                finish();

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back and top-right ids are handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.imageview_back:
                finish();
                break;
            case R.id.top_right_leimu:
                Intent intent=new Intent(this,LeimuActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 获取我的订阅数据
     */
    private void getDingyueData() {
        // Both values go as POST body fields; the server is expected to return the tag name and
        // its goods.
        RequestParams params=new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("tag_id",get_id);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.store.example/home/user/get_tag_goods", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    // A fresh list per response, so rows from an earlier load are not kept.
                    dataAll=new ArrayList<HashMap<String, Object>>();
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    // getJSONArray and getString throw JSONException when a key is missing, which
                    // lands in the catch below, leaving no new adapter attached.
                    JSONArray jsonArray=jsonObject.getJSONArray("content");
                    text_fenlei.setText(jsonObject.getString("name"));
                    // For a content array of three objects this builds three maps; getString
                    // stores every field as a String even when the JSON value is a number.
                    for (int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> adata=new HashMap<String, Object>();
                        JSONObject jsonObject2=jsonArray.getJSONObject(i);
                        adata.put("id", jsonObject2.getString("id"));
                        adata.put("goods_title", jsonObject2.getString("goods_title"));
                        adata.put("goods_pic", jsonObject2.getString("goods_pic"));
                        adata.put("promotion_price", jsonObject2.getString("promotion_price"));
                        dataAll.add(adata);
                    }
                    // With an empty content array no adapter is attached, so no rows are added.
                    if(dataAll.size()>0){
                        Myadapter adapter=new Myadapter();
                        lv_dingyue.setAdapter(adapter);
                    }
                }catch (Exception e){
                    // Parse errors are only logged; the screen keeps whatever it showed before.
                    Log.i("EEEEEEEEEEEEE", " "+e);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures are logged and shown as a short toast, and dataAll is left
                // untouched.
                Log.i("EEEEEEEEEEEEE", "网络异常"+e);
                Toast.makeText(Mine_my_dingyue.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });

    }

    /**
     * getCount and getView read dataAll as it stands, so this adapter is attached only after the
     * list has been filled.
     */
    public class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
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

            // Child views are looked up once when a row is inflated and kept in its tag; recycled
            // rows take them back from the tag instead of searching again.
            View view = convertView;
            GetView getView;
            if (view == null) {
                view = LayoutInflater.from(Mine_my_dingyue.this).inflate(R.layout.item_mine_dingyue_item, null);
                getView = new GetView();
                getView.iv = (ImageView) view.findViewById(R.id.image_dingyue_item);
                getView.text_name = (TextView) view.findViewById(R.id.item_goods_name);
                getView.text_price = (TextView) view.findViewById(R.id.item_dingyue_price);
                view.setTag(getView);
            } else {
                getView = (GetView) view.getTag();
            }
            // The loader fetches the picture URL into the row's image with the options above,
            // showing the stub until it arrives.
            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), getView.iv, options);

            getView.text_name.setText(dataAll.get(position).get("goods_title").toString());
            getView.text_price.setText(dataAll.get(position).get("promotion_price").toString());

            return view;
        }

        /**
         * Holds one row's child views so getView can refill a recycled row without calling
         * findViewById.
         */
        class GetView {
            ImageView iv;
            private TextView text_name;
            private TextView text_price;
        }
    }
}
