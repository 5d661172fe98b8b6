/*
 * Runs the phone-number registration screen. The user enters a phone number, passes a locally
 * generated image captcha, requests an SMS code, then submits phone, password, SMS code and an
 * optional referrer. Input is checked in onClick, dialogYanzheng and register before any request
 * is sent. getYanZhengData and getRegisterData then POST through xUtils HttpUtils and map the
 * server's integer "code" field to toasts. A successful registration writes the returned
 * identifiers into static MyConstent fields and the "userInfo" preferences, then opens
 * ZiliaoSetActivity. showLogin starts an Alibaba SDK login whose session getBindData ties to the
 * account, which needs MyConstent.SIGN to be set already.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;
import com.pelrivex.yinyaowu.chengbenjia.utils.CustomDialog2;
import com.pelrivex.yinyaowu.chengbenjia.utils.URLUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as the click listener for the cancel icon and the get-code button, both wired in
 * initView.
 */
public class RegisterActivity extends Activity implements OnClickListener {

    private EditText register_phone, register_pass, register_inCode, register_tuijianID;
    private Button register_getCode;
    private CustomDialog2 dialog;
    /**
     * Trimmed text last typed into the captcha dialog, overwritten on each confirm press.
     */
    private String inputCode;
    private String yanzhengma=null;
    private ImageView iv_cancel;
    //用户信息存储
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // initView looks up views in the inflated layout, so it has to run after setContentView.
        initView();
    }

    private void initView() {
        this.register_phone = (EditText) findViewById(R.id.login_user);
        this.register_pass = (EditText) findViewById(R.id.login_pass);
        this.register_tuijianID = (EditText) findViewById(R.id.login_duijianr);
        this.register_inCode = (EditText) findViewById(R.id.login_yanzCode);
        this.register_getCode = (Button) findViewById(R.id.login_get_code);
        // Same "userInfo" file that registration and binding later write, under the keys PHONE,
        // PASSWORD and ISLOGIN.
        sp=getSharedPreferences("userInfo",MODE_PRIVATE);
        register_getCode.setOnClickListener(this);
        iv_cancel= (ImageView) findViewById(R.id.regisater_cancel);
        iv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the cancel icon and the get-code button register this listener; any other id
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.regisater_cancel:
                // Cancel returns to LoginActivity and finishes, so this screen leaves the back
                // stack.
                intent.setClass(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_get_code:
                // The phone is trimmed before both the empty check and the format check, and the
                // captcha dialog opens only when both pass.
                if (!register_phone.getText().toString().trim().equals("")) {
                    if (isMoblie(register_phone.getText().toString().trim()) == true) {
                        dialogYanzheng();
                    } else {
                        Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    //弹出验证码
    private void dialogYanzheng() {
        // A new dialog is built on every get-code tap. Its image comes from the Code singleton,
        // and that singleton's current code is what the confirm button compares against.
        dialog = new CustomDialog2(RegisterActivity.this);
        dialog.setImage(Code.getInstance().createBitmap());
        dialog.setOclick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing replaces both the image and the code behind it, so the previous
                // answer stops matching.
                dialog.setImage(Code.getInstance().createBitmap());
                System.out.println("验证码："+Code.getInstance().getCode());
            }});
        System.out.println("验证码："+Code.getInstance().getCode());
        dialog.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCode = dialog.getEditText().trim();
                // Empty input keeps the dialog open with a hint. Any non-empty input closes it
                // whether it matched or not, so after a wrong guess the user must tap get-code
                // again.
                if (TextUtils.isEmpty(inputCode)) {
                    Toast.makeText(RegisterActivity.this, "输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The comparison ignores case, so "aB3d" is accepted for a displayed "AB3D".
                    // Only a match sends the SMS request.
                    if (inputCode.equalsIgnoreCase(Code.getInstance().getCode())) {
                        getYanZhengData();
                    } else {
                        Toast.makeText(RegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            }

        });
        dialog.setOnNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //短信验证码接口
    private void getYanZhengData() {
        // The same URLUtils call with the registration endpoint comes before both the SMS request
        // and the registration request.
        URLUtils.initSession("https://app.shop.example/home/index/reg_suc");
        RequestParams params=new RequestParams();
        // The body carries only the phone, taken from the field without trimming.
        params.addBodyParameter("phone",register_phone.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/reg", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("SSSS",responseInfo.result);
                        try {
                            JSONObject jsonObject=new JSONObject(responseInfo.result);
                            // getInt throws if "code" is missing or not numeric, and the catch
                            // below only logs. Codes 0 and -2 both show the failure toast, 1 means
                            // sent, -3 means empty phone and -1 means the phone is already
                            // registered. Any other value shows nothing.
                            int code=jsonObject.getInt("code");
                            if(code==0){
                                Toast.makeText(RegisterActivity.this,"验证码获取失败",Toast.LENGTH_SHORT).show();
                            }else if(code==1){
                                Toast.makeText(RegisterActivity.this,"验证码获取成功",Toast.LENGTH_SHORT).show();
                            }else if(code==-3){
                                Toast.makeText(RegisterActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                            }else if(code==-2){
                                Toast.makeText(RegisterActivity.this,"验证码获取失败",Toast.LENGTH_SHORT).show();
                            }else if(code==-1){
                                Toast.makeText(RegisterActivity.this,"手机号已存在",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network and HTTP errors arrive here, separate from replies where the server
                // answers with a non-success code.
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });

    }



    public void register(View v) {
        // Checks run in order and stop at the first failure. An empty phone or SMS code is caught
        // first, then an empty password, so a user with all three blank sees the get-code hint.
        if (register_phone.getText().toString().trim().equals("") || register_inCode.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请先获取手机验证码", Toast.LENGTH_SHORT).show();
        } else if (register_pass.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
        }else if(register_inCode.getText().toString().equals("")){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
        } else {
            getRegisterData();
        }
    }

    private boolean isMoblie(String strphone) {
        // matches() requires the whole string to fit, which means exactly 11 digits starting with
        // 1. "13812345678" passes, while "1381234567" (10 digits) or "23812345678" fails.
        Pattern p = Pattern.compile("[1]\\d{10}");
        Matcher m = p.matcher(strphone);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    //注册接口
    private void getRegisterData() {
        URLUtils.initSession("https://app.shop.example/home/index/reg_suc");
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", register_phone.getText().toString());
        // refer_id is added only when the field is non-blank after trimming, so with an empty box
        // the server receives no refer_id at all.
        if(!register_tuijianID.getText().toString().trim().equals("")){
            params.addBodyParameter("refer_id", register_tuijianID.getText().toString());
        }

        params.addBodyParameter("password", register_pass.getText().toString());
        params.addBodyParameter("code", register_inCode.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/reg_suc", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    int code=jsonObject.getInt("code");
                    // Code 1 is the only success path. The others are -1 failure, -2 missing
                    // parameters, -3 unknown referrer, -4 phone taken and -5 wrong SMS code, and
                    // unlisted codes show nothing.
                    if(code==-1){
                        Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                    }else if(code==1){
                        JSONObject jsonObject2=jsonObject.getJSONObject("content");
                        // If "content" lacks a key, getString or getInt throws and the catch only
                        // logs. Any MyConstent fields set before that point keep their new values,
                        // and no navigation happens.
                        MyConstent.UID=jsonObject2.getString("uid");
                        MyConstent.SIGN=jsonObject2.getString("sign");
                        MyConstent.card_id=jsonObject2.getString("card_id");
                        MyConstent.Tuijianren=jsonObject2.getString("is_top");
                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        // The length is taken from the trimmed password, while the preferences
                        // store the untrimmed text.
                        MyConstent.pass_length=register_pass.getText().toString().trim().length();
                        MyConstent.ISLOGIN=jsonObject2.getInt("is_bind");
                        MyConstent.new_phone=register_phone.getText().toString();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("PHONE", register_phone.getText().toString());
                        editor.putString("PASSWORD", register_pass.getText().toString());
                        // ISLOGIN is saved as a string, so is_bind 1 becomes "1", while
                        // MyConstent.ISLOGIN keeps the int.
                        editor.putString("ISLOGIN", jsonObject2.getInt("is_bind")+"");
                        // commit writes synchronously, so the values are on disk before the next
                        // screen starts.
                        editor.commit();
                        Intent intent=new Intent();
                        intent.setClass(RegisterActivity.this,ZiliaoSetActivity.class);
                        startActivity(intent);
                        // Finishing removes registration from the back stack once the account
                        // exists.
                        finish();
                    }else if(code==-2){
                        Toast.makeText(RegisterActivity.this,"参数不能为空",Toast.LENGTH_SHORT).show();
                    }else if(code==-3){
                        Toast.makeText(RegisterActivity.this,"上级ID不存在",Toast.LENGTH_SHORT).show();
                    }else if(code==-4){
                        Toast.makeText(RegisterActivity.this, "手机号已存在", Toast.LENGTH_SHORT).show();
                    }else if(code==-5){
                        Toast.makeText(RegisterActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }


    //调用淘宝登录接口
    public void showLogin(){
        // The login result arrives asynchronously through LoginCallback, and it relies on
        // onActivityResult below forwarding results to the SDK.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(RegisterActivity.this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                MyConstent.islogin=session.isLogin();
                MyConstent.userID=session.getUserId();
                String id=session.getUser().id;
                MyConstent.Loginname=session.getUser().nick;
                long loginTime = session.getLoginTime();
                MyConstent.LoginUrl=session.getUser().avatarUrl;
                // Binding runs only when nick, user id, avatar URL and SIGN are all non-null. SIGN
                // is set by a successful registration above; while it is null, the session values
                // are stored but nothing is sent and no message appears.
                if(MyConstent.Loginname!=null&&MyConstent.userID!=null&&MyConstent.LoginUrl!=null&&MyConstent.SIGN!=null){
                    getBindData();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Code and message are concatenated directly, so code 10 with "cancel" reads
                // "授权取消10cancel".
                Toast.makeText(RegisterActivity.this,"授权取消"+code+message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result goes to the SDK's CallbackContext after the default handling, so
        // the login started by showLogin can complete.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    //淘宝绑定接口
    private void getBindData() {
        RequestParams params=new RequestParams();
        // All four values come from static MyConstent fields filled by showLogin and
        // getRegisterData, not from this screen's inputs.
        params.addBodyParameter("tb_user_id", MyConstent.userID);
        params.addBodyParameter("tb_nick", MyConstent.Loginname);
        params.addBodyParameter("tb_nick_avtar", MyConstent.LoginUrl);
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/bind_tb", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    int code=jsonObject.getInt("code");
                    if(code==1){
                        // Binding success forces ISLOGIN to 1 and saves phone and password again
                        // from the fields still on screen, overwriting what registration stored.
                        MyConstent.ISLOGIN=1;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("PHONE", register_phone.getText().toString());
                        editor.putString("PASSWORD", register_pass.getText().toString());
                        editor.putString("ISLOGIN", MyConstent.ISLOGIN+"");
                        editor.commit();
                        Toast.makeText(RegisterActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        intent.setClass(RegisterActivity.this,ZiliaoSetActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(code==-1){
                        // Codes -1 and -2 keep the user on this screen with a message; any other
                        // non-success code is silent.
                        Toast.makeText(RegisterActivity.this,"绑定失败,请重新绑定",Toast.LENGTH_SHORT).show();
                    }else if(code==-2){
                        Toast.makeText(RegisterActivity.this,"淘宝帐号已被绑定",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });

    }





}
