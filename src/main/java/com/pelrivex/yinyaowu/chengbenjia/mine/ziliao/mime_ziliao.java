/*
 * Shows the signed-in user's profile and lets them edit nickname, sex and birthday in place, or
 * open other screens for phone, password, address and a category page. On creation, initview binds
 * the views and sets a rank label from a count built from two MyConstent strings. If a sign token
 * is present, getUserData posts it to the server and fills the rows from the response's content
 * object. Each in-place edit goes through getUserXiugAIData, which posts the sign plus one field
 * chosen by a flag and updates the row on success. Phone, password length, nickname and avatar are
 * shared through MyConstent fields, and onActivityResult and onRestart reread them to refresh the
 * rows after other screens return.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.ziliao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateTimePickDialogUtil;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.DialogUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.PhoneUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 我的资料
 * 信息显示界面
 * 
 */
public class mime_ziliao extends Activity implements View.OnClickListener {

    /**
     * Rebuilt from scratch on each successful profile load, holding the raw server strings for id,
     * phone, email, names, sex, birthday and avatar.
     */
    private HashMap<String, Object> dataMap;
    /**
     * Loading dialog shown in getUserData's onStart and dismissed on success or failure; it is
     * created in initview, so that must run before any profile request.
     */
    private Dialog progress;
    DisplayImageOptions options;
    private RelativeLayout layout_touxiang, layout_name, layout_phone,
            layout_password, layout_dizhi, layout_sex, layout_age, layout_birth;
    private TextView text_name, text_phone, text_pass, text_sex, text_nianling,
            text_date;
    private ImageView image_tou, image_right;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView text_dengji;
    private SharedPreferences sp;
    /**
     * Evaluated once when the activity object is constructed, so later changes to
     * MyConstent.next_one or next_two do not update the rank until a new instance is created.
     * Integer.parseInt throws NumberFormatException if either string is null or not a plain
     * integer, which would fail construction.
     */
    private int dengjishu = (Integer.parseInt(MyConstent.next_one) + Integer
            .parseInt(MyConstent.next_two));

    private SimpleDateFormat sdf;
    /**
     * Computed once in initview and handed to DateTimePickDialogUtil on every birth-row click.
     */
    private String initEndDateTime; // 初始化结束时间
    /**
     * Set only by a click on the birth row and cleared as soon as a submission starts, so the
     * text_date watcher posts a birthday only for a user pick. It does not post when getUserData
     * writes the stored birthday into text_date.
     */
    private boolean pickDate; // 只有选日期时才提交生日

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_ziliao);
        initview();
    }

    private void initview() {
        // The loading dialog must exist before getUserData is called further down, because that
        // request's onStart shows it.
        progress = DialogUtils.createLoadingDialog(mime_ziliao.this, "加载中...");
        // Avatar display options: a stub image while loading, an empty image for a missing or
        // failed URI, memory and disc caching, and RGB_565 bitmaps, which use 2 bytes per pixel
        // instead of 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        layout_touxiang = (RelativeLayout) findViewById(R.id.rl_touxiang);
        layout_name = (RelativeLayout) findViewById(R.id.rl_name);
        layout_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        layout_password = (RelativeLayout) findViewById(R.id.rl_password);
        layout_dizhi = (RelativeLayout) findViewById(R.id.rl_dizhi);
        layout_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        layout_age = (RelativeLayout) findViewById(R.id.rl_age);
        layout_birth = (RelativeLayout) findViewById(R.id.rl_birth);
        text_dengji = (TextView) findViewById(R.id.text_dengji);

        image_tou = (ImageView) findViewById(R.id.image_touxiang);
        text_name = (TextView) findViewById(R.id.text_name);
        text_phone = (TextView) findViewById(R.id.text_phone);
        text_pass = (TextView) findViewById(R.id.text_pass);
        text_sex = (TextView) findViewById(R.id.text_sex);
        text_nianling = (TextView) findViewById(R.id.text_nianling);
        text_date = (TextView) findViewById(R.id.text_date);

        image_right = (ImageView) findViewById(R.id.top_right_leimu);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        initEndDateTime = DateUtils.GetDateAdd(0);

        // Without a sign token no profile request is made, and the rows keep their layout
        // defaults.
        if (MyConstent.SIGN != null) {
            getUserData();
        }

        // Maps the combined count to a military rank with inclusive bands, for example 25 falls in
        // 11 to 30 and shows 排长, while 30001 and above shows 司令. A negative count matches no
        // branch and leaves the label's layout text.
        if (dengjishu == 0) {
            text_dengji.setText("士兵");
        } else if (dengjishu >= 1 && dengjishu <= 10) {
            text_dengji.setText("班长");
        } else if (dengjishu >= 11 && dengjishu <= 30) {
            text_dengji.setText("排长");
        } else if (dengjishu >= 31 && dengjishu <= 100) {
            text_dengji.setText("连长");
        } else if (dengjishu >= 101 && dengjishu <= 300) {
            text_dengji.setText("营长");
        } else if (dengjishu >= 301 && dengjishu <= 1000) {
            text_dengji.setText("团长");
        } else if (dengjishu >= 1001 && dengjishu <= 3000) {
            text_dengji.setText("旅长");
        } else if (dengjishu >= 3001 && dengjishu <= 10000) {
            text_dengji.setText("师长");
        } else if (dengjishu >= 10001 && dengjishu <= 30000) {
            text_dengji.setText("军长");
        } else if (dengjishu >= 30001) {
            text_dengji.setText("司令");
        }

        image_right.setOnClickListener(this);
        layout_touxiang.setOnClickListener(this);
        layout_name.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        layout_password.setOnClickListener(this);
        layout_dizhi.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_age.setOnClickListener(this);
        layout_birth.setOnClickListener(this);

        // Watches text_date so that a picked birthday is sent to the server once its text changes.
        text_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requires non-empty text and the pickDate flag; the flag is cleared before the
                // request so that a second text change, such as the formatted birthday written by
                // getUserData, does not submit again.
                if (s.length() > 0 && pickDate) {
                    pickDate = false;
                    // Reads the value back from the view rather than from the Editable, which
                    // gives the same text at this point.
                    getUserXiugAIData(2, text_date.getText().toString());

                }
            }
        });
    }

    // 顶部返回按钮
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; ids with no case fall to default and do nothing.
        switch (v.getId()) {

            case R.id.top_right_leimu:
                Intent intent = new Intent(mime_ziliao.this,
                        LeimuActivity.class);
                startActivity(intent);
                break;
            // The nickname is edited in place through a dialog and posted with flag 1.
            case R.id.rl_name: // 昵称
                dialogName();
                break;
            // Phone and password share the ziliao_password screen and request code 9; the flag
            // extra tells that screen which one to change, and onActivityResult reads a flag back
            // to tell them apart.
            case R.id.rl_phone: // 修改电话
                Intent intent1 = new Intent(mime_ziliao.this,
                        ziliao_password.class);
                intent1.putExtra("flag", "phone");
                startActivityForResult(intent1, 9);
                break;
            case R.id.rl_password: // 密码
                Intent intent2 = new Intent(mime_ziliao.this,
                        ziliao_password.class);
                intent2.putExtra("flag", "pass");
                startActivityForResult(intent2, 9);
                break;
            // Started without a result, so any address change is not reflected here.
            case R.id.rl_dizhi: // 地址
                Intent intent3 = new Intent(mime_ziliao.this,
                        ziliao_address.class);
                startActivity(intent3);
                break;
            case R.id.rl_sex:
                dialogSex();
                break;
            // pickDate is raised before the picker opens so that the text change it may cause on
            // text_date is treated as a user pick by the watcher.
            case R.id.rl_birth: // 出生日期
                pickDate = true;
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        this, initEndDateTime);
                dateTimePicKDialog.dateTimePicKDialog(text_date, 2);
                break;
            default:
                break;
        }
    }

    // 秒级时间戳转时间
    public String times(String mss) {
        // Formats in the device's default time zone, with two spaces between date and time.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        int i = Integer.parseInt(mss);
        // Multiplying by 1000L forces long arithmetic, so large second counts do not overflow int.
        // For example "1" becomes 1000 ms after the epoch. Integer.parseInt limits input to the
        // int range and throws on non-numeric text.
        return sdr.format(new Date(i * 1000L));

    }

    // 弹出修改姓名框
    private void dialogName() {
        // The dialog is shown before its window is configured, because the custom content view is
        // set on the live window rather than through the builder.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Clearing these two flags lets the EditText inside a plain AlertDialog take focus and
        // raise the soft keyboard. SOFT_INPUT_STATE_VISIBLE then asks for the keyboard to open at
        // once.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Outside taps are ignored so that the dialog closes only through its two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        window.setContentView(R.layout.dialog_ziliao_name);
        final EditText editName = (EditText) window
                .findViewById(R.id.edit_text_item1);
        TextView bugeng = (TextView) window.findViewById(R.id.dialog_text_bugeng);
        bugeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the trimmed nickname only when a sign token exists and the text is not
                // blank; the dialog is dismissed in every case, so blank input just closes it.
                if (MyConstent.SIGN != null) {
                    if (!editName.getText().toString().trim()
                            .equals("")) {
                        getUserXiugAIData(1, editName.getText().toString().trim());
                    }
                }
                alertDialog.dismiss();
            }
        });
        TextView geng = (TextView) window.findViewById(R.id.dialog_text_geng);
        geng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog_text_geng view only closes the dialog without sending anything.
                alertDialog.dismiss();
            }
        });
    }

    // 弹出修改性别框
    private void dialogSex() {
        final String[] items = new String[]{
                "男", "女"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle("修改性别");
        // List index maps to the server's sex code: index 0 (男) sends "1" and index 1 (女) sends
        // "0", matching how getUserData and getUserXiugAIData read the field back.
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        // The dialog is dismissed before the request, so it closes even when no
                        // sign token exists and nothing is sent.
                        dialog.dismiss();
                        if (which == 0) {
                            if (MyConstent.SIGN != null) {
                                if (items[which] != null) {
                                    getUserXiugAIData(3,"1");
                                }
                            }
                        }
                        if (which == 1) {
                            if (MyConstent.SIGN != null) {
                                if (items[which] != null) {
                                    getUserXiugAIData(3,"0");
                                }
                            }
                        }
                    }
                });
        builder.create().show();
    }

    // 点击保存后，请求地址更新资料
    private void getUserXiugAIData(final int flag, final String value) {
        // Exactly one field is added besides the sign: flag 1 sends nickname, 2 sends birthday and
        // 3 sends sex. Any other flag posts only the sign.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        if (flag == 1) {
            params.addBodyParameter("nickname", value);
        }
        if (flag == 2) {
            params.addBodyParameter("birthday", value);
        }
        if (flag == 3) {
            params.addBodyParameter("sex", value);
        }

        HttpUtils http = new HttpUtils();
        // The callbacks run after the request completes, so this method returns before any result
        // is known.
        http.send(HttpRequest.HttpMethod.POST, "https://shop.example/home/index/up_info", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject0 = new JSONObject(
                                    responseInfo.result);
                            int code = jsonObject0.getInt("code");
                            // Code 1 means success. Only nickname and sex rows are updated here,
                            // because for a birthday the picked value is already showing in
                            // text_date.
                            if (code == 1) {
                                Toast.makeText(mime_ziliao.this, "修改成功", Toast.LENGTH_SHORT).show();
                                if (flag == 1) {
                                    text_name.setText(value);
                                    // Keeps the shared nickname in step with the server so that
                                    // other screens reading MyConstent.tou_name see the new value.
                                    MyConstent.tou_name = value;
                                }
                                if (flag == 3) {
                                    if(value.equals("1")) {
                                        text_sex.setText("男");
                                    } else if(value.equals("0")){
                                        text_sex.setText("女");
                                    }
                                }
                            } else {
                                // Codes -3, -1 and -2 each get a toast; any other non-1 code is
                                // ignored silently.
                                if (code == -3) {
                                    Toast.makeText(mime_ziliao.this, "修改失败",
                                            Toast.LENGTH_SHORT).show();
                                } else if (code == -1) {
                                    Toast.makeText(mime_ziliao.this, "没有登录",
                                            Toast.LENGTH_SHORT).show();
                                } else if (code == -2) {
                                    Toast.makeText(mime_ziliao.this, "用户名已存在",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        Log.i("EEEEEEEEEEEEE", "网络异常" + error);
                        Toast.makeText(mime_ziliao.this, "网络异常",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {

                        super.onLoading(total, current, isUploading);
                    }

                });
    }

    /**
     * Requests the full profile with the sign token and fills the rows. It also shows cached phone
     * and password values immediately, because the response arrives later.
     */
    private void getUserData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/home/user/get_user_msg", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // The loading dialog is shown as the request begins; both the success and
                        // failure paths dismiss it.
                        progress.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            JSONObject jsonObject0 = new JSONObject(
                                    responseInfo.result);
                            Log.i("dfghjk", "" + jsonObject0);
                            // JSONObject.getString throws when a key is missing, so any absent
                            // field jumps to the catch block and leaves later rows unfilled.
                            JSONObject jsonObject = jsonObject0
                                    .getJSONObject("content");
                            dataMap = new HashMap<String, Object>();
                            dataMap.put("id", jsonObject.getString("id"));
                            dataMap.put("phone", jsonObject.getString("phone"));
                            // getString turns a JSON null into the text "null", so comparing
                            // against "null" skips fields the server left empty.
                            if (jsonObject.getString("phone") != null
                                    && !jsonObject.getString("phone").equals(
                                    "null")) {
                                MyConstent.new_phone = jsonObject.getString("phone");
                                text_phone.setText(PhoneUtils.phoneUtils(jsonObject.getString("phone")));

                            }

                            // The raw birthday is shown first and then replaced below by
                            // DateUtils.times2's result. pickDate is false here, so neither write
                            // posts the birthday back.
                            if (jsonObject.getString("birthday") != null
                                    && !jsonObject.getString("birthday")
                                    .equals("null")) {
                                MyConstent.new_birthday = jsonObject.getString("birthday");
                                text_date.setText(jsonObject
                                        .getString("birthday"));
                            }

                            dataMap.put("email", jsonObject.getString("email"));
                            dataMap.put("nickname",
                                    jsonObject.getString("nickname"));
                            dataMap.put("truename",
                                    jsonObject.getString("truename"));

                            dataMap.put("sex", jsonObject.getString("sex"));
                            dataMap.put("birthday",
                                    jsonObject.getString("birthday"));
                            dataMap.put("avatar", jsonObject.getString("avatar"));
                            if (jsonObject.getString("avatar") != null
                                    && !jsonObject.getString("avatar").equals(
                                    "null")) {
                                imageLoader.displayImage(
                                        jsonObject.getString("avatar"),
                                        image_tou, options);
                                // The avatar URL is cached in MyConstent only when it is not null,
                                // so an earlier value stays if the server sends none.
                                MyConstent.tou_image = jsonObject.getString("avatar");
                            }
                            if (jsonObject.getString("nickname") != null
                                    && !jsonObject.getString("nickname").equals(
                                    "null")) {
                                MyConstent.tou_name = jsonObject.getString("nickname");
                                text_name.setText(jsonObject
                                        .getString("nickname"));
                            }

                            // The password row shows a placeholder of '1' repeated pass_length
                            // times, for example "111111" for a length of 6, and an empty string
                            // if the length is 0 or less. The real password is never shown.
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < MyConstent.pass_length; i++) {
                                sb.append("1");
                            }
                            text_pass.setText(sb.toString());

                            // Sex code "1" shows 男 and "0" shows 女. Any other code leaves the row
                            // unchanged.
                            if (jsonObject.getString("sex") != null
                                    && !jsonObject.getString("sex").equals(
                                    null)) {
                                if (jsonObject.getString("sex").equals("1")) {
                                    text_sex.setText("男");
                                } else if (jsonObject.getString("sex").equals(
                                        "0")) {
                                    text_sex.setText("女");
                                }

                            }
                            if (jsonObject.getString("birthday") != null
                                    && !jsonObject.getString("birthday").equals(
                                    "null")) {

                                text_date.setText(DateUtils.times2(jsonObject
                                        .getString("birthday")));
                            }

                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            text_phone.setText(MyConstent.new_phone);
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < MyConstent.pass_length; i++) {
                                sb.append("1");
                            }
                            text_pass.setText(sb.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }

                        Log.i("EEEEEEEEEEEEE", "网络异常" + error);
                        Toast.makeText(mime_ziliao.this, "网络异常",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {

                        super.onLoading(total, current, isUploading);
                    }

                });
        // Runs right after send returns and before the callback, so the cached phone and password
        // placeholder show while the request is pending. Here the phone is shown as stored, unlike
        // the success path, which passes it through PhoneUtils.phoneUtils.
        text_phone.setText(MyConstent.new_phone);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < MyConstent.pass_length; i++) {
            sb.append("1");
        }
        text_pass.setText(sb.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled phone or password screen changes
        // nothing here.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 9) {
                    // Expects the result intent to carry a flag extra of "pass" or "phone" for
                    // request code 9. The new values are read from MyConstent rather than from the
                    // intent.
                    if (data.getStringExtra("flag").trim().equals("pass")) {
                        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < MyConstent.pass_length; i++) {
                            sb.append("1");
                        }
                        text_pass.setText(sb.toString());
                    } else if (data.getStringExtra("flag").trim()
                            .equals("phone")) {
                        Toast.makeText(this, "手机号修改成功", Toast.LENGTH_SHORT).show();
                        // The phone row is refreshed only if a shared phone number exists;
                        // otherwise it keeps its previous text.
                        if (MyConstent.new_phone != null) {
                            text_phone.setText(PhoneUtils.phoneUtils(MyConstent.new_phone));
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < MyConstent.pass_length; i++) {
            sb.append("1");
        }
        text_pass.setText(sb.toString());
        if (MyConstent.new_phone != null) {
            text_phone.setText(PhoneUtils.phoneUtils(MyConstent.new_phone));
        }
    }

}
