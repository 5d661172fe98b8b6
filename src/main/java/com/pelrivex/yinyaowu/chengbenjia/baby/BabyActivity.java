/*
 * Shows one product's detail screen and wires its buttons to shop, cart and server actions. The
 * launching Intent supplies an id, a URL and a type; once MyConstent.SIGN is set, either
 * getDetailsData (POST of id and sign) or getDetailsTianmaoData (POST to the passed URL when type
 * is "2") fetches the product JSON. The parsed fields go into the datafenlei map, which then fills
 * the text views, the rebate amounts and the looping image banner. Click handlers read open_iid,
 * pid and id back from datafenlei to drive the Alibaba SDK login, cart and item-detail screens and
 * the collect and kanjia POSTs. Static MyConstent fields (SIGN, ISLOGIN, card_id and the login
 * details) are shared state that gates these calls; datafenlei stays null until a detail response
 * parses, so the handlers test it first.
 */
package com.pelrivex.yinyaowu.chengbenjia.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.CartService;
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
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.pay_huiyuan;
import com.pelrivex.yinyaowu.chengbenjia.utils.CircleImageView;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so the single switch in onClick serves every view
 * registered in initListtener, keyed by view id.
 */
public class BabyActivity extends Activity implements View.OnClickListener {
    /**
     * Product fields copied from the detail JSON under the same key names, plus "DataList" (the
     * parsed card list) and "activty_id". It is null until a detail response arrives and is
     * replaced by a new map on each parse.
     */
    private HashMap<String, Object> datafenlei;
    //banner轮播
    private LinearLayout ll_focus_indicator_container = null;
    /**
     * Banner image URLs appended by banner(); ImageAdapter and the selection listener index into
     * it modulo its size.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    /**
     * Id of the indicator dot currently highlighted. It starts at 0, which is the id given to the
     * first dot in InitFocusIndicatorContainer.
     */
    private int preSelImgIndex = 0;
    private BabyPopWindow popWindow;

    //顶部轮播
    private MyGallery gallery;
    /**
     * Display options built in initview and shared by the banner images and the shop avatar.
     */
    DisplayImageOptions options;
    protected ImageLoader imageLoader=ImageLoader.getInstance();
    private LinearLayout activity_layout;//砍价活动布局

    //控件
    private TextView goods_name,goods_price,goods_yuanPrice,goods_jifen1,goods_jifen2,goods_shop_name,goods_shop_details,text_card1,text_card2,goods_time_tisjhi,text_shoucang,goods_be_hui,taobao_details,text_addkanjia;//商品描述 价格 原价 佣金 店铺名称  店铺店镇、可达会员   优惠时间
    private LinearLayout layout_shoucang,lear_gouwuche;
    private CircleImageView circleImageView;//店铺头像
    private CountdownView goods_time;
    private ImageView back,iv_collect;
    private RelativeLayout layout_addcar,ll_jiesuan;
    ///接收数据
    private String  get_id;
    /**
     * When get_type is not null, get_url is re-encoded in initview. A get_type of "2" makes
     * initListtener fetch details from get_url instead of by get_id.
     */
    private String  get_type,get_url;
    private Intent getIntents;
    //是否收藏
    private  static boolean isCollection=false;
    //状态值
    private String goumai_flag=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_home_baby);
        popWindow=new BabyPopWindow(this);
        // initview has to run before initListtener, which sets texts on the views found here and
        // registers listeners on them.
        initview();
        initListtener();
    }

    private void initview(){
        // A stub drawable shows while loading and an empty one for a missing URI or a failed load.
        // Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
        // the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)          // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty)  // resource or drawable
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        goods_time_tisjhi= (TextView) findViewById(R.id.goods_time_tishi);
       //接收数据
        getIntents=getIntent();
        // Any of these extras may be null. get_id feeds getDetailsData and get_url feeds
        // getDetailsTianmaoData.
        get_id=getIntents.getStringExtra("id");
        get_url=getIntents.getStringExtra("url");
        get_type=getIntents.getStringExtra("type");
        //////接收链接后进行编码
        if (get_type!=null) {
            try {
                get_url = URLEncoder.encode(get_url,"utf-8");
                get_url=get_url.replaceAll("\\+","%20");
                get_url=get_url.replaceAll("%3A",":").replaceAll("%2F","/").replaceAll("%3F","?").replaceAll("%3D","=").replaceAll("%26","&");
            } catch (UnsupportedEncodingException e) {
                // Every JVM has to support UTF-8, so this catch is not expected to run; if it did,
                // get_url would keep whatever the completed steps left in it.
                e.printStackTrace();
            }
        }

        //轮播
        gallery = (MyGallery)findViewById(R.id.banner_gallery);
        //获取屏幕宽度
        WindowManager wm = this.getWindowManager();
        // The screen width in pixels is used for both width and height, so the banner gallery is
        // square.
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(width, width);
        gallery.setLayoutParams(lp);

        //砍价活动
        activity_layout= (LinearLayout) findViewById(R.id.activity_layout);

        //倒计时
        goods_time= (CountdownView) findViewById(R.id.goods_shop_time);

        goods_name= (TextView) findViewById(R.id.goods_name);
        goods_price= (TextView) findViewById(R.id.text_price);
        goods_yuanPrice= (TextView) findViewById(R.id.text_yuan_price);
        goods_jifen1= (TextView) findViewById(R.id.text_huiyuan_jifen1);
        goods_jifen2= (TextView) findViewById(R.id.text_huiyuan_jifen2);
        circleImageView= (CircleImageView) findViewById(R.id.goods_shop_touimage);
        goods_shop_name= (TextView) findViewById(R.id.goods_shop_name);
        goods_shop_details= (TextView) findViewById(R.id.goods_shop_f);
        lear_gouwuche=(LinearLayout)findViewById(R.id.lear_gouwuche);
        text_card1= (TextView) findViewById(R.id.text_details_ca1);
        text_card2= (TextView) findViewById(R.id.text_details_ca2);
        //收藏
        ll_jiesuan= (RelativeLayout) findViewById(R.id.relative_jiesuan);
        back= (ImageView) findViewById(R.id.iv_back);
        iv_collect= (ImageView) findViewById(R.id.iv_baby_collection);
        text_shoucang=(TextView)findViewById(R.id.text_shoucang);
        layout_shoucang=(LinearLayout)findViewById(R.id.layout_shoucang);
        goods_be_hui= (TextView) findViewById(R.id.be_huiuyan);

        layout_addcar= (RelativeLayout) findViewById(R.id.layout_addcar);
        taobao_details= (TextView) findViewById(R.id.buy_in_car);

        text_addkanjia=(TextView)findViewById(R.id.text_help);
    }
    private void initListtener(){

        // card_id decides which two rebate tiers are labelled. The detail parsers use the same
        // mapping to pick card list entries: "1" shows entries 0 and 1, "2" shows 1 and 2, "3"
        // shows 0 and 2. Any other value leaves the layout's own texts.
        if ("1".equals(MyConstent.card_id)) {
            text_card1.setText("普通返");
            text_card2.setText("金卡返");
            goods_be_hui.setText("升级为金卡");
        }
        if ("2".equals(MyConstent.card_id)) {
            text_card1.setText("金卡返");
            text_card2.setText("钻石卡返");
            goods_be_hui.setText("升级为钻石卡");
        }
        if ("3".equals(MyConstent.card_id)) {
            text_card1.setText("普通返");
            text_card2.setText("钻石卡返");
            goods_be_hui.setText("您已是钻石卡");
        }

        //获取商品详情
        if (MyConstent.SIGN!=null) {
            // Only type "2" uses the URL fetch; a null or any other type falls back to the
            // id-based request.
            if (get_type != null && get_type.equals("2")) {
                getDetailsTianmaoData();
            } else {
                getDetailsData();
            }
        }else{
            Toast.makeText(this,"获取失败",Toast.LENGTH_SHORT).show();
        }
        // Listeners are registered after the request is started, but the response arrives later
        // through its callback, so a click can come before datafenlei exists.
        layout_shoucang.setOnClickListener(this);
        ll_jiesuan.setOnClickListener(this);
        back.setOnClickListener(this);
        goods_be_hui.setOnClickListener(this);
        layout_addcar.setOnClickListener(this);
        taobao_details.setOnClickListener(this);
        lear_gouwuche.setOnClickListener(this);
        text_addkanjia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.lear_gouwuche:
                ///////////////购物车
                if (MyConstent.ISLOGIN==0) {
                    showLogin();
                }else{
                    showCart(v);
                }
                break;
            case R.id.layout_addcar:
                ///////////加入购物车
                if (datafenlei!=null&&datafenlei.get("open_iid")!=null) {
                    addItem2Cart(v,datafenlei.get("open_iid").toString());
                }else {
                    Toast.makeText(this,"加入失败",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buy_in_car:
                //////////前往第三方网站打开详情
                if (MyConstent.ISLOGIN==0) {
                    showLogin();
                }else{
                    // Both pid and open_iid have to be present. pid is put into the map right
                    // after open_iid, so a parse that stopped between them still ends here.
                    if (datafenlei!=null&&datafenlei.get("pid")!=null&&datafenlei.get("open_iid")!=null) {
                        showTaokeItemDetailByOpenItemId(v, datafenlei.get("pid").toString(), datafenlei.get("open_iid").toString());
                    }else{
                        Toast.makeText(this,"加入失败",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //收藏
            case R.id.layout_shoucang:
                // Needs get_id or get_type, plus a sign and parsed details. If any of these is
                // missing the tap is ignored without feedback.
                if (get_id!=null||get_type!=null) {
                    if (MyConstent.SIGN != null && datafenlei != null) {
                        getShoucangData();
                    }
                }
                break;
            case R.id.text_help:
               // Same guard as collecting: with no sign or no parsed details the tap does nothing.
               if (MyConstent.SIGN!=null && datafenlei!=null){
                    getKanjiaData();
               }
                break;
            case R.id.be_huiuyan:
                intent.setClass(this, pay_huiyuan.class);
                startActivity(intent);
                break;
        }
    }
    ///////////////////////////////淘宝授权登录/////////////////////////////////////
    public void showLogin(){
        // Starts the SDK's login screen. On success the session values are copied into MyConstent,
        // and the account is bound on the server only when nick, user id, avatar URL and sign are
        // all non-null.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        // 授权登录
        loginService.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                Log.i("SSSSSSSS", "-isLogin-" + session.isLogin() + "-UserId-" + session.getUserId() + "-UserId-"+session.getUser().id + "-LoginTime-" +  session.getLoginTime()+  "[user]:nick="+session.getUser().nick+"头像"+session.getUser().avatarUrl);
                MyConstent.islogin= session.isLogin();
                MyConstent.userID= session.getUserId();
                String userId= session.getUser().id;//阿里妈妈id
                MyConstent.Loginname=session.getUser().nick;
                long loginTime= session.getLoginTime();
                MyConstent.LoginUrl=session.getUser().avatarUrl;
                Log.i("SSSSSSSF3","-isLogin-");
                if (MyConstent.Loginname!=null&& MyConstent.userID!=null&&MyConstent.LoginUrl!=null&&MyConstent.SIGN!=null) {
                    Log.i("SSSSSSSF4","-isLogin-");
                    getBindData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(BabyActivity.this,"授权取消",Toast.LENGTH_SHORT).show();
            }
        });
    }
    //阿里妈妈绑定
    private void getBindData() {
        // Sends the account id, nick, avatar URL and sign as form fields. The JSON "code" decides
        // the outcome: 1 marks the user as logged in through ISLOGIN, -1 and -2 show their toasts,
        // any other code is silent, and a body that does not parse is only logged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tb_user_id", MyConstent.userID);
        params.addBodyParameter("tb_nick", MyConstent.Loginname);
        params.addBodyParameter("tb_nick_avtar",MyConstent.LoginUrl);
        params.addBodyParameter("sign",MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/home/index/bind_tb", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println();
                Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.getInt("code");
                    if (code==1){
                        MyConstent.ISLOGIN=1;
                        Toast.makeText(BabyActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                    }else if (code==-1){
                        Toast.makeText(BabyActivity.this,"绑定失败,请重新绑定",Toast.LENGTH_SHORT).show();
                    }else if (code==-2){
                        Toast.makeText(BabyActivity.this,"淘宝帐号已被绑定",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                Toast.makeText(BabyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    //////////////////////返回登录调用/////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK's CallbackContext so that results of screens the SDK
        // opened can reach the callbacks registered in showLogin and the trade methods.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    //////////////////////////////////////////购物车/////////////////////////////////////////////////
    public void showCart(View view) {
        // Opens the SDK cart screen. In onFailure an order-query error code gets its own toast,
        // and every other code is reported as a cancel.
        CartService cartService = AlibabaSDK.getService(CartService.class);

        // 打开购物车
        cartService.showCart(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(BabyActivity.this,"成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(BabyActivity.this,"确认交易订单失败",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BabyActivity.this,"取消",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //////////////////////////////////////////淘客商品详情////////////////////////////////////////
    public void showTaokeItemDetailByOpenItemId(View view,String pid,String openIid) {
        // The web view uses default UI settings. TaokeParams carries the pid from the detail
        // response, and unionId is the four-letter string "null", not a Java null.
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        // 设置淘客参数
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = pid;
        taokeParams.unionId = "null";
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByOpenItemId(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                // 支付成功
                Toast.makeText(BabyActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                //记录支付成功的订单
                List<Long> results = tradeResult.paySuccessOrders;
                // Joins the paid order ids with "%%%" and logs the growing string on each pass.
                // For orders 11 and 22 the logs read "11%%%" and then "11%%%22%%%". The result is
                // only logged.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < results.size(); i++) {
                    stringBuffer.append(results.get(i).toString() + "%%%");
                    Log.i("SSSSSSSSSSSSSSSSSSSSSS", stringBuffer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(BabyActivity.this,"确认交易订单失败",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BabyActivity.this,"交易取消",Toast.LENGTH_SHORT).show();
                }
            }
        }, taeWebViewUiSettings, openIid, 1, null, taokeParams);
    }
    /**
     * spid is the open_iid taken from datafenlei in onClick. The SDK receives this activity, the
     * callback, a title string, the id and a null last argument.
     */
    public void addItem2Cart(View view,String spid) {
        CartService cartService = AlibabaSDK.getService(CartService.class);
        // 加入购物车
        cartService.addItem2Cart(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                // 支付成功
                Toast.makeText(BabyActivity.this,"支付成功",Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(BabyActivity.this,"确认交易订单失败",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BabyActivity.this,"交易取消 ",Toast.LENGTH_SHORT).show();
                }
            }
        },"加入购物车",spid, null);
    }
    /////////////取消收藏///////////////
    private void cancelCollection(){
        // Asks for confirmation. Only the positive button sets isCollection to false and switches
        // the icon back to shoucang_1; this step sends no server request. The null negative
        // listener just closes the dialog.
        AlertDialog.Builder dialog=new AlertDialog.Builder(BabyActivity.this);
        dialog.setTitle("是否取消收藏");
        dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCollection=false;
                iv_collect.setImageResource(R.mipmap.shoucang_1);
            }
        });
        dialog.setNegativeButton("取消",null);
        dialog.create().show();
    }
    //////////////////////////图片轮播//////////////////////////////////////
    /*
    轮播类实现在这里
     */
    private static class ViewHolder {
        ImageView imageView;
    }
    /**
     * Inner class, so it can read imgList, imageLoader and options. When imgList exists it reports
     * Integer.MAX_VALUE items, so the gallery keeps scrolling in one direction while positions
     * wrap modulo the list size. With 3 images, position 7 maps to 7 % 3 = 1, the second URL.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context _context;

        public ImageAdapter(Context context) {
            _context = context;
        }

        @Override
        public int getCount() {
            if (imgList != null) {
                return Integer.MAX_VALUE;
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw, unwrapped position rather than a URL.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Positions below the size are returned as they are, which is the same as the modulo,
            // so every id falls in 0 to size-1.
            if (position >= imgList.size()) {
                return position % imgList.size();
            }

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Wraps the position the same way as getItemId before the URL is looked up.
            if (position >= imgList.size()) {
                position = position % imgList.size();
            }
            ViewHolder viewHolder;
            // A new view is built only when none is recycled. It is a bare ImageView stretched
            // with FIT_XY to fill the gallery cell, so the holder just points back at the view
            // itself.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                ImageView imageView = new ImageView(_context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                convertView = imageView;
                viewHolder.imageView =(ImageView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Loads the URL asynchronously into the view; a recycled view is pointed at the new
            // position's URL.
            imageLoader.displayImage(imgList.get(position),viewHolder.imageView,options);
            return convertView;
        }
    }
    /**
     * Splits pic_url on commas, appends the pieces to imgList, adds one dot per entry and attaches
     * the adapter. imgList and the dot container are appended to rather than cleared, so another
     * call adds the URLs and dots again.
     */
    private void banner() {
        //图片轮播
        strImageArry = convertStrToArray(datafenlei.get("pic_url").toString());
        if (strImageArry != null && strImageArry.length > 0) {
            for (int i = 0; i < strImageArry.length; i++) {
                imgList.add(strImageArry[i]);
            }
            ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
            // 初始化按钮容器
            InitFocusIndicatorContainer();
            // The gallery is looked up again by the same id used in initview.
            gallery = (MyGallery) findViewById(R.id.banner_gallery);
            gallery.setAdapter(new ImageAdapter(this));
            gallery.setFocusable(true);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Turns the wrapped position into a 1-based image number: with 3 images,
                    // position 5 gives 5 % 3 + 1 = 3.
                    int imgid = (position % imgList.size()) + 1;
                }
            });
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int selIndex, long arg3) {

                    // 滑动图片时设置焦点按钮的效果
                    selIndex = selIndex % imgList.size();
                    ImageView preSelImg = (ImageView) ll_focus_indicator_container
                            .findViewById(preSelImgIndex);
                    preSelImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_focus));
                    ImageView curSelImg = (ImageView) ll_focus_indicator_container
                            .findViewById(selIndex);
                    curSelImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_focus_selectb));
                    preSelImgIndex = selIndex;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Holds the last split of pic_url, written by banner().
     */
    String[] strImageArry = null;

    /**
     * Adds one dot per imgList entry and uses its index as its view id, which the selection
     * listener relies on. LayoutParams values are pixels, so each dot is 24 by 24 px with 5 px
     * padding.
     */
    private void InitFocusIndicatorContainer() {
        for (int i = 0; i < imgList.size(); i++) {
            ImageView indicator = new ImageView(this);
            // These small ids are looked up only inside ll_focus_indicator_container, so the
            // search stays within this container's own children.
            indicator.setId(i);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(
                    24, 24));
            indicator.setPadding(5, 5, 5, 5);
            indicator.setImageResource(R.mipmap.ic_focus);
            ll_focus_indicator_container.addView(indicator);
        }
    }

    /**
     * split takes a regex and drops trailing empty strings, so "a,b," gives ["a","b"]. A null
     * argument throws NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }
    ////////////////////////////砍价/////////////////////////////////////////////////////////
    private void getKanjiaData(){
        RequestParams params=new RequestParams();
        // The id comes from the parsed response in datafenlei, not from the Intent's get_id.
        params.addBodyParameter("goods_id",datafenlei.get("id").toString());
        params.addBodyParameter("sign",MyConstent.SIGN);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,"https://api.shop.example/home/goods/add_goods_detail_cut", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println();
                Log.i("SSSSSSSSSSSSSSSSSSSSSS",responseInfo.result);
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    int code=jsonObject.getInt("code");
                    if (code==1){
                        Toast.makeText(BabyActivity.this,"加入成功，请到猜你喜欢中查看你参与的参加商品",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(BabyActivity.this, jsonObject.getString("remark"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常"+e);
                Toast.makeText(BabyActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /////////////////////////////////////////收藏/////////////////////////////////////////////////
    private void getShoucangData() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("goods_id",datafenlei.get("id").toString());
        params.addBodyParameter("sign",MyConstent.SIGN);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,"https://api.shop.example/home/goods/collection", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println();
                Log.i("SSSSSSSSSSSSSSSSSSSSSS",responseInfo.result);
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    int code=jsonObject.getInt("code");
                    if (code==1){
                        Toast.makeText(BabyActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                        iv_collect.setImageResource(R.mipmap.shoucang_0);
                        text_shoucang.setText("已收藏");
                    }
                    if (code==-1){
                        Toast.makeText(BabyActivity.this,jsonObject.getString("remark"),Toast.LENGTH_SHORT).show();
                    }
                    if (code==-2){
                        Toast.makeText(BabyActivity.this,jsonObject.getString("remark"),Toast.LENGTH_SHORT).show();
                    }
                    if (code==-3){
                        Toast.makeText(BabyActivity.this,jsonObject.getString("remark"),Toast.LENGTH_SHORT).show();
                    }
                    if (code==-4){
                        Toast.makeText(BabyActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常"+e);
                Toast.makeText(BabyActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    ////////////////////获取商品详情/////////////////////////////
    private void getDetailsData() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("id",get_id);
        params.addBodyParameter("sign",MyConstent.SIGN);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,"https://api.shop.example/home/goods/get_goods_detail", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println();
                Log.i("SSSSS", responseInfo.result);
                try {
                    datafenlei=new HashMap<String, Object>();
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    datafenlei.put("id",jsonObject.getString("id"));
                    datafenlei.put("g_tid",jsonObject.getString("g_tid"));//淘宝商品id
                    datafenlei.put("open_iid",jsonObject.getString("open_iid"));//open商品id
                    datafenlei.put("pid",jsonObject.getString("pid"));
                    datafenlei.put("goods_title",jsonObject.getString("goods_title"));//商品标题
                    datafenlei.put("commission",jsonObject.getString("commission"));//商品返回总佣金
                    datafenlei.put("price",jsonObject.getString("price"));//商品原价
                    datafenlei.put("promotion_price",jsonObject.getString("promotion_price"));//商品见优惠券之后的价格
                    datafenlei.put("brand_name",jsonObject.getString("brand_name"));//品牌名称
                    datafenlei.put("nick",jsonObject.getString("nick"));//卖家旺旺
                    datafenlei.put("pic_url",jsonObject.getString("pic_url"));//图片
                    datafenlei.put("shop_title",jsonObject.getString("shop_title"));//店铺名字
                    datafenlei.put("shop_icon",jsonObject.getString("shop_icon"));//店铺头像
                    datafenlei.put("shop_type",jsonObject.getString("shop_type"));//类型
                    datafenlei.put("is_collect",jsonObject.getString("is_collect"));//是否收藏
                    // Each card's credit is passed through DateUtils.convert and stored as a
                    // string, in the server's array order. The tier choice below depends on that
                    // order.
                    JSONArray cardArray =jsonObject.getJSONArray("card");
                    ArrayList<HashMap<String, Object>> cardList= new ArrayList<HashMap<String, Object>>();
                    for (int i=0;i<cardArray.length();i++){
                        JSONObject cardObject=cardArray.getJSONObject(i);
                        HashMap<String, Object> cardMap=new HashMap<String, Object>();
                        cardMap.put("id",cardObject.getString("id"));//等级
                        cardMap.put("card_title",cardObject.getString("card_title"));//等级
                        cardMap.put("credit_per",cardObject.getString("credit_per"));//返回倍数
                        cardMap.put("credit", DateUtils.convert(cardObject.getDouble("credit"))+"");
                        cardList.add(cardMap);
                    }
                    // card_id "1" and "3" read indexes up to 1 and 2, and "2" reads index 2. A
                    // card array shorter than that throws, the outer catch only logs it, and the
                    // banner and texts below are not filled.
                    if ("1".equals(MyConstent.card_id)) {
                        goods_jifen1.setText(cardList.get(0).get("credit") + "元");
                        goods_jifen2.setText(cardList.get(1).get("credit") + "元");
                    }
                    if ("2".equals(MyConstent.card_id)) {
                        goods_jifen1.setText(cardList.get(1).get("credit") + "元");
                        goods_jifen2.setText(cardList.get(2).get("credit") + "元");
                    }
                    if ("3".equals(MyConstent.card_id)) {
                        goods_jifen1.setText(cardList.get(0).get("credit") + "元");
                        goods_jifen2.setText(cardList.get(2).get("credit") + "元");
                    }

                    datafenlei.put("DataList",cardList);
                    // activity_layout ends up hidden whatever activty_id holds; the id is still
                    // kept in datafenlei.
                    activity_layout.setVisibility(View.GONE);
                    datafenlei.put("activty_id",jsonObject.getString("activty_id"));//活动ID
                    if (jsonObject.getString("activty_id").trim().equals("0")){
                        //禁止
                        activity_layout.setVisibility(View.GONE);
                    }
                    //图片轮播
                    banner();
                    //商品标题
                    goods_name.setText(jsonObject.getString("goods_title"));
                    // The promotion price is shown as it is. The original price gets a
                    // strikethrough span over the whole string, including the currency sign.
                    goods_price.setText("￥"+jsonObject.getString("promotion_price"));
                    SpannableString msp=new SpannableString("￥"+jsonObject.getString("price"));
                    msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goods_yuanPrice.setText(msp);
                    imageLoader.displayImage(jsonObject.getString("shop_icon"),circleImageView,options);
                    goods_shop_name.setText(jsonObject.getString("shop_title"));
                    // shop_type "C" and "B" select the two source labels; any other value leaves
                    // the layout's own text.
                    if (jsonObject.getString("shop_type").equals("C")){
                        goods_shop_details.setText("来自淘宝");
                    }
                    if (jsonObject.getString("shop_type").equals("B")){
                        goods_shop_details.setText("来自天猫");
                    }

                    // Only "1" changes the collect icon and label; other values keep the layout's
                    // initial state.
                    if (jsonObject.getString("is_collect").equals("1")){
                        iv_collect.setImageResource(R.mipmap.shoucang_0);
                        text_shoucang.setText("已收藏");
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常"+e);
                Toast.makeText(BabyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Posts an empty parameter set, with no sign, to the get_url re-encoded in initview, then
     * fills the same views as getDetailsData. "is_collect" is read for the UI but not stored in
     * datafenlei. Parse errors are swallowed without logging, and network failures only show a
     * toast.
     */
    private void getDetailsTianmaoData() {
        RequestParams params=new RequestParams();
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, get_url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println();
                try {
                    datafenlei=new HashMap<String, Object>();
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    datafenlei.put("id",jsonObject.getString("id"));
                    datafenlei.put("g_tid",jsonObject.getString("g_tid"));//淘宝商品id
                    datafenlei.put("open_iid",jsonObject.getString("open_iid"));//open商品id
                    datafenlei.put("pid",jsonObject.getString("pid"));
                    datafenlei.put("goods_title",jsonObject.getString("goods_title"));//商品标题
                    datafenlei.put("commission",jsonObject.getString("commission"));//商品返回总佣金
                    datafenlei.put("price",jsonObject.getString("price"));//商品原价
                    datafenlei.put("promotion_price",jsonObject.getString("promotion_price"));//商品见优惠券之后的价格
                    datafenlei.put("brand_name",jsonObject.getString("brand_name"));//品牌名称
                    datafenlei.put("nick",jsonObject.getString("nick"));//卖家旺旺
                    datafenlei.put("pic_url",jsonObject.getString("pic_url"));//图片
                    datafenlei.put("shop_title",jsonObject.getString("shop_title"));//店铺名字
                    datafenlei.put("shop_icon",jsonObject.getString("shop_icon"));//店铺头像
                    datafenlei.put("shop_type",jsonObject.getString("shop_type"));//类型
                    JSONArray cardArray =jsonObject.getJSONArray("card");
                    ArrayList<HashMap<String, Object>> cardList= new ArrayList<HashMap<String, Object>>();
                    for (int i=0;i<cardArray.length();i++){
                        JSONObject cardObject=cardArray.getJSONObject(i);
                        HashMap<String, Object> cardMap=new HashMap<String, Object>();
                        cardMap.put("id",cardObject.getString("id"));//等级
                        cardMap.put("card_title",cardObject.getString("card_title"));//等级
                        cardMap.put("credit_per",cardObject.getString("credit_per"));//返回倍数
                        cardMap.put("credit", DateUtils.convert(cardObject.getDouble("credit"))+"");
                        cardList.add(cardMap);
                    }
                    if ("1".equals(MyConstent.card_id)) {
                        goods_jifen1.setText(cardList.get(0).get("credit") + "元");
                        goods_jifen2.setText(cardList.get(1).get("credit") + "元");
                    }
                    if ("2".equals(MyConstent.card_id)) {
                        goods_jifen1.setText(cardList.get(1).get("credit") + "元");
                        goods_jifen2.setText(cardList.get(2).get("credit") + "元");
                    }
                    if ("3".equals(MyConstent.card_id)) {
                        goods_jifen1.setText(cardList.get(0).get("credit") + "元");
                        goods_jifen2.setText(cardList.get(2).get("credit") + "元");
                    }

                    datafenlei.put("DataList",cardList);
                    activity_layout.setVisibility(View.GONE);
                    datafenlei.put("activty_id",jsonObject.getString("activty_id"));//活动ID
                    if (jsonObject.getString("activty_id").trim().equals("0")){
                        //禁止
                        activity_layout.setVisibility(View.GONE);
                    }
                    //图片轮播
                    banner();
                    //商品标题
                    goods_name.setText(jsonObject.getString("goods_title"));
                    goods_price.setText("￥"+jsonObject.getString("promotion_price"));
                    SpannableString msp=new SpannableString("￥"+jsonObject.getString("price"));
                    msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goods_yuanPrice.setText(msp);
                    imageLoader.displayImage(jsonObject.getString("shop_icon"),circleImageView,options);
                    goods_shop_name.setText(jsonObject.getString("shop_title"));
                    if (jsonObject.getString("shop_type").equals("C")){
                        goods_shop_details.setText("来自淘宝");
                    }
                    if (jsonObject.getString("shop_type").equals("B")){
                        goods_shop_details.setText("来自天猫");
                    }

                    if (jsonObject.getString("is_collect").equals("1")){
                        iv_collect.setImageResource(R.mipmap.shoucang_0);
                        text_shoucang.setText("已收藏");
                    }

                } catch (Exception e) {
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BabyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    /// 用于监听消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 32) {
                if (goumai_flag != null && goumai_flag.equals("0")) {
                    taobao_details
                            .setBackground(getResources().getDrawable(R.drawable.edit_but_hui_40_yuanjiao));
                } else if (goumai_flag != null && goumai_flag.equals("1")) {

                } else if (goumai_flag != null && goumai_flag.equals("2")) {
                    taobao_details
                            .setBackground(getResources().getDrawable(R.drawable.edit_but_hui_40_yuanjiao));
                    taobao_details.setText("已下架");
                }
            }
        }

    };
}
