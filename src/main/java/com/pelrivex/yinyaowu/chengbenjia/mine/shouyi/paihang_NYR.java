/*
 * Shows the income ranking for one of two boards, with week, month and year tabs, a ranked list of
 * users and a total amount. The board number lives in paihangbang: it is first read from the
 * "type" extra, later switched by the two board labels, and posted on every load by
 * getPaihangData. Each response carries all three period lists under keys "0", "1" and "2" plus
 * totals s1 to s3, which are parsed into dataAll1 to dataAll3; the period argument only chooses
 * which list and total reach the screen. One Myadapters instance is created by the first non-empty
 * load and afterwards reused by swapping its list.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.shouyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Income ranking screen. paihangbang picks the board (1 or 2) sent as "type". The period passed to
 * getPaihangData picks which of the three lists (week, month, year radios) is shown.
 */
public class paihang_NYR extends Activity implements View.OnClickListener {

    private RadioButton radio_zhou,radio_yue,radio_year;
    private ListView my_lisviewm;
    private TextView money_all,money_zhuan,text_paihang1,text_paihang2,text_show;
    private LinearLayout layout_buttom;
    /**
     * Board number sent as the request's "type". Board 1 keeps the bottom money layout visible and
     * board 2 hides it.
     */
    private int paihangbang=1;
    /**
     * Created by the first response that has rows for the chosen period; later loads reuse it
     * through setDataAll.
     */
    private Myadapters adapter;
    /**
     * Week, month and year rows, rebuilt from JSON keys "0", "1" and "2" on each successful
     * response.
     */
    private ArrayList<HashMap<String,Object>> dataAll1,dataAll2,dataAll3;
    private Intent geted;
    private ImageView image_cancel,image_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_shouyi_paihang);
        initview();
    }

    private void initview() {
        geted=getIntent();
        // Integer.parseInt throws if the extra is missing or not numeric, so launchers must pass
        // "1" or "2" as a string, as What_yisi does.
        paihangbang=Integer.parseInt(geted.getStringExtra("type"));
        radio_zhou= (RadioButton) findViewById(R.id.radio_shouyi_zhou);
        radio_yue= (RadioButton) findViewById(R.id.radio_shouyi_yue);
        radio_year= (RadioButton) findViewById(R.id.radio_shouyi_nian);
        my_lisviewm= (ListView) findViewById(R.id.my_lsitview);
        money_all= (TextView) findViewById(R.id.text_money_all);
        money_zhuan= (TextView) findViewById(R.id.text_money_zhuan);
        layout_buttom= (LinearLayout) findViewById(R.id.layout_money);
        text_paihang1= (TextView) findViewById(R.id.text_shouyi_paihang1);
        text_paihang2= (TextView) findViewById(R.id.text_shouyi_paihang2);
        image_cancel= (ImageView) findViewById(R.id.imageview_back);
        text_show= (TextView) findViewById(R.id.text_show);
        image_cancel.setOnClickListener(this);
        image_right= (ImageView) findViewById(R.id.top_tight);
        image_right.setOnClickListener(this);
        layout_buttom.setOnClickListener(this);
        text_paihang2.setOnClickListener(this);
        text_paihang1.setOnClickListener(this);
        // The first load shows the week list (period 1) for the board read above.
        getPaihangData(1);
        if (paihangbang==1){

        }
        // Board 2 has no bottom money layout; onClick toggles this layout the same way when the
        // board is switched.
        if (paihangbang==2){
            layout_buttom.setVisibility(View.GONE);
        }

        // Checking one radio unchecks another, which fires that radio's listener with isChecked
        // false, so the guard lets only the newly checked tab fetch. The list is hidden until the
        // response fills it, so a period with no rows leaves it hidden.
        radio_zhou.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
          @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked) {
                  my_lisviewm.setVisibility(View.GONE);
                  getPaihangData(1);
              }
          }
      });

       radio_yue.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
          @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked) {
                     my_lisviewm.setVisibility(View.GONE);
                     getPaihangData(2);
                 }
          }
      });

       radio_year.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
          @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked) {
                  my_lisviewm.setVisibility(View.GONE);
                  getPaihangData(3);
              }
          }
      });

    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.imageview_back:
                finish();
                break;
            case R.id.top_tight:
                //分类页面
                intent.setClass(this, LeimuActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.text_shouyi_paihang1:
                // paihangbang is set before loading because getPaihangData reads it when it builds the
                // request.
                paihangbang=1;
                layout_buttom.setVisibility(View.VISIBLE);
                my_lisviewm.setVisibility(View.GONE);
                // setChecked(true) fires the week radio's listener only if the week radio was not
                // already checked. Either way, the explicit call below loads period 1 for the new
                // board.
                radio_zhou.setChecked(true);
                getPaihangData(1);
                break;
            case R.id.text_shouyi_paihang2:
                paihangbang=2;
                layout_buttom.setVisibility(View.GONE);
                my_lisviewm.setVisibility(View.GONE);
                radio_zhou.setChecked(true);
                getPaihangData(1);
                break;
            default:
                break;
        }
    }

    //使用UTIL从服务器获取收益排行
    private void getPaihangData(final int period){
        RequestParams params=new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        // The board goes into the body as a string, e.g. paihangbang 2 becomes "2". The period is
        // not sent because the server returns all three lists.
        params.addBodyParameter("type",""+paihangbang);
        final HttpUtils http=new HttpUtils();
       /*服务器*/
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/cc/rank", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    // The old list is emptied before a fresh one replaces it. The adapter may
                    // still hold the old list until setDataAll runs below.
                    if (dataAll1!=null&&dataAll1.size()>0){
                        dataAll1.clear();
                    }
                    dataAll1=new ArrayList<HashMap<String, Object>>();
                    // Rows for all periods are parsed before anything is shown. A missing array or
                    // field in any of "0", "1" or "2" therefore throws into the catch, and no
                    // period is updated.
                    JSONArray jsonArray=jsonObject.getJSONArray("0");
                    for (int j=0;j<jsonArray.length();j++){
                        HashMap<String,Object> hashMap=new HashMap<String, Object>();
                        JSONObject jsonObject1=jsonArray.getJSONObject(j);
                        // Each row keeps credit_type_id, aa, uid and phone as strings; the adapter
                        // reads only phone and aa.
                        hashMap.put("credit_type_id",jsonObject1.getString("credit_type_id"));
                        hashMap.put("aa",jsonObject1.getString("aa"));
                        hashMap.put("uid",jsonObject1.getString("uid"));
                        hashMap.put("phone",jsonObject1.getString("phone"));
                        dataAll1.add(hashMap);
                    }
                    if (dataAll2!=null&&dataAll2.size()>0){
                        dataAll2.clear();
                    }
                    dataAll2=new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray1=jsonObject.getJSONArray("1");
                    for (int j=0;j<jsonArray1.length();j++){
                        HashMap<String,Object> hashMap=new HashMap<String, Object>();
                        JSONObject jsonObject1=jsonArray1.getJSONObject(j);
                        hashMap.put("credit_type_id",jsonObject1.getString("credit_type_id"));
                        hashMap.put("aa",jsonObject1.getString("aa"));
                        hashMap.put("uid",jsonObject1.getString("uid"));
                        hashMap.put("phone",jsonObject1.getString("phone"));
                        dataAll2.add(hashMap);
                    }
                    if (dataAll3!=null&&dataAll3.size()>0){
                        dataAll3.clear();
                    }
                    dataAll3=new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray2=jsonObject.getJSONArray("2");
                    for (int j=0;j<jsonArray2.length();j++){
                        HashMap<String,Object> hashMap=new HashMap<String, Object>();
                        JSONObject jsonObject1=jsonArray2.getJSONObject(j);
                        hashMap.put("credit_type_id",jsonObject1.getString("credit_type_id"));
                        hashMap.put("aa",jsonObject1.getString("aa"));
                        hashMap.put("uid",jsonObject1.getString("uid"));
                        hashMap.put("phone",jsonObject1.getString("phone"));
                        dataAll3.add(hashMap);
                    }
                    // Periods 1, 2 and 3 select dataAll1/s1, dataAll2/s2 and dataAll3/s3. For
                    // example, checking the month radio calls getPaihangData(2), which shows
                    // dataAll2 with total s2.
                    if (period==1){

                        // With zero rows the list stays hidden, because every caller set it GONE
                        // before requesting, but the total and label below are still updated.
                        if (dataAll1.size()>0) {
                            if (adapter == null) {
                                my_lisviewm.setVisibility(View.VISIBLE);
                                adapter = new Myadapters(dataAll1);
                                my_lisviewm.setAdapter(adapter);
                            } else {
                                my_lisviewm.setVisibility(View.VISIBLE);
                                // Swapping the list reference and notifying refreshes the rows
                                // without creating a new adapter.
                                adapter.setDataAll(dataAll1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // A missing or non-numeric s1 throws JSONException here, which is caught
                        // below. The label update is then skipped after the list has already
                        // changed.
                        money_all.setText("￥"+DateUtils.convert(jsonObject.getDouble("s1")));
                        // The label text depends only on the board: board 1 gets one wording and
                        // board 2 another.
                        if (paihangbang==1){
                            text_show.setText("示例商城帮用户总共省");
                        }
                        if (paihangbang==2){
                            text_show.setText("示例商城帮用户总共赚");
                        }
                    }else if (period==2){

                        if (dataAll2.size()>0) {
                            if (adapter == null) {
                                my_lisviewm.setVisibility(View.VISIBLE);
                                adapter = new Myadapters(dataAll2);
                                my_lisviewm.setAdapter(adapter);
                            } else {
                                my_lisviewm.setVisibility(View.VISIBLE);
                                adapter.setDataAll(dataAll2);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        money_all.setText("￥"+DateUtils.convert(jsonObject.getDouble("s2")));
                        if (paihangbang==1){
                            text_show.setText("示例商城帮用户总共省");
                        }
                        if (paihangbang==2){
                            text_show.setText("示例商城帮用户总共赚");
                        }
                    }else  if (period==3){

                        if (dataAll3.size()>0) {
                            if (adapter == null) {
                                my_lisviewm.setVisibility(View.VISIBLE);
                                adapter = new Myadapters(dataAll3);
                                my_lisviewm.setAdapter(adapter);
                            } else {
                                my_lisviewm.setVisibility(View.VISIBLE);
                                adapter.setDataAll(dataAll3);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        money_all.setText("￥"+DateUtils.convert(jsonObject.getDouble("s3")));
                        if (paihangbang==1){
                            text_show.setText("示例商城帮用户总共省");
                        }
                        if (paihangbang==2){
                            text_show.setText("示例商城帮用户总共赚");
                        }
                    }

                } catch (Exception e) {
                    // Parsing and display errors are only logged, so the user sees no message,
                    // unlike network failures.
                    Log.i("EEEEEEEEEEEEE"," "+e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                Toast.makeText(paihang_NYR.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    public void back(View view) {
        // Delegates to onBackPressed, which for a plain Activity finishes it.
        onBackPressed();
    }

    /*收益排行适配器*/
    private class Myadapters extends BaseAdapter {
        /**
         * Myadapters renders one ranking row per map in dataAll, and new data replaces its list
         * through setDataAll rather than through a new adapter.
         */
        public ArrayList<HashMap<String, Object>> getDataAll() {
            return dataAll;
        }

        public void setDataAll(ArrayList<HashMap<String, Object>> dataAll) {
            this.dataAll = dataAll;
        }

        /**
         * Holds whichever of dataAll1 to dataAll3 was last passed in; the outer class builds and
         * clears those lists.
         */
        private ArrayList<HashMap<String, Object>> dataAll;
        Myadapters(ArrayList<HashMap<String, Object>> dataRows) {
            this.dataAll = dataRows;
        }

        @Override
        public int getCount() {
            // Expects dataAll to be non-null. The constructor and setDataAll are only given lists
            // built in onSuccess.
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
            // Views are found once per inflated row and cached in its tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(paihang_NYR.this).inflate(R.layout.item_souyi_paihang, null);
                holderView.tv_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
                holderView.tv_phone = (TextView) convertView.findViewById(R.id.item_shouyi_phone);
                holderView.tv_jifen = (TextView) convertView.findViewById(R.id.item_shsouyi_jifen);
                holderView.image_paimai= (ImageView) convertView.findViewById(R.id.iv_buy_num);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Rank is one-based: position 0 shows "1" and position 4 shows "5".
            holderView.tv_num.setText((position+1)+"");
            holderView.tv_phone.setText(dataAll.get(position).get("phone").toString());
            // aa is parsed as a double before formatting, so a non-numeric aa throws
            // NumberFormatException while the row is rendered.
            holderView.tv_jifen.setText(DateUtils.convert(Double.parseDouble(dataAll.get(position).get("aa").toString())));
            // Each position matches exactly one of these four branches, so a recycled row always
            // has both its badge and its color reset. Positions 0, 1 and 2 get their own styles,
            // and every later rank shares the fourth.
            if (position==0){
                holderView.image_paimai.setImageDrawable(getResources().getDrawable(R.drawable.shouyi_yuan1));
                holderView.tv_jifen.setTextColor(getResources().getColor(R.color.shouyi1));
            }
            if (position==1){
                holderView.image_paimai.setImageDrawable(getResources().getDrawable(R.drawable.shouyi_yuan2));
                holderView.tv_jifen.setTextColor(getResources().getColor(R.color.shouyi2));
            }
            if (position==2){
                holderView.image_paimai.setImageDrawable(getResources().getDrawable(R.drawable.shouyi_yuan3));
                holderView.tv_jifen.setTextColor(getResources().getColor(R.color.shouyi3));
            }
            if (position>=3){
                holderView.image_paimai.setImageDrawable(getResources().getDrawable(R.drawable.shouyi_yuan4));
                holderView.tv_jifen.setTextColor(getResources().getColor(R.color.shouyi4));
            }
            return convertView;
        }
        /**
         * Caches the four child views of one row layout.
         */
        public class HolderView {
            private ImageView image_paimai;
            private TextView tv_num;
            private TextView tv_phone;
            private TextView tv_jifen;
        }
    }


}
