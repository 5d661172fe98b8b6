/*
 * Loads and displays one forum post with its comments, and lets a signed-in user add a comment.
 * The post id comes from the "iid" argument. When it is present, two independent asynchronous
 * POSTs start: the detail response fills the header texts, the avatar and up to three images, and
 * the comment response rebuilds dataAll and the list adapter. The send button posts the trimmed
 * text with MyConstent.SIGN, and a result code of 1 clears the input and reloads the comments.
 * Myadapter reads the shared dataAll field on every call, so each reload changes what the list
 * shows.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.CircleImageView;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class luntan_details_fagment_main extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tiezi_zuozhe,tiezi_time,tiezi_title,tiezi_content,luntan_people;
    private ImageView image_pic,image_pic2,image_pic3,image_pic4;
    private CircleImageView circleImageView;
    private ListView lv_all;
    private MyListview myListview;
    private EditText ping_edit;
    private Button ping_fasong;
    //********图片加载********
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * When this is null no request is made, and the send button does nothing.
     */
    private String get_id;

    /**
     * Recreated on each detail response and holds copies of the post's fields.
     */
    private HashMap<String,Object> adata;
    /**
     * Replaced by a new list on each comment response that reports more than zero rows; every map
     * must contain avatar, c_time, nickname and reply_content for Myadapter.getView.
     */
    private ArrayList<HashMap<String, Object>> dataAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root view's layout params from the XML are not applied.
        view = inflater.inflate(R.layout.activity_luntan_tieba_details, null);
        initview();
        return view;
    }

    private void initview() {
         options=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // getArguments() is null unless the creator set a Bundle, as the activity does, so calling
        // this without one throws here.
        get_id=getArguments().getString("iid");
        tiezi_zuozhe= (TextView) view.findViewById(R.id.luntan_name);
        tiezi_time= (TextView) view.findViewById(R.id.luntan_lvxing);

        tiezi_title= (TextView) view.findViewById(R.id.content_big);
        tiezi_content= (TextView) view.findViewById(R.id.luntan_simmer);
        image_pic= (ImageView) view.findViewById(R.id.luntan_image1);
        image_pic2= (ImageView) view.findViewById(R.id.luntan_image2);
        image_pic3= (ImageView) view.findViewById(R.id.luntan_image3);
        image_pic4= (ImageView) view.findViewById(R.id.luntan_image4);
        circleImageView= (CircleImageView) view.findViewById(R.id.luntan_touimage);
        luntan_people= (TextView) view.findViewById(R.id.luntan_people);
        ping_fasong= (Button) view.findViewById(R.id.btn_send);
        ping_edit= (EditText) view.findViewById(R.id.et_sendmessage);//评论内容
        myListview= (MyListview) view.findViewById(R.id.my_listview_luntan);
        // The two requests are not ordered and each callback updates its own views, so either may
        // finish first.
        if (get_id!=null){
            getTieziData();
            getpinglunData();
        }

        ping_fasong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:
                // A blank trimmed text, a missing post id or a null SIGN makes the click do
                // nothing, with no message shown.
                if (get_id!=null&&MyConstent.SIGN!=null) {
                    if (!ping_edit.getText().toString().trim().equals("")) {
                        getFabiaoData();
                    }
                }
                break;
        }
    }
   //------------------------回复帖子评论-----------------------
private void getFabiaoData() {
    RequestParams params = new RequestParams();
    params.addBodyParameter("post_id", get_id);
    params.addBodyParameter("sign", MyConstent.SIGN);
    // The same trimmed text that the click handler checked for being empty is sent.
    params.addBodyParameter("content", ping_edit.getText().toString().trim());

    HttpUtils http = new HttpUtils();
    http.send(HttpRequest.HttpMethod.POST, "https://app.forum-host.example/home/bbs/add_comment", params,
            new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // getInt throws when "code" is missing or not numeric; the catch below
                        // only logs it. Codes other than 1 and -1 to -4 show nothing.
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                            ping_edit.setText("");
                            // Reloading the comments shows the new one and refreshes the "people
                            // discussing" count.
                            getpinglunData();
                        } else if (code == -1) {
                            Toast.makeText(getActivity(), "没有登陆", Toast.LENGTH_SHORT).show();
                        } else if (code == -2) {
                            Toast.makeText(getActivity(), "请传入帖子参数", Toast.LENGTH_SHORT).show();
                        } else if (code == -3) {
                            Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                        } else if (code == -4) {
                            Toast.makeText(getActivity(), "发表失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.i("EEEEEEEEEEEEE", " " + e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                    // The fragment may be detached by the time the response arrives, in which case
                    // getActivity() is null and no toast is shown.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }
            });
}
    //-----------------------帖子详情-----------------------------
    private void getTieziData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("post_id", get_id);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.forum-host.example/home/bbs/get_post_detail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                        try {
                            adata=new HashMap<String, Object>();
                            // The detail response is the post object at the top level, with no
                            // code wrapper. Each getString throws if its key is missing, which
                            // skips the remaining steps, while views already set keep their new
                            // text.
                            JSONObject jsonObject2 =new JSONObject(responseInfo.result);
                            adata.put("id",jsonObject2.getString("id"));
                            adata.put("uid",jsonObject2.getString("uid"));
                            adata.put("post_title",jsonObject2.getString("post_title"));
                            tiezi_title.setText(jsonObject2.getString("post_title"));
                            tiezi_content.setText(jsonObject2.getString("post_content"));
                            // Shown as the u_time string followed by the "发布" suffix.
                            tiezi_time.setText(jsonObject2.getString("u_time")+"发布");
                            if (jsonObject2.getString("avatar")!=null) {
                                imageLoader.displayImage(jsonObject2.getString("avatar"),
                                        circleImageView, options);
                            }
                            tiezi_zuozhe.setText(jsonObject2.getString("nickname"));

                            adata.put("post_content",jsonObject2.getString("post_content"));
                            adata.put("u_time",jsonObject2.getString("u_time"));
                            adata.put("avatar",jsonObject2.getString("avatar"));
                            adata.put("nickname",jsonObject2.getString("nickname"));

                            // Images are placed by index: 0 goes to image_pic, 1 to image_pic2, 2
                            // to image_pic3. Later entries are only collected in tupianlist.
                            JSONArray jsonArray2=jsonObject2.getJSONArray("imgs");
                            ArrayList<String> tupianlist=new ArrayList<String>();
                            for (int j=0;j<jsonArray2.length();j++){

                                JSONObject jsonObject3 =jsonArray2.getJSONObject(j);
                                tupianlist.add(jsonObject3.getString("post_pic"));

                                if (j==0&&jsonObject3.getString("post_pic")!=null){
                                    image_pic.setVisibility(View.VISIBLE);
                                    // image_pic2 is set INVISIBLE, so it keeps its space, and is
                                    // made VISIBLE again only if a second image follows. For
                                    // example, with two images it is hidden at j=0 and shown at
                                    // j=1. image_pic4 is likewise set INVISIBLE at j=2 and is
                                    // given no image here.
                                    image_pic2.setVisibility(View.INVISIBLE);
                                    imageLoader.displayImage(jsonObject3.getString("post_pic"),
                                            image_pic, options);
                                }
                                if (j==1&&jsonObject3.getString("post_pic")!=null){
                                    image_pic2.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(jsonObject3.getString("post_pic"),
                                            image_pic2, options);
                                }
                                if (j==2&&jsonObject3.getString("post_pic")!=null){
                                    image_pic3.setVisibility(View.VISIBLE);
                                    image_pic4.setVisibility(View.INVISIBLE);
                                    imageLoader.displayImage(jsonObject3.getString("post_pic"),
                                            image_pic3, options);
                                }

                            }


                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    //------------------------全部帖子评论-----------------------
    private void getpinglunData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("post_id", get_id);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.forum-host.example/home/bbs/get_comment_list", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                        try {
                          JSONObject jsonObject=new JSONObject(responseInfo.result);
                            // result_rows is read as a string, shown in the count text, and then
                            // parsed; a value that is not a number throws NumberFormatException,
                            // which the catch below handles.
                            String rows=jsonObject.getString("result_rows");
                            luntan_people.setText(rows+"人正在讨论");
                            // With zero rows, dataAll and the adapter are left as they were, so
                            // comments shown earlier stay on screen.
                            if (Integer.parseInt(rows)>0) {
                                HashMap<String,Object> map;
                                dataAll=new ArrayList<HashMap<String, Object>>();
                                JSONArray jsonArray =jsonObject.getJSONArray("content");
                                for(int i=0;i<jsonArray.length();i++){
                                     map=new HashMap<String, Object>();
                                    JSONObject jsonObject2 =jsonArray.getJSONObject(i);
                                    map.put("id",jsonObject2.getString("id"));
                                    map.put("uid",jsonObject2.getString("uid"));
                                    map.put("reply_content",jsonObject2.getString("reply_content"));
                                    map.put("c_time",jsonObject2.getString("c_time"));
                                    map.put("avatar",jsonObject2.getString("avatar"));
                                    map.put("nickname",jsonObject2.getString("nickname"));

                                    dataAll.add(map);
                                }
                                // The old adapter reads the dataAll field, which now points to the
                                // new list, so notifying it shows the new data before a fresh
                                // adapter replaces it.
                                if (myListview.getAdapter()!=null){
                                    ((BaseAdapter) myListview.getAdapter()).notifyDataSetChanged();
                                }
                                // An adapter is set only when the list has entries, so getCount
                                // never runs against a null dataAll from this call.
                                if (dataAll.size()>0){
                                Myadapter adapter=new Myadapter();
                                myListview.setAdapter(adapter);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            // If parsing failed partway through the loop, dataAll already points
                            // to the new, partly filled list, and this refresh shows that partial
                            // list.
                            if (myListview.getAdapter()!=null){
                                ((BaseAdapter) myListview.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
    //**************************ListView*************************
    public class Myadapter extends BaseAdapter{
       
        @Override
        public int getCount() {
            // The outer field is read on each call, so the count follows whichever list dataAll
            // points to at that moment.
            return dataAll.size();
        }

        @Override
        public Object getItem(int position) {
            return dataAll.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           // A recycled convertView already holds its HolderView in its tag, so findViewById runs
           // only when a row is first inflated.
           HolderView holderView;
            if (convertView==null){
                holderView=new HolderView();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_luntan_ping_list,null);
                holderView.tv_time= (TextView) convertView.findViewById(R.id.item_luntan_lvxing);
                holderView.image_touxiang= (CircleImageView) convertView.findViewById(R.id.item_luntan_touimage);
                holderView.tv_name= (TextView) convertView.findViewById(R.id.item_luntan_name);
                holderView.tv_content_big= (TextView) convertView.findViewById(R.id.item_content_big);
                holderView.tv_content_sim= (TextView) convertView.findViewById(R.id.item_luntan_simmer);
                convertView.setTag(holderView);
            }else {
                holderView= (HolderView) convertView.getTag();
            }
            // The map values come from getString, so toString only needs each key to be present; a
            // missing key would throw a NullPointerException here.
            imageLoader.displayImage(dataAll.get(position).get("avatar").toString(),
                    holderView.image_touxiang, options);
            // The comment time is shown with the same "发布" suffix as the post header.
            holderView.tv_time.setText(dataAll.get(position).get("c_time").toString()+"发布");
            holderView.tv_name.setText(dataAll.get(position).get("nickname").toString());
            holderView.tv_content_sim.setText(dataAll.get(position).get("reply_content").toString());

            return convertView;
        }
        /**
         * Holds the looked-up child views of one comment row. It is stored as the row view's tag
         * so a recycled row can be bound again without searching.
         */
        public class HolderView{
            private TextView tv_time,tv_name,tv_content_big,tv_content_sim;
            private CircleImageView image_touxiang;

        }
    }
}
