/*
 * Shows a list of credit records fetched from the server for record type "3". When the view is
 * created, initView sets up image display options, finds the list and starts a POST request. The
 * request callback parses the JSON array into one map per record and attaches the inner adapter
 * only when at least one record came back. The callback and the adapter share the dataAll field,
 * which each successful response replaces. The adapter reads that field by position to fill each
 * row's name, picture, time, amount and status.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.shouyi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelrivex.yinyaowu.chengbenjia.bean.Activity_Beanjifen;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shouyi_jieyu extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks up the list inside it, so this must be
     * assigned before initView runs.
     */
    private  View view;
    private MyListview lv_all;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One map per record, keyed by the JSON field names plus credit_bean for the parsed c_type
     * object. It stays null until the first successful response, and the adapter is only created
     * after it has been filled.
     */
    private ArrayList<HashMap<String, Object>> dataAll;
    /**
     * Built in initView before the request starts, so it exists by the time any row loads a
     * picture.
     */
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root's layout_ attributes are not resolved against the
        // container.
        view=inflater.inflate(R.layout.activity_mine_shouyi_all, null);
        // initView reads the view field and starts the request, so it has to run after the
        // inflate.
        initView();
        return view;
    }


    private void initView() {
        // Rows that load a picture show the logo while loading, when the address is empty and on
        // failure. Caching in memory and on disc avoids refetching as rows scroll back into view,
        // and RGB_565 stores two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.logo)
                .showImageForEmptyUri(R.mipmap.logo)
                .showImageOnFail(R.mipmap.logo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        lv_all=(MyListview)view.findViewById(R.id.listview_shouyi_all);

        lv_all.setFocusable(false);
        // The request starts once per view creation; onResume does not fetch again.
        getJIfenData();

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the sign constant with type "3" to the credit record endpoint. The response body must
     * be a JSON array of record objects, each holding a nested c_type object.
     */
    private void getJIfenData(){
        RequestParams params =new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("type", "3");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.rewards.example/home/cc/get_credit_record", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    // A fresh list per response, so a repeated load replaces the earlier records
                    // rather than appending to them.
                    dataAll=new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray=new JSONArray(responseInfo.result);
                    for(int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> adata=new HashMap<String, Object>();
                        JSONObject jsonObject2=jsonArray.getJSONObject(i);
                        // getString throws when a key is missing, which jumps to the catch below
                        // and drops the whole response, not just that record.
                        adata.put("status", jsonObject2.getString("status"));
                        adata.put("credit", jsonObject2.getString("credit"));
                        adata.put("credit_type_id", jsonObject2.getString("credit_type_id"));
                        adata.put("u_time", jsonObject2.getString("u_time"));
                        adata.put("loc", jsonObject2.getString("loc"));
                        adata.put("rid", jsonObject2.getString("rid"));
                        adata.put("oid", jsonObject2.getString("oid"));
                        adata.put("auction_title", jsonObject2.getString("auction_title"));
                        adata.put("id", jsonObject2.getString("id"));
                        adata.put("auction_pict_url", "http://app.rewards.example/"+jsonObject2.getString("auction_pict_url"));
                        adata.put("auction_pict_url",jsonObject2.getString("auction_pict_url"));
                        // The nested c_type object becomes an Activity_Beanjifen stored under
                        // credit_bean; getView casts that entry and reads its id for every row.
                        JSONObject jsonObject3=jsonObject2.getJSONObject("c_type");
                        if(jsonObject3!=null){
                            Activity_Beanjifen activity_bean=new Activity_Beanjifen();
                            activity_bean.setId(jsonObject3.getString("id"));
                            activity_bean.setC_time(jsonObject3.getString("c_time"));
                            activity_bean.setCredit_type(jsonObject3.getString("credit_type"));
                            activity_bean.setStatus(jsonObject3.getString("status"));
                            adata.put("credit_bean",activity_bean);
                        }

                        dataAll.add(adata);
                    }
                    // An empty array attaches no adapter, so the list shows nothing and no
                    // empty-state text is set.
                    if(dataAll.size()>0){
                        Myadapter adapter=new Myadapter();
                        lv_all.setAdapter(adapter);
                    }

                }catch (Exception e){
                    // Any parse error ends up here and is only logged. Because the adapter is set
                    // after the loop, a failure part way through leaves the list without the
                    // partly filled data.
                    Log.i("EEEEEEEEEEEEE", " " + e);

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                // The response can arrive after the fragment has left its activity. getActivity
                // then returns null, and since a Toast needs a context, the message is skipped.
                if(getActivity()!=null){
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

        });

    }

    /**
     * Reads dataAll by position. It is created only after dataAll has been filled, so getCount
     * always sees a list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // A recycled row already carries its holder as its tag, so the child lookups run once
            // per inflated row.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_shouyi_all, null);
                holderView.tv_time=(TextView)convertView.findViewById(R.id.item_time);
                holderView.tv_name=(TextView)convertView.findViewById(R.id.item_goods_name);
                holderView.tv_jifen=(TextView)convertView.findViewById(R.id.item_goods_jifen);
                holderView.tv_status =(TextView)convertView.findViewById(R.id.textview_tixian);
                holderView.image_goods=(ImageView)convertView.findViewById(R.id.item_goods_image);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Each record must carry credit_bean and a numeric credit string. The cast result is
            // dereferenced and parseDouble throws on non-numbers, and neither case is caught here.
            Activity_Beanjifen activity_bean=(Activity_Beanjifen)dataAll.get(position).get("credit_bean");
            // The converted amount feeds both the name text for some types and the ￥ amount line.
            String dou= DateUtils.convert(Double.parseDouble(dataAll.get(position).get("credit").toString()));

            // Type ids "2" and "8" show the credit type followed by 可赚, the amount and 元, with no
            // picture. For example, credit_type "X" with a converted amount of "1.5" gives
            // "X可赚1.5元".
            if(activity_bean.getId().equals("2")){
                holderView.tv_name.setText(activity_bean.getCredit_type()+"可赚"+dou+"元");
                holderView.image_goods.setVisibility(View.GONE);
            }else if(activity_bean.getId().equals("8")){
                holderView.tv_name.setText(activity_bean.getCredit_type()+"可赚"+dou+"元");
                holderView.image_goods.setVisibility(View.GONE);
            }else if(activity_bean.getId().equals("1")){
                // Type id "1" shows the auction title and loads its picture with the shared
                // options. Visibility is set again here because a recycled row may have had the
                // picture hidden.
                holderView.tv_name.setText(dataAll.get(position).get("auction_title").toString());
                holderView .image_goods.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dataAll.get(position).get("auction_pict_url").toString(), holderView.image_goods, options);
            }else{
                // Any other type clears the name and hides the picture, so no text or image
                // carries over from a recycled row.
                holderView.tv_name.setText("");
                holderView.image_goods.setVisibility(View.GONE);
            }

            holderView.tv_time.setText(DateUtils.times3(dataAll.get(position).get("u_time").toString()));
            holderView.tv_jifen.setText("￥" + dou);

            // When credit_type_id is "4", status values -1, 1, 2 and 3 map to withdrawal wording:
            // refused, in progress, succeeded and being processed. Other types use cancelled,
            // frozen, obtained and processing. The checks are separate ifs, but the values are
            // distinct, so at most one sets the text.
            if(dataAll.get(position).get("credit_type_id").equals("4")){
                if(dataAll.get(position).get("status").equals("-1")){
                    holderView.tv_status.setText("拒绝提现");
                }if(dataAll.get(position).get("status").equals("1")){
                    holderView.tv_status.setText("提现中");
                }if(dataAll.get(position).get("status").equals("2")){
                    holderView.tv_status.setText("提现成功");
                }if(dataAll.get(position).get("status").equals("3")){
                    holderView.tv_status.setText("提现处理中");
                }
            }else{
                if(dataAll.get(position).get("status").equals("-1")){
                    holderView.tv_status.setText("取消");
                }if(dataAll.get(position).get("status").equals("1")){
                    holderView.tv_status.setText("冻结中");
                }if(dataAll.get(position).get("status").equals("2")){
                    holderView.tv_status.setText("已获得");
                }if(dataAll.get(position).get("status").equals("3")){
                    holderView.tv_status.setText("提现处理中");
                }
            }

            return convertView;

        }

        /**
         * Holds a row's child views so recycled rows skip findViewById; it is stored as the row
         * view's tag.
         */
        public class HolderView{

            private TextView tv_time;
            private TextView tv_name;
            private TextView tv_jifen;
            private TextView tv_status;
            private ImageView image_goods;

        }


    }

}
