/*
 * Shows one news item chosen by the "id" intent extra. initView wires the back button and the
 * views, then calls getData only when both MyConstent.SIGN and that id are non-null. getData posts
 * them to the news_detail endpoint, and its success callback reads a single JSON object to fill in
 * the title, view count, formatted time, summary and thumbnail, then renders the HTML body in the
 * WebView. A parse error is only logged, so views set before the failing field keep their values;
 * a network failure logs and shows a toast.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class Message_zixun_details extends Activity implements View.OnClickListener{
	private TextView text_title,text_content,text_num,text_time;

	private ImageView iv_cancel,image_goods;
	
	private TextView text_zixun;

	private Intent get;
	private String get_id;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_zixun_details);
		initView();
	}

	private void initView() {

		// RGB_565 decodes at 2 bytes per pixel instead of 4 for ARGB_8888, and drops the alpha
		// channel.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_load) // 加载图片时的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // 没有图片资源时的图片
		.showImageOnFail(R.drawable.ic_empty) // 加载失败时的图片
		.cacheInMemory(true) // 启用内存缓存
		.cacheOnDisc(true) // 启用外部缓存
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		get=getIntent();
		get_id=get.getStringExtra("id");
		iv_cancel=(ImageView) findViewById(R.id.imageview_back);
		iv_cancel.setOnClickListener(this);
		text_zixun=(TextView) findViewById(R.id.title_main);
		text_zixun.setText("资讯浏览");
		
		text_title=(TextView) findViewById(R.id.text_title);
		text_content=(TextView) findViewById(R.id.text_content);
		text_time=(TextView) findViewById(R.id.text_time);
		text_num=(TextView) findViewById(R.id.text_liulan_num);
		image_goods=(ImageView) findViewById(R.id.luntan_image1);
		// The webView field is declared further down, but field order does not matter in Java.
		// SINGLE_COLUMN lays the HTML out to fit the screen width.
		webView = (WebView) findViewById(R.id.text_content2);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  

		// Without a sign or an id no request is made, and the screen keeps the layout's default
		// texts.
		if(MyConstent.SIGN!=null&&get_id!=null){
			getData();
		}
	}
	private WebView webView;
	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so any other id falls through to default.
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void getData() {
		RequestParams params = new RequestParams();// 创建Http请求参数对象
		// SIGN is read from the shared MyConstent field when the request is built, not when the
		// activity starts.
		params.addBodyParameter("sign", MyConstent.SIGN);// 默认添加一些参数
		params.addBodyParameter("id", get_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.pricemall.example/home/cc/news_detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObject.getString("id"));
							map.put("news_title", jsonObject.getString("news_title"));
							map.put("news_desc", jsonObject.getString("news_desc"));
							// news_thumb comes back as a relative path, so the host prefix is
							// prepended to form a full image URL.
							map.put("news_thumb", "http://app.pricemall.example/"+jsonObject.getString("news_thumb"));
							map.put("news_content", jsonObject.getString("news_content"));
							map.put("news_view_num", jsonObject.getString("news_view_num"));
							map.put("news_cate_id", jsonObject.getString("news_cate_id"));
							map.put("c_time", jsonObject.getString("c_time"));
							map.put("status", jsonObject.getString("status"));
							// Views are updated in this order, so if getString throws on a later
							// key, the earlier views already show data.
							text_title.setText(jsonObject.getString("news_title"));
							text_num.setText("浏览次数："+jsonObject.getString("news_view_num"));
							// c_time is passed as the raw server string and formatted by
							// DateUtils.times1.
							text_time.setText(DateUtils.times1(jsonObject.getString("c_time")));
							text_content.setText(jsonObject.getString("news_desc"));
							if(jsonObject.getString("news_thumb")!=null){
								image_goods.setVisibility(View.VISIBLE);
								// The image view is shown before loading starts, so the stub
								// drawable appears while the download runs.
								imageLoader.displayImage("http://app.pricemall.example/"+jsonObject.getString("news_thumb"), image_goods, options);
							}
							
							
							String htmlText = jsonObject.getString("news_content");
							String mimeType = "text/html";  
							String encoding = "UTF-8"; 
							// With a null base URL, relative links or images inside news_content
							// have nothing to resolve against. The content is treated as UTF-8
							// HTML.
							webView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
							
						} catch (Exception e) {
							// getString throws JSONException when a key is missing or null. It
							// also throws if the body is not a JSON object. Each case ends here.
							Log.i("EEEEEEEEEEEEE", " "+e);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常"+e);
						// This runs on a transport or HTTP error. The toast uses the activity
						// itself as its context.
						Toast.makeText(Message_zixun_details.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}
}
