/*
 * Screen for submitting a goods id with a discount rate and for switching between two list tabs.
 * On start it fetches the allowed rates into dataAll and shows the Kanjia_OK tab. Tapping the rate
 * label opens dialogZhekou, whose choice is kept in str_shekou and sent with the id by getAddData,
 * which reports the server's result code as a toast. The tab labels swap Kanjia_OK and Kanjia_ing
 * fragments in one container through addFragment, removeFragment and showFragment. Header items
 * lead to the search, message, category and scanner screens; messages and search send users
 * without a sign to login first.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.kanjia.Kanjia_OK;
import com.pelrivex.yinyaowu.chengbenjia.kanjia.Kanjia_ing;
import com.pelrivex.yinyaowu.chengbenjia.kanjia.Kanjia_message;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_kanjia extends FragmentActivity implements View.OnClickListener  {
    private TextView text_kanjia_ok, text_kanjia_ing, text_zhekou, text_message, tv_leimu;
    private LinearLayout layout_kanjia;
    private EditText text_id, edit_goods;
    private Button button_shenqing;
    private View view, show_kanjia_ok, show_kanjia_ing;
    /**
     * Current tab fragments. Each tab tap replaces its field with a new instance, and showFragment
     * hides whichever of the two is non-null.
     */
    private Kanjia_OK kan_ok;
    private Kanjia_ing kan_ing;
    /**
     * Discount rates from getZhekoulvData, in server order. It stays null until that request
     * succeeds, which keeps the rate dialog closed until then, and the dialog's item index maps
     * straight back into this list.
     */
    private ArrayList<String> dataAll;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageView iv_shao;
    /**
     * The chosen rate. It is null until a dialog item is picked and is not reset after a submit.
     */
    private String str_shekou = null;
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: tab fragments restored after a recreation would stay in the container untracked, under the
        // Kanjia_OK that initview adds.
        super.onCreate(null);
        setContentView(R.layout.activity_my_kanjia);
       initview();
    }
    /**
     * Binds views and listeners, starts the rate request, then adds and shows a first Kanjia_OK so
     * one tab is visible before any tap. The rate request runs asynchronously, so its reply cannot
     * arrive before the listeners below are set.
     */
    private void initview() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        edit_goods = (EditText) findViewById(R.id.edit_top);
        tv_leimu = (TextView) findViewById(R.id.top_fenlei);
        iv_shao = (ImageView) findViewById(R.id.iv_saoma);
        // The search field is wired as a click target: tapping it hides the keyboard and opens
        // another screen instead of taking input here.
        edit_goods.setOnClickListener(this);
        tv_leimu.setOnClickListener(this);
        iv_shao.setOnClickListener(this);
        text_kanjia_ok = (TextView) findViewById(R.id.bt_knajia_OK);
        text_kanjia_ing = (TextView) findViewById(R.id.bt_knajia_ing);
        text_id = (EditText) findViewById(R.id.text_lianjie_id);
        button_shenqing = (Button) findViewById(R.id.button_shenqing);
        show_kanjia_ok = findViewById(R.id.show_kanjia_oK);
        show_kanjia_ing = findViewById(R.id.show_kanjia_ing);
        text_zhekou = (TextView) findViewById(R.id.text_zhekoulv);
        text_message = (TextView) findViewById(R.id.top_xiaoxi);
        text_message.setOnClickListener(this);
        getZhekoulvData();
        text_zhekou.setOnClickListener(this);
        button_shenqing.setOnClickListener(this);
        text_kanjia_ok.setOnClickListener(this);
        text_kanjia_ing.setOnClickListener(this);
        layout_kanjia = (LinearLayout) findViewById(R.id.layout_canjia);
        layout_kanjia.setOnClickListener(this);
        kan_ok = new Kanjia_OK();
        addFragment(kan_ok);
        showFragment(kan_ok);
    }
    @Override
    public void onClick(View v) {
        // One Intent is built per tap and given a target class only by the cases that navigate.
        Intent intent =new Intent();
        switch (v.getId()) {
            case R.id.text_zhekoulv:
                // dataAll is null before the rate request succeeds and empty if the reply had no
                // entries; in both cases the tap does nothing.
                if (dataAll != null && dataAll.size() > 0) {
                    dialogZhekou();
                }
                break;
            case R.id.button_shenqing:
                // Submitting needs a discount chosen in dialogZhekou (str_shekou non-null) and a
                // non-blank id. Otherwise the tap is ignored silently.
                if (str_shekou != null) {
                    if (!text_id.getText().toString().trim().equals("")) {
                        getAddData(text_id.getText().toString().trim());
                        break;
                    }
                }
                break;
            case R.id.layout_canjia:
                intent.setClass(this, Kanjia_message.class);
                startActivity(intent);
                break;
            case R.id.bt_knajia_OK:
                // Each tap removes the current Kanjia_OK and adds a new one, so the tab is rebuilt
                // even when it is already selected; removing first keeps two instances out of the
                // container. Worked case: with kan_ing shown, tapping here removes the old kan_ok
                // and adds the new one. showFragment then hides both fields' fragments before
                // showing kan_ok, leaving only it visible.
                if (kan_ok != null) {
                    removeFragment(kan_ok);
                }
                if (kan_ok == null) {
                    kan_ok = new Kanjia_OK();
                    addFragment(kan_ok);
                    showFragment(kan_ok);
                } else {
                    kan_ok = new Kanjia_OK();
                    addFragment(kan_ok);
                    showFragment(kan_ok);
                }
                // The selected tab gets the hongse indicator and text, the other tab the hui
                // indicator and hui3 text; the Kanjia_ing case mirrors this.
                show_kanjia_ok.setBackgroundColor(getResources().getColor(R.color.hongse));
                text_kanjia_ok.setTextColor(getResources().getColor(R.color.hongse));
                show_kanjia_ing.setBackgroundColor(getResources().getColor(R.color.hui));
                text_kanjia_ing.setTextColor(getResources().getColor(R.color.hui3));
                break;
            case R.id.bt_knajia_ing:
                // Same replace-and-show sequence for Kanjia_ing. Before its first tap kan_ing is
                // null, so nothing is removed.
                if (kan_ing != null) {
                    removeFragment(kan_ing);
                }
                if (kan_ing == null) {
                    kan_ing = new Kanjia_ing();
                    addFragment(kan_ing);
                    showFragment(kan_ing);
                } else {
                    kan_ing = new Kanjia_ing();
                    addFragment(kan_ing);
                    showFragment(kan_ing);
                }
                show_kanjia_ok.setBackgroundColor(getResources().getColor(R.color.hui));
                text_kanjia_ok.setTextColor(getResources().getColor(R.color.hui3));
                show_kanjia_ing.setBackgroundColor(getResources().getColor(R.color.hongse));
                text_kanjia_ing.setTextColor(getResources().getColor(R.color.hongse));
                break;
            case R.id.top_fenlei:
                intent.setClass(this, LeimuActivity.class);
                startActivity(intent);
                break;
            case R.id.top_xiaoxi:
                // Messages need a sign. Without one the user goes to login with request code 888,
                // and onActivityResult opens the messages screen on return.
                if (MyConstent.SIGN != null) {
                    intent.setClass(this, My_xiaoxizhongxin.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 888);
                }
                break;
            case R.id.edit_top:
                // Hides the soft keyboard that focusing the field may have raised before leaving
                // the screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edit_goods.getWindowToken(), 0);
                if (MyConstent.SIGN != null) {
                    intent.setClass(this, Activity_seek.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 77);
                }
                break;
            case R.id.iv_saoma:
                intent.setClass(this, CaptureActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result is RESULT_OK and the request code is 888. Even then it
        // rechecks SIGN, so a login that returned OK without setting it opens nothing.
        switch (resultCode) {
            case RESULT_OK://  登陆返回
                switch (requestCode) {
                    case 888:
                        Intent intent = new Intent();
                        if (MyConstent.SIGN != null) {
                            intent.setClass(this, My_xiaoxizhongxin.class);
                            startActivity(intent);
                        }
                        break;
                }
                break;
        }
    }
    /**
     * Posts goods_id, goods_dis and sign, then maps the integer code of the JSON reply to a toast:
     * 1 for success and -1 to -5 for the failure cases. Any other code shows nothing, and an
     * unparseable reply is dropped in the empty catch.
     */
    private void getAddData(String ids) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("goods_id", ids);
        params.addBodyParameter("goods_dis", str_shekou);
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop.example/home/goods/add_goods_cut",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            if (code == -1) {
                                Toast.makeText(My_kanjia.this, "没有登录", Toast.LENGTH_SHORT).show();
                            } else if (code == 1) {
                                Toast.makeText(My_kanjia.this, "加入成功", Toast.LENGTH_SHORT).show();
                            } else if (code == -2) {
                                Toast.makeText(My_kanjia.this, "商品id或链接没有填写", Toast.LENGTH_SHORT).show();
                            } else if (code == -3) {
                                Toast.makeText(My_kanjia.this, "折扣率没有填写", Toast.LENGTH_SHORT).show();
                            } else if (code == -4) {
                                Toast.makeText(My_kanjia.this, "没有此商品", Toast.LENGTH_SHORT).show();
                            } else if (code == -5) {
                                Toast.makeText(My_kanjia.this, "提交申请失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_kanjia.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
    /**
     * Fetches the rate list with an empty POST. The reply must be a JSON array of objects, each
     * read for its goods_dis string. A non-array reply or a missing key ends in the empty catch,
     * with dataAll holding only the entries read so far.
     */
    private void getZhekoulvData() {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop.example/home/goods/get_goods_dis",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        try {
                            // Replaced before parsing, so a failed parse leaves an empty or
                            // partial list rather than an earlier one.
                            dataAll = new ArrayList<String>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                dataAll.add(jsonObject2.getString("goods_dis"));
                            }
                        } catch (Exception e) {
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(My_kanjia.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
    /**
     * Copies dataAll into an array because setItems takes a String array; the index passed as
     * which is the same in both. For example, picking the second row gives which 1, and
     * dataAll.get(1) becomes both the label text and str_shekou.
     */
    private void dialogZhekou() {
        final String[] data = new String[dataAll.size()];
        for (int i = 0; i < dataAll.size(); i++) {
            data[i] = dataAll.get(i);
        }
        if (data.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(My_kanjia.this);
            builder.setItems(data, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    text_zhekou.setText(dataAll.get(which));
                    str_shekou = dataAll.get(which);
                }
            });
            builder.create().show();
        }
    }
    /**
     * 添加Fragment
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.show_kanjia_view, fragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * Removes the fragment in its own transaction. Commits from these helpers are queued and run
     * in call order, so a remove called before an add takes effect first.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * 显示fragment
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (kan_ok != null)
            ft.hide(kan_ok);
        if (kan_ing != null)
            ft.hide(kan_ing);
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }
}
