/*
 * Sends the account id, nickname, avatar URL and sign held in MyConstent to the bind_tb endpoint
 * and reports the outcome with toasts. The request is asynchronous: getBindData returns at once,
 * and the callback later parses the JSON reply. MyConstent.ISLOGIN is set to 1 only when the
 * reply's code is 1.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;

import org.json.JSONObject;

public class BandingUtils {
    /**
     * The four body values are read from MyConstent when this method is called, so they must be
     * filled first. The context must stay usable until the callback runs, because both the success
     * and failure toasts use it.
     */
    private void getBindData(final Context context)
    {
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

                        System.out.println();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            // Code 1 means success, -1 a failed bind and -2 an account that is
                            // already bound. Any other code shows nothing, and a reply without an
                            // integer code is only logged by the catch below.
                            if (code == 1) {
                              MyConstent.ISLOGIN = 1;
                                Toast.makeText(context,"绑定成功",Toast.LENGTH_SHORT).show();

                            } else if (code == -1){

                                Toast.makeText(context,"绑定失败,请重新绑定",Toast.LENGTH_SHORT).show();
                            } else if (code == -2){
                                Toast.makeText(context,"淘宝帐号已被绑定",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE"," "+e);

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures arrive here instead of onSuccess, so no JSON is
                        // parsed and ISLOGIN keeps its previous value.
                        Log.i("EEEEEEEEEEEEE","网络异常"+e);
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });


    }
}
