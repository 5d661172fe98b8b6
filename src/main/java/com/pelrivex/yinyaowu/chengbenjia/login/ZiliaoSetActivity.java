/*
 * Collects a nickname, real name, birthday and sex for the current account and submits them in one
 * asynchronous POST, returning to MainActivity when the server answers with code 1. initView wires
 * the views and a TextWatcher that raises dateFlag once the birthday field holds text. onClick
 * requires MyConstent.SIGN and the three text fields to be non-blank before getRegisterData builds
 * the request. The birthday is filled by DateTimePickDialogUtil, started with the value from
 * DateUtils.GetDateAdd(0), and the numeric code in the JSON reply selects which toast is shown.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateTimePickDialogUtil;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ZiliaoSetActivity extends Activity implements View.OnClickListener {

	private ImageView iv_camcel;
	private EditText  edit_name,edit_realName;
	private TextView   text_set,edit_birthDay;
	private SimpleDateFormat sdf;
	/**
	 * Starting value handed to the date picker, read once from DateUtils.GetDateAdd(0) when the
	 * views are set up.
	 */
	private String initEndDateTime;
	private RadioButton   radio_nan,radio_nv;
	private EditText pass_one,pass_two;//密码
    /**
     * Set to true once the birthday view receives non-empty text and never set back to false, so
     * after one pick every later submit passes the date check.
     */
    private  boolean dateFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_set);
		initView();
	}

	private  void initView(){
		iv_camcel=(ImageView) findViewById(R.id.regisater_cancel);
		iv_camcel.setOnClickListener(this);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		initEndDateTime = DateUtils.GetDateAdd(0);
		edit_name=(EditText) findViewById(R.id.edit_id);
		edit_realName=(EditText) findViewById(R.id.edit_famailyaddress);
		// The birthday is a TextView opened by tapping it, so its text normally arrives from the
		// date picker rather than from typing.
		edit_birthDay=(TextView) findViewById(R.id.edit_email);
		radio_nan=(RadioButton) findViewById(R.id.radio_nan);
		radio_nv=(RadioButton) findViewById(R.id.radio_nv);
		text_set = (TextView) findViewById(R.id.ziliao_set);
		text_set.setOnClickListener(this);
		edit_birthDay.setOnClickListener(this);
		edit_birthDay.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so any insertion marks the date
				// as chosen, while clearing the text leaves the flag unchanged.
				if(count>0)
				{
					dateFlag=true;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&s.length()>0)
				{
					dateFlag=true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case  R.id.regisater_cancel:
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				// Finishing after starting MainActivity removes this form from the back stack, so
				// Back does not return to it.
				finish();
				break;
			case  R.id.edit_email:
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(ZiliaoSetActivity.this, initEndDateTime);
				// The picker writes the chosen date into edit_birthDay, which fires the
				// TextWatcher above and sets dateFlag.
				dateTimePickDialog.dateTimePicKDialog(edit_birthDay,2);
				break;
			case R.id.ziliao_set:
				// Fields are trimmed only for this check, and getRegisterData sends the untrimmed
				// text; a null SIGN gets the same incomplete-info toast as a blank field.
				if(    MyConstent.SIGN!=null&& !edit_name.getText().toString().trim().equals("")
						&& !edit_realName.getText().toString().trim().equals("")
						&& !edit_birthDay.getText().toString().trim().equals("") ){
					if(dateFlag)
					{
						getRegisterData();
					}
					else{
						Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
				}

				break;

		}

	}

	/**
	 * Builds a form body from the current field values plus MyConstent.SIGN and sends it with
	 * xUtils HttpUtils; the callbacks run later and act on the code field of the JSON reply.
	 */
	private void getRegisterData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("nickname",edit_name.getText().toString());
		params.addBodyParameter("truename",edit_realName.getText().toString());
		// A checked male button sends sex=1 and a checked female button sends sex=0; with neither
		// checked, no sex parameter is added at all.
		if(radio_nan.isChecked())
		{
			params.addBodyParameter("sex","1");
		}
		else if(radio_nv.isChecked())
		{
			params.addBodyParameter("sex","0");
		}
		params.addBodyParameter("birthday",edit_birthDay.getText().toString());
		params.addBodyParameter("sign", MyConstent.SIGN);

		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.app-host.example/home/index/complete_info", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					// The reply must be a JSON object with an integer code, and a parse error or a
					// missing code is only logged, so the user sees nothing.
					JSONObject object=new JSONObject(responseInfo.result);
					int code= object.getInt("code");
					// Only code 1 leaves this screen; -1 to -4 each show a message and keep the
					// form filled, and any other code shows nothing.
					if(code==-3){
						Toast.makeText(ZiliaoSetActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
					else if(code==-4){
						Toast.makeText(ZiliaoSetActivity.this, "请先注册", Toast.LENGTH_SHORT).show();
					}
					else if(code==1){
						Toast.makeText(ZiliaoSetActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
						Intent i=new Intent();
						i.setClass(ZiliaoSetActivity.this,MainActivity.class);
						startActivity(i);
						finish();
					}
					else if(code==-1){
						Toast.makeText(ZiliaoSetActivity.this, "请完善用户资料", Toast.LENGTH_SHORT).show();
					}else if(code==-2){
						Toast.makeText(ZiliaoSetActivity.this,"用户名已存在",Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){
					Log.i("EEEEEEEEEEEEE"," "+e);
				}
			}


			@Override
			public void onFailure(HttpException e, String s) {
				// Failures reported by xUtils land here instead of onSuccess, and the form keeps
				// its contents so the user can submit again.
				Log.i("EEEEEEEEEEEEE","网络异常"+e);
				Toast.makeText(ZiliaoSetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen when an activity launched for a result returns RESULT_OK with request
		// code 6; any other result is ignored.
		if(resultCode== Activity.RESULT_OK && requestCode == 6){
			this.finish();
		}
	}

}
