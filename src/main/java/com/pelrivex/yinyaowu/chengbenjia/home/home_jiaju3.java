/*
 * Shows a grid of goods for one brand, whose id and title arrive as intent extras, and loads them
 * page by page from a POST endpoint in a chosen sort order. Pulling down reloads page 1, pulling
 * up asks for the next page, and each sort control clears the grid and fetches page 1 again. The
 * state these paths share is page, pagetoal, strfalg and dataAll. Each data() call also bumps
 * lastReq, so only the newest reply may change that state. Myadapter draws cells straight from
 * dataAll. Tapping a cell opens the item when signed in, and otherwise starts login with request
 * code 888.
 */
package com.pelrivex.yinyaowu.chengbenjia.home;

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
 * Serves as the click listener for the three sort labels, the price sort layout, the category
 * image and the back image, and dispatches on the view id in onClick.
 */
public class home_jiaju3 extends Activity implements View.OnClickListener{
    private ImageView imageView_back;
    private Intent getIntents;
    /**
     * Shown as the title until the first reply replaces it with the band_name value.
     */
    private String get_title;
    /**
     * Sent as brand_id with each request; refresh and loadMore fetch nothing while it is null.
     */
    private String get_id;
    private TextView text_title;
    private Myadapter adapter;
    private ImageView image_right;
    private ks_all_list ks_list_data;
    private TextView text_paixu1;
    private TextView text_paixu2;
    private TextView text_paixu4;
    private LinearLayout text_paixu3;
    private Handler handler;
    /**
     * Built once in initview and passed to every displayImage call in getView.
     */
    DisplayImageOptions options;
    private PullToRefreshGridView gridView;
    int[] img = new int[]{
            R.mipmap.demo05,R.mipmap.demo06,R.mipmap.demo07,
            R.mipmap.demo08,R.mipmap.demo09,R.mipmap.demo010,
    };

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One-based page number sent with each request. It is reset to 1 by refresh and by every sort
     * change, raised by loadMore, and stepped back after a failed or unparsable later page.
     */
    private int page = 1;
    /**
     * Page count taken from the latest reply; starting at 1 lets page 1 be fetched before any
     * reply has come in.
     */
    private int pagetoal = 1;
    // Number of the latest data() request. Replies to older requests are dropped.
    private int lastReq = 0;
    /**
     * Sent as order_type. The click handlers set it to "id", "commission_desc", "zhekou", "price"
     * or "price_desc".
     */
    private String strfalg = "id";//排序
    /**
     * Every item loaded so far, in page order, that the adapter reads directly; each clear must be
     * followed by notifyDataSetChanged so the grid never indexes removed entries.
     */
    private ArrayList<HashMap<String,Object>> dataAll = new ArrayList<>();
    /**
     * Created on the first popup show and reused afterwards.
     */
    private  PopupWindow popupWindow;
    private  View view;
    private ListView lv_group;
    private ArrayList<HashMap<String,Object>> array = new ArrayList<>();
    /**
     * Labels for the price popup; position 0 selects order "price" and position 1 selects
     * "price_desc".
     */
    private String[] names = { "升序", "降序" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_jiaju);
        initview();
        initListener();
    }

    private void initview() {
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, which trims memory for the grid
        // thumbnails.
        options = new DisplayImageOptions
                .Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        getIntents = getIntent();
        get_title = getIntents.getStringExtra("title");
        get_id = getIntents.getStringExtra("id");

         imageView_back = (ImageView)findViewById(R.id.imageview_back);
        text_title = (TextView)findViewById(R.id.text_this_titkle);
        text_title.setText(get_title);

        handler = new Handler();
        text_paixu1 = (TextView)findViewById(R.id.text_paixu1);
        text_paixu2 = (TextView)findViewById(R.id.text_paixu2);
        text_paixu4 = (TextView)findViewById(R.id.text_paixu4);
        text_paixu3 = (LinearLayout) findViewById(R.id.text_paixu3);
        image_right = (ImageView)findViewById(R.id.top_right_leimu);


        gridView = (PullToRefreshGridView) findViewById(R.id.home_jiaju_gridview);
        // BOTH enables pulling down and pulling up, which the refresh listener maps to refresh and
        // loadMore.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        // Starts the first request for page 1 in the default "id" order, before any listener is
        // attached; the reply arrives later on the callback.
        data();
        initIndicator();
    }
    private void initIndicator() {
        // The flags pick the header labels only; the call below with the flags swapped picks the
        // footer labels.
        ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);

        startLabels.setPullLabel("下拉...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开，刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开，加载下一页...");// 下来达到一定距离时，显示的提示
    }
    private void initListener() {
        text_paixu1.setOnClickListener(this);
        text_paixu2.setOnClickListener(this);
        text_paixu4.setOnClickListener(this);
        text_paixu3.setOnClickListener(this);
        image_right.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        /**
         * 设置GridView下拉刷新、上拉加载监听
         *
         */
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                loadMore();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A non-null MyConstent.SIGN is taken as signed in; otherwise login is started for
                // a result so onActivityResult can match code 888.
                if (MyConstent.SIGN != null) {
                    intent.setClass(home_jiaju3.this,BabyActivity.class);
                    // Position indexes dataAll directly, the same list the adapter's getItem
                    // reads.
                    intent.putExtra("id",dataAll.get(position).get("id").toString());
                    startActivity(intent);
                }else {
                    intent.setClass(home_jiaju3.this, LoginActivity.class);
                    startActivityForResult(intent,888);
                }
            }
        });
    }

    /**
     * Waits 2000 ms on the main-thread handler, then reloads page 1. If the last reply had
     * result_rows 0, pagetoal is ceil(0/20) = 0, so page 1 <= 0 fails and only the "all loaded"
     * toast shows.
     */
    private  void  refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新请求数据
                page = 1;
                if (dataAll != null && dataAll.size() > 0) {
                    // Clearing before data() makes the reply replace the grid contents instead of
                    // appending to them.
                    dataAll.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                if (page <= pagetoal) {
                    if (get_id != null) {
                        data();
                    } else {
                        // With no brand id nothing is fetched, so the pull indicator is stopped
                        // here; otherwise no callback would ever end it.
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }

                    }
                } else {
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(home_jiaju3.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * Raises page after a 2000 ms wait and fetches it while it is within pagetoal. With
     * result_rows 45, pagetoal is 3, so two pulls fetch pages 2 and 3, and the next pull makes
     * page 4 and shows the toast.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                //加载请求数据
                if (page <= pagetoal) {
                    if (get_id != null) {
                        data();
                    } else {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }
                } else {
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(home_jiaju3.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }
    /**
     * Sends brand_id, order_type, num and page as POST body fields. The returned list is filled
     * only inside the callback, so it is still empty when the method returns.
     */
    private  ArrayList<HashMap<String, Object>> data() {
        final ArrayList<HashMap<String, Object>> dataA = new ArrayList<>();
        // For example, if a sort tap makes request 4 while request 3 for page 2 is in flight,
        // request 3's reply sees lastReq 4 and returns without appending to the freshly cleared
        // list.
        final int req = ++lastReq;
        RequestParams params_all_ks = new RequestParams();
        params_all_ks.addBodyParameter("brand_id",get_id);
        params_all_ks.addBodyParameter("order_type",strfalg);
        // The page size 20 must match the divisor used when pagetoal is computed from result_rows.
        params_all_ks.addBodyParameter("num","20");
        params_all_ks.addBodyParameter("page",page + "");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/goods/get_goods_list_brand", params_all_ks, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (req != lastReq) return;
                Log.i("SSSSSSS", responseInfo.result);
                // The indicator is stopped before parsing so it ends even when parsing throws.
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }
                try {
                    //解析第一层JSONObject
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                    // Floating division keeps the remainder: result_rows "41" gives 41 / 20 =
                    // 2.05, and ceil gives 3 pages, while integer division would give 2.
                    pagetoal = (int) Math.ceil(Double.parseDouble(jsonObject.getString("result_rows")) / 20);

                    // A count of zero or less only shows the "no goods" toast; items already in
                    // dataAll stay.
                    if (Integer.parseInt(jsonObject.getString("result_rows").trim()) <= 0) {
                        Toast.makeText(home_jiaju3.this, "暂时没有商品", Toast.LENGTH_LONG).show();
                    }
                    text_title.setText(jsonObject.getString("band_name"));
                    /*
                    解析商品列表
                     */
                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> adata = new HashMap<>();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        adata.put("id", jsonObject2.getString("id"));
                        adata.put("open_iid", jsonObject2.getString("open_iid"));
                        adata.put("goods_title", jsonObject2.getString("goods_title"));
                        adata.put("price", jsonObject2.getString("price"));
                        adata.put("promotion_price", jsonObject2.getString("promotion_price"));
                        adata.put("commission", jsonObject2.getString("commission"));
                        adata.put("goods_pic", jsonObject2.getString("goods_pic"));
                        adata.put("shop_type", jsonObject2.getString("shop_type"));



                        // Each item's "card" array becomes a list stored under "dataList", which
                        // getView reads by index.
                        JSONArray jsonArray2 = jsonObject2.getJSONArray("card");
                        ArrayList<HashMap<String, Object>> dat = new ArrayList<>();
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("id", jsonObject3.getString("id"));
                            map.put("card_title", jsonObject3.getString("card_title"));
                            map.put("credit_per", jsonObject3.getString("credit_per"));
                            // The credit is read as a double, passed through DateUtils.convert and
                            // stored as a string.
                            map.put("credit", "" + DateUtils.convert(jsonObject3.getDouble("credit")));
                            dat.add(map);
                        }
                        adata.put("dataList", dat);
                        dataA.add(adata);
                    }

                    // The adapter is created and attached on the first non-empty page, and later
                    // pages only notify it. An empty content array leaves the grid unchanged.
                    if (dataA.size() > 0) {
                        dataAll.addAll(dataA);
                        if (adapter == null) {
                            adapter = new Myadapter();
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As in onFailure, a later page whose reply cannot be parsed is taken back so
                    // the next pull up asks for it again.
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A stale failure is ignored so it cannot roll back page or end the indicator for
                // a newer request.
                if (req != lastReq) return;
                // A next page that failed is taken back, so the next pull asks for it again.
                if (page > 1) page--;
                Toast.makeText(home_jiaju3.this, "访问失败", Toast.LENGTH_LONG).show();
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }
            }
        });
        return dataA;
    }
    @Override
    public void onClick(View v) {
        // The intent is used only by the category case.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.imageview_back:
                onBackPressed();
                break;
            case R.id.top_right_leimu :
                intent.setClass(this,LeimuActivity.class);
                startActivity(intent);
                break;
            // Each sort case resets to page 1, clears dataAll, notifies the adapter, sets the
            // order and fetches again; the later reply refills the grid.
            case R.id.text_paixu1:
                page = 1;
                dataAll.clear();
                strfalg = "id";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                data();
                break;
            case R.id.text_paixu2:
                page = 1;
                dataAll.clear();
                strfalg = "commission_desc";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                data();
                break;
            case R.id.text_paixu3:
                // The price order is chosen from a popup anchored on this layout instead of being
                // set directly.
                showPopupWindow(v);
                break;
            case R.id.text_paixu4:
                page = 1;
                dataAll.clear();
                strfalg = "zhekou";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                data();
                break;
        }
    }
    @SuppressLint("NewApi")
    private void showPopupWindow(final View parent) {
        // The label rows are rebuilt on every show, while the list view and its adapter are
        // created only on the first show.
        initPOPData();

        if (popupWindow == null) {
            view = ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.pop_goods_order, null);

            lv_group = (ListView) view.findViewById(R.id.pop_goods_order);

            Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(this,array);
            lv_group.setAdapter(groupAdapter);

            // The popup is twice as wide as the anchor view, and its height wraps its content.
            popupWindow = new PopupWindow(view, parent.getWidth() * 2,

                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable together with outside-touchable lets a touch outside the popup or the back key
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent);

        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 5, DensityUtil.px2dip(this,parent.getHeight()));
        // The item listener is set again on each show and replaces the previous one.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Either choice resets the grid the same way the sort labels do, then dismisses
                // the popup below.
                if (position == 0){
                    page = 1;
                    dataAll.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    strfalg = "price";
                    data();
                }
                if (position == 1){
                    page = 1;
                    dataAll.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    strfalg = "price_desc";
                    data();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Any touch on the popup's content view drops focus, dismisses it and consumes the event.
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
     * Builds one map per label under the key "textview", the shape passed to
     * Adapter_ListView_textview.
     */
    private void initPOPData() {
        array = new ArrayList<>();
        for (int j = 0; j < names.length;j++){
            HashMap<String,Object> map = new HashMap<>();
            map.put("textview",names[j]);
            array.add(map);
        }
    }

    /**
     * Gives one grid cell per dataAll entry, and the position doubles as the item id.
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
            // Views are looked up only when a cell is inflated; a recycled cell gets them back
            // from its tag.
            HolderView holderView = null;
            if (convertView == null){
                holderView = new HolderView();
                convertView = LayoutInflater.from(home_jiaju3.this).inflate(R.layout.item_fragment_like,null);
                holderView.textview = (TextView)convertView.findViewById(R.id.adapter_goods_name);
                holderView.text_price_yuan = (TextView)convertView.findViewById(R.id.adapter_price_yuanlai);
                holderView.text_price_now = (TextView)convertView.findViewById(R.id.adapter_price_now);

                holderView.text_huiyuan1 = (TextView)convertView.findViewById(R.id.adapter_putong);
                holderView.text_huiyuan1_name = (TextView)convertView.findViewById(R.id.adapter_putong_name);
                holderView.text_huiyuan2 = (TextView)convertView.findViewById(R.id.adapter_baijin);
                holderView.text_huiyuan2_name = (TextView)convertView.findViewById(R.id.adapter_baijin_name);

                holderView.image_goods = (ImageView)convertView.findViewById(R.id.adapter_like_image);

                convertView.setTag(holderView);
            }else {
                holderView = (HolderView) convertView.getTag();
            }
            // The original price is struck through over its whole text, currency sign included,
            // while the promotion price below stays plain.
            SpannableString msp = new SpannableString("￥" + dataAll.get(position).get("price").toString());

            holderView.textview.setText(dataAll.get(position).get("goods_title").toString());
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);/**设置文字的中划线*/
            holderView.text_price_yuan.setText(msp);

            holderView.text_price_now.setText("￥" + dataAll.get(position).get("promotion_price").toString());
            // Loads goods_pic asynchronously. It shows the stub image while loading and the empty
            // image for a failed load or an empty uri.
            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), holderView.image_goods,options);
            // The cast matches the list of card maps stored under "dataList" in data().
            ArrayList<HashMap<String,Object>> dataGet = (ArrayList<HashMap<String, Object>>)dataAll.get(position).get("dataList");

            // Each item must carry at least three card entries, because the indexes 0, 1 and 2 are
            // read directly. Card ids "1" and "3" show cards 0 and 2, and "2" shows cards 1 and 2.
            // For any other card id these four views are left untouched, so a recycled cell keeps
            // the previous item's text.
            if ("1".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString() + "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString() + "元");

                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());

            }
            if ("2".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返" + dataGet.get(1).get("credit").toString() + "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString() + "元");

                holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());

            }
            if ("3".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString() + "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString() + "元");

                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());

            }

            return convertView;
        }
        /**
         * Holds the views of one inflated cell so getView can rebind them without calling
         * findViewById again.
         */
        public  class HolderView{
            private TextView textview;
            private ImageView image_goods;
            private TextView text_price_yuan;
            private TextView text_price_now;

            private TextView text_huiyuan1;
            private TextView text_huiyuan1_name;

            private TextView text_huiyuan2;
            private TextView text_huiyuan2_name;

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code 888 matches the login request started from a grid item click.
        if (resultCode == RESULT_OK&&requestCode == 888){
            Intent intent = new Intent();
            if (MyConstent.SIGN != null){

            }
        }
    }

}
