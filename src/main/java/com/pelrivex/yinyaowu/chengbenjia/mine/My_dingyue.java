/*
 * Shows two grids of tags loaded from a server using the session sign, plus a looping banner
 * gallery of images fetched at start-up. onCreate builds the views. Only when MyConstent.SIGN is
 * set, it fires three asynchronous POSTs whose callbacks fill dataAll2, dataBanner and dataAll and
 * install fresh adapters. Each grid has a label whose taps advance a counter through three states,
 * picked by its value mod 3: show tick boxes, send the ticked ids to the server, then reset and
 * reload. A successful send reloads both grids, the second one a second later on a Timer. The
 * inner adapters read the activity's options, imageLoader and para fields.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.dingyue.Mine_my_dingyue;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGallery;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGridView;
import com.pelrivex.yinyaowu.chengbenjia.utils.PreferencesUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets the single onClick below handle the back icon, the
 * top-right icon and both grid labels by view id.
 */
public class My_dingyue extends Activity implements View.OnClickListener {

    private ImageView iv_cancel;
    private int[] img = new int[]{R.drawable.zheng1, R.drawable.zheng2, R.drawable.zheng3, R.drawable.zheng4, R.drawable.zheng1, R.drawable.zheng2, R.drawable.zheng3, R.drawable.zheng4};
    private LinearLayout ll_focus_indicator_container = null;
    private MyGallery gallery = null;
    private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
    /**
     * View id, equal to the banner index, of the indicator dot now drawn as selected; it starts at
     * 0, so the first selection resets dot 0 before marking the new one.
     */
    private int preSelImgIndex = 0;
    private MyGridView gv_my_dingyue, gv_all_dingyue;
    /**
     * Both are replaced whenever their list reloads or select mode starts, which also resets all
     * ticks; showChecked reads the ticks from whichever instance is current.
     */
    private Myadapter adapter1, adapter2;
    /**
     * dataAll2 feeds gridview_my_dingyue and dataAll feeds gridview_all_dingyue; each stays null
     * until its first response arrives, and each reload swaps in a new list object. dataBanner
     * holds the banner entries.
     */
    private ArrayList<HashMap<String, Object>> dataAll, dataAll2, dataBanner;
    private TextView text_show1, text_show2, text_bianji1, text_bianji2;
    private ImageView image_right;
    /**
     * Tap counters for the two grid labels; only the value mod 3 matters: 1 is select mode, 2 is
     * after a send, 0 is normal viewing.
     */
    private int bianji1_flag = 0, bianji2_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_dingyue);
        InitImgList();
        initview();
    }

    private void initview() {
        // Built first because both adapters pass options to displayImage. RGB_565 stores two bytes
        // per pixel instead of four, and failed or empty URIs fall back to ic_empty.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        this.iv_cancel.setOnClickListener(this);
        gallery = (MyGallery) findViewById(R.id.banner_gallery_dingyue);// 得到gallery对象
        // Kept unfocusable until banner() gives it an adapter and turns focus back on.
        gallery.setFocusable(false);
        gv_my_dingyue = (MyGridView) findViewById(R.id.gridview_my_dingyue);
        gv_all_dingyue = (MyGridView) findViewById(R.id.gridview_all_dingyue);
        text_bianji1 = (TextView) findViewById(R.id.text_grid_bianji1);
        text_bianji2 = (TextView) findViewById(R.id.text_grid_bianji2);
        image_right = (ImageView) findViewById(R.id.top_right_leimu);
        image_right.setOnClickListener(this);

        text_bianji1.setOnClickListener(this);
        text_bianji2.setOnClickListener(this);
        //点击商品
        gv_my_dingyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the first response arrives are ignored because dataAll2 is still
                // null.
                if (dataAll2 != null) {
                    // In select mode (counter mod 3 is 1) a tap only toggles the tick at this
                    // position. In states 2 and 0 it opens Mine_my_dingyue with the item's id
                    // string.
                    if (bianji1_flag % 3 == 1) {
                        adapter1.chiceState(position, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(My_dingyue.this, Mine_my_dingyue.class);
                        intent.putExtra("id", dataAll2.get(position).get("id").toString());
                        startActivity(intent);
                    }
                }
            }
        });
        // Same behaviour for the second grid, driven by bianji2_flag, adapter2 and dataAll.
        gv_all_dingyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataAll != null) {
                    if (bianji2_flag % 3 == 1) {
                        adapter2.chiceState(position, 2);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(My_dingyue.this, Mine_my_dingyue.class);
                        intent.putExtra("id", dataAll.get(position).get("id").toString());
                        startActivity(intent);
                    }
                }
            }
        });
        text_show1 = (TextView) findViewById(R.id.text_show1);
        text_show2 = (TextView) findViewById(R.id.text_show2);
        text_show1.setOnClickListener(this);
        text_show2.setOnClickListener(this);
        // Without a sign no request is sent, so both grids and the banner stay empty and the label
        // taps hit the null checks in onClick.
        if (MyConstent.SIGN != null) {
            getYiDingyueData();
            getImageData();
            getDingyueData();
        }
    }

    // 把勾选项的id用逗号拼接起来
    private String showChecked(int which, Myadapter adapt) {
        // The array has one slot per item of the list the adapter was built on, so index i maps to
        // the same index in dataAll2 (which 0) or dataAll (which 1). For example, ticks
        // [true,false,true] over ids 4,7,9 append "4,9,".
        boolean[] checked = adapt.getIsChice();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                if (which == 0) {
                    sb.append(dataAll2.get(i).get("id").toString() + ",");
                } else if (which == 1) {
                    sb.append(dataAll.get(i).get("id").toString() + ",");
                }
            }
        }
        // Drops the trailing comma, turning "4,9," into "4,9"; with nothing ticked the buffer is
        // empty and the result is "".
        return sb.length() > 1 ? sb.toString().substring(0, sb.length() - 1) : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.top_right_leimu:
                Intent intent = new Intent(this, LeimuActivity.class);
                startActivity(intent);
                break;
            case R.id.text_show1:
                if (adapter1 != null) {
                    showChecked(0, adapter1);
                }

                break;

            // Each tap advances bianji1_flag, for example 0 to 1: a new adapter with tick boxes
            // shown; 1 to 2: send the ticked ids; 2 to 3 (mod 3 is 0): reset the label and reload
            // the list, whose adapter is built with flag 0 and hides the tick boxes.
            case R.id.text_grid_bianji1:
                // Before the list has loaded there is nothing to select, so the tap is ignored and
                // the counter does not move.
                if (dataAll2 == null) {
                    break;
                }
                bianji1_flag++;
                if (bianji1_flag % 3 == 1) {
                    // The counter value goes to the adapter, which shows tick boxes while its
                    // value mod 3 is 1 or 2.
                    adapter1 = new Myadapter(this, bianji1_flag, dataAll2);
                    gv_my_dingyue.setAdapter(adapter1);
                    text_bianji1.setText("取消订阅");
                } else if (bianji1_flag % 3 == 2) {
                    text_bianji1.setText("取消订阅");
                    // showChecked runs twice here, once to test for an empty selection and once to
                    // build the ids that are sent.
                    if (showChecked(0, adapter1).length() > 0) {
                        getMyDingyue(showChecked(0, adapter1));
                    } else {
                        Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                        // Undoing the increment keeps the grid in select mode, so the next tap
                        // tries to send again instead of resetting.
                        bianji1_flag--;
                    }
                } else {
                    // After a send the counter rests at 2 mod 3, so this third tap only restores
                    // the label text and reloads the list.
                    text_bianji1.setText("选择");
                    getYiDingyueData();
                }

                break;
            case R.id.text_show2:
                if (adapter2 != null) {
                    showChecked(1, adapter2);
                }
                break;

            // Same three-state cycle for the second grid; its ticked ids go to getDingyue instead
            // of getMyDingyue.
            case R.id.text_grid_bianji2:
                if (dataAll == null) {
                    break;
                }
                bianji2_flag++;
                if (bianji2_flag % 3 == 1) {
                    text_bianji2.setText("选择订阅");
                    adapter2 = new Myadapter(this, bianji2_flag, dataAll);
                    gv_all_dingyue.setAdapter(adapter2);
                } else if (bianji2_flag % 3 == 2) {
                    text_bianji2.setText("选择订阅");
                    if (showChecked(1, adapter2).length() > 0) {
                        getDingyue(showChecked(1, adapter2));
                    } else {
                        Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                        bianji2_flag--;
                    }
                } else {
                    text_bianji2.setText("选择");
                    getDingyueData();
                }
                break;
        }
    }

    private void InitImgList() {
        imgList.add(getResources().getDrawable(R.mipmap.demo09));
        imgList.add(getResources().getDrawable(R.mipmap.demo06));
        imgList.add(getResources().getDrawable(R.mipmap.demo07));
    }

    /**
     * Posts the sign and the comma-joined ids of ticked items from the first grid. Outcomes are
     * told apart by the integer "code" field of the JSON reply.
     */
    private void getMyDingyue(String ids) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("ids", ids);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/user/take_user_tags", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result).getInt("code");
                            // On success both lists change on the server, so both are reloaded.
                            // The first grid reloads at once; the second follows 1000 ms later on
                            // a java.util.Timer, which runs its task on its own background thread.
                            if (code == 1) {
                                getYiDingyueData();
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        getDingyueData();
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                                Toast.makeText(My_dingyue.this, "取消订阅成功", Toast.LENGTH_SHORT).show();
                            } else if (code == -1) {
                                Toast.makeText(My_dingyue.this, "订阅ID不能为空", Toast.LENGTH_SHORT).show();
                            } else if (code == -2) {
                                Toast.makeText(My_dingyue.this, "订阅失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_dingyue.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                }
        );
    }

    /**
     * Posts the sign and the ticked ids from the second grid, with the same code handling as
     * getMyDingyue.
     */
    private void getDingyue(String ids) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("ids", ids);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/user/take_tags", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        Log.i("SSSSSSSSSDDDDDDD", responseInfo.result);
                        try {
                            int code = new JSONObject(responseInfo.result).getInt("code");
                            // The reload order is the reverse of getMyDingyue: the second grid is
                            // refreshed at once and the first one a second later.
                            if (code == 1) {
                                Toast.makeText(My_dingyue.this, "订阅成功", Toast.LENGTH_SHORT).show();
                                getDingyueData();
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        getYiDingyueData();
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                            } else if (code == -1) {
                                Toast.makeText(My_dingyue.this, "订阅ID不能为空", Toast.LENGTH_SHORT).show();
                            } else if (code == -2) {
                                Toast.makeText(My_dingyue.this, "订阅失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_dingyue.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                }
        );
    }

    /**
     * Posts only the sign and rebuilds dataAll from the reply's "content" array. Each element
     * becomes a map with id, tag_name and tag_icon strings.
     */
    private void getDingyueData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/user/get_tags", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        Log.i("SSSSSSSSSDDDDDDD", responseInfo.result);
                        try {
                            // The list is replaced before parsing, so after any reply dataAll is
                            // non-null; an adapter already on the grid keeps reading the list it
                            // was built on.
                            dataAll = new ArrayList<HashMap<String, Object>>();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    HashMap<String, Object> adata = new HashMap<String, Object>();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                                    adata.put("id", jsonObject2.getString("id"));
                                    adata.put("tag_name", jsonObject2.getString("tag_name"));
                                    adata.put("tag_icon", jsonObject2.getString("tag_icon"));
                                    dataAll.add(adata);
                                }
                                // An empty result installs no adapter, so the grid goes on showing
                                // whatever adapter it had before. The flag 0 hides tick boxes.
                                if (dataAll.size() > 0) {
                                    adapter2 = new Myadapter(My_dingyue.this, 0, dataAll);
                                    gv_all_dingyue.setAdapter(adapter2);
                                }
                            } else if (code == 0) {
                                Toast.makeText(My_dingyue.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_dingyue.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                }
        );
    }

    /**
     * Rebuilds dataAll2 from the server the same way getDingyueData rebuilds dataAll, but also
     * hides and shows the first grid around the reload.
     */
    private void getYiDingyueData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/user/get_user_tags", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        Log.i("SSSSSSSSSSAAAAAAA", responseInfo.result);
                        try {
                            // adapter1 was built on this same list object, so clearing it also
                            // empties what that adapter reads. The grid is hidden until new items
                            // arrive; if the reply holds none, it stays hidden.
                            if (dataAll2 != null && dataAll2.size() > 0) {
                                dataAll2.clear();
                                gv_my_dingyue.setVisibility(View.GONE);
                            }
                            dataAll2 = new ArrayList<HashMap<String, Object>>();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            // "content" is read before "code" is checked, so a reply with no
                            // content array throws into the catch and leaves dataAll2 empty.
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            if (code == 1) {
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    HashMap<String, Object> adata = new HashMap<String, Object>();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                                    adata.put("id", jsonObject2.getString("id"));
                                    adata.put("tag_name", jsonObject2.getString("tag_name"));
                                    adata.put("tag_icon", jsonObject2.getString("tag_icon"));
                                    dataAll2.add(adata);
                                }
                                // The grid is shown again only when there is at least one item,
                                // with a fresh adapter whose ticks all start cleared.
                                if (dataAll2.size() > 0) {
                                    gv_my_dingyue.setVisibility(View.VISIBLE);
                                    adapter1 = new Myadapter(My_dingyue.this, 0, dataAll2);
                                    gv_my_dingyue.setAdapter(adapter1);
                                }
                            } else if (code == 0) {
                                if (jsonArray.length() <= 0) {
                                    Toast.makeText(My_dingyue.this, "暂时没有数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_dingyue.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                }
        );
    }

    /**
     * Requests banner entries with the fixed parameter tid "2" and no sign, then builds the
     * gallery once at least one entry has parsed.
     */
    private void getImageData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", "2");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/common/get_img", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                        try {
                            dataBanner = new ArrayList<HashMap<String, Object>>();
                            // Unlike the tag calls, this reply is a bare JSON array rather than an
                            // object with code and content.
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for (int index = 0; index < jsonArray.length(); index++) {
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                hashMap.put("pic_title", jsonObject.getString("pic_title"));
                                hashMap.put("pic_type", jsonObject.getString("pic_type"));
                                hashMap.put("type_id", jsonObject.getString("type_id"));
                                // The server gives a relative image path, which is joined onto a
                                // fixed base address to form the URL that ImageAdapter loads.
                                hashMap.put("img_url", "http://app.example/" + jsonObject.getString("img_url"));
                                dataBanner.add(hashMap);
                            }
                            if (dataBanner != null) {
                                if (dataBanner.size() > 0) {
                                    banner();
                                }
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_dingyue.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                }
        );
    }

    private void banner() {
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);// 得到线性布局用于放图标

        // The dots must exist before the adapter is set, because selecting an item looks each dot
        // up by its view id.
        InitFocusIndicatorContainer(); // 初始化线性布局

        // Re-finds the same gallery view that initview already stored.
        gallery = (MyGallery) findViewById(R.id.banner_gallery_dingyue);// 得到gallery对象

        gallery.setAdapter(new ImageAdapter(this)); // 设置适配器
        gallery.setFocusable(true); // 可获得焦点

        // 添加事件监听
        gallery.setOnItemClickListener(new Gallery.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter reports Integer.MAX_VALUE items, so the raw position is wrapped onto
                // the real entries. For example, with 3 entries position 7 maps to index 1.
                int i = position % dataBanner.size();

                Intent intent = new Intent();
                if (dataBanner.get(i).get("pic_type") != null && dataBanner.get(i).get("type_id").toString() != null) {
                    // Type "1" opens BabyActivity with type_id when a sign exists; without one it
                    // starts LoginActivity with request code 777 instead.
                    if (dataBanner.get(i).get("pic_type").toString().trim().equals("1")) {
                        if (MyConstent.SIGN != null) {
                            intent.setClass(My_dingyue.this, BabyActivity.class);
                            intent.putExtra("id", dataBanner.get(i).get("type_id").toString());
                            startActivity(intent);
                        } else {
                            intent.setClass(My_dingyue.this, LoginActivity.class);
                            startActivityForResult(intent, 777);
                        }
                    }
                    // Type "2" opens home_jiaju2 with type_id and a fixed title; the two type
                    // checks cannot both match, and any other type does nothing.
                    if (dataBanner.get(i).get("pic_type").toString().trim().equals("2")) {
                        intent.setClass(My_dingyue.this, home_jiaju2.class);

                        intent.putExtra("id", dataBanner.get(i).get("type_id").toString());
                        intent.putExtra("title", "XXX");
                        startActivity(intent);
                    }

                }


            }
        });

        // 设置选中项改变的事件监听器
        gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int selIndex, long id) {
                // Wraps the position the same way as the click handler. With 3 entries, selIndex 7
                // becomes 1, so dot 0 is reset and dot 1 marked.
                selIndex = selIndex % dataBanner.size();
                // The lookup works because InitFocusIndicatorContainer gave dot i the view id i
                // inside this container.
                ImageView preSelImg = (ImageView) ll_focus_indicator_container
                        .findViewById(preSelImgIndex);
                preSelImg.setImageDrawable(getResources().getDrawable(
                        R.mipmap.ic_focus));

                ImageView curSelImg = (ImageView) ll_focus_indicator_container
                        .findViewById(selIndex);
                curSelImg.setImageDrawable(getResources().getDrawable(
                        R.mipmap.ic_focus_selectb));

                // Remembers the marked dot so the next selection can reset it.
                preSelImgIndex = selIndex;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Adds one dot per banner entry to the container, each 24 by 24 pixels with 5 pixels of
     * padding and the unselected icon.
     */
    private void InitFocusIndicatorContainer() {
        for (int i = 0; i < dataBanner.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Ids 0 to n-1 equal the wrapped gallery index, which is what onItemSelected passes to
            // findViewById.
            imageView.setId(i);// 给每个view设置唯一标识id, 供后面查找指示图标使用
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    24, 24); // 单位 px
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(5, 5, 5, 5); // 左上右下设置四周空隙

            imageView.setImageResource(R.mipmap.ic_focus);

            ll_focus_indicator_container.addView(imageView);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dip2px(Context context, float dpValue) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the density; for example 10 dp at density 2.0 gives 20.5. The 0.5 only
        // rounds once a caller truncates the float to an int.
        return dpValue * scale + 0.5f;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float px2dip(Context context, float pxValue) {
        // 获取当前手机的像素密度
        float scale = context.getResources().getDisplayMetrics().density;
        Log.i("msg", "scale:" + scale);
        // Divides by the density; for example 30 px at density 2.0 gives 15.5, and the density is
        // logged on each call.
        return pxValue / scale + 0.5f;
    }

    /**
     * Feeds the banner gallery with image views that reuse convertView through a ViewHolder tag,
     * each showing one dataBanner URL.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context _context;

        public ImageAdapter(Context context) {
            this._context = context;
        }

        @Override
        public int getCount() {
            // A near-endless count lets the gallery keep scrolling in either direction; getView
            // wraps every position back onto dataBanner.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                ImageView imageView = new ImageView(_context);

                imageView.setAdjustViewBounds(true); // 调整边界
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewHolder.imageView = imageView;
                convertView = imageView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Safe from division by zero only because banner(), the one place this adapter is set,
            // runs after dataBanner has been found non-empty.
            int i = position % dataBanner.size();
            imageLoader.displayImage(dataBanner.get(i).get("img_url").toString(), viewHolder.imageView, options);
            return convertView;
        }

    }

    /**
     * Has the public void method taking a View shape that an android:onClick layout attribute
     * needs.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Caches the single ImageView so a recycled convertView skips rebuilding it.
     */
    private static class ViewHolder {
        ImageView imageView;
    }

    // 系统回调函数
    @Override
    public void onDestroy() {
        super.onDestroy();

        // gallery is set in initview, which onCreate always runs, so it is non-null here.
        gallery.destroy(); // 删除gallery
    }

    /**
     * Grid adapter over a list of tag maps that also tracks one tick per item and shows or hides
     * the tick boxes according to the flag it was built with.
     */
    public class Myadapter extends BaseAdapter {
        private Context context;
        private int falg_this;
        private ArrayList<HashMap<String, Object>> dataList;
        /**
         * Tick state per position. getIsChice hands out this same array, so showChecked always
         * sees the current ticks.
         */
        private boolean[] isChice;

        public boolean[] getIsChice() {
            return isChice;
        }

        public Myadapter(Context context, int flager, ArrayList<HashMap<String, Object>> dataList) {
            // The array is sized to the list once, at construction; the list must not grow
            // afterwards, or later positions would fall outside it.
            isChice = new boolean[dataList.size()];
            this.dataList = dataList;
            for (int i = 0; i < dataList.size(); i++) {
                isChice[i] = false;
            }
            this.context = context;
            // Only the value mod 3 is used in getView: 1 or 2 shows the tick boxes, 0 hides them.
            this.falg_this = flager;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GetView getView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_dingyue, null);
                getView = new GetView();
                getView.iv = (RoundAngleImageView) convertView.findViewById(R.id.item_imageview_dingyue);
                getView.image_check = (ImageView) convertView.findViewById(R.id.adaprter_image_check);
                getView.text_leibie = (TextView) convertView.findViewById(R.id.item_button_dingyue);
                convertView.setTag(getView);
            } else {
                getView = (GetView) convertView.getTag();
            }
            // Each icon is made square from a stored pixel width, for example 1080 gives 1080/3 -
            // 5 = 355 pixels per side.
            int width = PreferencesUtils.getInt(My_dingyue.this, "xiangsu_width");
            // para is one activity-level field reused by every getView call and by both adapters.
            para = getView.iv.getLayoutParams();
            para.height = width / 3 - 5;
            para.width = width / 3 - 5;
            getView.iv.setLayoutParams(para);
            imageLoader.displayImage(dataList.get(position).get("tag_icon").toString(), getView.iv, options);
            getView.text_leibie.setText(dataList.get(position).get("tag_name").toString());
            // Tick boxes show in select mode and after a send; the loaders build adapters with 0,
            // which hides them.
            if (falg_this % 3 == 2 || falg_this % 3 == 1) {
                getView.image_check.setVisibility(View.VISIBLE);
            } else {
                getView.image_check.setVisibility(View.GONE);
            }
            // Always sets the on or off icon, so a recycled view never keeps the previous item's
            // tick.
            if (isChice[position]) {
                getView.image_check.setImageDrawable(context.getResources().getDrawable(R.drawable.image_dingyue_on));
            } else {
                getView.image_check.setImageDrawable(context.getResources().getDrawable(R.drawable.image_dingyue_off));
            }
            return convertView;
        }

        class GetView {
            private TextView text_leibie;
            ImageView image_check;
            RoundAngleImageView iv;
        }


        /**
         * Flips the tick at this position and asks the grid to redraw, so the icon changes at
         * once.
         */
        public void chiceState(int position, int falg) {
            isChice[position] = !isChice[position];
            notifyDataSetChanged();
        }
    }

    /**
     * Scratch layout params shared by all Myadapter rows; each getView overwrites width and height
     * before applying them.
     */
    ViewGroup.LayoutParams para;
    /**
     * Built in initview before any request starts, and used by both adapters for placeholder,
     * error image, caching and bitmap format.
     */
    DisplayImageOptions options;
    /**
     * The library's shared ImageLoader instance; both adapters load their URLs through it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
