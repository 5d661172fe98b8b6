/*
 * Shows the signed-in user's collected goods as a list and re-fetches it whenever a sort option is
 * picked. The list is loaded from the server with a POST that carries MyConstent.SIGN and the
 * current strfalg order key. Three header views set a fixed key and reload; the price header opens
 * a popup whose two rows choose "price" or "price_desc". Each response is parsed into dataAll, one
 * map per goods item with its card list nested under "dataList", and Myadapter draws the rows from
 * that shared field. Tapping a row opens BabyActivity with the item's id, and nothing is fetched
 * while SIGN is null.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class My_shoucang extends Activity implements View.OnClickListener {
    private ListView lv_shoucang;
    private ListView lv_group;
    private TextView text_paixu1,text_paixu2,text_paixu4;
    private PopupWindow popupWindow;
    private View view;
    private LinearLayout text_paixu3;
    private Myadapter adapter;
    /**
     * Rebuilt as a new list on every successful response, so it stays null until the first reply
     * arrives. Myadapter reads this field on every call, so replacing it changes what any adapter
     * already set on the list shows.
     */
    private ArrayList<HashMap<String, Object>> dataAll;   //所有的商品
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options ;
    private int[] img = new int[]{R.mipmap.demo_1, R.mipmap.demo_2, R.mipmap.demo_3,R.mipmap.demo_1, R.mipmap.demo_2, R.mipmap.demo_3};
    /**
     * Rows for the price popup, each a map with the single key "textview"; initPOPData rebuilds it
     * before each showing.
     */
    private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();   //排序弹框数据集合
    private String[] names = new String[]{"升序", "降序"};
    private ImageView image_right;
    /**
     * Sent as order_type; it starts as "id" and is set to "goods_title", "sort", "zhekou", "price"
     * or "price_desc" by the sort controls.
     */
    private String strfalg="id";   //排序标识

    /**
     * Without a sign token the screen stays empty and no request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_shoucang);
        initview();
        if(MyConstent.SIGN!=null) {
            getShoucangData();
        }
    }

    //初始化控件
    private void initview() {
        // Must be built before any row is drawn, because getView passes these options to every
        // displayImage call; RGB_565 stores two bytes per pixel instead of four.
        options =new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        lv_shoucang= (ListView) findViewById(R.id.listview_shoucang);
        text_paixu1= (TextView) findViewById(R.id.tv_guid1);
        text_paixu1.setOnClickListener(this);
        text_paixu2= (TextView) findViewById(R.id.tv_guid2);
        text_paixu2.setOnClickListener(this);
        text_paixu3= (LinearLayout) findViewById(R.id.tv_guid3);
        text_paixu3.setOnClickListener(this);
        text_paixu4= (TextView) findViewById(R.id.tv_guid4);
        text_paixu4.setOnClickListener(this);
        image_right= (ImageView) findViewById(R.id.top_right_leimu);
        image_right.setOnClickListener(this);

        // position indexes dataAll directly, which matches the rows because the adapter maps row n
        // to dataAll entry n with no header views.
        lv_shoucang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(My_shoucang.this, BabyActivity.class);
                // The id is passed on as a String extra; it was stored as a String when the
                // response was parsed.
                intent.putExtra("id",dataAll.get(position).get("id").toString());
                startActivity(intent);
            }
        });
    }

    /**
     * The three fixed sort headers clear the current rows and refresh the list, so it shows empty
     * until the new response arrives. The price header only opens the popup and leaves the rows in
     * place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageview_back:    //返回键
                onBackPressed();
                break;
            case R.id.top_right_leimu:    //分类图片
                Intent intent = new Intent(this, LeimuActivity.class);
                startActivity(intent);
                break;
            // Only the key changes before the request; the server applies the ordering, and the
            // list is not sorted locally.
            case R.id.tv_guid1:    //名称排序
                if(dataAll!=null) {
                    dataAll.clear();
                }
                strfalg="goods_title";
                if(MyConstent.SIGN!=null) {
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    getShoucangData();
                }
                break;
            case R.id.tv_guid2:    //按sort排序
                if(dataAll!=null) {
                    dataAll.clear();
                }
                strfalg="sort";
                if(MyConstent.SIGN!=null) {
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    getShoucangData();
                }
                break;
            case R.id.tv_guid3:    //价格排序
                showPopupWindow(v);
                break;
            case R.id.tv_guid4:    //折扣排序
                if(dataAll!=null) {
                    dataAll.clear();
                }
                strfalg="zhekou";
                if(MyConstent.SIGN!=null) {
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    getShoucangData();
                }
                break;

        }

    }

    //显示价格排序框
    @SuppressLint("NewApi")
    private void showPopupWindow(View parent) {
        // The row list is rebuilt on every call, but a popup that already exists keeps the adapter
        // made from the first list, so later rebuilds do not reach it.
        initPOPData();
        // The popup and its list view are made once and reused. Its width is taken from the header
        // as it measures on that first showing.
        if (popupWindow == null) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.pop_goods_order, null);
            lv_group = (ListView) view.findViewById(R.id.pop_goods_order);
            Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(this, array);
            lv_group.setAdapter(groupAdapter);
            popupWindow = new PopupWindow(view, parent.getWidth(), ActionBar.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 5, DensityUtil.px2dip(this, parent.getHeight()));
        // A new listener replaces the previous one each time the popup opens, so only one is ever
        // active. Row 0 (ascending) maps to "price" and row 1 (descending) to "price_desc".
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    if(MyConstent.SIGN!=null) {
                        strfalg="price";
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        getShoucangData();
                    }
                }

                if (position == 1) {
                    if(MyConstent.SIGN!=null) {
                        strfalg="price_desc";
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        getShoucangData();
                    }
                }
                // The popup closes after any row is picked, even when SIGN is null and nothing was
                // requested.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
        // Any touch on the popup's content is consumed and closes it. Returning true keeps the
        // event from going further.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }
        });
    }

    //生成排序弹框的数据
    private void initPOPData() {
        // Builds one map per entry in names, giving two rows in the order ascending, descending,
        // which fixes the positions the popup listener checks.
        array = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("textview", names[i]);
            array.add(map);
        }
    }
    //获取收藏的商品数据
    private void getShoucangData() {
        // Each call sends a fresh request with the current strfalg. Responses are not tied to the
        // request that caused them, so quick taps can let an older reply overwrite a newer one.
        RequestParams params=new RequestParams();
        params.addBodyParameter("sign",MyConstent.SIGN);
        params.addBodyParameter("order_type",strfalg);
        HttpUtils http= new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/user/get_goods_collect", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A new list is made before parsing, so a reply that fails midway leaves
                    // dataAll holding only the items parsed so far.
                    dataAll = new ArrayList<HashMap<String, Object>>();   //所有的商品
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // result_rows comes as a string. A zero or negative count shows the empty
                    // message, and a non-numeric value throws into the catch below, which shows
                    // the same message.
                    if(Integer.parseInt(jsonObject.getString("result_rows"))>0){
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        for (int i = 0;i < jsonArray.length();i++){
                            HashMap<String,Object> adata = new HashMap<String, Object>();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            adata.put("id",jsonObject2.getString("id"));
                            adata.put("open_iid",jsonObject2.getString("open_iid"));
                            adata.put("goods_title",jsonObject2.getString("goods_title"));
                            adata.put("price",jsonObject2.getString("price"));
                            adata.put("promotion_price",jsonObject2.getString("promotion_price"));
                            adata.put("commission",jsonObject2.getString("commission"));
                            adata.put("goods_pic",jsonObject2.getString("goods_pic"));
                            adata.put("shop_type",jsonObject2.getString("shop_type"));
                            // Every item must carry a "card" array; a missing one throws and drops
                            // the rest of the parse into the catch.
                            JSONArray jsonArray2 = jsonObject2.getJSONArray("card");
                            ArrayList<HashMap<String,Object>> dat = new ArrayList<HashMap<String, Object>>();//会员卡描述
                            for (int j = 0; j < jsonArray2.length();j++){
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                                HashMap<String,Object> map = new HashMap<String, Object>();
                                map.put("id",jsonObject3.getString("id"));//卡的id
                                map.put("card_title",jsonObject3.getString("card_title"));//卡的title
                                map.put("credit_per",jsonObject3.getString("credit_per"));//卡的credit_per
                                // credit is read as a number and stored as whatever
                                // DateUtils.convert returns; getView later prints it with
                                // toString.
                                map.put("credit",DateUtils.convert(jsonObject3.getDouble("credit")));//卡的credit
                                dat.add(map);
                            }
                            adata.put("dataList",dat);
                            dataAll.add(adata);

                        }
                        // A new adapter is attached only when at least one item was parsed. With
                        // zero items the previous adapter, if any, stays on the list but reads the
                        // new empty dataAll.
                        if(dataAll!=null&&dataAll.size()>0){
                            adapter=new Myadapter();
                            lv_shoucang.setAdapter(adapter);
                        }
                    }
                    else {
                        Toast.makeText(My_shoucang.this,"您还没有收藏任何商品",Toast.LENGTH_SHORT).show();
                    }


                }catch (Exception e){
                    // The JSON parse, the number parse and any missing key all end here with the
                    // same "no collected goods" toast.
                    Log.i("EEEEEEEEEEEEE"," "+e);
                    Toast.makeText(My_shoucang.this,"您还没有收藏任何商品",Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Called for transport or HTTP failures; dataAll and the adapter keep their
                // previous state.
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                Toast.makeText(My_shoucang.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    //list适配器
    public class Myadapter extends BaseAdapter {

        /**
         * Reads the outer dataAll on every call, so it reflects clear() and reassignment with no
         * copy of its own.
         */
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
            HolderView holderView;
            // Recycled rows reuse the HolderView stored in the tag, which saves repeating the
            // findViewById lookups.
            if(convertView==null) {
                holderView=new HolderView();
                convertView= LayoutInflater.from(My_shoucang.this).inflate(R.layout.item_mine_shoucang,null);
                holderView.text_title= (TextView) convertView.findViewById(R.id.text_content);
                holderView.text_price_yuan= (TextView) convertView.findViewById(R.id.text_jiage1);
                holderView.text_price_now= (TextView) convertView.findViewById(R.id.text_jiage2);
                holderView.text_huiyuan1= (TextView) convertView.findViewById(R.id.text_pt_huiyuan);
                holderView.text_huiyuan1_name= (TextView) convertView.findViewById(R.id.text_pt_huiyuan_name);
                holderView.text_huiyuan2= (TextView) convertView.findViewById(R.id.text_jk_huiyuan);
                holderView.text_huiyuan2_name= (TextView) convertView.findViewById(R.id.text_jk_huiyuan_name);
                holderView.image_goods= (ImageView) convertView.findViewById(R.id.imageview_img);
                convertView.setTag(holderView);
            }else {
                holderView=(HolderView)convertView.getTag();
            }

            //设置原价格中间画横线
            SpannableString msp = new SpannableString("￥"+dataAll.get(position).get("price").toString());
            holderView.text_title.setText(dataAll.get(position).get("goods_title").toString());
            // The strike-through covers the whole string, currency sign included. For a price of
            // "99" the text is "￥99", which is 3 characters, so the span runs from 0 to 3.
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.text_price_yuan.setText(msp);
            holderView.text_price_now.setText("￥"+dataAll.get(position).get("promotion_price").toString());
            // The nested card list stored under "dataList" while parsing; the card_id branches
            // below read from it by position.
            final ArrayList<HashMap<String,Object>> dataGet= (ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");
            imageLoader.displayImage( dataAll.get(position).get("goods_pic").toString(),holderView.image_goods,options);


            //判断会员卡
            if("1".equals(MyConstent.card_id)){

                // For card_id "1" the first line shows card 0 and the second shows card 2, so the
                // list needs at least three entries or get throws.
                holderView.text_huiyuan1.setText("￥"+dataGet.get(0).get("credit").toString());
                holderView.text_huiyuan2.setText("￥"+dataGet.get(2).get("credit").toString());
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString()+":");
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString()+":");


            }if("2".equals(MyConstent.card_id)){

                // For card_id "2" the first line shows card 1 instead of card 0, and the second
                // line still shows card 2.
                holderView.text_huiyuan1.setText("￥"+dataGet.get(1).get("credit").toString());
                holderView.text_huiyuan2.setText("￥"+dataGet.get(2).get("credit").toString());
                holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString()+":");
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString()+":");


            }if("3".equals(MyConstent.card_id)){

                // Card_id "3" uses the same entries as "1". For any other card_id none of the
                // branches run, and a recycled row keeps the card text of the item it showed
                // before.
                holderView.text_huiyuan1.setText("￥"+dataGet.get(0).get("credit").toString());
                holderView.text_huiyuan2.setText("￥"+dataGet.get(2).get("credit").toString());
                holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString()+":");
                holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString()+":");

            }


            return convertView;
        }

        /**
         * Holds one row's views so a recycled row can be filled again without new lookups; getView
         * creates it once per new row.
         */
        public class HolderView{
            private TextView text_title,text_price_yuan,text_price_now,text_huiyuan1,text_huiyuan1_name,text_huiyuan2,text_huiyuan2_name;
            private ImageView image_goods;
        }
    }
    /**
     * Takes a View so it can be wired as a click handler from a layout, and it does the same as
     * the back key.
     */
    public void back(View view){
        onBackPressed();
    }
}
