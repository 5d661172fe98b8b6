/*
 * Builds a bargain screen with search, category, scan and message entries, a form that submits a
 * goods id with a discount rate picked from a server-supplied list, and two tabs that swap child
 * fragments in one container. onCreateView inflates the layout, and initview wires the listeners,
 * starts the discount-rate request and shows the first tab. getZhekoulvData fills dataAll
 * asynchronously, and dialog2 turns a pick into str_shekou, which getAddData needs before it sends
 * anything. The tab clicks go through addFragment, removeFragment and showFragment, and each of
 * these commits its own transaction against kan_ok and kan_ing.
 */
package com.pelrivex.yinyaowu.chengbenjia.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.pelrivex.yinyaowu.chengbenjia.kanjia.Kanjia_OK;
import com.pelrivex.yinyaowu.chengbenjia.kanjia.Kanjia_ing;
import com.pelrivex.yinyaowu.chengbenjia.kanjia.Kanjia_message;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;

public class KanjiaFragment extends Fragment implements View.OnClickListener {
	private View view;

	/**
	 * Image display settings: a stub while loading, a placeholder for an empty or failed URI,
	 * memory and disc caching, and RGB_565 bitmaps. They are built in initview.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout layout_kanjia;
	private Kanjia_OK kan_ok;
	private TextView text_kanjia_ok;
	private Kanjia_ing kan_ing;
	private TextView text_kanjia_ing;
	private TextView text_message;
	private View show_kanjia_ok;
	private View show_kanjia_ing;
	private Button button_shenqing;
	private TextView text_zhekou;
	private EditText text_id;

	/**
	 * Discount-rate strings taken from the server, one per array element's goods_dis field. The
	 * list is null until the first successful response.
	 */
	private ArrayList<String> dataAll;
	/**
	 * The rate picked in the dialog. It stays null until the user picks one, and while it is null
	 * a tap on the submit button does nothing.
	 */
	private String str_shekou = null;
	private EditText edit_goods;
	private TextView tv_leimu;
	private ImageView iv_shao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to the root view.
		view = inflater.inflate(R.layout.fragment_kanjia, null);
		initview();

		return view;

	}

	private void initview() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// These lookups depend on view being assigned first, which is why initview runs only after
		// inflation.
		this.edit_goods = ((EditText) this.view.findViewById(R.id.edit_top));
		this.tv_leimu= ((TextView) this.view.findViewById(R.id.top_fenlei));
		this.iv_shao = ((ImageView) this.view.findViewById(R.id.iv_saoma));
		edit_goods.setOnClickListener(this);
		tv_leimu.setOnClickListener(this);
		iv_shao.setOnClickListener(this);
		text_kanjia_ok = (TextView) view.findViewById(R.id.bt_knajia_OK);
		text_kanjia_ing = (TextView) view.findViewById(R.id.bt_knajia_ing);
		text_id = (EditText) view.findViewById(R.id.text_lianjie_id);
		button_shenqing = (Button) view.findViewById(R.id.button_shenqing);
		show_kanjia_ok = view.findViewById(R.id.show_kanjia_oK);
		show_kanjia_ing = view.findViewById(R.id.show_kanjia_ing);
		text_zhekou = (TextView) view.findViewById(R.id.text_zhekoulv);
		text_message = (TextView) view.findViewById(R.id.top_xiaoxi);
		text_message.setOnClickListener(this);
		// The request runs asynchronously. Until its success callback runs, dataAll is null and
		// taps on the rate text are ignored.
		getZhekoulvData();

		text_zhekou.setOnClickListener(this);
		button_shenqing.setOnClickListener(this);
		text_kanjia_ok.setOnClickListener(this);
		text_kanjia_ing.setOnClickListener(this);
		layout_kanjia = (LinearLayout) view.findViewById(R.id.layout_canjia);
		layout_kanjia.setOnClickListener(this);
		// The screen starts on the first tab: kan_ok is added to the container and then made the
		// only visible child.
		kan_ok = new Kanjia_OK();
		addFragment(kan_ok);
		showFragment(kan_ok);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared by every case that starts an activity, and each case sets its
		// own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.text_zhekoulv:
			// The picker opens only when the rate list has loaded with at least one entry.
			if (dataAll != null && dataAll.size() > 0) {
				dialog2();

			}
			break;
		case R.id.button_shenqing:
			// A submission needs both a picked rate and a non-blank id. The id is trimmed, so an
			// entry of " 123 " is sent as "123".
			if (str_shekou != null
					&& !text_id.getText().toString().trim().equals("")) {
				getAddData(text_id.getText().toString().trim());
			}

			break;

		case R.id.layout_canjia:

			intent.setClass(getActivity(), Kanjia_message.class);
			startActivity(intent);
			break;

		case R.id.bt_knajia_OK:

			// Any existing instance is removed first, and both branches then create a fresh one,
			// so each tap rebuilds the tab from scratch.
			if (kan_ok != null) {
				removeFragment(kan_ok);
			}
			if (kan_ok == null) {
				kan_ok = new Kanjia_OK();
				addFragment(kan_ok);
				showFragment(kan_ok);
			} else {
				kan_ok = new Kanjia_OK();
				addFragment(kan_ok);
				showFragment(kan_ok);
			}

			// Marks this tab active with hongse and greys the other tab's indicator and text.
			show_kanjia_ok.setBackgroundColor(getResources().getColor(
					R.color.hongse));
			text_kanjia_ok.setTextColor(getResources().getColor(R.color.hongse));
			show_kanjia_ing.setBackgroundColor(getResources().getColor(
					R.color.hui));
			text_kanjia_ing.setTextColor(getResources()
					.getColor(R.color.hui3));

			break;
		case R.id.bt_knajia_ing:

			// Follows the same remove-then-recreate pattern as the other tab. kan_ok stays in the
			// container, and showFragment hides it.
			if (kan_ing != null) {
				removeFragment(kan_ing);
			}
			if (kan_ing == null) {
				kan_ing = new Kanjia_ing();
				addFragment(kan_ing);
				showFragment(kan_ing);

			} else {

				kan_ing = new Kanjia_ing();
				addFragment(kan_ing);
				showFragment(kan_ing);

			}

			show_kanjia_ok.setBackgroundColor(getResources().getColor(
					R.color.hui));
			text_kanjia_ok.setTextColor(getResources().getColor(
					R.color.hui3));
			show_kanjia_ing.setBackgroundColor(getResources().getColor(
					R.color.hongse));
			text_kanjia_ing.setTextColor(getResources().getColor(
					R.color.hongse));

			break;
			case R.id.top_fenlei:
			 intent.setClass(getActivity(), LeimuActivity.class);
			 startActivity(intent);
			 break;
			case R.id.top_xiaoxi:
	
				// A non-null MyConstent.SIGN is treated as logged in. Otherwise the login screen
				// opens with request code 888, and onActivityResult handles that result.
				if (MyConstent.SIGN != null) {
					intent.setClass(getActivity(),My_xiaoxizhongxin.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent, 888);
	
				}
	
				
				
				break;
			case R.id.edit_top:
				// The keyboard is hidden because this field only acts as a button that opens the
				// search screen.
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(edit_goods.getWindowToken(), 0);
				
				if (MyConstent.SIGN!=null) {
					 intent.setClass(getActivity(), Activity_seek.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), LoginActivity.class);
					// onActivityResult reacts only to request code 888, so coming back from this
					// login does not reopen search.
					startActivityForResult(intent, 77);
				}
				break;
			case R.id.iv_saoma:
			 intent.setClass(getActivity(), CaptureActivity.class);
			 startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {// 返回值

		super.onActivityResult(requestCode, resultCode, data);
		// SIGN is checked again so that the message center opens only if the login actually stored
		// a sign.
		if (resultCode == Activity.RESULT_OK && requestCode == 888) {

			Intent intent = new Intent();
			if (MyConstent.SIGN != null) {
				 intent.setClass(getActivity(),My_xiaoxizhongxin.class);
				startActivity(intent);
			}

		}

	}
	// 添加砍价
	private void getAddData(String goodsId) {

		// The id, the picked rate and the login sign are sent as form body fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("goods_id", goodsId);
		params.addBodyParameter("goods_dis", str_shekou);
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/"
				+ "home/goods/add_goods_cut", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println();

						try {
							org.json.JSONObject jsonO = new org.json.JSONObject(
									responseInfo.result);

							// Response codes map to messages: 1 means added, -1 not logged in, -2
							// missing id or link, -3 missing rate, -4 no such goods and -5 submit
							// failed. Any other code shows no message, and JSON errors are
							// swallowed.
							int code = jsonO.getInt("code");
							if (code == -1) {
								Toast.makeText(getActivity(), "没有登录", Toast.LENGTH_SHORT)
										.show();
							} else {
								if (code == 1) {

									Toast.makeText(getActivity(), "加入成功", Toast.LENGTH_SHORT)
											.show();

								} else {
									if (code == -2) {
										Toast.makeText(getActivity(),
												"商品id或链接没有填写", Toast.LENGTH_SHORT).show();

									} else {
										if (code == -3) {
											Toast.makeText(getActivity(),
													"折扣率没有填写", Toast.LENGTH_SHORT).show();

										} else {
											if (code == -4) {
												Toast.makeText(getActivity(),
														"没有此商品", Toast.LENGTH_SHORT).show();

											} else {
												if (code == -5) {
													Toast.makeText(
															getActivity(),
															"提交申请失败", Toast.LENGTH_SHORT)
															.show();

												}
											}
										}
									}
								}
							}

						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						// getActivity is checked because the fragment may already be detached when
						// the callback arrives.
						if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						super.onLoading(total, current, isUploading);
					}

				});
	}

	// 砍价折扣率
	private void getZhekoulvData() {

		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/"
				+ "home/goods/get_goods_dis", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println();

						try {
							// The list is replaced before parsing begins. If parsing stops
							// partway, the list keeps only the entries read so far. For example,
							// when element 2 lacks goods_dis, only elements 0 and 1 remain.
							dataAll = new ArrayList<String>();
							org.json.JSONArray jsonarray = new org.json.JSONArray(
									responseInfo.result);
							for (int i = 0; i < jsonarray.length(); i++) {
								org.json.JSONObject jsonO = jsonarray
										.getJSONObject(i);

								dataAll.add(jsonO.getString("goods_dis"));

							}

						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

						Log.i("EEEEEEEEEEEEE", "网络异常" + e);
						if (getActivity() != null) Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						super.onLoading(total, current, isUploading);
					}

				});

	}

	// 砍价折扣弹出对话框
	private void dialog2() {
		// setItems takes an array, so the list is copied into one in the same order.
		final String[] data = new String[dataAll.size()];
		for (int i = 0; i < dataAll.size(); i++) {
			data[i] = dataAll.get(i);
		}
		if (data.length > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(data, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// which is the index in data, which lines up with dataAll. The chosen rate is
					// shown and also stored for submission.
					text_zhekou.setText(dataAll.get(which));

					str_shekou = dataAll.get(which);
				}
			}

			);

			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Adds the fragment to the show_kanjia_view container. commitAllowingStateLoss lets the change
	 * run even after state has been saved, but it may then be lost on restore.
	 */
	public void addFragment(Fragment fragment) {

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.add(R.id.show_kanjia_view, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Removes the fragment in its own transaction, with the same state-loss-tolerant commit.
	 */
	public void removeFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Both tab fragments are hidden and the target is then shown in a single transaction. The
	 * operations apply in order, so the target ends up as the only visible tab.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (kan_ok != null) {
			transaction.hide(kan_ok);
		}
		if (kan_ing != null) {
			transaction.hide(kan_ing);
		}

		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

}
