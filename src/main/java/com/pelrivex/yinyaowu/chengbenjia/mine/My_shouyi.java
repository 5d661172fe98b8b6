/*
 * Shows the user's earnings screen: three money totals, a scrolling title, four earnings tabs that
 * swap fragments in one container, and links to withdrawal, ranking, membership, an explanation
 * page and a category page. onCreate builds the layout and calls initview. initview binds the
 * views and wires clicks. When MyConstent.SIGN is set, it also starts two independent POST
 * requests that fill the totals and the title. Tab clicks rebuild the chosen fragment through
 * addFragment, removeFragment and showFragment, which share the four fragment fields.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Shouyi_all;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Shouyi_jieyu;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Shouyi_tixian;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Shouyi_zhuanqian;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Tixian_shouyi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.What_yisi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.paihang_NYR;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.pay_huiyuan;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MarqueeTV;

import org.json.JSONObject;

public class My_shouyi extends FragmentActivity implements View.OnClickListener {
   //总收益，转钱收益，提现收益，借渔收益
   private TextView text_shouyi_all,text_shouyi_zhuanqian,text_shouyi_tiqian,text_shouyi_jieyu;
    //我的钱数，省的钱数，转的钱数
    private TextView money_mone,money_sheng,money_zhuan;
    //下面四条显示横线，点击谁的时候就显示哪个线颜色
    private View show_shouyi_all,show_shouyi_zhuanqian,show_shouyi_tiqian,show_shouyi_jieyu;
    //会员，提现收益
    private LinearLayout layout_huiyuan,layout_shouyi;
    //总收益，转钱收益，提现收益，借渔收益
    private Shouyi_all  Fragment_all;
    /**
     * Each tab field holds the latest instance of that tab, or null until the tab is first opened.
     * onClick removes the old instance before overwriting the field, so only one fragment per tab
     * stays in the container. showFragment hides every non-null one of these four.
     */
    private Shouyi_zhuanqian Fragment_zhuanqian;
    private Shouyi_tixian Fragment_tixian;
    private Shouyi_jieyu Fragment_jieyu;
    private RelativeLayout layout_yisi;
    //最上面的显示东西
    private MarqueeTV tv_huadong;
    /**
     * Holds intro_content from getZySData and is passed on to What_yisi. It stays null if that
     * request has not yet succeeded, has failed, or was never sent because SIGN was null.
     */
    private String wenzhangD;
    private ImageView image_right;
    // 排行榜
    private LinearLayout layout_paihangbNG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //传null：重建时不恢复旧的fragment，由initview重新添加
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_shouyi);
        initview();
    }
    //获取滚动标题和说明内容
    private void getZySData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shopapp.example/home/cc/z_s", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply that is not JSON or lacks intro_title is only logged. In that case the
                // marquee keeps its layout text and wenzhangD is not updated. If intro_title
                // parses but intro_content is missing, the title is already set when the exception
                // is thrown.
                try {
                    Log.i("SSSSWen",responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    tv_huadong.setText(jsonObject.getString("intro_title"));
                    wenzhangD=jsonObject.getString("intro_content");

                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Any failed request shows the same short toast, so the two network calls on this
                // screen can each show one on a bad connection.
                Log.i("EEEEEEEEEEEEE", "网络异常"+e);
                Toast.makeText(My_shouyi.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Must run after setContentView, because every findViewById here looks in activity_my_shouyi.
     * The default fragment is added last, after all listeners are set.
     */
    private void initview() {
        //总收益，转钱收益，提现收益，借渔收益---点击变色的点击事件初始化
        text_shouyi_all = (TextView)findViewById(R.id.textview_sy_all);
        text_shouyi_zhuanqian = (TextView)findViewById(R.id.textview_sy_zhuangqian);
        text_shouyi_tiqian = (TextView)findViewById(R.id.textview_sy_tixian);
        text_shouyi_jieyu = (TextView)findViewById(R.id.textview_sy_jieyu);
        //初始化下面的线
        show_shouyi_all = findViewById(R.id.show_sy_all);
        show_shouyi_zhuanqian = findViewById(R.id.show_sy_zq);
        show_shouyi_tiqian = findViewById(R.id.show_sy_tx);
        show_shouyi_jieyu = findViewById(R.id.show_sy_jy);
       //提现收益，会员，什么意思，排行榜
        layout_shouyi =(LinearLayout) findViewById(R.id.layout_tixian);
        layout_huiyuan = (LinearLayout)findViewById(R.id.linear_huiyuan);
        layout_yisi = (RelativeLayout)findViewById(R.id.linear_yisi);
        layout_paihangbNG = (LinearLayout)findViewById(R.id.layout_paihangbang);
        //我的钱数，省的钱数，转的钱数
        money_mone = (TextView)findViewById(R.id.text_my_money);
        money_sheng = (TextView)findViewById(R.id.text_sheng_money);
        money_zhuan = (TextView)findViewById(R.id.text_zhuan_money);
        //最上面的显示东西
        tv_huadong = (MarqueeTV)findViewById(R.id.text_huadong);
        image_right =(ImageView)findViewById(R.id.ttop_image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
        // Both requests send SIGN as the only body parameter. With no SIGN, no request is sent:
        // the money texts and marquee keep what the layout gives them, and wenzhangD stays null.
        if(MyConstent.SIGN!=null) {
            getJIfenData();
            getZySData();

        }

        layout_paihangbNG.setOnClickListener(this);
        //开始设置点击事件
        text_shouyi_all.setOnClickListener(this);
        text_shouyi_zhuanqian.setOnClickListener(this);
        text_shouyi_tiqian.setOnClickListener(this);
        text_shouyi_jieyu.setOnClickListener(this);
        layout_shouyi.setOnClickListener(this);
        layout_huiyuan.setOnClickListener(this);
        layout_yisi.setOnClickListener(this);
        //添加默认的fragment
       Fragment_all =new Shouyi_all();
        addFragment(Fragment_all);
        showFragment(Fragment_all);

    }

    @Override
    public void onClick(View v) {
        // A single Intent is reused by whichever case matches. Ids not listed fall through the
        // switch and start nothing.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.layout_tixian://奖励金提现
                intent.setClass(My_shouyi.this,Tixian_shouyi.class);
                startActivity(intent);
                break;
            case R.id.layout_paihangbang://排行榜
                intent.setClass(My_shouyi.this,paihang_NYR.class);
                // The ranking page is opened with the string extra type set to "1".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.linear_yisi://什么意思
                intent.setClass(My_shouyi.this,What_yisi.class);
                // The extra key is spelled detaisl, and What_yisi must read that same key. Its
                // value may be null (see wenzhangD).
                intent.putExtra("detaisl",wenzhangD);
                startActivity(intent);
                break;
            case R.id.linear_huiyuan:// 开通会员
                intent.setClass(My_shouyi.this,pay_huiyuan.class);
                startActivity(intent);
                break;
            case R.id.textview_sy_all://总收益显示切换
                // Clicking a tab, even the one already shown, always throws away its old fragment
                // and adds a fresh one, so its content is rebuilt each time. The other tabs'
                // fragments stay added but hidden. The same remove, new, add, show order repeats
                // in the three tab cases below.
                if (Fragment_all != null) {
                    removeFragment(Fragment_all);
                }
                Fragment_all =new Shouyi_all();
                addFragment(Fragment_all);
                showFragment(Fragment_all);
                // The selected tab gets hongse for both its text and its underline. Every other
                // tab gets hui3 text and a hui underline. Adding a fifth tab means updating all
                // four color blocks.
                text_shouyi_all.setTextColor(getResources().getColor(R.color.hongse));
                show_shouyi_all.setBackgroundColor(getResources().getColor(R.color.hongse));
                text_shouyi_zhuanqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_zhuanqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_tiqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_tiqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_jieyu.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_jieyu.setBackgroundColor(getResources().getColor(R.color.hui));
                break;
            case R.id.textview_sy_jieyu://借渔收益显示切换
                if (Fragment_jieyu != null) {
                    removeFragment(Fragment_jieyu);
                }
                Fragment_jieyu =new Shouyi_jieyu();
                addFragment(Fragment_jieyu);
                showFragment(Fragment_jieyu);
                text_shouyi_all.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_all.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_zhuanqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_zhuanqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_tiqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_tiqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_jieyu.setTextColor(getResources().getColor(R.color.hongse));
                show_shouyi_jieyu.setBackgroundColor(getResources().getColor(R.color.hongse));
                break;
            case R.id.textview_sy_zhuangqian: //转钱收益显示切换
                if (Fragment_zhuanqian != null) {
                    removeFragment(Fragment_zhuanqian);
                }
                Fragment_zhuanqian =new Shouyi_zhuanqian();
                addFragment(Fragment_zhuanqian);
                showFragment(Fragment_zhuanqian);
                text_shouyi_all.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_all.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_zhuanqian.setTextColor(getResources().getColor(R.color.hongse));
                show_shouyi_zhuanqian.setBackgroundColor(getResources().getColor(R.color.hongse));
                text_shouyi_tiqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_tiqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_jieyu.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_jieyu.setBackgroundColor(getResources().getColor(R.color.hui));
                break;
            case R.id.textview_sy_tixian: //提现收益显示切换
                if (Fragment_tixian != null) {
                    removeFragment(Fragment_tixian);
                }
                Fragment_tixian =new Shouyi_tixian();
                addFragment(Fragment_tixian);
                showFragment(Fragment_tixian);
                text_shouyi_all.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_all.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_zhuanqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_zhuanqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_tiqian.setTextColor(getResources().getColor(R.color.hongse));
                show_shouyi_tiqian.setBackgroundColor(getResources().getColor(R.color.hongse));
                text_shouyi_jieyu.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_jieyu.setBackgroundColor(getResources().getColor(R.color.hui));
                break;
            case R.id.ttop_image_right://分类页面
                intent.setClass(My_shouyi.this,LeimuActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Every fragment goes into the single container show_shouyi_view. commitAllowingStateLoss lets
     * the add go through even after the activity state is saved, at the cost of that change being
     * missing from the saved state.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.show_shouyi_view, fragment);
        ft.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides all four tab fields, then shows the argument, in one transaction. The caller has
     * already stored the new fragment in its field, so it is hidden and then shown in the same
     * transaction and ends up visible. Example: after clicking jieyu, all, jieyu and any others
     * are hidden, then the new jieyu is shown.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (Fragment_all!= null) {
            ft.hide(Fragment_all);
        }
        if (Fragment_zhuanqian!= null) {
            ft.hide(Fragment_zhuanqian);
        }
        if (Fragment_tixian!= null) {
            ft.hide(Fragment_tixian);
        }
        if (Fragment_jieyu!= null) {
            ft.hide(Fragment_jieyu);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides every tab without showing one. Unlike the other helpers it uses commit(), which the
     * support library rejects with an IllegalStateException once the activity state has been
     * saved.
     */
    public void hideFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (Fragment_all != null) ft.hide( Fragment_all);
        if (Fragment_zhuanqian != null) ft.hide(Fragment_zhuanqian);
        if (Fragment_tixian != null) ft.hide(Fragment_tixian);
        if (Fragment_jieyu != null) ft.hide(Fragment_jieyu);
        ft.commit();
    }

    // 获取我的钱数、省的钱数、转的钱数
    private void getJIfenData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shopapp.example/home/cc/get_m_credit", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Android's JSONObject.getString turns a JSON null into the text "null", so a
                    // null total shows as ￥0.00. Example: {"c":"12.5","a":null,"b":"3"} gives ￥
                    // plus convert(12.5), then ￥0.00, then ￥ plus convert(3.0). A missing key or a
                    // non-numeric value throws. The fields are filled in order, so fields before
                    // the bad key are already set and fields after it keep their old text.
                    if (!jsonObject.getString("c").equals("null")) {
                        money_mone.setText("￥"+ DateUtils.convert((Double.parseDouble(jsonObject.getString("c")))));
                    }else{
                        money_mone.setText("￥0.00");
                    }
                    if (!jsonObject.getString("a").equals("null")) {
                        money_sheng.setText("￥"+ DateUtils.convert(Double.parseDouble(jsonObject.getString("a"))));
                    }else{
                        money_sheng.setText("￥0.00");
                    }
                    if (!jsonObject.getString("b").equals("null")) {
                        money_zhuan.setText("￥"+ DateUtils.convert(Double.parseDouble(jsonObject.getString("b"))));
                    }else{
                        money_zhuan.setText("￥0.00");
                    }


                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常"+e);
                Toast.makeText(My_shouyi.this,"网络异常",Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Leaves the screen by delegating to onBackPressed, so any back handling added there also
     * applies to this.
     */
    public void back(View view) {
        onBackPressed();

    }
}
