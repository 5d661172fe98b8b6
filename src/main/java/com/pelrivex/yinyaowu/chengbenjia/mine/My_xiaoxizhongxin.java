/*
 * Acts as a message-center menu: a back icon and five rows, each row opening its own activity for
 * earnings, notices, subscriptions, enquiries or logistics. When a sign is stored, it also posts
 * that sign to a notify endpoint. It then fills the notice row with the returned message title and
 * a formatted time. A stored notice count is read at creation but only written to the logs.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_Dingyue;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_Tongzhi;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_wuliu;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_zixun;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.PreferencesUtils;

import org.json.JSONObject;

// 消息中心  收益，通知，订阅，咨询，物流
public class My_xiaoxizhongxin extends Activity implements View.OnClickListener {

    private ImageView iv_cancel;
    private RelativeLayout layout_shouyi,layout_tongzhi,layout_dingyue,layout_zixun,layout_wuliu;
    private TextView text_message,text_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_xiaoxizhongxin);

        // Read from preferences and printed to stdout and the log, and not shown anywhere in the
        // layout.
        int tongzhiNum=   PreferencesUtils.getInt(this, "tongzhi_num");
        System.out.print(tongzhiNum);
        Log.i("devlog", "" + tongzhiNum);
        initView();

    }

    private void initView() {
        iv_cancel= (ImageView) findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);
        layout_shouyi= (RelativeLayout) findViewById(R.id.layout_my_shouyi);
        layout_tongzhi= (RelativeLayout) findViewById(R.id.layout_my_tongzhi);
        layout_dingyue= (RelativeLayout) findViewById(R.id.layout_dingyue);
        layout_zixun= (RelativeLayout) findViewById(R.id.mine_layout_zixun);
        layout_wuliu= (RelativeLayout) findViewById(R.id.mine_layout_wuliu);

        text_message= (TextView) findViewById(R.id.text_mess_tongzhi);
        text_time= (TextView) findViewById(R.id.text_mes1_time);

        // Without a sign no request is made, and the notice title and time keep the text from the
        // layout.
        if(MyConstent.SIGN!=null){
             getData();
        }

        layout_shouyi.setOnClickListener(this);
        layout_tongzhi.setOnClickListener(this);

        layout_dingyue.setOnClickListener(this);
        layout_zixun.setOnClickListener(this);
        layout_wuliu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click. The back case never uses it, and each other case
        // sets its target class before starting it.
        Intent intent=new Intent();
        switch (v.getId()){
            // Closes this screen directly with finish, while the public back method below goes
            // through onBackPressed instead.
            case R.id.imageview_back:
                finish();
                break;
            case R.id.layout_my_tongzhi:
                intent.setClass(My_xiaoxizhongxin.this, Message_Tongzhi.class);
                startActivity(intent);
                break;
            case R.id.layout_my_shouyi:
                intent.setClass(My_xiaoxizhongxin.this, My_shouyi.class);
                startActivity(intent);

                break;
            case R.id.mine_layout_zixun:
                intent.setClass(My_xiaoxizhongxin.this, Message_zixun.class);
                startActivity(intent);
                break;
            case R.id.layout_dingyue:
                intent.setClass(My_xiaoxizhongxin.this, Message_Dingyue.class);
                startActivity(intent);
                break;
            case R.id.mine_layout_wuliu:
                intent.setClass(My_xiaoxizhongxin.this, Message_wuliu.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the sign as a POST body parameter and expects a single JSON object with message_title
     * and c_time. onStart and onLoading only call the defaults.
     */
    private void getData() {

        RequestParams params=new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/home/cc/notify",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try{

                            JSONObject jsonObject=new JSONObject(responseInfo.result);
                            // The title is set before the time is parsed. So if c_time is missing
                            // or DateUtils.times1 throws, the new title still shows next to the
                            // old time text, and the error is only logged.
                            text_message.setText(jsonObject.getString("message_title"));
                            text_time.setText(DateUtils.times1(jsonObject.getString("c_time")));


                        }catch (Exception e){
                            Log.i("EEEEEEEEEEEEE"," "+e);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                       // On network failure the error is logged and a short toast is shown,
                       // leaving both text views as they were.
                       Log.i("EEEEEEEEEEEEE","网络异常"+error);
                        Toast.makeText(My_xiaoxizhongxin.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }


    /**
     * Goes through onBackPressed, which finishes the activity by default, unlike the back icon,
     * which calls finish directly.
     */
    public void back(View v){
        onBackPressed();
    }
}
