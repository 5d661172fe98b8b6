/*
 * Fragment showing the replies to one forum post and letting a signed-in user post a new one. The
 * post id comes from the host activity's intent extra iid; when it is present the reply list is
 * loaded at once. Sending posts the trimmed text with the shared sign token, and on a success code
 * clears the input and reloads the list. Each load builds a fresh dataAll list and a new inner
 * adapter over it, which renders rows with avatars through the shared ImageLoader.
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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// 留言
public class luntan_fagment_liuyan extends Fragment implements View.OnClickListener {
    private View view;
    private ListView lv_liuyan;
    private EditText liuyan_edit;
    private Button liuyan_fasong;
    private String get_id;
    /**
     * Replaced, not cleared, on every successful list load; the inner adapter reads this field
     * directly, so it shows the newest list.
     */
    private ArrayList<HashMap<String, Object>> dataAll;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root of the layout file are not
        // applied against the container.
        view = inflater.inflate(R.layout.activity_luntan_liuyan, null);
        initview();
        return view;
    }

    private void initview() {
        // Stub and fallback images cover loading, an empty URL and failure; RGB_565 uses two bytes
        // per pixel, half the bitmap memory of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Read from the host activity's intent, so this fragment depends on being started with an
        // iid extra; without it nothing is loaded and sending does nothing.
        get_id = getActivity().getIntent().getStringExtra("iid");
        lv_liuyan = (ListView) view.findViewById(R.id.liuyan_listview);
        liuyan_edit = (EditText) view.findViewById(R.id.liuyan_edit);
        liuyan_fasong = (Button) view.findViewById(R.id.liuyan_send);
        liuyan_fasong.setOnClickListener(this);
        if (get_id != null) {
            getLiuyanData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liuyan_send:
                // Sending needs both a post id and a sign token, and whitespace-only input is
                // ignored; none of these cases show the user a message.
                if (get_id != null && MyConstent.SIGN != null) {
                    if (!liuyan_edit.getText().toString().trim().equals("")) {
                        getFabiaoData();
                    }
                }
                break;
        }
    }

    //------------------------发表留言-----------------------
    private void getFabiaoData() {
        RequestParams params = new RequestParams();
        // The same trimmed text that passed the empty check is sent as content.
        params.addBodyParameter("post_id", get_id);
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("content", liuyan_edit.getText().toString().trim());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MyConstent.luntan_liuyan_fabiao, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            // Codes 1 and -1 to -4 each map to a toast; any other code is silently
                            // ignored.
                            if (code == 1) {
                                Toast.makeText(getActivity(), "留言成功", Toast.LENGTH_SHORT).show();
                                liuyan_edit.setText("");
                                // Reloading after a successful post makes the new reply appear in
                                // the list.
                                getLiuyanData();
                            } else if (code == -1) {
                                Toast.makeText(getActivity(), "没有登陆", Toast.LENGTH_SHORT).show();
                            } else if (code == -2) {
                                Toast.makeText(getActivity(), "请传入帖子参数", Toast.LENGTH_SHORT).show();
                            } else if (code == -3) {
                                Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                            } else if (code == -4) {
                                Toast.makeText(getActivity(), "留言失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing code field only logs; the user sees
                            // nothing.
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        // The fragment may already be detached when the response arrives, in which
                        // case getActivity returns null and no toast is shown.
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

    //------------------------留言列表-----------------------
    private void getLiuyanData() {
        RequestParams params = new RequestParams();
        // Only the post id is sent; the reply list does not need the sign token.
        params.addBodyParameter("post_id", get_id);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MyConstent.luntan_liuyan_list, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A new list is created before parsing, so a failure part-way leaves
                            // dataAll holding only the rows parsed so far.
                            dataAll = new ArrayList<HashMap<String, Object>>();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                // Every reply must carry all four fields; getString throws on a
                                // missing one and the whole load falls into the catch block.
                                map.put("reply_content", jsonObject2.getString("reply_content"));
                                map.put("c_time", jsonObject2.getString("c_time"));
                                map.put("avatar", jsonObject2.getString("avatar"));
                                map.put("nickname", jsonObject2.getString("nickname"));
                                dataAll.add(map);
                            }
                            // A fresh adapter over the new list is set on each successful load.
                            Myadapter adapter = new Myadapter();
                            lv_liuyan.setAdapter(adapter);
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            // On a parse failure the existing adapter, if any, is refreshed;
                            // because it reads dataAll, it then shows whatever rows were parsed
                            // before the failure.
                            if (lv_liuyan.getAdapter() != null) {
                                ((BaseAdapter) lv_liuyan.getAdapter()).notifyDataSetChanged();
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
    public class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer dataAll at call time, so this adapter follows whichever list the
            // latest load created.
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
                // The row layout is inflated once per new row; the child views found here are kept
                // in a HolderView tag so recycled rows skip the lookups.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_luntan_ping_list, null);
                holderView.tv_time = (TextView) convertView.findViewById(R.id.item_luntan_lvxing);
                holderView.image_touxiang = (ImageView) convertView.findViewById(R.id.item_luntan_touimage);
                holderView.tv_name = (TextView) convertView.findViewById(R.id.item_luntan_name);
                holderView.tv_content_sim = (TextView) convertView.findViewById(R.id.item_luntan_simmer);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Passes the fragment's display options so the stub, fallback and memory and disk
            // caching set in initview apply to avatars.
            imageLoader.displayImage(dataAll.get(position).get("avatar").toString(),
                    holderView.image_touxiang, options);
            // The raw c_time is formatted by DateUtils.times1 and gets the suffix 发布 appended.
            holderView.tv_time.setText(DateUtils.times1(dataAll.get(position).get("c_time").toString()) + "发布");
            holderView.tv_name.setText(dataAll.get(position).get("nickname").toString());
            holderView.tv_content_sim.setText(dataAll.get(position).get("reply_content").toString());
            return convertView;
        }

        public class HolderView {
            private TextView tv_time, tv_name, tv_content_sim;
            private ImageView image_touxiang;
        }
    }
}
