/*
 * Verifies a phone number with an image captcha and then an SMS code, in one of three modes taken
 * from the "flag" extra: "phone", "pass" or "wangji". Tapping the get-code button checks the
 * number and opens a captcha dialog. A correct captcha posts to upwd_phone_code ("wangji") or
 * reset_phone_code ("phone"/"pass"); the returned sign is stored in MyConstent.SIGN and a
 * 60-second countdown starts on the button. next() then posts the typed SMS code to check_code,
 * and on success opens ziliao_password_ok or phone with request code 9. A RESULT_OK from that
 * screen is passed back up and this screen closes. MyConstent.new_phone and MyConstent.SIGN are
 * static state shared with the follow-up screens.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.ziliao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;
import com.pelrivex.yinyaowu.chengbenjia.utils.CustomDialog2;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.DialogUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.PhoneUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.TimeCountUtil;

import org.json.JSONObject;

/**
 * 绑定或者更换手机号
 *
 */
public class ziliao_password extends Activity implements View.OnClickListener{
	
	private ImageView iv_cancel;
	/**
	 * Created again each time dialogYanzheng runs, so the listeners below always refer to the
	 * dialog currently shown.
	 */
	private CustomDialog2 dialog;
	private EditText edit_phone;
	private TextView text_getnumber,text_title,text_phone_show;
	private EditText edit_yanzhengma;
	private String yanzhengma=null;
	/**
	 * Holds the mode. A null or unknown value matches no branch: get-code then does nothing, and
	 * check_code receives only the code parameter.
	 */
	private String get_flag;
	private Intent startIntent;
	/**
	 * One loading dialog is shared by all three requests; each request shows it in onStart and
	 * dismisses it in onSuccess or onFailure.
	 */
	private Dialog progress;
	/**
	 * Captcha text typed into the dialog, trimmed before it is compared.
	 */
	private String inputCode;
	private ImageView image_right;
	private LinearLayout layout_phone_show;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before setContentView, because Android rejects window features once content
		 // has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_mine_ziliao_pass);
		 initView();
	}
	  /**
	   * 控件id
	   */
	private void initView() {
		startIntent = getIntent();
		get_flag = startIntent.getStringExtra("flag");
		iv_cancel=(ImageView) findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		progress= DialogUtils.createLoadingDialog(this, "加载中...");
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		text_getnumber=(TextView)findViewById(R.id.text_get_number);
		edit_yanzhengma=(EditText)findViewById(R.id.edit_nam);
		text_getnumber.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.text_tti);
		text_phone_show =(TextView) findViewById(R.id.text_phone_show);
		layout_phone_show = (LinearLayout) findViewById(R.id.layout_phone_show);
		image_right = (ImageView) findViewById(R.id.top_right_leimu);
		if (get_flag!=null&&get_flag.equals("phone")) {
			text_title.setText("资料设置");
		}
		// In "phone" and "pass" modes the number comes from MyConstent.new_phone after
		// PhoneUtils.phoneUtils and cannot be edited. Requests in these modes send
		// MyConstent.new_phone itself, so the shown text never reaches the server.
		if ((get_flag!=null&&get_flag.equals("phone"))||get_flag!=null&&get_flag.equals("pass")) {
			text_phone_show.setText(PhoneUtils.phoneUtils(MyConstent.new_phone));
			edit_phone.setText(PhoneUtils.phoneUtils(MyConstent.new_phone));
			edit_phone.setFocusable(false);
		}
		// In "wangji" mode the stored-number row is hidden and the user types the number, which
		// the requests read from edit_phone.
		if (get_flag !=null&&get_flag.equals("wangji")) {
			text_title.setText("忘记密码");
			layout_phone_show.setVisibility(View.GONE);
		}
		image_right.setOnClickListener(this);
	}
	  /**
	   * 下一步
	   */
	  public void next(View view){
		  // Both fields are trimmed. The phone is checked first, so the user sees only one toast
		  // at a time.
		  if (!edit_phone.getText().toString().trim().equals("")) {
			  if (!edit_yanzhengma.getText().toString().trim().equalsIgnoreCase("")) {
				  getYanzhengData();
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.top_right_leimu:
			Intent intent=new Intent();
			intent.setClass(ziliao_password.this, LeimuActivity.class);
			startActivity(intent);
			break;
		case R.id.text_get_number:
			// This check does not trim, so a phone field holding only spaces passes here. next()
			// would reject that same field.
			if (!edit_phone.getText().toString().equals("")) {
				if (get_flag != null && get_flag.equals("wangji")) {
					// "wangji" validates the typed number, while the branch below validates the
					// stored MyConstent.new_phone.
					if (DateUtils.isMoblie(edit_phone.getText().toString())) {
						dialogYanzheng();
					} else {
						Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
					}
				} else if ((get_flag != null && get_flag.equals("phone")) || get_flag != null && get_flag.equals("pass")) {
					// If SIGN is null the click does nothing and shows no toast, so these modes
					// need a sign from an earlier step.
					if (DateUtils.isMoblie(MyConstent.new_phone)) {
						if (MyConstent.SIGN != null) {
							dialogYanzheng();
						}
					} else {
						Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 图形验证码
	 */
	private void dialogYanzheng() {
		dialog=new CustomDialog2(ziliao_password.this);
		dialog.setImage(Code.getInstance().createBitmap());
		// Tapping the image draws a new bitmap. The positive handler then compares the input
		// against Code.getInstance().getCode().
		dialog.setOclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setImage(Code.getInstance().createBitmap());
			}
		});
		dialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputCode = dialog.getEditText().trim();
				if (TextUtils.isEmpty(inputCode)) {
					Toast.makeText(ziliao_password.this, "输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// The comparison ignores case, so "aB3x" matches "AB3X". A match sends the SMS
					// request for the current mode.
					if (inputCode.equalsIgnoreCase(Code.getInstance().getCode())) {
						if (get_flag != null && get_flag.equals("wangji")) {
							getYanzhengZhaoData();
						} else if ((get_flag != null && get_flag.equals("phone")) || (get_flag) != null && get_flag.equals("pass")) {
							getYanzhengPPData();
						}
					} else {
						Toast.makeText(ziliao_password.this, "验证码不正确", Toast.LENGTH_SHORT).show();
					}
				// Any non-empty entry closes the dialog, right or wrong, so a wrong entry needs
				// another tap on get-code. An empty entry keeps the dialog open.
				dialog.dismiss();
			} 
		}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 判断验证码
	 */
	private void getYanzhengData() {
		// 创建网络连接
		RequestParams params = new RequestParams();
		// The SMS code is sent untrimmed, although next() checked the trimmed value.
		params.addBodyParameter("code",edit_yanzhengma.getText().toString());
		// "phone"/"pass" send the stored number with type 2, and "wangji" sends the typed number
		// with type 4. No other mode adds phone or type.
		if ((get_flag != null && get_flag.equals("phone"))|| get_flag != null && get_flag.equals("pass")) {
			params.addBodyParameter("phone",MyConstent.new_phone);
		}else if (get_flag!=null&&get_flag.equals("wangji")) {
			params.addBodyParameter("phone",edit_phone.getText().toString());
		}
		if ((get_flag != null && get_flag.equals("phone")) || get_flag != null && get_flag.equals("pass")) {
			params.addBodyParameter("type", "2");
		}
		if (get_flag != null && get_flag.equals("wangji")) {
			params.addBodyParameter("type", "4");
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/check_code", params,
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
							// code 1 opens the next step. "pass" and "wangji" both go to
							// ziliao_password_ok, and "phone" goes to phone. All use request code
							// 9, which onActivityResult looks for.
							if (status == 1) {
								Toast.makeText(ziliao_password.this, "成功", Toast.LENGTH_SHORT).show();
								if (get_flag != null && get_flag.equals("pass")) {
									Intent intent1 = new Intent(ziliao_password.this, ziliao_password_ok.class);
									startActivityForResult(intent1, 9);
								} else if (get_flag != null && get_flag.equals("wangji")) {
									Intent intent1 = new Intent(ziliao_password.this, ziliao_password_ok.class);
									startActivityForResult(intent1, 9);
								} else if (get_flag != null && get_flag.equals("phone")) {
									Intent intent2 = new Intent(ziliao_password.this, phone.class);
									startActivityForResult(intent2, 9);
								}
							} else if (status == -1) {
								Toast.makeText(ziliao_password.this, "失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {progress.dismiss();}
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(ziliao_password.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 找回密码获取验证码
	 */
	private void getYanzhengZhaoData() {
		// 创建网络连接
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",edit_phone.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/upwd_phone_code", params,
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
								// In "wangji" mode the typed number becomes MyConstent.new_phone
								// next to the new sign. ziliao_password_ok later sends both to
								// reset_password.
								MyConstent.SIGN = jsonObject.getString("sign");
								MyConstent.new_phone = edit_phone.getText().toString();
								Toast.makeText(ziliao_password.this, "获取成功", Toast.LENGTH_SHORT).show();
								// The countdown runs 60000 ms in 1000 ms steps on the get-code
								// button. onTick is called by hand with the full 60000 before
								// start().
								TimeCountUtil timeC = new TimeCountUtil(ziliao_password.this, 60000, 1000, text_getnumber);
								timeC.onTick(60000);
								timeC.start();
							} else if (status == -1) {
								// -1 and -2 each have a message. Other non-1 codes show nothing.
								Toast.makeText(ziliao_password.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
							} else if (status == -2) {
								Toast.makeText(ziliao_password.this, "手机号不存在", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {progress.dismiss();}
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(ziliao_password.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 获取验证码
	 */
	private void getYanzhengPPData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",MyConstent.new_phone);
		// The sign from the earlier step goes along with the stored number. On success the
		// response's sign replaces it in MyConstent.SIGN.
		params.addBodyParameter("sign",MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/index/reset_phone_code", params,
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
								MyConstent.SIGN = jsonObject.getString("sign");
								Toast.makeText(ziliao_password.this, "获取成功", Toast.LENGTH_SHORT).show();
								TimeCountUtil timeC = new TimeCountUtil(ziliao_password.this, 60000, 1000, text_getnumber);
								timeC.onTick(60000);
								timeC.start();
							} else if (status == -1) {
								Toast.makeText(ziliao_password.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
							} else if (status == -2) {
								Toast.makeText(ziliao_password.this, "手机号不存在", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {progress.dismiss();}
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(ziliao_password.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 结束当前Activity
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 9 ends this screen, passing the child's result intent
		// to this screen's caller. Any other result leaves the user here to retry.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 9) {
				setResult(RESULT_OK, data);
				finish();
			}
			if (requestCode == 9) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	  /**
	   * 返回
	   */
	public void back(View view){
		  // Same effect as the system back key.
		  onBackPressed();
	  }
}
