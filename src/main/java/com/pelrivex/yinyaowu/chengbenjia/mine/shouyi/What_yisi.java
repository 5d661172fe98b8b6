/*
 * Displays an HTML explanation in a WebView and links to the two income ranking boards and the
 * category screen. initview reads the "detaisl" extra from the launching Intent and renders it.
 * onClick routes the four tappable views: it starts paihang_NYR with a "type" of "1" or "2", or
 * opens LeimuActivity, and finishes this screen after each launch. getZySData instead fetches the
 * HTML from the server, posting MyConstent.SIGN and loading the response's "intro_content" field
 * into the same WebView.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.shouyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

import org.json.JSONObject;

/**
 * Shows HTML text passed in the "detaisl" extra, with links to both ranking boards of paihang_NYR
 * and to the category screen.
 */
public class What_yisi extends Activity implements View.OnClickListener {

    private TextView text_paihang,text_paihang2;
    private ImageView image_cancel;
    private ImageView image_right;
    /**
     * A WebView despite the text_ prefix; it receives either the Intent's HTML or the server's
     * intro_content.
     */
    private WebView text_content;
    private Intent geted;
    private String getdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_shouyi_whatmean);
        initview();
    }

    private void initview() {
        geted=getIntent();
        // The key is read as "detaisl", so the sender must use exactly this key. Otherwise the
        // value is null and the WebView stays blank.
        getdetails =geted.getStringExtra("detaisl");
        text_content= (WebView) findViewById(R.id.text_content);
        WebSettings webSettings = text_content.getSettings();
         /* 单列布局 */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        text_paihang= (TextView) findViewById(R.id.shouyi_paihang1);
        text_paihang2= (TextView) findViewById(R.id.shouyi_paihang2);
        text_paihang.setOnClickListener(this);
        text_paihang2.setOnClickListener(this);
        image_cancel= (ImageView) findViewById(R.id.imageview_back);
        image_cancel.setOnClickListener(this);
        image_right= (ImageView) findViewById(R.id.ttop_image_right);
        // The right-hand icon is made visible here because this screen uses it to reach the
        // category page.
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
        // The HTML is loaded as UTF-8 text/html data with null base and history URLs. When the
        // extra is absent, nothing is loaded.
        if (getdetails!=null) {
            text_content.loadDataWithBaseURL(null,getdetails,"text/html","UTF-8",null);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, and only the branches that launch another screen fill it
        // in.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.imageview_back:
                finish();
                break;
            case R.id.ttop_image_right:
                //分类页面
                intent.setClass(this, LeimuActivity.class);
                startActivity(intent);
                // Calling finish() after startActivity removes this screen from the back stack, so
                // Back from the category or ranking screen does not return here.
                finish();
                break;
            case R.id.shouyi_paihang1:
                //收益排行版1
                intent.setClass(this, paihang_NYR.class);
                // paihang_NYR parses this string with Integer.parseInt, so it must stay a numeric
                // string; "1" and "2" select the two boards.
                intent.putExtra("type","1");
                startActivity(intent);
                finish();
                break;
            case R.id.shouyi_paihang2:
                //收益排行版2
                intent.setClass(this, paihang_NYR.class);
                intent.putExtra("type","2");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    //使用UTIL从服务器获取解释
    private void getZySData(){
        RequestParams params=new RequestParams();
        // The only body parameter is the shared signature constant.
        params.addBodyParameter("sign", MyConstent.SIGN);
        final HttpUtils http=new HttpUtils();
       /*服务器*/
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/cc/z_s", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.i("SSSSWen",responseInfo.result);
                    // Any parse failure, including a missing intro_content key, is caught and only
                    // logged, and the WebView keeps its previous content.
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    text_content.loadDataWithBaseURL(null,jsonObject.getString("intro_content"),"text/html","UTF-8",null);
                } catch (Exception e) {
                    Log.i("EEEEEEEEEEEEE"," "+e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("EEEEEEEEEEEEE","网络异常"+e);
                // Network failures reach the user as a short toast as well as the log.
                Toast.makeText(What_yisi.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    public void back(View view) {
        // Delegates to onBackPressed, which for a plain Activity finishes it.
        onBackPressed();
    }

}
