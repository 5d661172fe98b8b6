/*
 * Fragment that shows the list of ongoing price-cut deals, lets a signed-in user join one and
 * opens a deal's item page. onCreateView inflates the layout and calls initview, which sets the
 * image options and starts the list request. The list response fills dataAll and str_pid, and
 * Myadapter reads both fields directly when it builds rows and handles clicks. A join click posts
 * through getAddData, which reloads the list on success. An image click opens the item through
 * showTaokeItemDetailByOpenItemId. When MyConstent.SIGN is null, either click starts LoginActivity
 * with request code 322 instead.
 */
package com.pelrivex.yinyaowu.chengbenjia.kanjia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Kanjia_ing extends Fragment{
    private ListView listView_ing;
    private View view;
    DisplayImageOptions options;
    /**
     * Shared singleton loader, so its memory and disk caches are shared with the rest of the app.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Promotion pid from the list response, passed as the pid of the taoke params on image clicks;
     * stays null until a response carrying "pid" is parsed.
     */
    private String str_pid;
    private int img[]={R.mipmap.demo25,R.mipmap.demo26,R.mipmap.tupian_chang6,
            R.mipmap.tupian_chang7,R.mipmap.demo23
            ,R.mipmap.demo22, R.mipmap.demo21,R.mipmap.demo22,R.mipmap.demo23,R.mipmap.demo24};
    /**
     * One map per deal, keyed by the JSON field names copied in onSuccess, all values strings;
     * null until the first response, and replaced with a new list on each one.
     */
    private ArrayList<HashMap<String, Object>> dataAll;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.activity_kanjia_ing, container, false);
        initview();
        return  view;

    }

    private void initview(){
        // Used by every displayImage call in getView.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load) //加载图片时的图片
                .showImageForEmptyUri(R.drawable.ic_empty) //没有图片资源时的默认图片
                .showImageOnFail(R.drawable.ic_empty)      //加载失败时的图片
                .cacheInMemory(true)                        //启用内存缓存
                .cacheOnDisc(true)                          //启用外存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)                    //设置图片的解码类型
                .build();
        listView_ing= (ListView) view.findViewById(R.id.kanjia_list_ing);
        getKanjiaListData();
    }


    /**
     * Posts type=1 to the deal-list endpoint. Called once from initview and again after each
     * successful join so the participant counts refresh.
     */
    private void getKanjiaListData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/goods/get_goods_cut_list", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The field is replaced before parsing, so a parse exception leaves it
                            // holding only the rows read so far. The adapter already attached is
                            // then refreshed against that list at the end of onSuccess.
                            dataAll=new ArrayList<>();
                            JSONObject jsonObject=new JSONObject(responseInfo.result);
                            JSONArray jsonArray=jsonObject.getJSONArray("content");
                            // getString throws if "pid" is missing, which skips the loop and the
                            // adapter setup.
                            str_pid=jsonObject.getString("pid");
                            for (int i=0;i<jsonArray.length();i++){
                                HashMap<String,Object> map = new HashMap<>();
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                map.put("id", jsonObject1.getString("id"));
                                map.put("num_iid", jsonObject1.getString("num_iid"));
                                map.put("cut_discount", jsonObject1.getString("cut_discount"));
                                map.put("cut_title",jsonObject1.getString("cut_title"));
                                map.put("cut_pic", jsonObject1.getString("cut_pic"));
                                map.put("need_people", jsonObject1.getString("need_people"));
                                map.put("attend_people", jsonObject1.getString("attend_people"));
                                map.put("open_iid",jsonObject1.getString("open_iid"));
                                dataAll.add(map);
                            }
                              // A new adapter is attached only when the response had at least one
                              // row; an empty response keeps any earlier adapter, which then shows
                              // zero rows because it reads the new empty list.
                              if (dataAll.size() > 0) {
                                  Myadapter adapter = new Myadapter();
                                  listView_ing.setAdapter(adapter);
                              }

                        }catch (Exception e){
                            Log.i("EEEEEEEEEEEEE"," "+e);
                        }
                        // Runs even after an exception, so an existing adapter always redraws from
                        // whatever dataAll now holds.
                        if (listView_ing.getAdapter() != null) {
                            ((Myadapter) listView_ing.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        // getActivity is null once the fragment is detached, so the toast is
                        // skipped rather than given a null context.
                        if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }


    /**
     * Reads the outer dataAll field on every call rather than keeping its own copy, so replacing
     * that field changes what the list shows.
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
            // View-holder pattern: child views are looked up only when a row is first inflated and
            // are reused from the tag on recycled rows.
            if (convertView==null){
                holderView=new HolderView();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_kanjia,null);
                holderView.text_title= (TextView) convertView.findViewById(R.id.adapter_kanjia_title);
                holderView.text_show= (TextView) convertView.findViewById(R.id.adapter_show_text);
                holderView.button_add= (Button) convertView.findViewById(R.id.item_add_kanjia);
                holderView.image_goods= (ImageView) convertView.findViewById(R.id.kanjia_image);
                convertView.setTag(holderView);
            }else{
                holderView= (HolderView) convertView.getTag();
            }

            holderView.text_title.setText(dataAll.get(position).get("cut_title").toString());
            // Remaining participants are need_people minus attend_people, both parsed from
            // strings; for example, need "10" and attended "3" give 7. The result is negative if
            // more have attended than are needed.
            int stillNeeded=Integer.parseInt(dataAll.get(position).get("need_people").toString())-Integer.parseInt(dataAll.get(position).get("attend_people").toString());
            // Both numbers are wrapped in red bold font tags, and Html.fromHtml turns them into a
            // Spanned that the TextView renders.
            Spanned text=Html.fromHtml("已有"+"<font color=#FF0000><b>"+dataAll.get(position).get("attend_people").toString()+"</b></font>"+"人参与砍价，还差"+ "<font color=#FF0000><b>"+stillNeeded + "</b></font>" +"人即可成功！");
            holderView.text_show.setText(text);

            // Listeners are set again on every bind, so a recycled row's button and image act on
            // the current position, not the one the row was first built for.
            holderView.button_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-null SIGN counts as signed in and is sent as the "sign" parameter of
                    // the join request; otherwise login is started, and its result comes back to
                    // this fragment under request code 322.
                    if (MyConstent.SIGN!=null){
                        if (dataAll.get(position).get("id").toString()!=null){
                            getAddData(dataAll.get(position).get("id").toString());
                        }
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 322);
                    }
                }
            });

            holderView.image_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyConstent.SIGN!=null){
                        // Needs str_pid from the list response as well as the item's open_iid.
                        if (dataAll.get(position).get("open_iid").toString()!=null&&str_pid!=null){
                            showTaokeItemDetailByOpenItemId(v,str_pid,dataAll.get(position).get("open_iid").toString());
                        }
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 322);
                    }

                }
            });
            // Loaded last, with the shared options, so a recycled ImageView shows the stub until
            // the new URL's bitmap arrives.
            imageLoader.displayImage(dataAll.get(position).get("cut_pic").toString(), holderView.image_goods,options);
            return convertView;
        }

        /**
         * Holds a row's four child views, stored as the row view's tag.
         */
        public class HolderView{
            private TextView text_title,text_show;
            private Button button_add;
            private ImageView image_goods;
        }
    }

    /**
     * Posts the deal id and MyConstent.SIGN to the join endpoint. The "code" field picks the
     * toast: -1 not signed in, 1 joined, -2 empty deal id, -3 join failed, -4 already joined, -5
     * full. Any other code shows nothing.
     */
    private void getAddData(String id){
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id);
        params.addBodyParameter("sign",MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/goods/join_goods_cut", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject=new JSONObject(responseInfo.result);
                            int code=jsonObject.getInt("code");
                            if (code==-1){
                                Toast.makeText(getActivity(),"没有登录",Toast.LENGTH_SHORT).show();
                            }else if (code==1){
                                // Reloads the list so the row's counts change; for example,
                                // attended goes from 3 to 4 and remaining from 7 to 6.
                                getKanjiaListData();
                                Toast.makeText(getActivity(),"加入成功",Toast.LENGTH_SHORT).show();
                            }else if (code==-2){
                                Toast.makeText(getActivity(),"砍价ID不能为空",Toast.LENGTH_SHORT).show();
                            }else if (code==-3){
                                Toast.makeText(getActivity(),"加入失败",Toast.LENGTH_SHORT).show();
                            }else if (code==-4){
                                Toast.makeText(getActivity(),"已经加入过了",Toast.LENGTH_SHORT).show();
                            }else if (code==-5){
                                Toast.makeText(getActivity(),"加入人数已满",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Log.i("EEEEEEEEEEEEE"," "+e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * H5页面情况下：通过淘客id跳转Detail
     * @param pid         妈妈推广位的唯一pid
     * @param openItemId  商品的唯一标识id
     */
    public void showTaokeItemDetailByOpenItemId(View v,String pid, String openItemId){
        // Opens the item detail by open item id with default web view settings; the taoke params
        // carry the pid from the list response.
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = pid;
        taokeParams.unionId = "null";
        // The service instance comes from the SDK's registry, not from a constructor.
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByOpenItemId(Kanjia_ing.this.getActivity(), new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(Kanjia_ing.this.getActivity(),"支付成功",Toast.LENGTH_SHORT).show();
                // Builds a string of the paid order ids, each followed by "%%%".
                List<Long> results = tradeResult.paySuccessOrders;
                StringBuffer stringBuffer = new StringBuffer();
                for(int i = 0; i < results.size(); i++) {
                    stringBuffer.append(results.get(i).toString() + "%%%");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only QUERY_ORDER_RESULT_EXCEPTION gets the order-confirmation-failed toast;
                // every other failure code is reported as a cancelled trade.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(Kanjia_ing.this.getActivity(),"确认交易订单失败",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(Kanjia_ing.this.getActivity(),"交易取消",Toast.LENGTH_SHORT).show();
                }
            }
        }, taeWebViewUiSettings, openItemId, 1, null, taokeParams);


    }


}
