/*
 * Shows the user's privilege products in a grid, loaded with one POST request that sends the
 * stored sign. The JSON response becomes one map per product in dataAll, and each map also holds
 * that product's list of card maps. Once parsing finishes, the grid gets an inner adapter that
 * reads dataAll for the title, both prices, the picture and two credit amounts chosen by the
 * current card id. Tapping a product opens BabyActivity with that product's id, and the top-right
 * icon opens LeimuActivity. dataAll is filled by the network callback and read by both the adapter
 * and the item click listener, so neither can work before a response has been parsed.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//  特权商品列表
public class My_tequan extends Activity {

    private GridView gv_tequan;
    /**
     * One map per product with keys id, open_iid, goods_title, price, promotion_price, commission,
     * goods_pic and shop_type, all stored as strings, plus "dataList" holding an ArrayList of card
     * maps. Each successful response replaces this list with a new one.
     */
    private ArrayList<HashMap<String,Object>> dataAll;
    private ImageView image_right;
    private int[] img={R.mipmap.demo05,R.mipmap.demo06,R.mipmap.demo07,R.mipmap.demo08,R.mipmap.demo09,R.mipmap.demo010
    };
    /**
     * Built in initview before the request is sent, so it is ready before the adapter first calls
     * displayImage.
     */
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_tequan);
        initview();
    }

    private void initview() {

        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha. The stub image shows
        // while a picture downloads. The empty image covers both an empty URI and a load or decode
        // failure, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty) //设置图片UriforEmpty时显示的图片
                .showImageOnFail(R.drawable.ic_empty) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) //设置下载的图片是否缓存在sd的file中
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .build();//构建完成


        gv_tequan= (GridView) findViewById(R.id.listview_mine_tequan);
        image_right= (ImageView) findViewById(R.id.top_right_leimu);
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(My_tequan.this, LeimuActivity.class);

                startActivity(intent);
            }
        });
        // The request runs asynchronously, so initview returns before dataAll exists. Grid taps
        // only become possible after the adapter is set inside the success callback.
        getTequanData();

        gv_tequan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(My_tequan.this, BabyActivity.class);
                // The grid position maps directly to dataAll because the adapter's getItem uses
                // the same list. The id is passed on as a string extra named "id".
                intent.putExtra("id",dataAll.get(position).get("id").toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the sign as a body parameter and parses the reply in onSuccess. onStart and onLoading
     * only call the defaults.
     */
    private void getTequanData() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/home/user/privilege",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try{

                            // A fresh list on every success, so a repeated request replaces the
                            // products instead of adding to them.
                            dataAll=new ArrayList<HashMap<String,Object>>();

                            JSONObject jsonObject=new JSONObject(responseInfo.result);
                            // result_rows arrives as a string and is parsed to an int. A
                            // non-numeric value throws, which the catch below logs. The count only
                            // decides between the list and the toast, and the loop itself runs
                            // over the length of the content array.
                            int rows=Integer.parseInt(jsonObject.getString("result_rows"));
                            if(rows>0){
                                JSONArray jsonArray=jsonObject.getJSONArray("content");

                                for (int i=0;i<jsonArray.length();i++){

                                    HashMap<String,Object> adata=new HashMap<String,Object>();
                                    JSONObject jsonObject2=jsonArray.getJSONObject(i);

                                    adata.put("id",jsonObject2.getString("id"));
                                    adata.put("open_iid",jsonObject2.getString("open_iid"));
                                    adata.put("goods_title",jsonObject2.getString("goods_title"));
                                    adata.put("price",jsonObject2.getString("price"));
                                    adata.put("promotion_price",jsonObject2.getString("promotion_price"));
                                    adata.put("commission",jsonObject2.getString("commission"));
                                    adata.put("goods_pic",jsonObject2.getString("goods_pic"));
                                    adata.put("shop_type",jsonObject2.getString("shop_type"));

                                    // Each product must carry a "card" array. Every card keeps id,
                                    // card_title and credit_per as strings, while credit is read
                                    // as a double and passed through DateUtils.convert before
                                    // storing.
                                    JSONArray jsonArray2=jsonObject2.getJSONArray("card");
                                    ArrayList<HashMap<String,Object>> dat=new ArrayList<HashMap<String, Object>>();
                                    for (int j=0;j<jsonArray2.length();j++){

                                        JSONObject jsonObject3=jsonArray2.getJSONObject(j);
                                        HashMap<String,Object> map=new HashMap<String, Object>();
                                        map.put("id",jsonObject3.getString("id"));
                                        map.put("card_title",jsonObject3.getString("card_title"));
                                        map.put("credit_per",jsonObject3.getString("credit_per"));
                                        map.put("credit",DateUtils.convert(jsonObject3.getDouble("credit")));
                                        dat.add(map);
                                    }

                                    // Stored under "dataList" so getView can cast it back to an
                                    // ArrayList of maps.
                                    adata.put("dataList",dat);
                                    dataAll.add(adata);
                                }

                                // With rows above zero but an empty content array, no adapter is
                                // set and no toast appears, so the grid keeps whatever it showed
                                // before.
                                if(dataAll!=null&&dataAll.size()>0){
                                    Myadapter adapter=new Myadapter();
                                    gv_tequan.setAdapter(adapter);
                                }

                            }else{
                                Toast.makeText(My_tequan.this, "暂时没有商品", Toast.LENGTH_SHORT).show();
                            }


                        }catch (Exception e){
                            // Catches JSON and number errors alike. If one is thrown partway
                            // through, dataAll holds only the products parsed so far, and no new
                            // adapter is set.
                            Log.i("EEEEEEEEEEEEE"," "+e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On network failure the error is logged and a short toast is shown;
                        // dataAll is left unchanged.
                        Log.i("EEEEEEEEEEEEE","网络异常"+error);
                        Toast.makeText(My_tequan.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }


    /**
     * Delegates to onBackPressed, so the activity closes the same way as with the system back key.
     */
    public void back(View view){
        onBackPressed();
    }


    /**
     * Reads the dataAll field on every call rather than a copy, so getCount reports the size of
     * whatever list the field currently points to.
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
            HolderView holderView;
            // View-holder pattern: the row layout is inflated and its views looked up once. The
            // holder is then kept in the view's tag for recycled rows.
            if(convertView==null){
                holderView=new HolderView();
                convertView= LayoutInflater.from(My_tequan.this).inflate(R.layout.item_fragment_like,null);
                holderView.text_title= (TextView) convertView.findViewById(R.id.adapter_goods_name);
                holderView.text_price_yuan= (TextView) convertView.findViewById(R.id.adapter_price_yuanlai);
                holderView.text_price_now= (TextView) convertView.findViewById(R.id.adapter_price_now);

                holderView.text_huiyuan1= (TextView) convertView.findViewById(R.id.adapter_putong);
                holderView.text_huiyuan1_name= (TextView) convertView.findViewById(R.id.adapter_putong_name);
                holderView.text_huiyuan2= (TextView) convertView.findViewById(R.id.adapter_baijin);
                holderView.text_huiyuan2_name= (TextView) convertView.findViewById(R.id.adapter_baijin_name);
                holderView.image_goods= (ImageView) convertView.findViewById(R.id.adapter_like_image);
                convertView.setTag(holderView);
            }else{
                holderView= (HolderView) convertView.getTag();
            }

            // The whole original price is struck through. For a price of "99.00" the text "￥99.00"
            // has length 6, so the span covers indexes 0 to 6.
            SpannableString msp = new SpannableString("￥"+dataAll.get(position).get("price").toString());
            holderView.text_title.setText(dataAll.get(position).get("goods_title").toString());
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.text_price_yuan.setText(msp);
            holderView.text_price_now.setText("￥"+dataAll.get(position).get("promotion_price").toString());

            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(),holderView.image_goods,options);

            // 按当前会员卡等级选出两档返利显示
            ArrayList<HashMap<String,Object>> dataGet= (ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");
            // Card id "1" or "3" shows cards at indexes 0 and 2, and "2" shows indexes 1 and 2.
            // Any other value sets none of the four texts. Each product's card list needs at least
            // three entries for these lookups.
            if("1".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返"+dataGet.get(0).get("credit").toString()+"元");
                holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            if("2".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返"+dataGet.get(1).get("credit").toString()+"元");
                holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
                holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            if("3".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返"+dataGet.get(0).get("credit").toString()+"元");
                holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }

            return convertView;
        }
        /**
         * Caches one row's view references between getView calls. It is created only when a row is
         * first inflated.
         */
        public  class HolderView{

            private TextView text_title;
            private TextView text_price_yuan;
            private TextView text_price_now;

            private TextView text_huiyuan1;
            private TextView text_huiyuan1_name;
            private TextView text_huiyuan2;
            private TextView text_huiyuan2_name;
            private ImageView image_goods;
        }
    }
}
