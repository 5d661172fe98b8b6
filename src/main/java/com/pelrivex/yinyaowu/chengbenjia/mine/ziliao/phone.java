/*
 * Lets a signed-in user replace their phone number in three server steps. Tapping the code button
 * starts a 60-second countdown on that button and, if a sign is set and the number passes
 * DateUtils.isMoblie, asks the server to send a code to the new number. The finish(View) handler
 * posts the entered code for checking, and only a check returning code 1 triggers the reset
 * request. A reset returning code 1 clears the "userInfo" preferences, stores the number in
 * MyConstent.new_phone and returns RESULT_OK with flag "phone". All three requests share one
 * loading dialog, shown in onStart and dismissed on success or failure.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.ziliao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.DialogUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.TimeCountUtil;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back arrow, the top-right category icon and the get-code
 * text.
 */
public class phone extends Activity implements View.OnClickListener {

    private TextView text_getNumber;
    private EditText edit_phone;
    private EditText edit_yanzhengma;
    private String yanzhengma = null;
    private ImageView image_right;
    private ImageView iv_cancel;
    /**
     * A single loading dialog reused by every request; it is created in initView, so each onStart
     * shows it without a null check.
     */
    private Dialog progress;
    /**
     * The "userInfo" preferences, read in initView and wiped entirely once the reset succeeds.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_ziliao_phone);
        initView();
    }

    private void initView() {
        sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);
        progress = DialogUtils.createLoadingDialog(this, "加载中...");
        text_getNumber = (TextView) findViewById(R.id.text_get_number);
        edit_phone = (EditText) findViewById(R.id.edit_new_phone);
        edit_yanzhengma = (EditText) findViewById(R.id.edit_nam);
        image_right = (ImageView) findViewById(R.id.top_right_leimu);
        image_right.setOnClickListener(this);
        text_getNumber.setOnClickListener(this);
    }

    /**
     * Takes a View so it fits the signature of a layout onClick handler, and falls back to the
     * normal back behaviour.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Overloads Activity.finish() but does not close the screen; it starts the check-then-reset
     * chain. Both fields must be non-empty after trimming, otherwise only a toast is shown.
     */
    public void finish(View view) {
        if (!edit_phone.getText().toString().trim().equals("") && !edit_yanzhengma.getText().toString().trim().equals("")) {
            getYanzhengData();
        } else {
            Toast.makeText(this, "请先获取手机验证码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                // The no-argument finish() closes the screen without setting a result, so the
                // caller sees no change.
                finish();
                break;
            case R.id.top_right_leimu:
                Intent intent = new Intent(this, LeimuActivity.class);
                startActivity(intent);
                break;
            case R.id.text_get_number:
                // 60000 ms total with 1000 ms ticks. Calling onTick(60000) by hand runs the tick
                // handler once before start(). The countdown begins before any validation, so it
                // runs even when the number is rejected below.
                TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 1000, text_getNumber);
                timeCountUtil.onTick(60000);
                timeCountUtil.start();
                // Here the phone text is compared untrimmed, unlike finish(View), so a number with
                // surrounding spaces reaches isMoblie as typed.
                if (MyConstent.SIGN != null && !edit_phone.getText().toString().equals("")) {
                    if (DateUtils.isMoblie(edit_phone.getText().toString())) {
                        getYanzhengTrueData();
                    } else {
                        Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Reached only from a code-1 answer in getYanzhengData. It posts the sign with the new number
     * to perform the actual reset.
     */
    private void getPhoneData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("phone", edit_phone.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/user/reset_phone", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        progress.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The same dismiss guard runs in every callback, so a dialog that is
                        // already hidden is left alone.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getInt throws if "code" is missing or not numeric; the catch below
                            // only logs it, so the user sees nothing.
                            int status = jsonObject.getInt("code");
                            // Only 1, -1 and -2 have a message. Any other code leaves the screen
                            // open with no feedback.
                            if (status == 1) {
                                SharedPreferences.Editor editor = sp.edit();
                                // clear() removes every key in "userInfo", not only the phone.
                                // commit() writes before the screen closes.
                                editor.clear();
                                editor.commit();
                                Toast.makeText(phone.this, "修改成功", Toast.LENGTH_SHORT).show();
                                // This intent serves only as result data; the target class is
                                // never launched from here.
                                Intent intent = new Intent(phone.this, mime_ziliao.class);
                                intent.putExtra("flag", "phone");
                                // The number is read from the field when the reply arrives, so it
                                // is whatever the field holds at that moment.
                                MyConstent.new_phone = edit_phone.getText().toString();
                                // setResult must come before finish() for the caller's
                                // onActivityResult to receive RESULT_OK and the "phone" flag.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (status == -1) {
                                Toast.makeText(phone.this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
                            } else if (status == -2) {
                                Toast.makeText(phone.this, "手机号重置失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(phone.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    // Progress updates are passed through unchanged; no upload progress is shown.
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * Posts type "3", the trimmed code and the phone text to have the code verified. No sign is
     * sent at this step, unlike the other two requests.
     */
    private void getYanzhengData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "3");
        params.addBodyParameter("code", edit_yanzhengma.getText().toString().trim());
        params.addBodyParameter("phone", edit_phone.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/index/check_code", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        progress.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        System.out.println();
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int status = jsonObject.getInt("code");
                            if (status == 1) {
                                // Chains into the reset. The dialog dismissed just above is shown
                                // again by the next request's onStart.
                                getPhoneData();
                            } else if (status == -1) {
                                // Codes other than 1 and -1 are ignored silently.
                                Toast.makeText(phone.this, "失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(phone.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * Asks the server to send a verification code to the new number, using the stored sign.
     */
    private void getYanzhengTrueData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        params.addBodyParameter("phone", edit_phone.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/home/index/reset_phone_code_two", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        progress.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        System.out.println();
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int status = jsonObject.getInt("code");
                            if (status == 1) {
                                // Success only confirms the request; the code itself is typed in
                                // by the user.
                                Toast.makeText(phone.this, "获取成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // For any non-1 code the server's "remark" text is shown as-is. If
                                // "remark" is absent, getString throws, and the catch logs it
                                // without a toast.
                                Toast.makeText(phone.this, jsonObject.getString("remark"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(phone.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
}
