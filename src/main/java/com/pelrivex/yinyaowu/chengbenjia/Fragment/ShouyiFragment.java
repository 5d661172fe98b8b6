/*
 * Shows an earnings screen. On view creation it binds the layout, gives every tappable view the
 * same click listener, and places a fresh Shouyi_all child in the container. When MyConstent.SIGN
 * is set, two POST requests send it: one fills three amount labels, and the other fills a
 * scrolling title and keeps its paired article text in wenzhangD for a later tap. The amount
 * request runs again on every onResume. Tab taps swap the child fragment through addFragment,
 * showFragment and removeFragment, each of which commits its own transaction, while the other taps
 * start activities.
 */
package com.pelrivex.yinyaowu.chengbenjia.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShouyiFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView text_shouyi_all, text_shouyi_jieyu, text_shouyi_tiqian, text_shouyi_zhuanqian;
    /**
     * Underline bars under the four tab labels; their background color, together with the label's
     * text color, marks which tab is selected.
     */
    private View show_shouyi_all, show_shouyi_jieyu, show_shouyi_tiqian, show_shouyi_zhuanqian;
    private LinearLayout layout_shouyi, layout_huiyuan, layout_paihangbNG;
    /**
     * The four child fragments stay null until their tab is first opened, and showFragment hides
     * only the ones that are non-null.
     */
    private Shouyi_all Fragment_all;
    private Shouyi_jieyu Fragment_jieyu;
    private Shouyi_tixian Fragment_tixian;
    private Shouyi_zhuanqian Fragment_zhuanqian;
    private RelativeLayout layout_yisi;
    private TextView money_mone, money_sheng, money_zhuan;
    private MarqueeTV tv_huadong;
    /**
     * Holds the article text from getZySData and stays null until that response has been parsed.
     */
    private String wenzhangD;
    private ImageView top_luntan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params of the layout's root element are not applied.
        view = inflater.inflate(R.layout.fragment_shouyi, null);
        initview();
        return view;
    }

    private void initview() {
        text_shouyi_all = (TextView) view.findViewById(R.id.textview_sy_all);
        text_shouyi_zhuanqian = (TextView) view.findViewById(R.id.textview_sy_zhuangqian);
        text_shouyi_tiqian = (TextView) view.findViewById(R.id.textview_sy_tixian);
        text_shouyi_jieyu = (TextView) view.findViewById(R.id.textview_sy_jieyu);

        show_shouyi_all = view.findViewById(R.id.show_sy_all);
        show_shouyi_zhuanqian = view.findViewById(R.id.show_sy_zq);
        show_shouyi_tiqian = view.findViewById(R.id.show_sy_tx);
        show_shouyi_jieyu = view.findViewById(R.id.show_sy_jy);
        // The withdrawal row is bound to layout_shouyi, and onClick reaches it through the id
        // R.id.layout_tixian.
        layout_shouyi = (LinearLayout) view.findViewById(R.id.layout_tixian);
        layout_huiyuan = (LinearLayout) view.findViewById(R.id.linear_huiyuan);
        layout_yisi = (RelativeLayout) view.findViewById(R.id.linear_yisi);
        layout_paihangbNG = (LinearLayout) view.findViewById(R.id.layout_paihangbang);
        top_luntan= (ImageView)view.findViewById(R.id.ttop_image_luntamn);
        top_luntan.setOnClickListener(this);
        money_mone = (TextView) view.findViewById(R.id.text_my_money);
        money_sheng = (TextView) view.findViewById(R.id.text_sheng_money);
        money_zhuan = (TextView) view.findViewById(R.id.text_zhuan_money);
        tv_huadong = (MarqueeTV) view.findViewById(R.id.text_huadong);
        tv_huadong.setHorizontallyScrolling(true);
        // Both requests need the sign value. Without it, the amounts and the scrolling title keep
        // whatever text the layout gives them.
        if (MyConstent.SIGN!=null){
            getJIfenData();
            getZySData();
        }
        layout_paihangbNG.setOnClickListener(this);
        text_shouyi_all.setOnClickListener(this);
        text_shouyi_zhuanqian.setOnClickListener(this);
        text_shouyi_tiqian.setOnClickListener(this);
        text_shouyi_jieyu.setOnClickListener(this);
        layout_shouyi.setOnClickListener(this);
        layout_huiyuan.setOnClickListener(this);
        layout_yisi.setOnClickListener(this);
        // The all tab starts as the shown child. The tab colors for this starting state come from
        // the layout, not from code.
        Fragment_all = new Shouyi_all();
        addFragment(Fragment_all);
        showFragment(Fragment_all);
    }

    @Override
    public void onClick(View v) {
       // A single Intent is built per tap, and only the branches that call setClass start an
       // activity.
       Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.layout_tixian:
                intent.setClass(getActivity(),Tixian_shouyi.class);
                startActivity(intent);
                break;
            case R.id.layout_paihangbang:
                intent.setClass(getActivity(),paihang_NYR.class);
                // The ranking screen gets the extra "type" as the string "1".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.linear_yisi:
                intent.setClass(getActivity(),What_yisi.class);
                // If the tap comes before getZySData has finished, the extra "detaisl" carries
                // null.
                intent.putExtra("detaisl", wenzhangD);
                startActivity(intent);
                break;
            case R.id.linear_huiyuan:
                intent.setClass(getActivity(),pay_huiyuan.class);
                startActivity(intent);
                break;
            // Each tab tap removes the previous instance of that tab and adds a new one, so the
            // child is rebuilt on every tap, even a tap on the tab already shown. Instances of the
            // other tabs stay added but hidden.
            case R.id.textview_sy_all:
                if (Fragment_all != null) {
                    removeFragment(Fragment_all);

                }
                Fragment_all = new Shouyi_all();
                addFragment(Fragment_all);
                showFragment(Fragment_all);
                // The coloring pattern repeats in every tab branch: the selected tab gets hongse
                // text and a hongse bar, and each of the other three gets hui3 text and a hui bar.
                text_shouyi_all.setTextColor(getResources().getColor(R.color.hongse));
                show_shouyi_all.setBackgroundColor(getResources().getColor(R.color.hongse));
                text_shouyi_zhuanqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_zhuanqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_tiqian.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_tiqian.setBackgroundColor(getResources().getColor(R.color.hui));
                text_shouyi_jieyu.setTextColor(getResources().getColor(R.color.hui3));
                show_shouyi_jieyu.setBackgroundColor(getResources().getColor(R.color.hui));
                break;
            case R.id.textview_sy_jieyu:
                if (Fragment_jieyu != null) {
                    removeFragment(Fragment_jieyu);
                }
                Fragment_jieyu = new Shouyi_jieyu();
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
            case R.id.textview_sy_zhuangqian:
                if (Fragment_zhuanqian != null) {
                    removeFragment(Fragment_zhuanqian);
                }
                Fragment_zhuanqian = new Shouyi_zhuanqian();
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
            // This id is the one bound to text_shouyi_tiqian, so the highlight below goes to that
            // label and its bar.
            case R.id.textview_sy_tixian:
                if (Fragment_tixian != null) {
                    removeFragment(Fragment_tixian);
                }
                Fragment_tixian = new Shouyi_tixian();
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
            case R.id.ttop_image_luntamn:
                intent.setClass(getActivity(),LeimuActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the child into the show_shouyi_view container in its own transaction.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved, at the price of the change being lost if that state is later restored.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.show_shouyi_view, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only detaches the fragment. The field that refers to it is not cleared here, and callers
     * overwrite it right after with a new instance.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides all four tracked children, then shows the one passed in, all in one transaction. The
     * caller has already stored the new child in its field, so it is hidden and then shown in the
     * same transaction and ends up visible. For example, tapping jieyu after all hides the old all
     * child and leaves only the new jieyu child showing.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (Fragment_all != null) {
            ft.hide(Fragment_all);
        }
        if (Fragment_zhuanqian != null) {
            ft.hide(Fragment_zhuanqian);
        }
        if (Fragment_tixian != null) {
            ft.hide(Fragment_tixian);
        }
        if (Fragment_jieyu != null) {
            ft.hide(Fragment_jieyu);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * 作用：获取滚动标题和对应的文章内容
     * 传入参数:无
     */
    private void getZySData() {
        // The only body parameter is the sign value, so the response depends on the signed-in
        // account.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/cc/z_s", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Logs the raw response body before parsing.
                    Log.i("SSSSWen", responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws if intro_title is missing. The catch then leaves the title
                    // unchanged and skips the next line, so wenzhangD stays as it was.
                    tv_huadong.setText(jsonObject.getString("intro_title"));
                    wenzhangD = jsonObject.getString("intro_content");
                } catch (Exception e) {

                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                // The toast needs a context, so it is shown only while the fragment is attached.
                // The log line above is written either way.
                if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * 作用：获取收益金额数据
     * 传入参数:无
     */
    private void getJIfenData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/cc/get_m_credit", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The keys c, a and b each fill one label in the same way. A field that reads
                    // back as the text null shows ￥0.00; otherwise the field is parsed as a
                    // double, passed through DateUtils.convert and prefixed with ￥. Any exception
                    // ends the block, so the labels after it keep their old text. For example,
                    // with {"c":"12.5","a":"null","b":"x"}, money_mone gets ￥ plus convert(12.5),
                    // money_sheng gets ￥0.00, and parsing "x" throws, so money_zhuan is left
                    // unchanged.
                    if (!jsonObject.getString("c").equals("null")) {
                        money_mone.setText("￥" + DateUtils.convert(Double.parseDouble(jsonObject.getString("c"))));
                    } else {
                        money_mone.setText("￥0.00");
                    }
                    if (!jsonObject.getString("a").equals("null")) {
                        money_sheng.setText("￥" + DateUtils.convert(Double.parseDouble(jsonObject.getString("a"))));
                    }else {
                        money_sheng.setText("￥0.00");
                    }
                    if (!jsonObject.getString("b").equals("null")){
                        money_zhuan.setText("￥" + DateUtils.convert(Double.parseDouble(jsonObject.getString("b"))));
                    }else {
                        money_zhuan.setText("￥0.00");
                    }

                } catch (Exception e) {
                    // Covers both JSON errors and number-format errors, so a bad response never
                    // crashes the screen; it is only logged.
                    Log.i("EEEEEEEEEEEEE", " " + e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                // Same attached-only toast as in getZySData, so a failure after the fragment has
                // left its activity is only logged.
                if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the amounts each time the fragment resumes. On the first display this comes
        // after onCreateView has already sent one request, so two amount requests go out. The
        // title request is not repeated here.
        if (MyConstent.SIGN!=null){
            getJIfenData();
        }
    }
}
