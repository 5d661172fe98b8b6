/*
 * Shows the goods of one category, named by the "id" and "title" extras, in a pull-to-refresh grid
 * that loads 20 rows per page from a POST endpoint. onCreate binds the views and sends the first
 * request, then wires the sort buttons, the price popup, the pull gestures and item taps. Every
 * reload goes through data(), which reads the shared page, strfalg and get_id fields and appends
 * parsed rows to dataAll, the list Myadapter draws from. data() only appends, so a change of sort
 * must set page to 1 and clear dataAll before calling it. Pull down restarts at page 1, and pull
 * up asks for page+1 while it stays within pagetoal, which each reply recomputes.
 */
package com.pelrivex.yinyaowu.chengbenjia.home;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.adapter.Adapter_ListView_textview;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.ks_all_list;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back arrow, the category icon and all four sort controls share
 * one onClick switch keyed on view id.
 */
public class home_jiaju extends Activity implements View.OnClickListener{

    private PullToRefreshGridView gridView;
    private Handler handler;
    int img []={R.mipmap.demo05,R.mipmap.demo06,R.mipmap.demo07,R.mipmap.demo08,
            R.mipmap.demo09,R.mipmap.demo010};

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in initview and passed to every displayImage call in Myadapter.
     */
    DisplayImageOptions options;

    private TextView text_paixu1,text_paixu2,text_paixu4;
    private LinearLayout text_paixu3;
    private ImageView imageView_back;
    private Intent getIntents;
    private TextView text_title;
    /**
     * Read from the launching Intent. get_id is sent as cate_id, and when it is missing the pull
     * gestures only stop the indicator.
     */
    private String get_title,get_id;
    private ImageView image_right;

    private View view;
    private ListView lv_group;

    private PopupWindow popupWindow;
    private ks_all_list ks_list_data;
    /**
     * page is the 1-based page last asked for. pagetoal is the page count from the latest reply
     * and starts at 1, so the first pull-down is allowed before any reply.
     */
    private int page=1,pagetoal=1;
    // Number of the latest data() request. Replies to older requests are dropped.
    private int lastReq=0;
    /**
     * Sent as order_type. Each sort control sets it before reloading, and "id" is the order used
     * on first load.
     */
    private String strfalg="id";
    /**
     * Rows loaded so far, in page order, each a map of string fields plus a "dataList" of card
     * maps; item clicks and getView index it by grid position.
     */
    private ArrayList<HashMap<String, Object>> dataAll=new ArrayList<HashMap<String, Object>>();
    /**
     * Rows for the sort popup list, one map per label under key "textview"; rebuilt by
     * initPOPData.
     */
    private ArrayList<HashMap<String, Object>> array=new ArrayList<HashMap<String, Object>>();

    private Myadapter adapter;
    //popwindows数据
    private String[] names = { "升序","降序" };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_jiaju);
        // initview must run first: initListener attaches listeners to the views it looks up.
        initview();
        initListener();
    }


    //绑定控件
    private void initview(){
        // Shows a stub while loading and the empty icon for a missing or failed URL. RGB_565 uses
        // two bytes per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        getIntents=getIntent();
        get_title=getIntents.getStringExtra("title");
        get_id=getIntents.getStringExtra("id");
        imageView_back= (ImageView) findViewById(R.id.imageview_back);
        text_title= (TextView) findViewById(R.id.text_this_titkle);
        text_title.setText(get_title);
        handler = new Handler();
        text_paixu1= (TextView) findViewById(R.id.text_paixu1);
        text_paixu2= (TextView) findViewById(R.id.text_paixu2);
        text_paixu4=(TextView) findViewById(R.id.text_paixu4);
        text_paixu3= (LinearLayout) findViewById(R.id.text_paixu3);

        image_right= (ImageView) findViewById(R.id.top_right_leimu);
        gridView= (PullToRefreshGridView) findViewById(R.id.home_jiaju_gridview);
        // data() returns at once and its reply arrives later, so the mode and labels below are set
        // before any rows are drawn.
        data();
        // BOTH enables pull-down, which calls refresh, and pull-up, which calls loadMore.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
    }

    private void initListener(){
        text_paixu1.setOnClickListener(this);
        text_paixu2.setOnClickListener(this);
        text_paixu4.setOnClickListener(this);
        text_paixu3.setOnClickListener(this);
        image_right.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // A null MyConstent.SIGN sends the user to login with request code 888 instead of
                // the detail screen, which gets the row's server id.
                if(MyConstent.SIGN!=null){
                    intent.setClass(home_jiaju.this, BabyActivity.class);
                    intent.putExtra("id",dataAll.get(position).get("id").toString());
                    startActivity(intent);
                }else{
                    intent.setClass(home_jiaju.this, LoginActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.imageview_back:
                this.onBackPressed();
                break;
            case R.id.top_right_leimu:
                intent.setClass(home_jiaju.this, LeimuActivity.class);
                startActivity(intent);

                break;
            // Each sort option runs the same steps: reset page, empty dataAll and notify so the
            // grid clears at once, set strfalg, then fetch page 1 in the new order.
            case R.id.text_paixu1:
                page=1;
                dataAll.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                strfalg="id";
                data();
                break;
            case R.id.text_paixu2:
                page=1;
                dataAll.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                strfalg="commission_desc";
                data();
                break;
            // Only opens the popup; the reload starts when one of its rows is tapped.
            case R.id.text_paixu3:
                showPopupWindow(view);

                break;
            case R.id.text_paixu4:
                page=1;
                dataAll.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                strfalg="zhekou";
                data();
                break;
            default:break;
        }

    }

    //设置 label
    private void initIndicator() {
        // (true,false) targets only the top header and (false,true) only the bottom footer, so
        // each pull direction gets its own labels.
        ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开，刷新...");

        ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开，加载下一页...");
    }



    //刷新
    private void refresh() {
        // Work starts 2000 ms after the pull. handler was created on the UI thread in initview, so
        // the Runnable may touch views.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page=1;
                if(dataAll!=null && dataAll.size()>0){
                    dataAll.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                // With page just set to 1, this fails only when pagetoal is 0. For example, a
                // reply with result_rows "0" gives ceil(0/20)=0, so the toast shows and no request
                // is sent.
                if(page<=pagetoal){
                    // Only null counts as missing here, while loadMore also treats an empty id as
                    // missing. With no request sent, the indicator is stopped by hand.
                    if(get_id!=null){
                        data();
                    }else{
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }
                }else{
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(home_jiaju.this,"数据已经加载完毕",Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    //加载更多
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is raised before the check. With 45 rows pagetoal is 3, so pulls fetch
                // pages 2 and 3, and the next pull reaches 4 and only shows the toast.
                page+=1;
                if(page<=pagetoal){
                    if(get_id!=null && !get_id.equals("")){
                        data();
                    }else{
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }
                }else{
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(home_jiaju.this,"数据已经加载完毕",Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    //数据
    private ArrayList<HashMap<String, Object>> data(){
        // Filled only inside onSuccess, so the list returned at the end is still empty. Callers
        // here ignore it, and rows reach the grid through dataAll.
        final ArrayList<HashMap<String, Object>> dataA=new ArrayList<HashMap<String, Object>>();
        // Each call takes a new number. A reply whose req no longer equals lastReq is dropped, for
        // example the first reply after two quick sort taps.
        final int req=++lastReq;
        RequestParams params_all_ks=new RequestParams();
        params_all_ks.addBodyParameter("cate_id",get_id);
        params_all_ks.addBodyParameter("order_type",strfalg);
        // num 20 must match the divisor 20 used for pagetoal in onSuccess.
        params_all_ks.addBodyParameter("num","20");
        params_all_ks.addBodyParameter("page",page+"");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop.example/home/goods/get_goods_list_cate",
                params_all_ks,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if(req!=lastReq) return;
                        // The pull indicator is stopped on both success and failure, so it never
                        // stays spinning after the latest request ends.
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(responseInfo.result.toString());
                            // result_rows is the total row count. For "45", 45.0/20=2.25 and ceil
                            // gives 3 pages; "0" gives 0, which makes later pulls stop at the
                            // toast.
                            pagetoal= (int) Math.ceil(Double.parseDouble(jsonObject.getString("result_rows"))/20);
                            // The server's cate_name replaces the title taken from the extra.
                            text_title.setText(jsonObject.getString("cate_name"));
                            // trim() is needed because Integer.parseInt rejects surrounding
                            // spaces, which Double.parseDouble above accepts.
                            if(Integer.parseInt(jsonObject.getString("result_rows").trim())<=0){
                                Toast.makeText(home_jiaju.this,"暂时没有商品",Toast.LENGTH_LONG).show();
                            }
                            JSONArray jsonArray=jsonObject.getJSONArray("content");
                            for(int i=0;i<jsonArray.length();i++){
                                HashMap<String, Object> adata=new HashMap<String, Object>();
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                adata.put("id",jsonObject1.getString("id"));
                                adata.put("open_iid",jsonObject1.getString("open_iid"));
                                adata.put("goods_title",jsonObject1.getString("goods_title"));
                                adata.put("price",jsonObject1.getString("price"));
                                adata.put("promotion_price",jsonObject1.getString("promotion_price"));
                                adata.put("commission",jsonObject1.getString("commission"));
                                adata.put("goods_pic",jsonObject1.getString("goods_pic"));
                                adata.put("shop_type",jsonObject1.getString("shop_type"));
                                // Each goods row must carry a "card" array. Its entries keep
                                // server order, because getView picks them by index.
                                JSONArray jsonArray1=jsonObject1.getJSONArray("card");
                                ArrayList<HashMap<String, Object>> dat=new ArrayList<HashMap<String, Object>>();
                                for(int j=0;j<jsonArray1.length();j++){
                                    JSONObject jsonObject2=jsonArray1.getJSONObject(j);
                                    HashMap<String, Object> map=new HashMap<String, Object>();
                                    map.put("id",jsonObject2.getString("id"));
                                    map.put("card_title",jsonObject2.getString("card_title"));
                                    map.put("credit_per",jsonObject2.getString("credit_per"));
                                    // credit is read as a number and formatted by
                                    // DateUtils.convert before it is stored as a string.
                                    map.put("credit",""+ DateUtils.convert(jsonObject2.getDouble("credit")));
                                    dat.add(map);
                                }
                                adata.put("dataList",dat);
                                dataA.add(adata);
                            }

                            // Rows are added only after the whole array has parsed, so a
                            // JSONException partway through adds none of this page.
                            if(dataA.size()>0){
                                dataAll.addAll(dataA);
                                // The adapter is created on the first non-empty reply; later
                                // replies only notify it.
                                if(adapter==null){
                                    adapter=new Myadapter();
                                    gridView.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException lands here. page is taken back as in onFailure,
                            // so the same page is asked for again.
                            if(page>1) page-=1;
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if(req!=lastReq) return;
                        // On failure the loaded rows stay as they were. A next page that failed is
                        // taken back, so the next pull asks for it again.
                        if(page>1) page-=1;
                        Toast.makeText(home_jiaju.this,"访问失败",Toast.LENGTH_LONG).show();
                        Log.e("EEEEE",e+"");
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }
                });
        return dataA;

    }

    //显示popwindows
    @SuppressLint("NewApi") private void showPopupWindow(View v) {
        // array is rebuilt on every call, but the list adapter is created once with the first
        // array, so later rebuilds don't reach it.
        initPOPData();
        if(popupWindow==null){
            LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.pop_goods_order,null);
            lv_group =(ListView) view.findViewById(R.id.pop_goods_order);
            Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(this, array);
            lv_group.setAdapter(groupAdapter);
            //宽度为锚点控件的两倍，高度自适应内容
            popupWindow = new PopupWindow(view, v.getWidth()*2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Set again on every show because the touch listener below turns focus off before it
        // dismisses.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
        popupWindow.showAtLocation(v,Gravity.TOP|Gravity.RIGHT,5,DensityUtil.px2dip(home_jiaju.this,v.getHeight()));

        // The listener is set again on every show. Positions 0 and 1 follow the order of names,
        // and any tap dismisses the popup after the reload has started.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    page=1;
                    dataAll.clear();
                    strfalg="price";
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    data();

                }
                if(position==1){
                    page=1;
                    dataAll.clear();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    strfalg="price_desc";
                    data();
                }
               if(popupWindow!=null){
                   popupWindow.dismiss();
               }
            }
        });
        // A touch that reaches the content view itself, and not one consumed by a list row, closes
        // the popup; returning true consumes it.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }
        });
    }

    //初始化数据
    private void initPOPData() {
        array=new ArrayList<HashMap<String, Object>>();
        // One map per entry of names, in names order, so list position equals names index.
        for(int i=0;i<names.length;i++){
            HashMap<String, Object> map=new HashMap<String, Object>();
            map.put("textview",names[i]);
            array.add(map);
        }

    }



    /**
     * Draws dataAll by position, and getCount follows its size.
     */
    public  class Myadapter extends BaseAdapter{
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

            // Position doubles as the id; the row's server "id" is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated only when no recycled view is offered. Its children are then
            // cached in a HolderView tag, so reused cells skip findViewById.
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(home_jiaju.this).inflate(R.layout.item_fragment_like, null);
                holderView.textview = (TextView) convertView.findViewById(R.id.adapter_goods_name);
                holderView.text_price_yuan= (TextView) convertView.findViewById(R.id.adapter_price_yuanlai);
                holderView.text_price_now= (TextView) convertView.findViewById(R.id.adapter_price_now);
                holderView.text_huiyuan1= (TextView) convertView.findViewById(R.id.adapter_putong);
                holderView.text_huiyuan1_name= (TextView) convertView.findViewById(R.id.adapter_putong_name);
                holderView.text_huiyuan2= (TextView) convertView.findViewById(R.id.adapter_baijin);
                holderView.text_huiyuan2_name= (TextView) convertView.findViewById(R.id.adapter_baijin_name);
                holderView.image_goods= (ImageView) convertView.findViewById(R.id.adapter_like_image);
                convertView.setTag(holderView);
            }else {
                holderView = (HolderView) convertView.getTag();
            }
            SpannableString msp = new SpannableString("￥"+dataAll.get(position).get("price").toString());
            holderView.textview.setText(dataAll.get(position).get("goods_title").toString());
            // The strike covers the whole string, currency sign included, and marks the price
            // field, while text_price_now shows promotion_price.
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.text_price_yuan.setText(msp);
            holderView.text_price_now.setText("￥"+dataAll.get(position).get("promotion_price").toString());
            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), holderView.image_goods, options);
            // The card list built in onSuccess under "dataList".
            ArrayList<HashMap<String, Object>> dataGet=(ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");

            // MyConstent.card_id picks the card shown in the first slot: entry 0 for "1" and "3",
            // entry 1 for "2". The second slot is always entry 2, so each row needs at least three
            // cards, or get throws IndexOutOfBoundsException.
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
         * Cached child views of one grid cell, stored as that cell's tag.
         */
        public class HolderView {
            private TextView textview;
            private TextView text_price_yuan;
            private TextView text_price_now;
            private TextView text_huiyuan1;
            private TextView text_huiyuan2;
            private ImageView image_goods;
            private TextView text_huiyuan1_name;
            private TextView text_huiyuan2_name;

        }
    }


}
