/*
 * Builds a shopping home screen. It inflates the layout, then fires five POST requests whose
 * callbacks fill the category, banner and flash-sale lists, the three tab titles and
 * MyConstent.PPID, and bind them to views found earlier. One click handler routes taps to other
 * activities, sending the user to LoginActivity instead when MyConstent.SIGN is null. Three child
 * fragments share one container and are switched by addFragment and showFragment, which hide every
 * existing tab before showing one. The banner gallery's adapter reports Integer.MAX_VALUE items,
 * and every banner lookup wraps the position with a modulo of the list size.
 */
package com.pelrivex.yinyaowu.chengbenjia.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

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
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.adapter.HorizontalListViewAdapter;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju4;
import com.pelrivex.yinyaowu.chengbenjia.home.home_temai_end;
import com.pelrivex.yinyaowu.chengbenjia.home.home_temai_today;
import com.pelrivex.yinyaowu.chengbenjia.home.home_temai_tomo;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuGoodsList;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.utils.HorizontalListView;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves every view registered in
 * initListenter, instead of one listener object per view.
 */
public class ShouyeFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view returned by onCreateView. banner() searches it again when the banner reply
     * arrives, so it is assigned before initview starts any request.
     */
    View view;
    private LinearLayout layout_fushi,layout_jiaju,layout_shuma,layout_xiebao,layout_meizhuang;
    private HorizontalListView horizontalListView;
    /**
     * Categories from getFenleiData, in server order, and null until that reply is parsed. Indexes
     * 0 to 4 back the five shortcut rows in onClick, and positions in the horizontal list map to
     * the same indexes.
     */
    private ArrayList<HashMap<String, Object>> datafenlei;
    /**
     * Banner entries from getImageData, with keys pic_title, pic_type, type_id and img_url. The
     * gallery adapter, the click handler and the indicator row all index it modulo its size.
     */
    private ArrayList<HashMap<String, Object>> dataBanner;
    /**
     * Flash-sale entries from getDaojishiOtherData. Each has an id from "1" to "4" that ties it to
     * one of the four image_miaosha views.
     */
    private ArrayList<HashMap<String, Object>> dataMiaosha;
    private HashMap<String,Object> datafenlei4;
    /**
     * Row of dot images built by InitFocusIndicatorContainer, one per banner, with view ids 0 to
     * size-1.
     */
    private LinearLayout ll_focus_indicator_container = null;
    private MyGallery gallery = null;
    private ArrayList<Drawable> imgList = new ArrayList<Drawable>();

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Id of the dot last shown as selected. It starts at 0, so the first selection event resets
     * dot 0 before highlighting the new one.
     */
    private int preSelImgIndex = 0;

    private EditText edit_goods;
    private TextView text_top,tv_leimu;
    private ImageView iv_shao,image_top;
    private TextView tv_today,tv_end,tv_tomorrow;
    private View show_tv_today,show_tv_end,show_tv_tomorrow;
    private CountdownView daojishi;
    private ImageView image_miaosha1, image_miaosha2, image_miaosha3, image_miaosha4;

    /**
     * Tab fragments are created lazily on first tap; only the today tab is created in initview.
     * showFragment hides whichever of them are non-null, so a tab still null is skipped.
     */
    private home_temai_today temai_today;
    private home_temai_end temai_end;
    private home_temai_tomo temai_tomo;
    private FrameLayout frame_scroll;


    //重载onCreateView方法(在该方法中初始化Fragment的显示效果)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root. The translucent-status flag is set on the host activity's window, so it affects
        // the whole activity, not only this fragment.
        view = inflater.inflate(R.layout.fragment_home, null);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The image options are built first because the request callbacks started in initview pass
        // options to displayImage.
        InitImgList();
        initview(view);
        initListenter();
        return view;
    }

    private void InitImgList() {
        // Shows a placeholder while loading and the empty image for a missing URI or a failed
        // load. Images are cached in memory and on disc and decoded as RGB_565, which takes two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    /**
     * Finds the views and starts all five data requests. Their callbacks write to views held in
     * fields, so each such view is looked up before the call that launches its request; for
     * example, horizontalListView and frame_scroll are found before getFenleiData.
     */
    private void initview(View view) {
        text_top = (TextView) view.findViewById(R.id.top_xiaoxi);
        text_top.setOnClickListener(this);
        layout_fushi = (LinearLayout)view.findViewById(R.id.ll_fushi);
        layout_jiaju = (LinearLayout)view.findViewById(R.id.ll_jiaju);
        layout_shuma = (LinearLayout)view.findViewById(R.id.ll_shuma);
        layout_xiebao = (LinearLayout)view.findViewById(R.id.ll_xiebao);
        layout_meizhuang = (LinearLayout)view.findViewById(R.id.ll_meizhuang);
        horizontalListView = (HorizontalListView)view.findViewById(R.id.my_hori_lisview);
        frame_scroll = (FrameLayout)view.findViewById(R.id.fenlei_frame);
        image_top = (ImageView)view.findViewById(R.id.image_sousuo);

        getFenleiData();
        edit_goods = (EditText)view.findViewById(R.id.edit_top);
        tv_leimu = (TextView)view.findViewById(R.id.top_fenlei);

        iv_shao = (ImageView)view.findViewById(R.id.iv_saoma);

        gallery = (MyGallery)view.findViewById(R.id.banner_gallery);
        tv_today = (TextView)view.findViewById(R.id.text_today);
        tv_end = (TextView)view.findViewById(R.id.text_end);
        tv_tomorrow = (TextView)view.findViewById(R.id.text_tomorrow);
        show_tv_today = (View)view.findViewById(R.id.show_text_today);
        show_tv_end = (View)view.findViewById(R.id.show_text_end);
        show_tv_tomorrow = (View)view.findViewById(R.id.show_text_tomorrow);

        daojishi = (CountdownView)view.findViewById(R.id.my_daojishi);

        image_miaosha1 = (ImageView)view.findViewById(R.id.home_miaosha);
        image_miaosha2 = (ImageView)view.findViewById(R.id.home_miaosha2);
        image_miaosha3 = (ImageView)view.findViewById(R.id.home_miaosha3);
        image_miaosha4 = (ImageView)view.findViewById(R.id.home_miaosha4);
        getDaojishiData();


        // The today tab is the default, so it is added and shown at once; onClick would only
        // create it again if the field were null.
        temai_today = new home_temai_today();
        addFragment(temai_today);
        showFragment(temai_today);

        getImageData();
        getDaojishiOtherData();
        getDaojishiOneData();
    }

    /**
     * Registers this fragment for every tappable view. The search field is one of them, so tapping
     * it opens the search screen rather than taking input there.
     */
    private void initListenter() {
        layout_fushi.setOnClickListener(this);
        layout_jiaju.setOnClickListener(this);
        layout_shuma.setOnClickListener(this);
        layout_xiebao.setOnClickListener(this);
        layout_meizhuang.setOnClickListener(this);
        iv_shao.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_tomorrow.setOnClickListener(this);
        tv_leimu.setOnClickListener(this);
        edit_goods.setOnClickListener(this);
        image_miaosha1.setOnClickListener(this);
        image_miaosha2.setOnClickListener(this);
        image_miaosha3.setOnClickListener(this);
        image_miaosha4.setOnClickListener(this);
        image_top.setOnClickListener(this);

        // Hides any keyboard the focused search field may have raised when the screen appeared.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_goods.getWindowToken(), 0); //强制隐藏键盘

        // Positions come from the adapter built over datafenlei, which is set only when that list
        // is non-empty, so a position always indexes a real entry. The "flag" extra "3" is sent
        // only from this list, not from the five shortcut rows.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (MyConstent.SIGN != null) {
                    intent.setClass(getActivity(), LeimuGoodsList.class);
                    intent.putExtra("soutitle",datafenlei.get(position).get("cate_name").toString());
                    intent.putExtra("souDate",datafenlei.get(position).get("cate_keywords").toString());
                    intent.putExtra("flag","3");
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches, and each case sets its own target class before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_fenlei:
                intent.setClass(getActivity(), LeimuActivity.class);
                startActivity(intent);
                break;
            // Request code 888 is the only one onActivityResult acts on. When login returns
            // RESULT_OK and MyConstent.SIGN is then set, the message screen opens without a second
            // tap.
            case R.id.top_xiaoxi:
                if (MyConstent.SIGN != null) {
                    intent.setClass(getActivity(), My_xiaoxizhongxin.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 888);
                }
                break;
            // The search field and the search icon behave the same way: they hide the keyboard,
            // clear the field and open Activity_seek, or ask for login first.
            case R.id.edit_top:
                InputMethodManager mm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mm.hideSoftInputFromWindow(edit_goods.getWindowToken(), 0); //强制隐藏键盘
                if (MyConstent.SIGN != null) {
                    intent.setClass(getActivity(), Activity_seek.class);
                    edit_goods.setText("");
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
                break;
            case R.id.image_sousuo:
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_goods.getWindowToken(), 0); //强制隐藏键盘
                if (MyConstent.SIGN != null) {
                    intent.setClass(getActivity(), Activity_seek.class);
                    edit_goods.setText("");
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
                break;
            case R.id.iv_saoma:
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            // The five shortcut rows map to datafenlei indexes 0 to 4. Each guard checks that the
            // list holds that index; for example, ll_shuma needs a size of at least 3. A tap
            // before the category reply, or with too few categories, does nothing.
            case R.id.ll_fushi:
                if (datafenlei == null || datafenlei.size() <= 0) break;
                intent.setClass(getActivity(), LeimuGoodsList.class);
                intent.putExtra("soutitle",datafenlei.get(0).get("cate_name").toString());
                intent.putExtra("souDate",datafenlei.get(0).get("cate_keywords").toString());
                startActivity(intent);
                break;
            case R.id.ll_jiaju:
                if (datafenlei == null || datafenlei.size() <= 1) break;
                intent.setClass(getActivity(), LeimuGoodsList.class);
                intent.putExtra("soutitle",datafenlei.get(1).get("cate_name").toString());
                intent.putExtra("souDate",datafenlei.get(1).get("cate_keywords").toString());
                startActivity(intent);
                break;
            case R.id.ll_shuma:
                if (datafenlei == null || datafenlei.size() <= 2) break;
                intent.setClass(getActivity(), LeimuGoodsList.class);
                intent.putExtra("soutitle",datafenlei.get(2).get("cate_name").toString());
                intent.putExtra("souDate",datafenlei.get(2).get("cate_keywords").toString());
                startActivity(intent);
                break;
            case R.id.ll_xiebao:
                if (datafenlei == null || datafenlei.size() <= 3) break;
                intent.setClass(getActivity(), LeimuGoodsList.class);
                intent.putExtra("soutitle",datafenlei.get(3).get("cate_name").toString());
                intent.putExtra("souDate",datafenlei.get(3).get("cate_keywords").toString());
                startActivity(intent);
                break;
            case R.id.ll_meizhuang:
                if (datafenlei == null || datafenlei.size() <= 4) break;
                intent.setClass(getActivity(), LeimuGoodsList.class);
                intent.putExtra("soutitle",datafenlei.get(4).get("cate_name").toString());
                intent.putExtra("souDate",datafenlei.get(4).get("cate_keywords").toString());
                startActivity(intent);
                break;
            // The four flash-sale images are matched by id, not by list position. home_miaosha
            // opens the entry with id "4", home_miaosha2 opens "1", home_miaosha3 opens "2" and
            // home_miaosha4 opens "3", the same mapping getDaojishiOtherData uses to load their
            // pictures. Nothing opens until getDaojishiData has set MyConstent.PPID.
            case R.id.home_miaosha:
                if (MyConstent.SIGN != null) {
                    for (int i=0; dataMiaosha != null && i<dataMiaosha.size(); i++) {
                        if (dataMiaosha.get(i) != null && MyConstent.PPID != null) {
                            // The id is trimmed before comparison, so surrounding spaces in the
                            // server value still match.
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("4")) {
                                intent.setClass(getActivity(), home_jiaju4.class);
                                intent.putExtra("id",dataMiaosha.get(i).get("id").toString());
                                startActivity(intent);
                            }
                        }
                    }
                }else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
                break;
            case R.id.home_miaosha2:
                if (MyConstent.SIGN != null) {
                    for (int i=0; dataMiaosha != null && i<dataMiaosha.size(); i++) {
                        if (dataMiaosha.get(i) != null && MyConstent.PPID != null) {
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("1")) {
                                intent.setClass(getActivity(), home_jiaju4.class);
                                intent.putExtra("id",dataMiaosha.get(i).get("id").toString());
                                startActivity(intent);
                            }
                        }
                    }
                }else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
                break;
            case R.id.home_miaosha3:
                if (MyConstent.SIGN != null) {
                    for (int i=0; dataMiaosha != null && i<dataMiaosha.size(); i++) {
                        if (dataMiaosha.get(i) != null && MyConstent.PPID != null) {
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("2")) {
                                intent.setClass(getActivity(), home_jiaju4.class);
                                intent.putExtra("id",dataMiaosha.get(i).get("id").toString());
                                startActivity(intent);
                            }
                        }
                    }
                }else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
                break;
            case R.id.home_miaosha4:
                if (MyConstent.SIGN != null) {
                    for (int i=0; dataMiaosha != null && i<dataMiaosha.size(); i++) {
                        if (dataMiaosha.get(i) != null && MyConstent.PPID != null) {
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("3")) {
                                intent.setClass(getActivity(), home_jiaju4.class);
                                intent.putExtra("id",dataMiaosha.get(i).get("id").toString());
                                startActivity(intent);
                            }
                        }
                    }
                }else {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,77);
                }
                break;
            // Each tab button creates its fragment on first use, adds it to the container and
            // shows it; later taps only show it. The three bar views under the buttons are
            // recoloured so only the tapped one uses R.color.hongse and the others R.color.hui.
            case R.id.text_today:
                if (temai_today == null) {
                    temai_today = new home_temai_today();
                    addFragment(temai_today);
                    showFragment(temai_today);
                } else {
                    showFragment(temai_today);
                }
                show_tv_today.setBackgroundColor(getResources().getColor(R.color.hongse));
                show_tv_end.setBackgroundColor(getResources().getColor(R.color.hui));
                show_tv_tomorrow.setBackgroundColor(getResources().getColor(R.color.hui));

                break;
            case R.id.text_end:
                if (temai_end == null) {
                    temai_end = new home_temai_end();
                    addFragment(temai_end);
                    showFragment(temai_end);
                } else {
                    showFragment(temai_end);
                }
                show_tv_today.setBackgroundColor(getResources().getColor(R.color.hui));
                show_tv_end.setBackgroundColor(getResources().getColor(R.color.hongse));
                show_tv_tomorrow.setBackgroundColor(getResources().getColor(R.color.hui));

                break;
            case R.id.text_tomorrow:
                if (temai_tomo == null) {
                    temai_tomo = new home_temai_tomo();
                    addFragment(temai_tomo);
                    showFragment(temai_tomo);
                } else {
                    showFragment(temai_tomo);
                }
                show_tv_today.setBackgroundColor(getResources().getColor(R.color.hui));
                show_tv_end.setBackgroundColor(getResources().getColor(R.color.hui));
                show_tv_tomorrow.setBackgroundColor(getResources().getColor(R.color.hongse));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 77 and 777 fall through with no action. Only 888, with a
        // non-null MyConstent.SIGN, opens a screen.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            if (MyConstent.SIGN != null && requestCode==888) {
                intent.setClass(getActivity(), My_xiaoxizhongxin.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens an item detail page through the Alibaba trade ItemService, using the given pid for the
     * TaokeParams and openIid as the item. The callback reports the outcome to the user only
     * through toasts.
     */
    public void showTaokeItemDetailByOpenItemId(View view, String pid, String openIid) {
        final TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        // 设置淘客参数
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = pid;
        // unionId is set to the four-letter text "null", not to a Java null reference.
        taokeParams.unionId = "null";
        // 商品详情展现页面
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByOpenItemId(getActivity(), new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(getActivity(),"支付成功", Toast.LENGTH_SHORT).show();
                // Appends each paid order id followed by "%%%"; for example, orders 11 and 12 give
                // "11%%%12%%%".
                List<Long> result = tradeResult.paySuccessOrders;
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < result.size(); ++i){
                    buffer.append(result.get(i).toString() + "%%%");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The order-query exception code gets its own message. Any other failure code
                // shows the cancel text with the SDK message appended.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(getActivity(),"确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"交易取消" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, taeWebViewUiSettings, openIid, 1, null, taokeParams);
    }

    /////首页商品pid
    private void getDaojishiData() {
        // Posts with no parameters and expects a JSON array. Each element's pid overwrites
        // MyConstent.PPID, so after the loop it holds the last element's pid, and it stays
        // unchanged if the array is empty.
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,"https://app.shop.example/home/goods/get_index_goods",params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    for(int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> hashMap = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MyConstent.PPID = jsonObject.getString("pid");
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so the screen keeps whatever values it already
                    // had.
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                // getActivity() is checked because the reply can arrive after the fragment has
                // been detached, when there is no context for the toast.
                if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    ///////首页活动
    private void getDaojishiOneData() {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        // Fetches the three tab titles. Each element's id picks the title it sets: "1" sets
        // tv_today, "2" sets tv_end and "3" sets tv_tomorrow. Other ids are ignored, and a later
        // element with the same id overwrites the earlier title.
        http.send(HttpRequest.HttpMethod.POST,"https://app.shop.example/home/goods/get_activity_text",params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if id or a_name is missing, which ends the loop; titles
                        // set by earlier elements remain.
                        String id = jsonObject.getString("id");
                        if (id.equals("1")) {
                            tv_today.setText(jsonObject.getString("a_name"));
                        }
                        if (id.equals("2")) {
                            tv_end.setText(jsonObject.getString("a_name"));
                        }
                        if (id.equals("3")) {
                            tv_tomorrow.setText(jsonObject.getString("a_name"));
                        }
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    /////首页秒杀数据
    private void getDaojishiOtherData() {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        // Loads the flash-sale entries into dataMiaosha, then loads their pictures into the four
        // image views.
        http.send(HttpRequest.HttpMethod.POST,"https://app.shop.example/home/goods/get_index_tui",params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The list is replaced before parsing, so a failed parse leaves dataMiaosha
                    // empty or partly filled, and the click handlers then find fewer ids.
                    dataMiaosha = new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    for(int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> hashMap = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        hashMap.put("id",jsonObject.getString("id"));
                        hashMap.put("o_name",jsonObject.getString("o_name"));
                        // Picture paths from the server are relative, so the host prefix is
                        // prepended here to give ImageLoader a full URL.
                        hashMap.put("o_pic", "http://app.shop.example/"+jsonObject.getString("o_pic"));
                        dataMiaosha.add(hashMap);
                    }

                    // Pictures are placed by id, not by order: "1" goes to image_miaosha2, "2" to
                    // image_miaosha3, "3" to image_miaosha4 and "4" to image_miaosha1. An entry
                    // with any other id is loaded nowhere.
                    for (int i = 0; i < dataMiaosha.size(); i++) {
                        if (dataMiaosha.get(i) != null) {
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("1")) {
                                imageLoader.displayImage(dataMiaosha.get(i).get("o_pic").toString(),image_miaosha2,options);
                            }
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("2")) {
                                imageLoader.displayImage(dataMiaosha.get(i).get("o_pic").toString(),image_miaosha3,options);
                            }
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("3")) {
                                imageLoader.displayImage(dataMiaosha.get(i).get("o_pic").toString(),image_miaosha4,options);
                            }
                            if (dataMiaosha.get(i).get("id").toString().trim().equals("4")) {
                                imageLoader.displayImage(dataMiaosha.get(i).get("o_pic").toString(),image_miaosha1,options);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    /////清除图片缓存
    @Override
    public void onDestroyView() {
        // Clears both the memory and the disc cache of the ImageLoader singleton each time this
        // view is torn down. Images cached for any other screen using the same instance are
        // dropped too and must be fetched again.
        super.onDestroyView();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }

    ////////首页商品分类数据
    private void getFenleiData() {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        // Loads the category list that drives both the horizontal list and the five shortcut rows.
        http.send(HttpRequest.HttpMethod.POST,"https://app.shop.example/home/goods/get_index_cate",params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A fresh list is assigned before parsing, so if parsing fails midway the
                    // shortcut rows can still see a partial list.
                    datafenlei = new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    for(int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> hashMap = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        hashMap.put("id",jsonObject.getString("id"));
                        hashMap.put("cate_name",jsonObject.getString("cate_name"));
                        hashMap.put("cate_keywords",jsonObject.getString("cate_keywords"));
                        hashMap.put("cate_icon", "http://app.shop.example/"+jsonObject.getString("cate_icon"));
                        datafenlei.add(hashMap);
                    }
                    // With at least one category, the horizontal list gets an adapter; an empty
                    // array hides the whole category frame instead. If parsing throws, neither
                    // happens.
                    if (datafenlei.size()>0){
                        HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(),datafenlei);
                        horizontalListView.setAdapter(horizontalListViewAdapter);
                    }else {
                        frame_scroll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    ///////轮播图数据
    private void getImageData() {
        RequestParams params = new RequestParams();
        // Posts tid with the value "1" and expects an array of banner entries.
        params.addBodyParameter("tid","1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/common/get_img",params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dataBanner = new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    for(int i=0;i<jsonArray.length();i++){
                        HashMap<String,Object> hashMap = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        hashMap.put("pic_title",jsonObject.getString("pic_title"));
                        hashMap.put("pic_type",jsonObject.getString("pic_type"));
                        hashMap.put("type_id",jsonObject.getString("type_id"));
                        hashMap.put("img_url", "http://app.shop.example/"+jsonObject.getString("img_url"));
                        dataBanner.add(hashMap);
                    }
                    // banner() runs only when there is at least one entry, which keeps the modulo
                    // by dataBanner.size() in the gallery code from dividing by zero.
                    if(dataBanner!=null&&dataBanner.size()>0){
                        banner();
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Builds the indicator dots, then attaches the endless adapter and both listeners. It runs
     * from the request callback, and each call adds another full set of dots to the container.
     */
    private void banner() {
        ll_focus_indicator_container = (LinearLayout)view.findViewById(R.id.ll_focus_indicator_container);
        InitFocusIndicatorContainer();
        gallery = (MyGallery)view.findViewById(R.id.banner_gallery);
        gallery.setAdapter(new ImageAdapter(getActivity()));
        gallery.setFocusable(true);						///注册点击事件
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reports Integer.MAX_VALUE items, so the raw position is reduced to a
                // list index; for example, position 7 with 3 banners gives index 1. pic_type "1"
                // opens BabyActivity and "2" opens home_jiaju2, both with type_id as the id; any
                // other type does nothing.
                position = position%dataBanner.size();
                Intent intent = new Intent();
                if (dataBanner.get(position).get("pic_type") != null && dataBanner.get(position).get("type_id").toString() != null) {
                    if (MyConstent.SIGN != null) {
                        if (dataBanner.get(position).get("pic_type").toString().trim().equals("1")) {
                            intent.setClass(getActivity(), BabyActivity.class);
                            intent.putExtra("id",dataBanner.get(position).get("type_id").toString());
                            startActivity(intent);
                        }
                        if (dataBanner.get(position).get("pic_type").toString().trim().equals("2")) {
                            intent.setClass(getActivity(), home_jiaju2.class);
                            intent.putExtra("id",dataBanner.get(position).get("type_id").toString());
                            intent.putExtra("title","XXX");
                            startActivity(intent);
                        }
                    } else {
                        // Login is requested with code 777, which onActivityResult does not act
                        // on.
                        intent.setClass(getActivity(),LoginActivity.class);
                        startActivityForResult(intent,777);
                    }
                }
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int selIndex, long arg3) {
                // Wraps the position the same way, then swaps dot images: the dot whose id equals
                // preSelImgIndex is reset, the dot with the new index is highlighted, and that
                // index is saved. With 3 banners, moving from position 6 to 7 resets dot 0 and
                // highlights dot 1.
                selIndex = selIndex%dataBanner.size();
                ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
                preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_focus));

                ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
                curSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_focus_selectb));

                preSelImgIndex = selIndex;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Adds one dot per banner and gives it id i, so the selection listener can find a dot by index
     * with findViewById on this container. The 24 by 24 size and the padding are raw pixels, not
     * dp.
     */
    private void InitFocusIndicatorContainer() {
        for (int i = 0; i < dataBanner.size(); i++) {
            ImageView indicator = new ImageView(getActivity());
            indicator.setId(i);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            indicator.setPadding(5, 5, 5, 5);
            // 默认焦点
            indicator.setImageResource(R.mipmap.ic_focus);
            ll_focus_indicator_container.addView(indicator);
        }
    }

    /**
     * Converts dp to px by multiplying by screen density and adding 0.5, so a later cast to int
     * rounds to the nearest pixel. For example, 11 dp at density 1.5 gives 17.0, which is 16.5
     * rounded up.
     */
    public static float dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5F;

    }

    /**
     * Inverse of dip2px: divides by density and adds 0.5 for the same rounding, and logs the scale
     * on every call.
     */
    public static float px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        Log.i("msg", "scale:" + scale);
        return pxValue / scale + 0.5F;
    }

    /**
     * Holds the single ImageView of a gallery cell in the view's tag, so getView skips creation
     * and setup when a cell is reused.
     */
    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * Endless banner adapter. getCount returns Integer.MAX_VALUE, and both getItem and getItemId
     * return the raw position; getView picks the real entry by position modulo dataBanner.size().
     */
    public class ImageAdapter extends BaseAdapter {

        private Context _context;


        public ImageAdapter(Context context) {
            _context = context;
        }
        public int getCount() {

            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell is a full-size FIT_XY ImageView that is its own root; a reused cell keeps it,
         * and only the image URL changes. For example, with 4 banners, position 9 shows entry 1.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            if(convertView == null){
                viewHolder = new ViewHolder();
                ImageView i = new ImageView(_context);
                i.setAdjustViewBounds(true);
                i.setScaleType(ImageView.ScaleType.FIT_XY);
                i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view = i;
                viewHolder.imageView = (ImageView)view;
                view.setTag(viewHolder);
            }else{
                view = convertView;
                viewHolder = (ViewHolder)view.getTag();
            }
            imageLoader.displayImage(dataBanner.get(position%dataBanner.size()).get("img_url").toString(),viewHolder.imageView,options);
            return view;
        }
    }

    /**
     * Adds the fragment to the show_home_view container without hiding the others, so showFragment
     * must follow. commitAllowingStateLoss lets the commit go through even after the activity's
     * state has been saved, but the change is not kept if that state is restored.
     */
    public void addFragment(Fragment fragment){
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.show_home_view, fragment);
        ft.commitAllowingStateLoss();
    }
    public void removeFragment(Fragment fragment){
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * Hides every tab fragment that exists, then shows the target, all in one transaction. The
     * show comes after the hides, so the target ends up visible even though it was also hidden,
     * and only one tab is visible at a time.
     */
    public void showFragment(Fragment fragment){
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(temai_today != null){
            ft.hide(temai_today);
        }
        if (temai_end!=null){
            ft.hide(temai_end);
        }
        if (temai_tomo!=null){
            ft.hide(temai_tomo);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Calls destroy on the banner gallery as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        gallery.destroy();
    }

}
