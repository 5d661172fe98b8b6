/*
 * Shows one flash-sale activity: an id from the launching intent drives paged POST requests whose
 * response fills a header (images, name, HTML description, status label and countdown) and appends
 * products to a grid. Pull-down resets to page 1 and clears the list, while pull-up advances the
 * page until the server-reported page count is passed. dataAll, index and indexAll are shared by
 * the pull handlers, the network callback and the grid adapter, so each new page is appended and
 * the adapter is rebuilt over everything loaded so far. Taps on grid items and the message icon
 * check MyConstent.SIGN and send the user to LoginActivity when it is null.
 */
package com.pelrivex.yinyaowu.chengbenjia.goodsAbout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.utils.CircleImageView;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主标题特卖活动
 *
 */
public class Activity_goods_Huodong extends Activity implements View.OnClickListener{
    /**
     * Product grid; it receives a fresh Myadapter after every successful page that leaves dataAll
     * non-empty.
     */
    private MyGridView myGridView;
    private EditText ed_top;
    private Intent getIntents;
    /**
     * Both come from intent extras: get_id is the "huodong_id" sent as the request's id, and
     * get_Flag ("2" or "3") picks only the label shown before the first response arrives.
     */
    private String           get_id,get_Flag;
    private CountdownView text_titme;
    private ImageView image_goods,iv_saoma;
    private CircleImageView circleImageView;
    private TextView       text_goodsName, text_message,text_show;
    private Handler                         handler;
    private WebView         text_content;
    /**
     * One map per product, with a nested "dataList" of card maps under each. It grows across pages
     * and is cleared only by refresh, so the adapter always shows every page loaded since the last
     * pull-down.
     */
    private ArrayList<HashMap<String, Object>> dataAll;
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView iv_cancel;
    /**
     * HTML prefix that wraps the activity description before it goes into the WebView; the .con
     * rules cap images at the view width so wide pictures don't force horizontal scrolling.
     */
    public static String fuwenben_start = "<!doctype html><html><meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}.view_h1{ width:100%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:0em; text-align:center;}.view_time{ width:100%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}.con{width:100%; margin:0 auto; color:#fff; color:#333; padding:1em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.6em;}.con h1,h2,h3,h4,h5,h6{ font-size:1em;} .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;padding:0em 0; overflow:hidden; display:block;line-height:0em;}</style><body style=\"padding:0; margin:0; \"><div class=\"con\">";
    /**
     * Closes the wrapper opened by fuwenben_start; the description is concatenated between the
     * two.
     */
    public static String fuwenben_end = "</div></body><ml>";
    private PullToRefreshScrollView myScrollView;
    /**
     * index is the page sent to the server and indexAll the page count from the latest response;
     * both start at 1 so the first request and the first bounds check pass before any count is
     * known.
     */
    private int index = 1;
    private int indexAll = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_huodong);
        // initView has to run first: initClick reads get_id, uses the scroll view and grid, and
        // the pull handlers need the Handler created there.
        initView();
        initClick();
    }

    private void initView() {
        text_content = (WebView)findViewById(R.id.text_content);
        /*初始化ImageLoader*/
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        getIntents = getIntent();
        get_id = getIntents.getStringExtra("huodong_id");
        get_Flag = getIntents.getStringExtra("flag");
        handler = new Handler();
        text_show = (TextView) findViewById(R.id.goods_shop_f);
        myScrollView = (PullToRefreshScrollView) findViewById(R.id.my_scrollview);
        // BOTH enables pull-down and pull-up, which the listener in initClick routes to refresh
        // and loadMore respectively.
        myScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Provisional label only; a successful response overwrites text_show according to the
        // server's status field.
        if(get_Flag!=null&&get_Flag.equals("3")){
            text_show.setText("特卖还未开始");
        }else if(get_Flag!=null&&get_Flag.equals("2")){
            text_show.setText("今日特卖结束还剩时间");
        }
        iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);
        iv_saoma = (ImageView) findViewById(R.id.iv_saoma);
        iv_saoma.setOnClickListener(this);
        ed_top = (EditText) findViewById(R.id.edit_top);
        ed_top.setOnClickListener(this);
        myGridView = (MyGridView) findViewById(R.id.home_listview);
        image_goods = (ImageView) findViewById(R.id.shop_show);
        circleImageView = (CircleImageView)findViewById(R.id.goods_shop_touimage);
        text_goodsName = (TextView) findViewById(R.id.goods_shop_name);
        text_titme = (CountdownView) findViewById(R.id.goods_shop_time); //倒计时整块的布局
        text_message = (TextView) findViewById(R.id.top_xiaoxi);
        dataAll = new ArrayList<HashMap<String, Object>>();
    }

    private void initClick() {
        text_message.setOnClickListener(this);
        // The first page is requested here only when an id arrived; without one the screen starts
        // with an empty header and grid.
        if(get_id!=null){
            getFenleiData();
        }
        initIndicator();
        myScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMore();
            }
        });
        // position indexes dataAll directly, which matches the adapter because Myadapter maps
        // positions one-to-one onto dataAll.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // With MyConstent.SIGN set the product screen opens with the row's "id"; otherwise
                // LoginActivity starts with request code 888.
                if(MyConstent.SIGN!=null){
                    intent.setClass(Activity_goods_Huodong.this, BabyActivity.class);
                    intent.putExtra("id",dataAll.get(position).get("id").toString());
                    startActivity(intent);
                }else {
                    intent.setClass(Activity_goods_Huodong.this, LoginActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            if (requestCode == 777 && MyConstent.SIGN!=null) {
                    intent.setClass(Activity_goods_Huodong.this, My_xiaoxizhongxin.class);
                    startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.top_xiaoxi:
                if (MyConstent.SIGN != null) {
                    intent.setClass(this, My_xiaoxizhongxin.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 777);
                }
                break;
            case R.id.edit_top:
                // The search field works as a button: the keyboard is hidden and the separate
                // search screen takes over the input.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_top.getWindowToken(), 0);
                intent.setClass(this, Activity_seek.class);
                startActivity(intent);
                break;
            case R.id.iv_saoma:
                intent.setClass(this, CaptureActivity.class);
                startActivity(intent);
                break;
        }
    }

    /*** 设置上拉刷新和下拉刷新上提和下拉的提示文字  */
    private void initIndicator() {
        // (true, false) targets only the top header shown on pull-down; the (false, true) call
        // below targets only the bottom footer shown on pull-up.
        ILoadingLayout startLabels = myScrollView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开，刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = myScrollView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开，加载下一页...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Pull-down handler: after the delays it returns to page 1, empties the list and refetches, so
     * the grid is rebuilt from the first page instead of appending to old rows.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                index = 1;
                if(dataAll!=null&&dataAll.size()>0){
                    dataAll.clear();
                    // Notifying the current adapter right after clearing stops the grid from
                    // drawing rows that no longer exist in dataAll while the new request is
                    // pending.
                    if (myGridView.getAdapter() != null) ((BaseAdapter) myGridView.getAdapter()).notifyDataSetChanged();
                }
                // If the fetch is skipped, the refresh indicator must be closed here, since no
                // network callback will do it.
                if (index <= indexAll) {
                    getFenleiData();
                } else {
                    if (myScrollView.isRefreshing()) {
                        myScrollView.onRefreshComplete();
                    }
                    Toast.makeText(Activity_goods_Huodong.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * Pull-up handler: advances index and fetches only while it stays within indexAll. With
     * indexAll 3, pulls fetch pages 2 and 3; the next pull makes index 4, fetches nothing and
     * shows the "all loaded" toast.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                index++;
                if (index <= indexAll) {
                    getFenleiData();
                } else {
                    if (myScrollView.isRefreshing()) {
                        myScrollView.onRefreshComplete();
                    }
                    Toast.makeText(Activity_goods_Huodong.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * Posts id, page size and current page, then on success rebuilds the header and appends that
     * page's products to dataAll. Both refresh and loadMore set index before calling this.
     */
    private void getFenleiData( ) {
        RequestParams params = new RequestParams(); //指向服务器的请求类
        params.addBodyParameter("id",get_id);
        // The page size 16 must match the 16.0 divisor used for indexAll in onSuccess; changing
        // one without the other breaks the page count.
        params.addBodyParameter("num", "16");
        params.addBodyParameter("page", index + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop-server.example/home/goods/get_activty_cate", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) { //接收数据
                Log.i("SSSSSS",responseInfo.result);
                // The refresh indicator is closed before parsing so it stops even when the JSON
                // below throws.
                if (myScrollView.isRefreshing()) {
                    myScrollView.onRefreshComplete();
                }
                try{
                    JSONObject jsonObject1 = new JSONObject(responseInfo.result);
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("activity");
                    int c = jsonObject1.getInt("result_rows");
                    // Page count is the row total divided by the page size, rounded up: 35 rows
                    // gives 35 / 16.0 = 2.1875, so indexAll becomes 3.
                    int  rows = jsonObject1.getInt("result_rows");
                    double zhongshu = rows / 16.0;
                    indexAll = (int) Math.ceil(zhongshu);
                    if (jsonObject2 != null) {
                        // Image paths in the activity object are relative and get the server's
                        // base address prefixed; product images in the adapter are used as given.
                        imageLoader.displayImage("http://app.shop-server.example/" + jsonObject2.getString("activity_pic"),
                                image_goods, options);
                        imageLoader.displayImage("http://app.shop-server.example/" + jsonObject2.getString("activity_bg"),
                                circleImageView, options);

                        // A null base URL means the description's relative links and image paths
                        // are not resolved against the server.
                        text_content.loadDataWithBaseURL(null,fuwenben_start +
                                        jsonObject2.getString("activity_text") + fuwenben_end,
                                "text/html", "UTF-8", null);
                        text_goodsName.setText(jsonObject2.getString("activity_name"));
                        String explane = jsonObject2.getString("activity_remark");
                        String begin_time = jsonObject2.getString("s_time");
                        String  status = jsonObject2.getString("status");
                        String end_time =  DateUtils.timeCzToDate(jsonObject2.getString("e_time"));
                        // status "1" counts down rest_time, given in seconds and multiplied by
                        // 1000 into the milliseconds CountdownView.start takes. "0" passes the
                        // negated value, and "2" only changes the label.
                        if(status!=null&&status.equals("1")){
                            text_show.setText("特卖活动正在进行");
                            text_titme.start(Long.parseLong(jsonObject2.getString("rest_time"))*1000l);
                        }else if(status!=null&&status.equals("0")){
                            text_show.setText("特卖活动开启倒计时");
                            text_titme.start(-Long.parseLong(jsonObject2.getString("rest_time"))*1000l);
                        }else if(status!=null&&status.equals("2")){
                            text_show.setText("特卖活动已经结束");
                        }
                    }
                    // Each array entry becomes one product map. A missing key throws and lands in
                    // the catch below; rows added before the failure stay in dataAll, but the
                    // adapter is not replaced in that call.
                    JSONArray jsonArray = jsonObject1.getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String,Object> map = new HashMap<String,Object>();
                        JSONObject object = jsonArray.getJSONObject(i);
                        map.put("id",object.getString("id"));
                        map.put("open_iid",object.getString("open_iid"));
                        map.put("goods_title",object.getString("goods_title"));
                        map.put("price",object.getString("price"));
                        map.put("promotion_price",object.getString("promotion_price"));
                        map.put("commission",object.getString("commission"));
                        map.put("goods_pic",object.getString("goods_pic"));
                        map.put("shop_type",object.getString("shop_type"));
                        // Every product's "card" array is kept in order as dataList, because the
                        // adapter picks cards by index 0, 1 and 2.
                        JSONArray array = object.getJSONArray("card");
                        ArrayList<HashMap<String,Object>> dataList = new ArrayList<HashMap<String, Object>>();
                        for (int b = 0; b < array.length(); b++) {
                            JSONObject object1 = array.getJSONObject(b);
                            HashMap<String,Object> map1 = new HashMap<String,Object>();
                            map1.put("id",object1.getString("id"));
                            map1.put("card_title",object1.getString("card_title"));
                            map1.put("credit_per",object1.getString("credit_per"));
                            // credit is read as a double, passed through DateUtils.convert and
                            // stored as a string for display.
                            map1.put("credit",DateUtils.convert(object1.getDouble("credit"))+"");
                            dataList.add(map1);
                        }
                        map.put("dataList",dataList);
                        dataAll.add(map);
                    }
                    // A new adapter is built over the whole accumulated list, so after page 2 it
                    // shows pages 1 and 2 together.
                    if(dataAll!=null&&dataAll.size()>0){
                        myGridView.setAdapter(new Myadapter());
                    }
                }catch(Exception e){
                    // Parse errors are only logged; the user sees no message, and whatever was
                    // shown before stays on screen.
                    Log.i("EEEEEEEEEEEEE"," "+e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // The indicator is closed on failure too, otherwise the pull header would keep
                // spinning; index is left where the pull set it.
                if(myScrollView.isRefreshing()) {
                    myScrollView.onRefreshComplete();
                }
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                Toast.makeText(Activity_goods_Huodong.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            /*** 这里表示下载的进度 */
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticking once the screen is destroyed.
        text_titme.stop();
    }

    /**
     * Grid adapter reading dataAll directly; it is replaced rather than updated when a page
     * arrives, except for the notify in refresh.
     */
    public class Myadapter extends BaseAdapter {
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
            // Holder pattern: a recycled convertView keeps its looked-up child views in its tag,
            // so findViewById runs only when a row is first inflated.
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(Activity_goods_Huodong.this).inflate(R.layout.item_fragment_like, null);
                holderView.textview = (TextView) convertView.findViewById(R.id.adapter_goods_name);
                holderView.text_price_yuan = (TextView) convertView.findViewById(R.id.adapter_price_yuanlai);
                holderView.text_price_now = (TextView) convertView.findViewById(R.id.adapter_price_now);
                holderView.text_huiyuan1 = (TextView) convertView.findViewById(R.id.adapter_putong);//普通
                holderView.text_huiyuan1_name = (TextView) convertView.findViewById(R.id.adapter_putong_name);
                holderView.text_huiyuan2 = (TextView) convertView.findViewById(R.id.adapter_baijin);
                holderView.text_huiyuan2_name = (TextView) convertView.findViewById(R.id.adapter_baijin_name);
                holderView.image_goods = (ImageView) convertView.findViewById(R.id.adapter_like_image);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // The original price gets a strikethrough over the whole string, ￥ sign included, to
            // set it apart from the promotion price below.
            SpannableString ss = new SpannableString("￥"+dataAll.get(position).get("price").toString());
            holderView.textview.setText(dataAll.get(position).get("goods_title").toString());
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.text_price_yuan.setText(ss);
            holderView.text_price_now.setText("￥"+dataAll.get(position).get("promotion_price").toString());
            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), holderView.image_goods, options);
            // The card list built in onSuccess for this product. The branches below read indexes 0
            // to 2, so each product is expected to carry at least three cards.
            ArrayList<HashMap<String,Object>> dataGet = (ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");
            // MyConstent.card_id picks which two cards fill the rebate slots: "1" and "3" show
            // cards 0 and 2, "2" shows cards 1 and 2. Any other value sets none of these four
            // views in this call.
            if ("1".equals(MyConstent.card_id)) {
                holderView.text_huiyuan1.setText("返"+dataGet.get(0).get("credit").toString()+"元");
                holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            if ("2".equals(MyConstent.card_id)) {
                holderView.text_huiyuan1.setText("返"+dataGet.get(1).get("credit").toString()+"元");
                holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
                holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            if ("3".equals(MyConstent.card_id)) {
                holderView.text_huiyuan1.setText("返"+dataGet.get(0).get("credit").toString()+"元");
                holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            return convertView;
        }

        /**
         * Holds the row's views so getView can refill a recycled row without looking them up
         * again.
         */
        public class HolderView {
            private ImageView image_goods;
            private TextView textview, text_price_yuan, text_price_now, text_huiyuan1, text_huiyuan1_name, text_huiyuan2, text_huiyuan2_name;
        }
    }

    /**
     * Treats time as seconds since the epoch, scales it to milliseconds and formats it in the
     * device's default time zone. Non-numeric input, or a value outside int range, throws
     * NumberFormatException from the parse calls.
     */
    public String times(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Long    lcc = Long.valueOf(time);
        int    i  = Integer.parseInt(time);
        return sdr.format(new Date(i*1000L));
    }
   /**
    * Public with a single View parameter, the signature a layout's android:onClick attribute
    * requires; it delegates to the normal back handling.
    */
   public void back(View view){
        onBackPressed();
   }
}
