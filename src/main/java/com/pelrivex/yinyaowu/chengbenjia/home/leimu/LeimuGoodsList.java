/*
 * Shows goods matching a search keyword in a paged, pull-to-refresh grid and lets the user re-sort
 * them or open one. The keyword, title and a flag arrive as intent extras. Sort controls, pull
 * gestures and the first load all reset or advance the page counter `index`, then call getSoudata,
 * which posts the keyword, page, page size and sort order. Each reply is parsed into maps appended
 * to the shared list `dataAll`, which Myadapter renders. A request counter makes sure only the
 * newest reply changes that list or the page state.
 */
package com.pelrivex.yinyaowu.chengbenjia.home.leimu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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
 * Activity that owns all list state: the keyword, sort order, current page, page count and the
 * accumulated rows. It is both the click listener for the header controls and the host of the grid
 * adapter.
 */
public class LeimuGoodsList extends Activity implements View.OnClickListener {

    /**
     * Intent that started this screen, kept after its extras are read in initview.
     */
    private Intent getIntent;
    /**
     * Search keyword from the "souDate" extra; when it is null or empty, no request is ever sent
     * and pulls only stop the spinner.
     */
    private String strContent;
    private String strTitle;
    private TextView text_title;
    private ImageView image_right;
    private TextView text_paixu1;
    private TextView text_paixu2;
    private TextView text_paixu4;
    private LinearLayout text_paixu3;
    private ImageView imageView_back;
    private ListView lv_group;
    private PullToRefreshGridView gridView;
    private Myadapter adapter;
    private Handler handler;
    /**
     * Sort value sent as the "order" body parameter; the sort controls set it to "id",
     * "commission_desc", "zhekou", "price" or "price_desc", and it starts as "id".
     */
    private String strfalg = "id";
    /**
     * Page to request next, counted from 1; sorting and pull-down reset it to 1, pull-up adds one,
     * and a failed request takes one back.
     */
    private int index = 1;
    /**
     * Page count from the last non-empty reply, as ceil(result_rows / 20); it starts at 1 so the
     * first page is always allowed.
     */
    private int indexAll = 1;
    /**
     * Number of the latest getSoudata request. Replies to older requests are dropped.
     */
    private int lastReq = 0;
    /**
     * The "type" value from the last non-empty reply; only when it is 2 are item urls stored, and
     * it is forwarded to BabyActivity as a string.
     */
    private int type = 0;
    /**
     * Every row loaded so far across pages; getSoudata appends to it, the sort and refresh paths
     * clear it, and both the adapter and the item click handler index into it.
     */
    private ArrayList<HashMap<String, Object>> dataAll = new ArrayList<>();
    /**
     * Holds the "flag" extra read in initview.
     */
    private String str_falg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before setContentView, since window features must be requested
        // before content is set.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_leimu_list);
        // initview must run first because initListener attaches listeners to the views it looks up
        // and may start the first request.
        initview();
        initListener();
    }

    /**
     * Image display settings shared by every grid cell: stub image while loading, fallback image
     * for an empty or failed uri, memory and disk caching, and RGB_565 bitmaps.
     */
    DisplayImageOptions options;

    /**
     * Builds the image options, reads the intent extras and looks up every view used later; it
     * sends no request.
     */
    private void initview() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //获取传递过来的值
        getIntent = getIntent();
        strContent = getIntent.getStringExtra("souDate");
        strTitle = getIntent.getStringExtra("soutitle");
        str_falg = getIntent.getStringExtra("flag");

        Log.e("TAG", "" + strContent);

        imageView_back = (ImageView) findViewById(R.id.imageview_back);

        text_title = (TextView) findViewById(R.id.text_this_titkle);

        // Without the "soutitle" extra the title keeps whatever text the layout gives it.
        if (strTitle != null) {
            text_title.setText(strTitle);
        }
        text_paixu1 = (TextView) findViewById(R.id.text_paixu1);

        text_paixu2 = (TextView) findViewById(R.id.text_paixu2);

        text_paixu4 = (TextView) findViewById(R.id.text_paixu4);

        text_paixu3 = (LinearLayout) findViewById(R.id.text_paixu3);

        image_right = (ImageView) findViewById(R.id.top_right_leimu);

        // Created on the main thread, so the delayed refresh and load-more runnables run there and
        // can touch views directly.
        handler = new Handler();
        gridView = (PullToRefreshGridView) findViewById(R.id.home_jiaju_gridview);

    }

    /**
     * Starts the first page request when a keyword is present, then wires the header clicks, the
     * pull labels, the two pull directions and the grid item clicks.
     */
    private void initListener() {


        if (strContent != null && !strContent.equals("")) {

            getSoudata(strContent);

        }

        text_paixu1.setOnClickListener(this);
        text_paixu2.setOnClickListener(this);
        text_paixu4.setOnClickListener(this);
        text_paixu3.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        image_right.setOnClickListener(this);

        initIndicator();
        //下拉刷新上拉加载的回调函数
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                loadMore();
            }
        });

        // BOTH enables the header (pull-down) and the footer (pull-up) so both callbacks can fire.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        // The position maps straight to `dataAll`, since the adapter's count and rows come from
        // that list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A null MyConstent.SIGN sends the user to LoginActivity instead of the detail
                // screen.
                if (MyConstent.SIGN != null) {

                    // Only rows parsed while the reply's type was 2 carry a "url", so taps on
                    // other rows do nothing.
                    if(dataAll.get(position).get("url") != null){
                        intent.setClass(LeimuGoodsList.this, BabyActivity.class);
                        intent.putExtra("url", dataAll.get(position).get("url").toString().trim());
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                        Log.i("SSSSSSSSSSSSS", dataAll.get(position).get("url").toString());
                    }


                } else {
                    intent.setClass(LeimuGoodsList.this, LoginActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imageview_back:  //返回
                onBackPressed();
                break;

            case R.id.top_right_leimu:
                intent.setClass(LeimuGoodsList.this, LeimuActivity.class);
                startActivity(intent);
                break;

            case R.id.text_paixu1:  //综合排序
                index = 1;
                // The rows are cleared before the new order is requested because getSoudata
                // appends, so old rows would otherwise stay ahead of the re-sorted ones.
                if(dataAll != null && dataAll.size() > 0){
                    dataAll.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                strfalg = "id";
                if (strContent != null && !strContent.equals("")) {

                    getSoudata(strContent);

                }
                break;

            case R.id.text_paixu2:  //佣金排序
                index = 1;
                if(dataAll != null && dataAll.size() > 0){
                    dataAll.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                strfalg = "commission_desc";
                if (strContent != null && !strContent.equals("")) {

                    getSoudata(strContent);

                }
                break;

            case R.id.text_paixu3:  //价格排序
                // Price sorting needs a direction, so the popup's list picks between "price" and
                // "price_desc".
                showPopupWindow(v);

                break;

            case R.id.text_paixu4:  //折扣排序
                index = 1;
                if(dataAll != null && dataAll.size() > 0){
                    dataAll.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                strfalg = "zhekou";
                if (strContent != null && !strContent.equals("")) {

                    getSoudata(strContent);

                }
                break;

            default:
                break;
        }

    }

    /**
     * getLoadingLayoutProxy(true, false) returns the header labels used for pull-down and (false,
     * true) the footer labels used for pull-up.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = gridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开，刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = gridView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开，加载下一页...");// 下来达到一定距离时，显示的提示
    }


    /**
     * 刷新要加载的数据
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                index = 1;

                // The grid is notified only when rows existed, because there is nothing to redraw
                // when the list was already empty.
                if(dataAll != null && dataAll.size() > 0){
                    dataAll.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                if (index <= indexAll) {
                    if (strContent != null && !strContent.equals("")) {

                        getSoudata(strContent);

                    } else {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }

                } else {
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(LeimuGoodsList.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);

    }

    /**
     * 延时加载要加载的数据
     */
    private void loadMore() {

        // Advances to the next page after two seconds and requests it only while it is within
        // indexAll. For example, with result_rows 45, indexAll is 3, so pulls load pages 2 and 3.
        // A fourth pull makes index 4, shows the toast and stops the spinner without a request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                index = index + 1;

                if (index <= indexAll) {
                    if (strContent != null && !strContent.equals("")) {

                        getSoudata(strContent);

                    } else {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }

                } else {

                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(LeimuGoodsList.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }

            }

        }, 2000);

    }


    /**
     * Sort-direction popup, built once on the first price click and reused afterwards.
     */
    private PopupWindow popupWindow;
    private View view;
    /**
     * 显示popupWindow
     */
    @SuppressLint("NewApi")
    private void showPopupWindow(View parent) {
        // The array is rebuilt on each call, but the list adapter is created only on the first
        // call and keeps the array it was given then.
        initPOPData();
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pop_goods_order, null);
            lv_group = (ListView) view.findViewById(R.id.pop_goods_order);
            // 加载popupWindow的列表项
            final Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(this, array);
            lv_group.setAdapter(groupAdapter);
            // The popup is twice as wide as the price control and as tall as its content.
            popupWindow = new PopupWindow(view,parent.getWidth()*2,LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // A focusable popup that is touchable outside is dismissed by a tap outside it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent);
        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.RIGHT,5,DensityUtil.px2dip(this, parent.getHeight()));

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Position 0 selects "price" and position 1 selects "price_desc". Both clear the
                // rows and restart at page 1 like the other sort buttons, and the popup closes
                // afterwards.
                if(position == 0){

                    index = 1;
                    if(dataAll != null && dataAll.size() > 0){
                        dataAll.clear();

                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    strfalg = "price";
                    if (strContent != null && !strContent.equals("")) {

                        getSoudata(strContent);
                    }
                }

                if(position == 1){
                    index = 1;

                    if(dataAll != null && dataAll.size() > 0){
                        dataAll.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    strfalg = "price_desc";
                    if (strContent != null && !strContent.equals("")) {

                        getSoudata(strContent);
                    }
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }


            }
        });


        //自定义view添加触摸事件
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }

        });

    }

    /**
     * Posts one page request for the keyword with the current index, a page size of 20 and the
     * current order, then merges the reply into `dataAll` on the callback. The page size must
     * match the divisor used for indexAll.
     */
    private void getSoudata(String keywords) {
        // Each call takes a new number; both callbacks compare it with lastReq, so when the sort
        // changes mid-flight the earlier reply cannot append rows or roll back the page.
        final int req = ++lastReq;
        RequestParams params_all_ks = new RequestParams();
        params_all_ks.addBodyParameter("keywords", keywords);
        params_all_ks.addBodyParameter("page", index + "");
        params_all_ks.addBodyParameter("num", "20");
        params_all_ks.addBodyParameter("order", strfalg);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop.example/home/goods/search_mail",
                params_all_ks,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (req != lastReq) return;
                        Log.i("SSSSSSSLEILEI", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                            // A row count of zero or less means no matches, so a toast is shown,
                            // the spinner is stopped and indexAll and the rows are left unchanged.
                            if (Integer.parseInt(jsonObject.getString("result_rows")) <= 0) {

                                Toast.makeText(LeimuGoodsList.this, "没有搜索到商品", Toast.LENGTH_LONG).show();
                                gridView.onRefreshComplete();
                            } else {
                                // Page count is rounded up, e.g. 41 rows / 20 = 2.05, giving 3
                                // pages.
                                indexAll = (int) Math.ceil(Double.parseDouble(jsonObject.getString("result_rows")) / 20);
                                type = jsonObject.getInt("type");
                                Log.i("SSSSSSSAAAA", indexAll + "&&&&&&" + jsonObject.getString("result_rows")+"^^^^^^"+type);
                                // Each item in "content" must carry every field read below; a
                                // missing one throws JSONException, which stops the loop, keeps
                                // the items already added and stops the spinner.
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, Object> adata = new HashMap<String, Object>();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                    adata.put("open_iid", jsonObject2.getString("open_iid"));
                                    adata.put("goods_title", jsonObject2.getString("goods_title"));
                                    adata.put("price", jsonObject2.getString("price"));
                                    adata.put("promotion_price", jsonObject2.getString("promotion_price"));
                                    adata.put("commission", jsonObject2.getString("commission"));
                                    adata.put("goods_pic", jsonObject2.getString("goods_pic"));
                                    adata.put("shop_type", jsonObject2.getString("shop_type"));

                                    // The "card" array is read for every item, even though it is
                                    // only used for the reward labels in getView.
                                    JSONArray jsonArray2 = jsonObject2.getJSONArray("card");
                                    //URL
                                    if (type == 2) {

                                        adata.put("url", jsonObject2.getString("url"));
                                    }

                                    // One map per card with its id, title, credit_per and credit
                                    // (passed through DateUtils.convert); getView reads these by
                                    // position in the list.
                                    ArrayList<HashMap<String, Object>> dat = new ArrayList<HashMap<String, Object>>();

                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        JSONObject jsonObject3 = jsonArray2.getJSONObject(j);

                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("id", jsonObject3.getString("id"));
                                        map.put("card_title", jsonObject3.getString("card_title"));
                                        map.put("credit_per", jsonObject3.getString("credit_per"));
                                        map.put("credit", "" + DateUtils.convert(jsonObject3.getDouble("credit")));

                                        dat.add(map);
                                    }

                                    adata.put("dataList", dat);
                                    // Rows are appended, so successive pages accumulate in request
                                    // order.
                                    dataAll.add(adata);
                                }

                                if (dataAll.size() > 0) {
                                    // The adapter is created and attached only once, on the first
                                    // reply with rows; later replies just notify it.
                                    if (adapter == null) {
                                        adapter = new Myadapter();
                                        gridView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                if (gridView.isRefreshing()) {
                                    gridView.onRefreshComplete();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            gridView.onRefreshComplete();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (req != lastReq) return;
                        // A next page that failed is taken back, so the next pull asks for it
                        // again.
                        if (index > 1) index = index - 1;

                        // The spinner is stopped only if a pull started it, since the first load
                        // and sort clicks run without one.
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }

                        Toast.makeText(LeimuGoodsList.this, "访问失败", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Labels for the price popup: entry 0 maps to ascending price and entry 1 to descending in
     * showPopupWindow.
     */
    private String[] names = {"升序","降序"};
    private ArrayList<HashMap<String, Object>> array = new ArrayList<>();

    /**
     * Builds one map per label under the key "textview" for Adapter_ListView_textview.
     */
    private void initPOPData() {
        array = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {

            HashMap<String, Object> map = new HashMap<>();

            map.put("textview", names[i]);

            array.add(map);
        }
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Grid adapter that reads straight from `dataAll`; it must be notified after that list changes
     * so the count and rows stay in step.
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
            HolderView holderView;
            if (convertView == null) {

                holderView = new HolderView();
                convertView = LayoutInflater.from(LeimuGoodsList.this).inflate(R.layout.item_fragment_like, null);

                holderView.textview = (TextView) convertView.findViewById(R.id.adapter_goods_name);

                holderView.text_price_yuan = (TextView) convertView.findViewById(R.id.adapter_price_yuanlai);

                holderView.text_price_now = (TextView) convertView.findViewById(R.id.adapter_price_now);

                holderView.text_huiyuan1 = (TextView) convertView.findViewById(R.id.adapter_putong);

                holderView.text_huiyuan1_name = (TextView) convertView.findViewById(R.id.adapter_putong_name);

                holderView.text_huiyuan2 = (TextView) convertView.findViewById(R.id.adapter_baijin);

                holderView.text_huiyuan2_name = (TextView) convertView.findViewById(R.id.adapter_baijin_name);

                holderView.image_goods = (ImageView) convertView.findViewById(R.id.adapter_like_image);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            // The original price is shown with a strikethrough spanning the whole string,
            // including the currency sign, and the promotion price sits beside it.
            SpannableString msp = new SpannableString("￥" + dataAll.get(position).get("price").toString());

            holderView.textview.setText(dataAll.get(position).get("goods_title").toString());

            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holderView.text_price_yuan.setText(msp);

            holderView.text_price_now.setText("￥" + dataAll.get(position).get("promotion_price").toString());

            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), holderView.image_goods, options);



            // The card list parsed in getSoudata; the branches below read entries 0, 1 and 2 by
            // position, so a row needs at least three cards when MyConstent.card_id is "1", "2" or
            // "3".
            ArrayList<HashMap<String, Object>> dataGet = (ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");
            // card_id "1" and "3" show cards 0 and 2, and "2" shows cards 1 and 2; for any other
            // value the reward views are not set here.
            if ("1".equals(MyConstent.card_id)) {

                holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString() + "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString() + "元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());

            }

            if ("2".equals(MyConstent.card_id)) {

                holderView.text_huiyuan1.setText("返" + dataGet.get(1).get("credit").toString() + "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString() + "元");
                holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());

            }

            if ("3".equals(MyConstent.card_id)) {

                holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString() + "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString() + "元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());

            }
            return convertView;
        }

        /**
         * Cached child views of one grid cell, stored in the cell's tag.
         */
        public class HolderView {
            private ImageView image_goods;
            private TextView textview;
            private TextView text_price_yuan;
            private TextView text_price_now;
            private TextView text_huiyuan1;
            private TextView text_huiyuan1_name;
            private TextView text_huiyuan2_name;
            private TextView text_huiyuan2;
        }
    }

}
