/*
 * Lets a user sign in to the shop server with a phone number and password, then optionally bind an
 * account from the Alibaba SDK login. login validates the input and calls getLoginData. Its
 * asynchronous callback stores the returned uid, sign, bind state and card data in the static
 * MyConstent fields and saves the credentials under userInfo. When the SDK login in showLogin
 * succeeds, it fills the account fields in MyConstent and calls getBindData once SIGN is also set.
 * Both success paths finish the activity, either by starting MainActivity when the launch flag is
 * "1" or by returning RESULT_OK to the caller. The remaining public methods open SDK trade pages
 * and report their results with toasts.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.OrderService;
import com.alibaba.sdk.android.trade.PromotionService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.mine.ziliao.ziliao_password;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private ImageView image_back;
    private EditText edit_phone;
    private EditText edit_pass;
    private TextView text_wangji;
    /**
     * Private "userInfo" preferences that hold PHONE, PASSWORD and ISLOGIN as strings. They are
     * read in initView and login, and written after a successful login or bind.
     */
    private SharedPreferences sp;
    /**
     * Launch intent and its "flag" extra. The value "1" makes a successful login or bind start
     * MainActivity itself; any other value, including null, hands RESULT_OK back to the starting
     * activity.
     */
    private Intent getInt;
    private String get_falg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * activity_login layout.
     */
    private void initView() {
        edit_pass = (EditText) findViewById(R.id.login_pass);
        edit_phone = (EditText) findViewById(R.id.login_user);
        getInt = getIntent();
        get_falg = getInt.getStringExtra("flag");
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // 本地保存过账号和密码时，预先填入
        if (!(sp.getString("PHONE", "").trim().equals("")) && !(sp.getString("PASSWORD", "").trim().equals(""))) {
            edit_phone.setText(sp.getString("PHONE", "").trim());
            edit_pass.setText(sp.getString("PASSWORD", "").trim());
        }
        text_wangji = (TextView) findViewById(R.id.text_wangji);
        text_wangji.setOnClickListener(this);
        image_back = (ImageView) findViewById(R.id.imageview_back);
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the back image and the forgot-password text register this listener. The
        // forgot-password screen is opened for result with request code 9, which onActivityResult
        // passes to the SDK but does not otherwise handle.
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.text_wangji:
                intent.setClass(this, ziliao_password.class);
                intent.putExtra("flag", "wangji");
                startActivityForResult(intent, 9);
                break;
            default:
                break;
        }
    }

    public void login(View view) {
     /* 当有保存过得值  看  本地是否有  账号信息，
         如果 有 就直接登录，
         如果没有的话，就手动登录 */
        if (!(sp.getString("PHONE", "").trim().equals(""))
                && !(sp.getString("PASSWORD", "").trim().equals(""))) {
            // When credentials are saved, the format check is skipped and whatever is currently in
            // the two boxes is sent, including edits made after prefilling.
            getLoginData();
            return;
        }
        // Both fields must be non-blank after trimming, and only then is the phone format checked.
        // For example, "13800000000" passes and "2380000000" fails.
        if (!edit_phone.getText().toString().trim().equals("")
                && !edit_pass.getText().toString().trim().equals("")) {
            boolean isphone = isMoblie(edit_phone.getText().toString().trim());
            if (isphone)
                getLoginData();
            else
                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens registration with a plain startActivity and finishes this screen, so registration does
     * not return a result here.
     */
    public void register(View view) {
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
        finish();


    }

    /**
     * matches() requires the whole string to fit the pattern, so the value must be exactly 11
     * digits beginning with 1. "13912345678" passes, while "139123456789" (12 digits) or "
     * 13912345678" (leading space) fails, which is why callers trim first.
     */
    private boolean isMoblie(String strphone) {
        Pattern p = Pattern.compile("[1]\\d{10}");
        Matcher m = p.matcher(strphone);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    /**
     * The phone is sent untrimmed and the password trimmed, yet both are saved below exactly as
     * typed. The reply is handled in the callback, so this method returns before login completes.
     */
    private void getLoginData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", edit_phone.getText().toString());
        params.addBodyParameter("password", edit_pass.getText().toString().trim());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.shop.example/home/index/login",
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
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // Every getter from here on throws if its key is missing or has
                                // the wrong type. The catch then only logs, so the MyConstent
                                // fields set so far stay changed while no toast, save or
                                // navigation happens.
                                MyConstent.pass_length =edit_pass.getText().toString().trim().length();
                                JSONObject jsonObject2 = jsonObject.getJSONObject("content");
                                MyConstent.UID = jsonObject2.getString("uid");
                                MyConstent.SIGN = jsonObject2.getString("sign");
                                // is_bind becomes ISLOGIN; the bind flow later sets the same field
                                // to 1 on success.
                                MyConstent.ISLOGIN = jsonObject2.getInt("is_bind");
                                MyConstent.card_id = jsonObject2.getString("card_id");
                                MyConstent.card_time = jsonObject2.getString("end_time");
                                MyConstent.Tuijianren = jsonObject2.getString("is_top");

                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                // commit writes synchronously before navigation, so on the next
                                // launch initView can prefill these values and login can take the
                                // saved-credential path.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("PHONE", edit_phone.getText().toString());
                                editor.putString("PASSWORD", edit_pass.getText().toString());
                                //保存登录的时候是否绑定
                                editor.putString("ISLOGIN", jsonObject2.getInt("is_bind")+ "");

                                editor.commit();
                                // With flag "1", MainActivity is started fresh. Otherwise the
                                // intent is only a result payload for the activity that started
                                // this one.
                                if (get_falg != null && get_falg.equals("1")) {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    LoginActivity.this.finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    LoginActivity.this.setResult(RESULT_OK, intent);
                                    LoginActivity.this.finish();
                                }
                            } else if (code == -3) {

                                // Server codes -3 and -4 report an empty password and an empty
                                // account, -1 a wrong account and -2 a wrong password. Any other
                                // code falls through silently.
                                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                            } else if (code == -4){
                                Toast.makeText(LoginActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                            } else if (code == -1){
                                Toast.makeText(LoginActivity.this, "帐号错误", Toast.LENGTH_SHORT).show();
                            } else if (code == -2){
                                Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE"," "+e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE","网络异常"+e);
                        // Network failures show a toast and leave the saved preferences and
                        // MyConstent untouched, so the user can simply tap login again.
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }

    /**
     * 显示登录和注销页面
     */
    public void showLogin() {
        /**
         * 为了提供淘宝客跟踪效果，设置默认的PID
         */
        TradeConfigs.defaultTaokePid = "mm_88888888_6666666_68686868";

          /*
         * 获取登录服务
         */
        LoginService loginService = AlibabaSDK.getService(LoginService.class);

        // The SDK login shows its own UI and answers through this callback. The PID is assigned to
        // the static TradeConfigs field beforehand, so it is already in place when the callback
        // runs.
        loginService.showLogin(LoginActivity.this,new LoginCallback() {
                 /**
                  * 当用户成功授权登录后回调
                  */
                @Override
                public void onSuccess(Session session) {
                    // The session's user id, nick and avatar URL are copied into MyConstent. This
                    // overwrites any earlier account values even when the bind is not attempted.
                    MyConstent.islogin=session.isLogin();

                    MyConstent.userID= session.getUserId();
                    String id = session.getUser().id;
                    MyConstent.Loginname = session.getUser().nick;
                    long loginTime = session.getLoginTime();
                    MyConstent.LoginUrl=  session.getUser().avatarUrl;
                    // SIGN is set by a successful getLoginData. While SIGN or any of the account
                    // fields is null, the bind request is skipped and nothing further happens.
                    if (MyConstent.Loginname!=null&&MyConstent.userID!=null&&MyConstent.LoginUrl!=null&&MyConstent.SIGN!=null){
                        getBindData();
                    }
                }

                /**
                 * 当用户授权取消后回调
                 */
                @Override
                public void onFailure(int code, String message) {
                    // The SDK code and message are appended directly to the text, e.g. code 10 and
                    // "cancel" give "授权取消10cancel".
                    Toast.makeText(LoginActivity.this, "授权取消"+code+message, Toast.LENGTH_SHORT).show();

                }
            });
    }
    /**
     * Sends the same request as BandingUtils.getBindData, but success here also saves the
     * credentials and navigates like a login. It relies on MyConstent fields filled by showLogin
     * and getLoginData.
     */
    private void getBindData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tb_user_id", MyConstent.userID);
        params.addBodyParameter("tb_nick", MyConstent.Loginname);
        params.addBodyParameter("tb_nick_avtar", MyConstent.LoginUrl);
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.shop.example/home/index/bind_tb",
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
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // A successful bind sets ISLOGIN to 1 and saves it as the string
                                // "1", together with the current box contents, replacing the
                                // values saved by login.
                                MyConstent.ISLOGIN = 1;

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("PHONE", edit_phone.getText().toString());
                                editor.putString("PASSWORD", edit_pass.getText().toString());
                                editor.putString("ISLOGIN", MyConstent.ISLOGIN + "");
                                editor.commit();
                                Toast.makeText(LoginActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                // Navigation mirrors getLoginData: flag "1" starts MainActivity,
                                // and anything else returns RESULT_OK.
                                if (get_falg != null && get_falg.equals("1")) {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    LoginActivity.this.finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    LoginActivity.this.setResult(RESULT_OK, intent);
                                    LoginActivity.this.finish();
                                }

                            } else if (code == -1){
                                // A failed or duplicate bind keeps the activity open with ISLOGIN
                                // and the preferences unchanged.
                                Toast.makeText(LoginActivity.this,"绑定失败,请重新绑定",Toast.LENGTH_SHORT).show();
                            } else if (code == -2){
                                Toast.makeText(LoginActivity.this,"淘宝帐号已被绑定",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE"," "+e);

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE","网络异常"+e);
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });


    }

    /**
     * 通过分享的itemid打开详情
     */
    public void showTaokeItemDetailByOpenItemId(View view) {
        // Opens a fixed item's detail page in the SDK web view, passing the taoke parameters built
        // below. Payment and cancellation are reported through the callback.
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();//默认不隐藏导航条

        // 淘客信息
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        taokeParams.unionId = "null";

        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByOpenItemId(this, new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //商品详情页面的支付异步回调
                Toast.makeText(LoginActivity.this, "支付成功"+tradeResult.paySuccessOrders+"   "+tradeResult.payFailedOrders, Toast.LENGTH_SHORT).show();
                // Successful order ids are appended one by one, each followed by "%%%", so orders
                // 11 and 12 give "11%%%12%%%".
                List<Long> results=tradeResult.paySuccessOrders;
                StringBuffer sb = new StringBuffer();
                for (int i = 0 ;i < results.size(); i ++){
                    sb.append(results.get(i).toString()+"%%%");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                //查询订单发生异常
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    // QUERY_ORDER_RESULT_EXCEPTION means the order could not be confirmed. Every
                    // other failure code is shown as a cancellation with the SDK message.
                    Toast.makeText(LoginActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "交易取消"+msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, taeWebViewUiSettings, "AAH5_oVIACFQQLhFmIiXW_rw", 1, null, taokeParams);
    }

    /**
     * 把商品加入购物车
     */
    public void addItem2Cart(View view) {
        //获取CartService
        CartService cartService = AlibabaSDK.getService(CartService.class);
        // Adds the same fixed item to the cart through the SDK. The callback separates an
        // order-confirmation failure from other failure codes, which are shown with their code and
        // message.
        cartService.addItem2Cart(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功回调
                Toast.makeText(LoginActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String s) {
                //失败回调
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(LoginActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "交易取消 " + code +s, Toast.LENGTH_SHORT).show();
                }

            }
        }, "加入购物车", "AAH5_oVIACFQQLhFmIiXW_rw", null);
    }

    /**
     * 展示购物车页面
     */
    public void showCart(View view) {
        //获取CartService
        CartService cartService = AlibabaSDK.getService(CartService.class);
        //展示购物车
        cartService.showCart(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功回调
                Toast.makeText(LoginActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String s) {
                //失败回调
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(LoginActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the other trade callbacks, failures other than order confirmation
                    // show a generic trade-error text without the code.
                    Toast.makeText(LoginActivity.this, "交易异常", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 打开具体sku的详情页面
     */
    public void showOrderWithSKU(View view) {
        //获取OrderService
        OrderService orderService = AlibabaSDK.getService(OrderService.class);
        // Opens SKU selection for the same fixed item, and reports results the same way as
        // addItem2Cart.
        orderService.showOrderWithSKU(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功回调
                Toast.makeText(LoginActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String s) {
                //失败回调
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(LoginActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "交易取消 " + code +s, Toast.LENGTH_SHORT).show();
                }
            }
        }, "选择SKU", "AAH5_oVIACFQQLhFmIiXW_rw", null);
    }

    /**
     * 展示所有的促销信息
     */
    public void showPromotions(View view) {
        PromotionService promotionService = AlibabaSDK.getService(PromotionService.class);
        // The two middle arguments are null and only a failure callback is given, so success
        // produces no feedback here.
        promotionService.showPromotions(this, null, null, new FailureCallback() {
            @Override
            public void onFailure(int code, String s) {
                Toast.makeText(LoginActivity.this, "失败 " + code +s, Toast.LENGTH_SHORT).show();
            }
        });
    }
    // 把以秒为单位的时间戳格式化为日期字符串
    public String times(String time) {
        // A new formatter is created on each call. Output uses the device's default time zone and
        // puts two spaces between the date and the time.
        SimpleDateFormat sdr=new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        long i=Long.valueOf(time);
        // time must be a decimal integer within int range, or parseInt throws
        // NumberFormatException. Multiplying by 1000L widens to long first, so "1500000000"
        // becomes 1500000000000 ms with no int overflow.
        int j = Integer.parseInt(time);
        return sdr.format(new Date(j*1000L));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the SDK's CallbackContext before local handling, whatever its
        // request code.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 with RESULT_OK produces a local toast; the forgot-password result
        // (code 9) gets no local handling.
        if (resultCode == RESULT_OK && requestCode == 6) {
            Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
        }

    }

}
