/*
 * Screen for withdrawing the user's usable earnings to a payout account. On creation it restores
 * the saved name and account from the "tixian" preferences and, when MyConstent.SIGN is set,
 * requests the balance summary, whose usable_credit becomes tixian_money. The withdraw button
 * checks that the summary has loaded, the sign is present and both fields are filled, and it
 * requires at least 10 before opening a captcha dialog. A matching code sends the whole of
 * tixian_money with the entered account and name. A reply code of 1 writes those entries back to
 * the preferences for the next visit.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.shouyi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;
import com.pelrivex.yinyaowu.chengbenjia.utils.CustomDialog2;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;

import org.json.JSONObject;

public class Tixian_shouyi extends Activity implements View.OnClickListener{
	private ImageView iv_cancel;
	private TextView money_all;
	private TextView money_zhijian;
	private TextView money_dongjie;
	private TextView money_ketixian;
	private TextView money_ytixian;
	private TextView money_tixianed;
	private TextView money_yitixian;
	private TextView tixian_go;
	/**
	 * The usable_credit string from the last successful summary. It stays null until then, which
	 * blocks the withdraw button.
	 */
	private String tixian_money;
	private EditText edit_zhifubao;
	private EditText edit_name;
	/**
	 * Preferences file "tixian", holding the last accepted "name" and "number" entries.
	 */
	private SharedPreferences sp;
	private CustomDialog2 dialog;
	private String inputCode;

	private ImageView image_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_shouyi_tixian);
		initView();
	}
	private void initView() {
		iv_cancel =(ImageView)findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		money_all =(TextView)findViewById(R.id.text_money_all);
		money_zhijian =(TextView)findViewById(R.id.text_money_zhijian);
		money_dongjie =(TextView)findViewById(R.id.text_money_dongjie);
		money_ketixian =(TextView)findViewById(R.id.text_money_ketix);
		money_tixianed =(TextView)findViewById(R.id.text_money_tixianed);
		money_ytixian =(TextView)findViewById(R.id.text_money_ytixian);
		tixian_go =(TextView)findViewById(R.id.text_go_ti_xian);
		edit_zhifubao =(EditText)findViewById(R.id.text_money_zhifubao);
		edit_name =(EditText)findViewById(R.id.text_money_name);

		sp =getSharedPreferences("tixian", Activity.MODE_PRIVATE);
		// Both keys default to null, so the fields stay empty on first use.
		String name = sp.getString("name", null);
		String number = sp.getString("number", null);
		if (name != null) {
			edit_name.setText(name);
		}
		if (number != null)
			edit_zhifubao.setText(number);
		money_yitixian =(TextView)findViewById(R.id.text_money_yixianxian);
		image_right= (ImageView) findViewById(R.id.ttop_image_right);
		image_right.setVisibility(View.VISIBLE);
		image_right.setOnClickListener(this);
		// Without a sign no summary is requested, so tixian_money stays null and the withdraw
		// check in onClick always fails.
		if (MyConstent.SIGN!= null)
			getJIfenData();
        tixian_go.setOnClickListener(this);
	}
	public void back(View view) {
		onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
 			case R.id.text_go_ti_xian:
				// The blank checks use trimmed text, so fields holding only spaces count as empty.
				if (tixian_money != null && MyConstent.SIGN != null
						&& !edit_zhifubao.getText().toString().trim().equals("") &&
						!edit_name.getText().toString().trim().equals("")) {
				// Minimum withdrawal of 10: a usable_credit of "9.5" shows the too-little toast,
				// while "10" or "12.30" opens the captcha dialog. A non-numeric value throws here.
				if (Double.parseDouble(tixian_money) >= 10.0) {
					dialogYanzheng();
				}
				else
					Toast.makeText(this, "满10才可以提现", Toast.LENGTH_SHORT).show();

			}else
				Toast.makeText(this, "请填入相关数据", Toast.LENGTH_SHORT).show();

			break;
			case R.id.ttop_image_right:
				Intent intent=new Intent();
				intent.setClass(this,LeimuActivity.class);
				startActivity(intent);
				break;
		}
	}
	private void dialogYanzheng() {
		// A new dialog is created for each attempt and seeded with a captcha bitmap from the Code
		// singleton.
		dialog = new CustomDialog2(this);
		dialog.setImage(Code.getInstance().createBitmap());

		dialog.setOclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the picture replaces it with a newly created bitmap. The check below
				// compares against whatever code Code holds at the moment of confirming.
				dialog.setImage(Code.getInstance().createBitmap());
			}
		});
		dialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputCode = dialog.getEditText().trim();
				// Empty input keeps the dialog open with a prompt. Any non-empty input dismisses
				// it whether or not it matched, so a wrong code needs another tap on withdraw.
				if (TextUtils.isEmpty(inputCode)) {
					Toast.makeText(Tixian_shouyi.this, "输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// The comparison ignores case, so "aB3x" matches "AB3X".
					if (inputCode.equalsIgnoreCase(Code.getInstance().getCode())) {
						getGoTiXData();
					} else {
						Toast.makeText(Tixian_shouyi.this, "验证码不正确", Toast.LENGTH_SHORT).show();
					}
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
		private void getJIfenData() {
		RequestParams params = new RequestParams();
		// Only the sign is sent; the reply is a single JSON object of totals.
		params.addBodyParameter("sign", MyConstent.SIGN);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/cc/tx_info", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Each amount is parsed to a double and formatted by
							// DateUtils.convert. The labelled views get a text prefix with the
							// currency sign, while the bare views show just the number.
							money_all.setText("总收益：￥"+DateUtils.convert(Double.parseDouble(jsonObject.getString("total_credit"))));
							money_zhijian.setText("直减额：￥"+DateUtils.convert(Double.parseDouble(jsonObject.getString("txz_credit"))));
							money_yitixian.setText("已提现：￥"+DateUtils.convert(Double.parseDouble(jsonObject.getString("txz_credit"))));
							money_dongjie.setText("已冻结：￥"+DateUtils.convert(Double.parseDouble(jsonObject.getString("freeze_credit"))));
							money_ketixian.setText(DateUtils.convert(Double.parseDouble(jsonObject.getString("usable_credit"))));
							money_ytixian.setText(DateUtils.convert(Double.parseDouble(jsonObject.getString("usable_credit"))));
							money_tixianed.setText(DateUtils.convert(Double.parseDouble(jsonObject.getString("tx_credit"))));
							// These values are read but not used. A missing key still throws,
							// leaving tixian_money unset because its assignment comes after these
							// reads.
							jsonObject.getString("id");
							jsonObject.getString("uid");
							jsonObject.getString("c_time");
							jsonObject.getString("status");
							// Assigned last, so it is set only when every display step above
							// succeeded.
							tixian_money=jsonObject.getString("usable_credit");
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " "+e);
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+e);
						Toast.makeText(Tixian_shouyi.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
	private void getGoTiXData() {
			RequestParams params = new RequestParams();
			// The whole usable amount is requested at once; the screen offers no field for a
			// partial amount.
			params.addBodyParameter("credit", tixian_money);

			params.addBodyParameter("zfb_no", edit_zhifubao.getText().toString().trim());
			params.addBodyParameter("sign", MyConstent.SIGN);
			params.addBodyParameter("name",edit_name.getText().toString().trim());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/home/cc/tx_credit", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println();
							Log.i("SSSSSSSSSSSSSSSSSSSSSS",responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// Code 1 shows the success toast and -1 the insufficient-credit
								// toast; any other code shows nothing.
								int vcode = jsonObject.getInt("code");
								if (vcode == 1) {
									Toast.makeText(Tixian_shouyi.this, "申请成功", Toast.LENGTH_SHORT).show();
									// Remember the payout account for the next request
									try {
										// The untrimmed text is stored here, unlike the trimmed
										// values sent in the request. commit writes synchronously,
										// so the entries are on disk before the next visit reads
										// them.
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("name", edit_name.getText().toString());
										editor.putString("number", edit_zhifubao.getText().toString());
										editor.commit();
									}catch (Exception e){
										e.printStackTrace();
									}
								}else {
									if (vcode == -1)
									Toast.makeText(Tixian_shouyi.this, "可用积分不足", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A reply that is not JSON, or that lacks "code", is only logged,
								// and the user sees no message.
								Log.i("EEEEEEEEEEEEE", " "+e);
							}
						}
						@Override
						public void onFailure(HttpException e, String s) {
							Log.i("EEEEEEEEEEEEE", "网络异常"+e);
							Toast.makeText(Tixian_shouyi.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}
					});
	}
}
