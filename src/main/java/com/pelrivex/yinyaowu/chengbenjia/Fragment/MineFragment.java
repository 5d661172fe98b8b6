/*
 * Builds the profile screen: it inflates the layout, sizes the QR image and header band from the
 * screen width, fills a nine-cell menu grid, and wires the avatar, title image, profile row and
 * logout row to their actions. Shared state lives in static fields of MyConstent, which are read
 * here (SIGN, ISLOGIN, card_id, tou_name, next_one, next_two) and also written by the network and
 * login callbacks. When SIGN is set at creation, getUserData fills the name, avatar and counts,
 * then builds a QR image on a worker thread and shows it on the UI thread. Logout goes from a
 * confirm dialog to getTuichuData, which on success clears stored credentials, opens LoginActivity
 * and ends the process. The first grid cell checks ISLOGIN to choose between the orders page and
 * the SDK login, whose success may call getBindData and set ISLOGIN to 1.
 */
package com.pelrivex.yinyaowu.chengbenjia.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.luntan.Luntan_Activity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_dingyue;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_kanjia;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_shoucang;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_shouyi;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.paihang_NYR;
import com.pelrivex.yinyaowu.chengbenjia.mine.ziliao.mime_ziliao;
import com.pelrivex.yinyaowu.chengbenjia.mine.ziliao.ziliao_password;
import com.pelrivex.yinyaowu.chengbenjia.utils.CircleImageView;
import com.pelrivex.yinyaowu.chengbenjia.utils.CustomDialog;
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.AlertDialog;
import com.pelrivex.yinyaowu.chengbenjia.utils.PreferencesUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.QRCodeTest;
import com.pelrivex.yinyaowu.chengbenjia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.winjing.exitactivity.ExitApp;

import java.io.File;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the title image and the avatar share one onClick, which
 * dispatches on the view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
	private View view;
	private GridView gridView;
	/**
	 * img and names are parallel arrays: grid cell i shows img[i] above names[i], and the position
	 * branches in onItemClick follow the same order. Reordering one array means reordering the
	 * other and those branches too.
	 */
	int[] img = { R.mipmap.mine_03, R.mipmap.mine_04, R.mipmap.mine_05,
			R.mipmap.dibu_kanjia_1, R.mipmap.qqq, R.mipmap.mine_08,
			R.mipmap.mine_09, R.mipmap.mine_010, R.mipmap.mine_11};
	private ImageView right_title, erweima;
	String[] names = { "我的订单", "我的收藏", "我的收益", "砍价", "排行榜", "app分享", "我的订阅",
			"消息中心", "修改密码" };
	private LinearLayout layout_close, layout_ziliao;
	private String ewm;
	private CircleImageView image_touxiang;
	private TextView text_name, text_xiaji1, text_xiaji2, text_card;
	private RelativeLayout relativeLayout;
	/**
	 * Set in init only when the stored PHONE value is non-blank. getUserData skips QR generation
	 * while it is null or empty, and the share links append it to the register path.
	 */
	private String phone;
	private SharedPreferences sp;
	private IWXAPI iwxapi;
	/**
	 * Shared by every grid cell. Each newly inflated cell overwrites it with its own layout params
	 * before applying them.
	 */
	ViewGroup.LayoutParams para;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in init and used only for loading the avatar through the shared imageLoader singleton.
	 */
	DisplayImageOptions options;
	public String mAppid = "YOUR_QQ_APP_ID";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means any layout_ attributes on the root of fragment_mine
		// are not applied.
		view = inflater.inflate(R.layout.fragment_mine, null);
		init(view);
		// The WeChat API object is created and registered each time the view is created, before
		// weixinFenX can call sendReq on it.
		iwxapi = WXAPIFactory.createWXAPI(getActivity(),
				"YOUR_WECHAT_APP_ID", false);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		return view;
	}

	private void init(View v) {
		/**
		 * 网络加载
		 */
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		gridView = (GridView) view.findViewById(R.id.grid);
		layout_close = (LinearLayout) view.findViewById(R.id.ll_close);
		layout_ziliao = (LinearLayout) view.findViewById(R.id.ll_ziliao);
		right_title = (ImageView) view.findViewById(R.id.right_top_to);
		right_title.setOnClickListener(this);

		erweima = (ImageView) view.findViewById(R.id.erweima);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Screen width in pixels. Both the QR view size and the header height are derived from it.
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams erweimaParams = (RelativeLayout.LayoutParams) erweima
				.getLayoutParams(); // 取二维码控件当前的布局参数
		// Multiplying before dividing keeps integer math from truncating 35/100 to 0. For example,
		// a width of 1080 gives 1080*35/100 = 378 px, and the same value is used for the height.
		erweimaParams.width = width * 35 / 100;// 控件的宽设成屏幕宽的35%

		erweimaParams.height = width * 35 / 100;// 控件的高设成屏幕宽的35%

		erweima.setLayoutParams(erweimaParams);

		image_touxiang = (CircleImageView) view
				.findViewById(R.id.image_touxiang);
		image_touxiang.setOnClickListener(this);
		text_name = (TextView) view.findViewById(R.id.text_tui_name);
		text_xiaji1 = (TextView) view.findViewById(R.id.text_xiaji1);
		text_xiaji2 = (TextView) view.findViewById(R.id.text_xiaji2);
		text_card = (TextView) view.findViewById(R.id.text_card);

		// For example, 0.45 * 1080 = 486.0, which Math.round turns into a 486 px header height.
		double heig = 0.45
				* (wm.getDefaultDisplay().getWidth());

		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.relative1_bac);
		int headerHeight = (int) Math.round(heig);
		LinearLayout.LayoutParams ttlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);

		// A new LayoutParams replaces the previous one, so any margins from the XML are dropped
		// and the width becomes MATCH_PARENT.
		relativeLayout.setLayoutParams(ttlp);

		sp = getActivity().getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// A missing, empty or whitespace-only PHONE value leaves phone null.
		if (!sp.getString("PHONE", "").trim().equals("")) {
			phone = sp.getString("PHONE", "");
		}
		// 从服务器获取用户信息
		if (MyConstent.SIGN != null) {
			getUserData();
		}
		// The values "1", "2" and "3" map to three member tiers. The checks are independent and at
		// most one can match; any other value leaves text_card as the layout set it.
		if (MyConstent.card_id != null) {
			if (MyConstent.card_id.equals("1")) {
				text_card.setText("普通会员");
			}
			if (MyConstent.card_id.equals("2")) {
				text_card.setText("金卡会员");
			}
			if (MyConstent.card_id.equals("3")) {
				text_card.setText("钻石会员");
			}
		}
		Myadapter adapter = new Myadapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// One Intent is created per tap. Only the branches that use setClass actually use
				// it.
				Intent intent = new Intent();
				// A nonzero ISLOGIN opens the orders page. Zero starts the SDK login, whose
				// success path can set ISLOGIN to 1 through getBindData, so a later tap opens the
				// orders instead.
				if (position == 0) {
					if (MyConstent.ISLOGIN != 0) {
						showMyOrdersPage(view);
					} else {
						showLogin();
					}
				} else if (position == 1) {
					intent.setClass(getActivity(), My_shoucang.class);
					startActivity(intent);
				} else if (position == 2) {
					intent.setClass(getActivity(), My_shouyi.class);
					startActivity(intent);
				} else if (position == 3) {
					intent.setClass(getActivity(), My_kanjia.class);
					startActivity(intent);
				} else if (position == 4) {
					intent.setClass(getActivity(), paihang_NYR.class);
					// paihang_NYR receives the extra "type" with the value "1".
					intent.putExtra("type", "1");
					startActivity(intent);
				} else if (position == 5) {
					weixinFenX();
				} else if (position == 6) {
					intent.setClass(getActivity(), My_dingyue.class);
					startActivity(intent);
				} else if (position == 7) {
					intent.setClass(getActivity(), My_xiaoxizhongxin.class);
					startActivity(intent);
				} else if (position == 8) {// 修改密码
					Intent intent1 = new Intent(getActivity(),
							ziliao_password.class);
					intent1.putExtra("flag", "pass");
					// Request code 9 is matched in onActivityResult, which shows the success toast
					// only when the result is RESULT_OK.
					startActivityForResult(intent1, 9);
				}
			}
		});

		layout_ziliao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), mime_ziliao.class);
				startActivity(intent);
			}
		});
		layout_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button acts, and it sends the logout request only when SIGN is
				// non-null. The negative button's listener does nothing itself.
				new AlertDialog(getActivity()).builder()
						.setTitle("退出当前账号")
						.setMsg("退出可能会使你重新登陆，不会清除记录，确定退出？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 本地清除数据和登录状态关闭软件
								if (MyConstent.SIGN != null) {
									getTuichuData();
								}
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		});
	}
	/**
	 * Builds a plain two-item list dialog. Picking index 1 opens the WeChat share sheet, while
	 * index 0 only dismisses the dialog.
	 */
	private void dialog2() {
		String[] items = new String[] { "QQ\\QQ空间", "微信\\朋友圈", };
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {

					case 0:
						break;
					case 1:// 微信
						weixinFenX();
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();
	}
	/**
	 * Runs the SDK login and, on success, copies the session's login flag, user id, nick and
	 * avatar URL into MyConstent. Failure shows a toast.
	 */
	public void showLogin() {
		LoginService loginService = AlibabaSDK
				.getService(LoginService.class);
		loginService.showLogin(getActivity(), new LoginCallback() {

			@Override
			public void onSuccess(Session session) {
				Log.i("SSSSSSSS", "-isLogin-" + session.isLogin()
						+ "-UserId-" + session.getUserId() + "-UserId-"
						+ session.getUser().id + "-LoginTime-"
						+ session.getLoginTime() + "[user]:nick="
						+ session.getUser().nick + "头像"
						+ session.getUser().avatarUrl);
				MyConstent.islogin = session.isLogin();
				MyConstent.userID = session.getUserId();
				@SuppressWarnings("unused")
				String shuzi = session.getUser().id;
				MyConstent.Loginname = session.getUser().nick;
				@SuppressWarnings("unused")
				long time = session.getLoginTime() ;
				MyConstent.LoginUrl = session.getUser().avatarUrl;
				Log.i("SSSSSSSF3", "-isLogin-");
				// The bind request is sent only when all four values it posts are non-null: the
				// nick, user id, avatar URL and SIGN.
				if (MyConstent.Loginname != null
						&& MyConstent.userID != null
						&& MyConstent.LoginUrl != null
						&& MyConstent.SIGN != null) {
					Log.i("SSSSSSSF4", "-isLogin-");
					getBindData();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	/**
	 * Posts the bound account's id, nick, avatar and the sign token. A response code of 1 sets
	 * ISLOGIN to 1; -1 and -2 show toasts; any other code changes nothing, and a JSON parse error
	 * is only logged.
	 */
	private void getBindData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tb_user_id", MyConstent.userID);
		params.addBodyParameter("tb_nick", MyConstent.Loginname);
		params.addBodyParameter("tb_nick_avtar", MyConstent.LoginUrl);
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop-rebate.example/home/index/bind_tb", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println();
						Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);

						try {
							int code = new JSONObject(responseInfo.result)
									.getInt("code");
							if (code == 1) {
								// This is the only place here that sets ISLOGIN to 1, which
								// switches grid cell 0 from login to the orders page.
								MyConstent.ISLOGIN = 1;
								Toast.makeText(getActivity(), "绑定成功",
										Toast.LENGTH_SHORT).show();
							}
							if (code == -1) {

								Toast.makeText(getActivity(), "绑定失败,请重新绑定",
										Toast.LENGTH_SHORT).show();

							}
							if (code == -2) {
								Toast.makeText(getActivity(), "淘宝帐号已被绑定",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						// getActivity() returns null once the fragment is detached, so the toast
						// is skipped if the response arrives late.
						if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/**
	 * Shows a sheet with two items that build the same webpage message, with the register link,
	 * title, description and thumbnail. They differ only in scene: WXSceneSession sends to a chat
	 * and WXSceneTimeline posts to the timeline.
	 */
	private void weixinFenX() {
		new CustomDialog(getActivity())
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("微信", CustomDialog.SheetItemColor.zhuti,
						new CustomDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								WXWebpageObject webpage = new WXWebpageObject();
								// The link is the register path followed by the stored phone, read
								// at the moment of the tap.
								webpage.webpageUrl = "http://app.shop-rebate.example/home/app/register/phone/"
										+ phone;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = "使用诚本家，网购不败家";
								msg.description = "用诚本家在天猫淘宝购物，可以获得额外的返利。买得多，省得多。";
								Bitmap bmp = BitmapFactory.decodeResource(
										getResources(), R.drawable.ic_stub);
								// The launcher stub image is scaled to 150x150 before being
								// converted to the byte array that becomes thumbData.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
										150, 150, true);
								msg.thumbData = Util.bmpToByteArray(thumbBmp,
										true);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								// The transaction tag is "webpage" followed by the current
								// milliseconds, so each request gets a distinct tag.
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession;
								iwxapi.sendReq(req);
							}
						}).addSheetItem("朋友圈", CustomDialog.SheetItemColor.zhuti,
						new CustomDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = "http://app.shop-rebate.example/home/app/register/phone/"
										+ phone;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = "使用诚本家，网购不败家";
								msg.description = "用诚本家在天猫淘宝购物，可以获得额外的返利。买得多，省得多。";
								Bitmap bmp = BitmapFactory.decodeResource(
										getResources(), R.drawable.ic_stub);
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
										150, 150, true);
								msg.thumbData = Util.bmpToByteArray(thumbBmp,
										true);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
								iwxapi.sendReq(req);
							}
						}).show();
	}

	/**
	 * Opens the SDK cart. A failure code equal to QUERY_ORDER_RESULT_EXCEPTION shows the
	 * order-confirmation failure toast, and any other failure code shows the cancel toast.
	 */
	public void showCart(View view) {
		CartService cartService = AlibabaSDK.getService(CartService.class);
		cartService.showCart(getActivity(), new TradeProcessCallback() {
			@Override
			public void onFailure(int code, String msg) {
				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(getActivity(), "确认交易订单失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Opens the SDK orders page with no extra task parameters. Every failure code shows the same
	 * cancel toast.
	 */
	public void showMyOrdersPage(View view) {
		TradeService tradeService = AlibabaSDK
				.getService(TradeService.class);
		MyOrdersPage myOrdersPage = new MyOrdersPage(
				0, true);
		tradeService.show(myOrdersPage, null, getActivity(), null,
				new TradeProcessCallback() {

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Refreshes the name and both counts from MyConstent each time the fragment resumes, so values
	 * updated elsewhere show up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		text_name.setText(MyConstent.tou_name);
		text_xiaji1.setText("直接影响力：" + MyConstent.next_one);
		text_xiaji2.setText("间接影响力：" + MyConstent.next_two);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.right_top_to:// 右上角标题
				intent.setClass(getActivity(), Luntan_Activity.class);
				startActivity(intent);
				break;
			case R.id.image_touxiang:// 头像
				intent.setClass(getActivity(), mime_ziliao.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the sign token and reads the "content" object. Each getString throws if its key is
	 * missing, which skips the remaining fields and the QR step and only logs the error.
	 */
	private void getUserData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop-rebate.example/home/user/get_user_msg", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@SuppressWarnings({ "static-access", "unused" })
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSSSSuser", responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result)
									.getJSONObject("content");
							imageLoader.displayImage(jsonObject.getString("avatar"), image_touxiang, options);
							text_name.setText(jsonObject.getString("nickname"));
							MyConstent.tou_image = jsonObject.getString("avatar");
							MyConstent.tou_name = jsonObject.getString("nickname");
							MyConstent.new_phone = jsonObject.getString("phone");
							MyConstent.next_one = jsonObject.getString("next_one");
							MyConstent.next_two = jsonObject.getString("next_two");
							text_xiaji1.setText("直接影响力：" + MyConstent.next_one);
							text_xiaji2.setText("间接影响力：" + MyConstent.next_two);
							// The file name carries the current milliseconds, so each fetch writes
							// a new file under getFileRoot instead of overwriting the previous
							// one.
							if (phone != null && !phone.equals("")) {
								// 交互代码需要放在主线程执行，否则出错，位图显示要放到UI线程执行
								final String filePath = getFileRoot(getActivity())
										+ File.separator + "qr_"
										+ System.currentTimeMillis() + ".jpg";
								// The 800x800 QR image is encoded and written on a worker thread.
								// Only the final setImageBitmap goes back to the UI thread,
								// because views may only be touched there.
								new Thread(new Runnable() {
									@Override
									public void run() {
										boolean success = QRCodeTest
												.createQRImage(
														"http://app.shop-rebate.example/index.php/home/app/register/phone/"+ phone,
														800, 800, null,
														filePath);
										// Checked on the worker thread because the fragment can
										// detach while encoding runs. If it has, or if
										// createQRImage reports failure, the image is never shown.
										Activity activity = getActivity();
										if (success && activity != null) {
											activity.runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															erweima.setImageBitmap(BitmapFactory
																	.decodeFile(filePath));
														}
													});
										}
									}
								}).start();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/**
	 * Posts the sign token to log out. Code 1 clears the stored credentials and ends the app; -1
	 * and -2 show toasts; a parse error is only logged.
	 */
	private void getTuichuData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop-rebate.example/home/index/unlogin", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@SuppressWarnings({ "static-access", "unused" })
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSSS", " " + responseInfo.result);
						System.out.println();
						try {
							int code = new JSONObject(responseInfo.result)
									.getInt("code");
							if (code == 1) {
								// The three keys are overwritten with empty strings rather than
								// removed, and init treats a blank PHONE the same as a missing
								// one.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("PHONE", "");
								editor.putString("PASSWORD", "");
								editor.putString("ISLOGIN", "");

								// commit writes synchronously, so the cleared values reach storage
								// before System.exit ends the process; an asynchronous apply could
								// be lost.
								editor.commit();

								Toast.makeText(getActivity(), "退出成功",
										Toast.LENGTH_SHORT).show();
								// LoginActivity is started with flag "1" before the activities
								// tracked by ExitApp are closed and the process exits.
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										LoginActivity.class);
								intent.putExtra("flag", "1");
								startActivity(intent);
								ExitApp.getInstance().exitApplication();
								getActivity().finish();
								System.exit(0);
							}
							if (code == -1) {
								Toast.makeText(getActivity(), "退出失败",
										Toast.LENGTH_SHORT).show();
							}
							if (code == -2) {
								Toast.makeText(getActivity(), "参数不能为空",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEEE", " " + e);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/**
	 * SDK logout, which only shows a toast on success or failure.
	 */
	public void logout(View view) {
		LoginService loginService = AlibabaSDK
				.getService(LoginService.class);
		loginService.logout(getActivity(), new LogoutCallback() {
			@Override
			public void onSuccess() {
				Toast.makeText(getActivity(), "登出成功", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(getActivity(), "登出失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the SDK's CallbackContext before this fragment handles its own
		// request codes.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 9, the password screen, shows a toast; every other
		// combination is ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 9:
						// 修改密码
						Toast.makeText(getActivity(), "密码修改成功",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 判断是否有SD卡来选择文件的存储路径
	 */
	private String getFileRoot(Context context) {
		// Uses the app-specific external files directory when storage is mounted and that
		// directory is available. Otherwise, including when getExternalFilesDir returns null, it
		// falls back to the internal files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond digits; otherwise the type is used as a prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * The cell count comes from img.length while names is indexed by the same position, so names
	 * must hold at least as many entries as img.
	 */
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return img.length;
		}

		@Override
		public Object getItem(int position) {
			return img[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are sized only when first inflated, and recycled views keep that size. For
			// example, a stored width of 1080 gives 1080 / 3 - 5 = 355 px square cells.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_mine, null);
				LinearLayout layout_item = (LinearLayout) convertView
						.findViewById(R.id.ll_item_mine);
				int width = PreferencesUtils.getInt(getActivity(),
						"xiangsu_width");// 获取屏幕分辨率宽

				para = layout_item.getLayoutParams();
				para.height = width / 3 - 5;
				para.width = width / 3 - 5;
				layout_item.setLayoutParams(para);// 使设置好的布局参数应用到控件

			}
			// Icon and label are looked up and set on every call, because a recycled view may
			// still hold another position's content.
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.item_mine_iv);
			TextView tv = (TextView) convertView
					.findViewById(R.id.item_mine_tv);
			iv.setImageResource(img[position]);
			tv.setText(names[position]);
			return convertView;
		}
	}

}
