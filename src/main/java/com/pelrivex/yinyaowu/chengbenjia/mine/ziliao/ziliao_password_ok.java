/*
 * Submits a new password as the step after the SMS check, using MyConstent.SIGN and
 * MyConstent.new_phone left by ziliao_password. finish(View) requires a sign and a non-blank
 * password, then getPassData posts sign, phone and new_password to reset_password. On code 1 it
 * clears the "userInfo" preferences, records the password length in MyConstent.pass_length, and
 * returns RESULT_OK with flag "pass", which lets ziliao_password close as well.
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
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.DialogUtils;

import org.json.JSONObject;

public class ziliao_password_ok extends Activity implements View.OnClickListener{
	private ImageView iv_cancel;
	private EditText edit_pass;
	private Dialog progress;
	/**
	 * Private "userInfo" preferences. The whole file is wiped after a successful reset.
	 */
	private SharedPreferences sp;
	private ImageView image_right;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // Must come before setContentView, or Android rejects the window feature.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.activity_mine_ziliao_ok);
		  initview();
	}
	  /**
	   * 控件id
	   */
	private void initview() {
		// This file is cleared after a successful reset.
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		iv_cancel=(ImageView) findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		progress= DialogUtils.createLoadingDialog(this, "加载中...");
		edit_pass=(EditText) findViewById(R.id.edit_new_pass);
		image_right = (ImageView) findViewById(R.id.top_right_leimu);
		image_right.setOnClickListener(this);
	}
	  /**
	   * 返回
	   */
	  public void back(View view){
		  onBackPressed();
	  }
	  /**
	   * 确定
	   */
	  public void finish(View view){
		  // This finish(View) overloads Activity.finish(). A null SIGN or a blank trimmed password
		  // blocks the request and shows one toast.
		  if (MyConstent.SIGN != null&&!edit_pass.getText().toString().trim().equals("")) {
			  getPassData();
		} else {
			Toast.makeText(ziliao_password_ok.this, "请完善信息", Toast.LENGTH_SHORT).show();
		}
	  }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_back:
				// Closes without setResult, so the caller gets RESULT_CANCELED and ziliao_password
				// stays open.
				finish();
				break;
			case R.id.top_right_leimu:
				Intent intent = new Intent(ziliao_password_ok.this, LeimuActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	  /**
	   * 修改密码
	   */
	private void getPassData() {
		// 创建网络连接
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign",MyConstent.SIGN);
		params.addBodyParameter("phone",MyConstent.new_phone);
		// The trimmed password is sent, and the same trimmed text is measured for pass_length
		// below.
		params.addBodyParameter("new_password",edit_pass.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/reset_password", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						progress.show();
						super.onStart();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing()) {progress.dismiss();}
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							int status = jsonObject.getInt("code");
							if (status == 1) {
								Toast.makeText(ziliao_password_ok.this, "修改成功", Toast.LENGTH_SHORT).show();
								// commit() writes synchronously and clear() removes every key, not
								// only password data.
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								Intent intent1 = new Intent(ziliao_password_ok.this, mime_ziliao.class);
								// The length comes from the trimmed text: " abc123 " gives 6.
								MyConstent.pass_length = edit_pass.getText().toString().trim().length();
								intent1.putExtra("flag", "pass");
								// mime_ziliao is only the component of the returned intent. The
								// activity is never started here; the caller receives the intent
								// as result data carrying flag "pass".
								ziliao_password_ok.this.setResult(RESULT_OK, intent1);
								ziliao_password_ok.this.finish();
							} else if (status == -1) {
								Toast.makeText(ziliao_password_ok.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
							} else if (status == -2) {
								Toast.makeText(ziliao_password_ok.this, "密码重置失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Unparseable responses are only logged, and the screen stays open for
							// another try.
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {progress.dismiss();}
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(ziliao_password_ok.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
