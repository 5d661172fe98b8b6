/*
 * Shows a forum topic list in a fragment. getTieziData fetches topics over HTTP with xUtils, turns
 * each JSON topic into a HashMap held in dataAll, and the inner Myadapter binds those maps to the
 * ListView. Tapping a row opens Luntan_details_Activity with the topic id. Tapping a row's like or
 * dislike count posts a vote and, on success, refetches the whole list. dataAll is shared by the
 * fragment, the adapter and the click listeners, and each successful fetch replaces it with a new
 * list. initview must run after the layout is inflated, because it finds the ListView through
 * view.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class luntan_fagment_main extends Fragment {
    private ListView lv_all;
    private View view;
    /**
     * One map per topic, keyed by the JSON field names plus "tupianlist", which holds an
     * ArrayList<String> of picture URLs. It is null until the first successful fetch. Each fetch
     * replaces it rather than clearing it, so the adapter always reads the current list through
     * this field.
     */
    private ArrayList<HashMap<String, Object>> dataAll;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in initview and passed to every displayImage call. The stub, empty and failure
     * drawables and the memory and disk caching therefore apply to avatars and post pictures
     * alike.
     */
    DisplayImageOptions options;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container. The view is kept in a field because initview looks up the ListView through
        // it.
        view = inflater.inflate(R.layout.activity_luntan_tieba, null);

        initview();
        return view;
    }

    /**
     * Builds the image options, finds the list, starts the first fetch and installs the row click
     * listener. The fetch is asynchronous, so the listener is in place before any data arrives.
     */
    private void initview() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_empty)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        lv_all = (ListView) view.findViewById(R.id.fragment_my_listview); //获取id
        // On first display this fetch and the one in onResume both run, giving two requests;
        // whichever answers last sets dataAll.
        getTieziData();
        lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Luntan_details_Activity.class);
                // position indexes dataAll directly, which matches the rows because getCount and
                // getItem read the same list. The topic id is passed as a String extra under
                // "iid".
                intent.putExtra("iid",dataAll.get(position).get("id").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, for example when coming back from the detail
        // screen, so changed counts are shown.
        getTieziData();
    }

    /**
     * 点赞效果
     */
    private void getDianzanData(String ids) {
        // Sends a like for the topic whose id is ids, signed with MyConstent.SIGN. The integer
        // "code" in the reply picks the toast. Code 1 means success and triggers a list refetch so
        // the new like count appears. Codes -1 to -4 mean not logged in, missing topic parameter,
        // already liked, and failure. Any other code shows nothing.
        RequestParams params = new RequestParams();
        //请求参数
        params.addBodyParameter("post_id",ids);
        params.addBodyParameter("sign", MyConstent.SIGN);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.forum.example/home/bbs/set_zan",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A body that is not JSON, or that lacks "code", throws here. The
                            // catch below only logs it, so the user sees no toast.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code=jsonObject.getInt("code");
                            if(code==1){
                                Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                                getTieziData();

                            }else if(code==-1){
                                Toast.makeText(getActivity(), "没有登陆", Toast.LENGTH_SHORT).show();
                            }else if(code==-2){
                                Toast.makeText(getActivity(), "请传入帖子参数", Toast.LENGTH_SHORT).show();
                            }else if(code==-3){
                                Toast.makeText(getActivity(), "已经点过赞了", Toast.LENGTH_SHORT).show();
                            }else if(code==-4){
                                Toast.makeText(getActivity(), "点赞失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        // The request can finish after the fragment is detached, when
                        // getActivity() returns null, so the toast is skipped in that case.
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
    /**
     * 点踩效果
     */
    private void getDianCaiData(String ids) {
        // Same as getDianzanData but for a dislike. It sends the same two parameters and reads the
        // same code meanings, but posts to the dislike endpoint and its toasts speak of dislikes.
        RequestParams params = new RequestParams();
        //请求参数
        params.addBodyParameter("post_id",ids);
        params.addBodyParameter("sign", MyConstent.SIGN);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.forum.example/home/bbs/set_cai",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code=jsonObject.getInt("code");
                            if(code==1){
                                Toast.makeText(getActivity(), "点踩成功", Toast.LENGTH_SHORT).show();
                                // On success the whole topic list is fetched again rather than
                                // dislike_num being updated in place.
                                getTieziData();

                            }else if(code==-1){
                                Toast.makeText(getActivity(), "没有登陆", Toast.LENGTH_SHORT).show();
                            }else if(code==-2){
                                Toast.makeText(getActivity(), "请传入帖子参数", Toast.LENGTH_SHORT).show();
                            }else if(code==-3){
                                Toast.makeText(getActivity(), "已经点过踩了", Toast.LENGTH_SHORT).show();
                            }else if(code==-4){
                                Toast.makeText(getActivity(), "点踩失败", Toast.LENGTH_SHORT).show();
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

    /**
     * Fetches the topic list with an empty POST body and rebuilds dataAll from the "content"
     * array. Each topic's "imgs" array of objects becomes a list of their "post_pic" strings under
     * "tupianlist".
     */
    private void getTieziData() {
        RequestParams params = new RequestParams();

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.forum.example/home/bbs/get_topic_list",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Logs the full raw response body before parsing.
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                        try {
                            // dataAll is reassigned before parsing begins. If parsing fails
                            // partway, the field holds only the topics parsed so far, and the
                            // catch then notifies the current adapter, which shows that partial
                            // list.
                            dataAll = new ArrayList<HashMap<String, Object>>();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray jsonArray = jsonObject.getJSONArray("content");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> adata = new HashMap<>();
                                JSONObject json = jsonArray.getJSONObject(i);
                                // getString throws if any key is missing, which aborts the whole
                                // parse, not just this topic. All values, counts included, are
                                // stored as strings, and the adapter later calls toString on them.
                                adata.put("id", json.getString("id"));
                                adata.put("uid", json.getString("uid"));
                                adata.put("post_title", json.getString("post_title"));
                                adata.put("post_content", json.getString("post_content"));
                                adata.put("view_num", json.getString("view_num"));
                                adata.put("like_num", json.getString("like_num"));
                                adata.put("dislike_num", json.getString("dislike_num"));
                                adata.put("reply_num", json.getString("reply_num"));
                                adata.put("u_time", json.getString("u_time"));
                                adata.put("avatar", json.getString("avatar"));
                                adata.put("nickname", json.getString("nickname"));
                                JSONArray jsonArray2 = json.getJSONArray("imgs");
                                ArrayList<String> tupianlist = new ArrayList<>();
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject json2 = jsonArray2.getJSONObject(j);
                                    tupianlist.add(json2.getString("post_pic"));

                                }
                                adata.put("tupianlist", tupianlist);
                                dataAll.add(adata);
                            }
                            // Notifies whichever adapter is already set; it reads the new dataAll
                            // through the field. When the new list is non-empty, a fresh Myadapter
                            // is set right after anyway. With an empty "content" array only this
                            // notify runs, so an existing adapter shows zero rows. If the very
                            // first fetch returns zero topics, no adapter is set at all.
                            if (lv_all.getAdapter() != null) {
                                ((BaseAdapter) lv_all.getAdapter()).notifyDataSetChanged();
                            }

                            if (dataAll.size() > 0) {
                                Myadapter adapter = new Myadapter();
                                lv_all.setAdapter(adapter);
                            }

                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            if (lv_all.getAdapter() != null) {
                                ((BaseAdapter) lv_all.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure dataAll and the list keep whatever they held before.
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

    /****************
     * 帖子适配器
     ****************/
    public class Myadapter extends BaseAdapter {

        /**
         * The row count follows the current dataAll field, so replacing the list and notifying is
         * enough to refresh. dataAll is non-null whenever this adapter is set, because
         * getTieziData assigns it before setting the adapter.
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
            // Uses the row position as the item id. The click handlers read the topic's own id
            // from the map instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the HolderView stored as the view's tag, so
            // findViewById runs only when a row is first inflated.
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_luntan_list, null);
                holderView.tv_time = (TextView) convertView.findViewById(R.id.item_luntan_time);//时间
                holderView.image_touxiang = (CircleImageView) convertView.findViewById(R.id.item_luntan_touimage);//头像
                holderView.tv_name = (TextView) convertView.findViewById(R.id.item_luntan_name);//用户昵称
                holderView.tv_fabuzhe = (TextView) convertView.findViewById(R.id.item_luntan_lvxing);//发帖人
                holderView.tv_content_big = (TextView) convertView.findViewById(R.id.item_content_big);//帖子标题
                holderView.tv_content_sim = (TextView) convertView.findViewById(R.id.item_luntan_simmer);//帖子内容
                holderView.tv_dianzan = (TextView) convertView.findViewById(R.id.item_luntan_dianzan);//点赞数
                holderView.tv_disdianzan = (TextView) convertView.findViewById(R.id.item_luntan_chaping);//点踩数
                holderView.tv_ping = (TextView) convertView.findViewById(R.id.item_luntan_ping);//评论帖子数
                holderView.image_goods1 = (ImageView) convertView.findViewById(R.id.item_image1);//图片1
                holderView.image_goods2 = (ImageView) convertView.findViewById(R.id.item_image2);//图片2
                holderView.image_goods3 = (ImageView) convertView.findViewById(R.id.item_image3);//图片3
                holderView.image_goods4 = (ImageView) convertView.findViewById(R.id.item_image4);//图片4

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();

            }

            // Every shown field is set on every call, including for recycled rows, so no text is
            // left over from the topic the row showed before.
            imageLoader.displayImage(dataAll.get(position).get("avatar").toString(), holderView.image_touxiang, options);
            // u_time is passed through DateUtils.times1 and followed by a published label.
            holderView.tv_time.setText(DateUtils.times1(dataAll.get(position).get("u_time").toString()) + "发布");
            holderView.tv_name.setText(dataAll.get(position).get("nickname").toString());
            holderView.tv_content_big.setText(dataAll.get(position).get("post_title").toString());
            holderView.tv_content_sim.setText(dataAll.get(position).get("post_content").toString());
            holderView.tv_dianzan.setText(dataAll.get(position).get("like_num").toString());
            holderView.tv_disdianzan.setText(dataAll.get(position).get("dislike_num").toString());
            holderView.tv_ping.setText(dataAll.get(position).get("reply_num").toString());

            // This cast is unchecked; getTieziData always stores an ArrayList<String> under this
            // key.
            final ArrayList<String> itemList = (ArrayList<String>) dataAll.get(position).get("tupianlist");
            // A new listener is made on each bind, holding this position and the current dataAll
            // list, so a recycled row votes for the topic it now shows. Both views share one
            // listener class, and the clicked view's id chooses like or dislike.
            holderView.tv_dianzan.setOnClickListener(new GroupCBLayoutOnClickListener(dataAll,position));
            holderView.tv_disdianzan.setOnClickListener(new GroupCBLayoutOnClickListener(dataAll,position));

            // With no pictures all four slots are hidden. Otherwise the loop below sets
            // visibility, and its last pass decides the final layout.
            if (itemList.size() <= 0){
                holderView.image_goods1.setVisibility(View.GONE);
                holderView.image_goods2.setVisibility(View.GONE);
                holderView.image_goods3.setVisibility(View.GONE);
                holderView.image_goods4.setVisibility(View.GONE);
            }
                // 最多显示前三张图片
                for (int i = 0; i < itemList.size(); i++) {

                    // Each pass loads slot i+1, shows the slots up to it and hides the rest.
                    // Example with two URLs: pass 0 loads slot 1 and makes slot 2 INVISIBLE; pass
                    // 1 loads slot 2, makes slots 1 and 2 VISIBLE and slots 3 and 4 GONE.
                    // INVISIBLE keeps the next slot's space, while GONE removes it. URLs at index
                    // 3 and beyond match no branch.
                    if (i == 0) {
                        imageLoader.displayImage(itemList.get(i), holderView.image_goods1, options);
                        holderView.image_goods1.setVisibility(View.VISIBLE);
                        holderView.image_goods2.setVisibility(View.INVISIBLE);
                        holderView.image_goods3.setVisibility(View.GONE);
                        holderView.image_goods4.setVisibility(View.GONE);
                    }
                    if (i == 1) {
                        imageLoader.displayImage(itemList.get(i), holderView.image_goods2, options);
                        holderView.image_goods1.setVisibility(View.VISIBLE);
                        holderView.image_goods2.setVisibility(View.VISIBLE);
                        holderView.image_goods3.setVisibility(View.GONE);
                        holderView.image_goods4.setVisibility(View.GONE);
                    }
                    if (i == 2) {
                        imageLoader.displayImage(itemList.get(i), holderView.image_goods3, options);
                        holderView.image_goods1.setVisibility(View.VISIBLE);
                        holderView.image_goods2.setVisibility(View.VISIBLE);
                        holderView.image_goods3.setVisibility(View.VISIBLE);
                        holderView.image_goods4.setVisibility(View.INVISIBLE);
                    }

                }





            return convertView;
        }


        /*
        *
		* 定义ViewHolder相当于一个容器，用来容纳对应资源文件的
		* */
        public class HolderView {
            private TextView tv_time;//时间
            private CircleImageView image_touxiang;//头像
            private TextView tv_name;//用户昵称
            private TextView tv_fabuzhe;//发帖人
            private TextView tv_content_big;//帖子标题
            private TextView tv_content_sim;//帖子内容
            private TextView tv_dianzan;//点赞数
            private TextView tv_disdianzan;//点踩数
            private TextView tv_ping;//评论帖子数
            private ImageView image_goods1;//图片1
            private ImageView image_goods2;//图片2
            private ImageView image_goods3;//图片3
            private ImageView image_goods4;//图片4

        }
        /**
             * 点赞、点踩的点击监听
             */
            public class GroupCBLayoutOnClickListener implements View.OnClickListener {

            /**
             * Index into groupItem, taken when the row was bound.
             */
            private int position;

            /**
             * The dataAll list that was current when the row was bound. After a refetch replaces
             * dataAll, this still points at the older list until the row is bound again.
             */
            private ArrayList<HashMap<String, Object>> groupItem;

            public GroupCBLayoutOnClickListener(ArrayList<HashMap<String, Object>> groupItem, int position) {
                this.groupItem = groupItem;
                this.position = position;
            }

            @Override
            public void onClick(android.view.View v) {
                // The view id selects which request to send; any other id does nothing.
                switch (v.getId()) {
                    // 点赞
                    case R.id.item_luntan_dianzan:
                        if (groupItem != null) {
                            // A vote is sent only when the topic has an id and MyConstent.SIGN is
                            // set. Otherwise the tap is ignored with no message.
                            if( groupItem.get(position).get("id")!=null&& MyConstent.SIGN!=null) {
                                getDianzanData(groupItem.get(position).get("id").toString());
                            }

                        }

                        break;
                    // 点踩
                    case R.id.item_luntan_chaping:
                        if (groupItem != null) {
                            // Same checks as the like branch, then the dislike request is sent for
                            // the same topic id.
                            if( groupItem.get(position).get("id")!=null&& MyConstent.SIGN!=null) {
                                getDianCaiData(groupItem.get(position).get("id").toString());
                            }
                        }
                        break;

                    default:
                        break;
                }

            }
        }
    }


}
