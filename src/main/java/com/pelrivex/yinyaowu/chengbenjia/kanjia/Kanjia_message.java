/*
 * Activity that shows a help article in a WebView, fetched from the server when the screen is
 * created. onCreate sets the layout and calls initView, which wires the close button, sets up the
 * WebView and starts a POST with no parameters. On success, the HTML in the response's
 * "intro_content" field is loaded into the WebView. A network failure shows a toast and leaves the
 * WebView empty. The close button finishes the activity.
 */
package com.pelrivex.yinyaowu.chengbenjia.kanjia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;

import org.json.JSONObject;

public class Kanjia_message extends Activity implements View.OnClickListener{
    private ImageView image_cancel;
    private WebView text_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanjia_message);
        initView();
    }

    private void initView(){
        image_cancel=(ImageView)findViewById(R.id.regisater_cancel);
        image_cancel.setOnClickListener(this);
        text_show=(WebView)findViewById(R.id.message_kanjia);
        WebSettings webSettings=text_show.getSettings();
        // SINGLE_COLUMN asks the WebView to fit the article's content to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getArticleData();
    }
    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener, so it is the only case.
        switch (v.getId()){
            case R.id.regisater_cancel:
              finish();
                break;
        }
    }

    private void getArticleData(){
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/get_help_article", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            JSONObject jsonObject=new JSONObject(responseInfo.result);
                            // The HTML is loaded as data with a null base URL, so relative links
                            // and images in the article have no server to resolve against. A JSON
                            // error is only logged and leaves the page blank.
                            text_show.loadDataWithBaseURL(null,jsonObject.getString("intro_content"), "text/html", "UTF-8", null);
                        }catch (Exception e){
                            Log.i("EEEEEEEEEEEEE"," "+e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        // The activity itself is the toast context.
                        Toast.makeText(Kanjia_message.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
}
