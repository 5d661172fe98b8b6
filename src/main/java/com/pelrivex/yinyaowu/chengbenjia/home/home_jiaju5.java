/*
 * Shows a paged grid of goods for the category id passed in the starting Intent. Goods are fetched
 * 20 at a time with an xUtils POST and shown in a pull-to-refresh grid. Every fetch goes through
 * data(), which reads the shared fields page, strfalg and get_id; its callback appends the parsed
 * items to dataAll, the list the inner adapter draws from. Pulling down resets to page 1, pulling
 * up advances page, and each sort control resets page, clears dataAll and refetches with a new
 * order value. Tapping an item opens its detail screen, or opens login when MyConstent.SIGN is
 * null.
 */
package com.pelrivex.yinyaowu.chengbenjia.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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
 * Implements OnClickListener so that one onClick, dispatching on view id, handles the sort bar,
 * back and category buttons.
 */
public class home_jiaju5 extends Activity implements View.OnClickListener{
    private ImageView imageView_back;
    private Intent getIntents;
    private String get_title,get_id;
    private PullToRefreshGridView gridView;
    private TextView text_paixu1,text_paixu2,text_paixu4;
    private LinearLayout text_paixu3;
    private TextView text_title;
    private Myadapter adapter;
    private ImageView image_right;
    private Handler handler;
    int[] img = {R.mipmap.demo05, R.mipmap.demo06, R.mipmap.demo07, R.mipmap.demo08, R.mipmap.demo09, R.mipmap.demo010,};
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ks_all_list ks_list_data;

    /**
     * Value sent as the "order" parameter; the sort controls switch it among "id",
     * "commission_desc", "zhekou", "price" and "price_desc".
     */
    private String strfalg = "id";//默认最热销型
    /**
     * One-based page number sent with each request; pagetoal is the page count from the last
     * reply, and it starts at 1 so that the first refresh may fetch.
     */
    private int page = 1;
    private int pagetoal = 1;
    // Number of the latest data() request. Replies to older requests are dropped.
    private int lastReq = 0;
    /**
     * Items from all pages loaded so far. The adapter reads this list directly, so each change is
     * followed by notifyDataSetChanged; each map holds string fields plus a card list under
     * "dataList".
     */
    private ArrayList<HashMap<String, Object>> dataAll = new ArrayList<>();
    /**
     * Rows for the price-sort popup, one map per entry in names.
     */
    private ArrayList<HashMap<String,Object>> array = new ArrayList<>();
    private String[] names = {"升序","降序"};
    private PopupWindow popupWindow;
    private ListView lv_group;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_jiaju);
        initview();
        initListener();
    }
    private void initview(){
        // Shows a stub while loading and the empty image on an empty uri or a failure; RGB_565
        // uses two bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        getIntents = getIntent();
        get_title = getIntents.getStringExtra("title");
        // May be null when the extra is absent; refresh and loadMore then skip fetching, but the
        // first load below runs regardless.
        get_id = getIntents.getStringExtra("id");

        imageView_back = (ImageView) findViewById(R.id.imageview_back);//left

        text_title = (TextView) findViewById(R.id.text_this_titkle);//title
        text_title.setText(get_title);
        handler = new Handler();

        text_paixu1 = (TextView) findViewById(R.id.text_paixu1);
        text_paixu2 = (TextView) findViewById(R.id.text_paixu2);
        text_paixu4 = (TextView) findViewById(R.id.text_paixu4);
        text_paixu3 = (LinearLayout) findViewById(R.id.text_paixu3);

        image_right = (ImageView) findViewById(R.id.top_right_leimu);//right

        gridView = (PullToRefreshGridView) findViewById(R.id.home_jiaju_gridview);
        // BOTH enables the header pull (refresh) and the footer pull (loadMore).
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        // The first load starts before the listeners are attached; its reply arrives
        // asynchronously.
        data();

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

                final Intent intent = new Intent();
                // A non-null SIGN is taken as signed in; otherwise login is started for result
                // with request code 888.
                if(MyConstent.SIGN != null){
                    intent.setClass(home_jiaju5.this, BabyActivity.class);
                    intent.putExtra("id",dataAll.get(position).get("id").toString());
                    startActivity(intent);
                }else{
                    intent.setClass(home_jiaju5.this, LoginActivity.class);
                    startActivityForResult(intent,888);

                }

            }
        });
    }
    private void initIndicator() {
        // 设置下拉刷新文本
        ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开，刷新...");// 下来达到一定距离时，显示的提示

        // 设置上拉加载文本
        ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开，加载下一页...");// 下来达到一定距离时，显示的提示
    }
    /**
     * 刷新
     */
    private void refresh() {
        // The work runs 2000 ms later on the handler created in initview, so the refresh indicator
        // stays visible at least that long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载最新数据
                page = 1;
                // Emptying the list and notifying before the fetch keeps the new page 1 from being
                // appended after the old items.
                if(dataAll!=null && dataAll.size()>0){
                    dataAll.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                // Since page is 1 here, the else branch runs only when pagetoal is 0, that is,
                // when the last reply had result_rows 0: ceil(0/20) = 0, so the pull shows the
                // toast without sending a request.
                if(page<=pagetoal){
                    // With no category id the indicator is stopped instead of fetching.
                    if(get_id!=null){
                        data();
                    }else if(gridView.isRefreshing()){
                        gridView.onRefreshComplete();
                    }
                }else{
                    if(gridView.isRefreshing()){
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(home_jiaju5.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the check. With pagetoal 3 and page 3, page becomes 4, fails
                // the check and the toast shows; a fetch that fails takes the increment back in
                // onFailure.
                page++;
                if(page<=pagetoal){
                    if(get_id!=null){
                        data();
                    }else if(gridView.isRefreshing()){
                        gridView.onRefreshComplete();
                    }
                }else{
                    if(gridView.isRefreshing()){
                        gridView.onRefreshComplete();
                    }
                    Toast.makeText(home_jiaju5.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * 数据接口
     */
    private ArrayList<HashMap<String,Object>> data(){
        // Filled only later inside onSuccess, so the list is still empty when it is returned.
        final ArrayList<HashMap<String,Object>> dataA = new ArrayList<>();
        // Each call takes a new number; a sort tap during a pending pull makes the older reply
        // stale.
        final int req = ++lastReq;

        RequestParams params_all_ks = new RequestParams();
        params_all_ks.addBodyParameter("id",get_id);
        params_all_ks.addBodyParameter("order",strfalg);
        // The page size 20 must match the divisor used to compute pagetoal in onSuccess.
        params_all_ks.addBodyParameter("num","20");
        params_all_ks.addBodyParameter("page",page+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/goods/get_seckill_goods_list",params_all_ks,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale reply returns before touching the indicator or the list; the newer
                // request's callback handles both.
                if(req != lastReq) return;
                if(gridView.isRefreshing()){
                    gridView.onRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                    // The category name from the server replaces the title taken from the Intent.
                    text_title.setText(jsonObject.getString("name"));//获取类目名称

                    // For example, result_rows "45" gives 45.0 / 20 = 2.25, which rounds up to 3
                    // pages; "40" gives 2 and "0" gives 0.
                    pagetoal = (int) Math.ceil(Double.parseDouble(jsonObject.getString("result_rows"))/20);//获取总页数

                    // A zero or negative count only shows the toast; content is still parsed.
                    if(Integer.parseInt(jsonObject.getString("result_rows").trim())<=0 ){
                        Toast.makeText(home_jiaju5.this,"暂时没有商品",Toast.LENGTH_LONG).show();
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                    for (int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> adata = new HashMap<String,Object>();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        adata.put("id",jsonObject2.getString("id"));//商品id
                        adata.put("open_iid",jsonObject2.getString("open_iid"));//第三方id
                        adata.put("goods_title",jsonObject2.getString("goods_title"));//商品标题
                        adata.put("price",jsonObject2.getString("price"));// 价格
                        adata.put("promotion_price",jsonObject2.getString("promotion_price"));// 优惠价
                        adata.put("commission",jsonObject2.getString("commission"));// 佣金
                        adata.put("goods_pic",jsonObject2.getString("goods_pic"));// 图片
                        adata.put("shop_type",jsonObject2.getString("shop_type"));// 店铺性质
                        // Each item's cards are kept as a list under "dataList", from which the
                        // adapter picks entries by card_id.
                        JSONArray jsonArray2 = jsonObject2.getJSONArray("card");
                        ArrayList<HashMap<String,Object>> dat = new ArrayList<HashMap<String,Object>>();
                        for (int j=0;j<jsonArray2.length();j++){
                            JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                            HashMap<String,Object> map = new HashMap<String,Object>();
                            map.put("id",jsonObject3.getString("id"));//card id
                            map.put("card_title",jsonObject3.getString("card_title"));//card title
                            map.put("credit_per",jsonObject3.getString("credit_per"));//返利折扣
                            map.put("credit",DateUtils.convert(jsonObject3.getDouble("credit")) + "");//返利金额
                            dat.add(map);
                        }
                        adata.put("dataList", dat);
                        dataA.add(adata);
                    }

                    // An empty page leaves dataAll and the grid unchanged. The adapter is created
                    // and attached on the first non-empty reply; later replies only notify it.
                    if(dataA.size()>0) {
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
                    // A parse error takes back a next page the same way onFailure does, so the
                    // next pull asks for it again.
                    if(page > 1) page--;
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(req != lastReq) return;
                // A next page that failed is taken back, so the next pull asks for it again.
                if(page > 1) page--;
                Toast.makeText(home_jiaju5.this, "访问失败", Toast.LENGTH_LONG).show();
                if(gridView.isRefreshing()){
                    gridView.onRefreshComplete();
                }
            }
        });


        return dataA;
    }
    //商品列表适配器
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView ;

            // A new cell is inflated and its views are cached in a HolderView tag; a recycled cell
            // reuses the cached views.
            if(convertView == null){
                holderView = new HolderView();
                convertView = LayoutInflater.from(home_jiaju5.this).inflate(R.layout.item_fragment_like,null);
                holderView.textview = (TextView) convertView.findViewById(R.id.adapter_goods_name);//商品名字
                holderView.text_price_yuan = (TextView) convertView.findViewById(R.id.adapter_price_yuanlai);//原来价格
                holderView.text_price_now = (TextView) convertView.findViewById(R.id.adapter_price_now);//现在价格
                holderView.text_huiyuan1 = (TextView) convertView.findViewById(R.id.adapter_putong);//普通返利
                holderView.text_huiyuan1_name = (TextView) convertView.findViewById(R.id.adapter_putong_name);//普通返利名字
                holderView.text_huiyuan2 = (TextView) convertView.findViewById(R.id.adapter_baijin);//白金返利
                holderView.text_huiyuan2_name = (TextView) convertView.findViewById(R.id.adapter_baijin_name);//白金返利名字
                holderView.image_goods = (ImageView) convertView.findViewById(R.id.adapter_like_image);
                convertView.setTag(holderView);
            }else{
                holderView = (HolderView) convertView.getTag();
            }

            // The strikethrough set below spans the whole string, including the ¥ sign.
            SpannableString msp =new SpannableString("￥"+dataAll.get(position).get("price").toString());

            holderView.textview.setText(dataAll.get(position).get("goods_title").toString());

            msp.setSpan(new StrikethroughSpan(),0,msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 文字加删除线
            holderView.text_price_yuan.setText(msp );

            holderView.text_price_now.setText("￥"+dataAll.get(position).get("promotion_price").toString());

            imageLoader.displayImage(dataAll.get(position).get("goods_pic").toString(), holderView.image_goods, options);

            // The card list stored under "dataList" by onSuccess.
            ArrayList<HashMap<String,Object>> dataGet = (ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");

            // card_id 1 and 3 show cards 0 and 2, and card_id 2 shows cards 1 and 2, so in these
            // cases each item needs at least three cards. For any other card_id the four rebate
            // views are not set here.
            if("1".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString()+ "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString()+ "元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            if("2".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返" + dataGet.get(1).get("credit").toString()+ "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString()+ "元");
                holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }
            if("3".equals(MyConstent.card_id)){
                holderView.text_huiyuan1.setText("返" + dataGet.get(0).get("credit").toString()+ "元");
                holderView.text_huiyuan2.setText("返" + dataGet.get(2).get("credit").toString()+ "元");
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
            }


            return convertView;
        }

        public class HolderView{
            private TextView textview;
            private TextView text_price_yuan , text_price_now ;
            private TextView text_huiyuan1,text_huiyuan1_name;
            private TextView text_huiyuan2,text_huiyuan2_name;
            private ImageView image_goods;
        }
    }
    @Override
    public void onClick(View v) {
        // Only the category case uses this intent.
        final Intent intent = new Intent();
        switch (v.getId()){
            case R.id.imageview_back:
                onBackPressed();
                break;
            case R.id.top_right_leimu://右上方类目菜单
                intent.setClass(this, LeimuActivity.class);
                startActivity(intent);
                break;
            case R.id.text_paixu1://最热销排序
                // Every sort case follows the same steps: reset to page 1, empty the grid, set the
                // order and fetch. The new request number makes any reply still pending for the
                // previous order be ignored.
                page = 1;
                dataAll.clear();
                strfalg = "id";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                data();
                break;
            case R.id.text_paixu2://最加回报排序
                page = 1;
                dataAll.clear();
                strfalg = "commission_desc";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                data();
                break;
            case R.id.text_paixu3:
                showPopupWindow(v);
                break;
            case R.id.text_paixu4://折扣排序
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
    /**
     * 价格排序弹框
     *
     * @param parent
     */
    @SuppressLint("NewApi")
    private void showPopupWindow(View parent) {
        // The rows are rebuilt on each call, but the list adapter is made only together with the
        // popup, so it keeps the rows from the first call; their content is the same each time
        // because names is fixed.
        initPOPData();
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pop_goods_order, null);
            lv_group = (ListView) view.findViewById(R.id.pop_goods_order);

            Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(home_jiaju5.this,array);
            lv_group.setAdapter(groupAdapter);

            // 创建一个PopupWindow
            // 参数1：contentView 指定PopupWindow的内容
            // 参数2：width 指定PopupWindow的width
            // 参数3：height 指定PopupWindow的height
            popupWindow = new PopupWindow(view, parent.getWidth()*2,LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent);
        popupWindow.showAtLocation(parent, Gravity.RIGHT|Gravity.TOP, 5, DensityUtil.px2dip(home_jiaju5.this,parent.getHeight()));

        // Replaced on every show. Position 0 is names[0] (ascending) and maps to "price"; position
        // 1 is descending and maps to "price_desc".
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(position == 0){
                    page = 1;
                    dataAll.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    strfalg = "price";
                    data();
                }
                if(position == 1){
                    page = 1;
                    dataAll.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    strfalg = "price_desc";
                    data();
                }

                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });

        // A touch that reaches the content view closes the popup; returning true consumes the
        // event.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }
        });
    }
    /**
     * One row per entry in names, with the text stored under the key "textview".
     */
    private void initPOPData() {
        array = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("textview", names[i]);
            array.add(map);
        }
    }
    //登陆回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 is the request code used when a grid tap started login.
        if(resultCode == Activity.RESULT_OK && requestCode == 888 ){
            Intent intent = new Intent();
            if(MyConstent.SIGN != null){

            }

        }
    }
}
