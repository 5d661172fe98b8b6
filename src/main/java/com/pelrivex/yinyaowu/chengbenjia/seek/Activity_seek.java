/*
 * Implements a product search screen: a text box with a clear button, hot-keyword chips, a
 * server-side search history list and a local suggestion list sit above a pull-to-refresh grid of
 * results. A new search generally resets the page counter index to 1, empties dataAll and calls
 * getSoudata or getTuidata. Those methods POST keywords, page, order and MyConstent.SIGN, then
 * append parsed items to dataAll for Myadapter to draw. The response fields result_rows and type
 * set indexAll and type, which later steer paging, refresh, the sort tabs and what a grid tap
 * opens. Shared fields such as souDate, strfalg, tianmao, lishi and index carry state between
 * listeners and callbacks, so the order in which they are set before a request matters.
 */
package com.pelrivex.yinyaowu.chengbenjia.seek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.adapter.Adapter_ListView_textview;
import com.pelrivex.yinyaowu.chengbenjia.adapter.Adapter_ListView_textview2;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.DensityUtil;
import com.pelrivex.yinyaowu.chengbenjia.utils.FlowLayout;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the header, sort, clear and back controls; onClick
 * tells them apart by view id.
 */
public class Activity_seek extends Activity implements OnClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * 1-based page number sent as the "page" parameter; set back to 1 for any new query or sort,
	 * and raised only by loadMore.
	 */
	private int index = 1;// 请求的时候都是第一页
	/**
	 * Page count from the last successful response, ceil(result_rows / 20); loadMore stops asking
	 * once index passes it.
	 */
	private int indexAll = 1;// 共多少页
	/**
	 * Copied from the "type" field of the last successful response. Values 1 and 2 choose the
	 * endpoint for refresh, paging and the sort tabs, and what a grid tap hands to BabyActivity;
	 * while it is still 0 those paths send no request.
	 */
	private int type = 0;
	private EditText edit_searth;
	private ImageView top_sousou;
	private ImageView iv_cancel;
	private TextView top_sou;
	private TextView title_tuijian;
	private TextView top_tianmao;
	private PullToRefreshGridView myGridView;
	/**
	 * Current trimmed query, kept in step with the text box by the watcher and overwritten by
	 * hot-word taps, so refresh and the sort tabs reuse the last query.
	 */
	private String souDate;
	private LinearLayout layout_sou;
	private LinearLayout goods_layout;
	private LinearLayout layout_lishi;
	private TextView text_paixu1;
	private TextView text_paixu2;
	private TextView text_paixu4;
	private LinearLayout Linear_paixu3;
	/**
	 * Backing list of Myadapter. Requests only append to it, so callers must clear it before
	 * asking for page 1, or old results stay in front of the new ones.
	 */
	private ArrayList<HashMap<String, Object>> dataAll;
	/**
	 * Hot keywords as maps keyed "key_name", rebuilt by getReceData; chip i in flowLayout
	 * corresponds to entry i.
	 */
	private ArrayList<HashMap<String, Object>> datasSort;// 返回的数据
	/**
	 * Suggestions read from SharedPreferencesUtils for the current text, items keyed "textview";
	 * my_listview clicks index into this same list, so it must match what that list shows.
	 */
	private ArrayList<HashMap<String, Object>> dataseek;
	/**
	 * History entries read back through SharedPreferencesUtils after getHostoryData stores the
	 * server list; list_lishi clicks index into it.
	 */
	private ArrayList<HashMap<String, Object>> dataLishi;
	private Myadapter adapter;
	/**
	 * Value of the "order" parameter. The sort tabs set it to "id", "commission_desc" or "zhekou",
	 * and the price popup to "price" or "price_desc"; it persists across later searches until
	 * changed.
	 */
	private String strfalg = "id";
	/**
	 * Adapter of list_lishi, created only when getHostoryData returns a non-empty history;
	 * deleteHostoryData refreshes it after a successful delete.
	 */
	private Adapter_ListView_textview2 adatrer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seek);

		// initView must run first: initListener attaches listeners to the views that initView
		// looks up.
		initView();
		initListener();
	}

	private void initView() {
		shanchu = (ImageView) findViewById(R.id.shanchu);
		// Clearing the box also fires afterTextChanged, whose empty-text branch hides this button
		// and the suggestion layout as well.
		shanchu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_searth.setText("");
				shanchu.setVisibility(View.GONE);
			}
		});
		iv_cancel = (ImageView) findViewById(R.id.image_back);
		iv_cancel.setOnClickListener(this);
		// Shows ic_load while loading and ic_empty for a missing or failed URI; caches in memory
		// and on disk, and decodes as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 热词
		flowLayout = (FlowLayout) findViewById(R.id.my_flowlayout);
		edit_searth = (EditText) findViewById(R.id.edit_searth);
		myGridView = (PullToRefreshGridView) findViewById(R.id.my_gridview);
		top_sou = (TextView) findViewById(R.id.top_sousuo);
		// 热门搜索的布局
		layout_sou = (LinearLayout) findViewById(R.id.layout_reci);

		dataAll = new ArrayList<HashMap<String, Object>>();
		title_tuijian = (TextView) findViewById(R.id.top_tuijian);
		// 下面搜索出来的商品布局
		goods_layout = (LinearLayout) findViewById(R.id.layout_list);
		text_paixu1 = (TextView) findViewById(R.id.text_paixu1);
		text_paixu2 = (TextView) findViewById(R.id.text_paixu2);
		text_paixu4 = (TextView) findViewById(R.id.text_paixu4);
		Linear_paixu3 = (LinearLayout) findViewById(R.id.text_paixu3);

		top_sousou = (ImageView) findViewById(R.id.image_01);

		top_tianmao = (TextView) findViewById(R.id.top_tianmao);
		// 历史搜索布局
		layout_lishi = (LinearLayout) findViewById(R.id.layout_lishi);
		// dialog对应的布局
		layout_dialog = (LinearLayout) findViewById(R.id.layout_lishidialog);
		flow_lishi = (FlowLayout) findViewById(R.id.my_flowlayout_lishi);
		list_lishi = (MyListview) findViewById(R.id.my_listview_lishi);
		qingchu = (TextView) findViewById(R.id.qingchu);
		// ScrollView
		scrollView = (ScrollView) findViewById(R.id.my_scrollview);
		my_listview = (MyListview) findViewById(R.id.my_listview);
		// History is fetched only when MyConstent.SIGN is set, since that value is sent as the
		// "sign" parameter.
		if (MyConstent.SIGN != null) {
			// 得到历史数据
			getHostoryData();
		}

		// 获取热搜词
		getReceData();
		initIndicator();
		// An incoming "sousou" extra prefills the box and, when MyConstent.SIGN is set, starts a
		// page-1 search right away.
		geted = getIntent();
		strsou = geted.getStringExtra("sousou");
		if (strsou != null) {

			edit_searth.setText(strsou);
			if (MyConstent.SIGN != null) {
				lishi = 1;
				index = 1;
				getSoudata(strsou);
			}
		}
	}

	/**
	 * Wires every listener; it relies on initView having assigned all views first.
	 */
	private void initListener() {
		title_tuijian.setOnClickListener(this);
		qingchu.setOnClickListener(this);
		text_paixu1.setOnClickListener(this);
		text_paixu2.setOnClickListener(this);
		text_paixu4.setOnClickListener(this);
		Linear_paixu3.setOnClickListener(this);
		top_sousou.setOnClickListener(this);
		top_tianmao.setOnClickListener(this);

		// 设置下拉刷新和上来加载更多的事件监听。
		myGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						loadMore();
					}
				});
		// BOTH enables pull-down (refresh, page 1) and pull-up (loadMore, next page) on the grid.
		myGridView.setMode(Mode.BOTH);

		top_sou.setOnClickListener(this);
		// A search starts on the IME search action or on an Enter key event; a null event, as some
		// keyboards send, is handled by the actionId test alone.
		edit_searth.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				shanchu.setVisibility(View.VISIBLE);
				souDate = edit_searth.getText().toString().trim();
				if (!TextUtils.isEmpty(edit_searth.getText().toString())) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						layout_dialog.setVisibility(View.GONE);
						index = 1;
						// The old results are cleared only if an adapter exists; before the first
						// result there is nothing shown to clear.
						if (dataAll != null && dataAll.size() > 0) {
							if (adapter != null) {
								dataAll.clear();
								adapter.notifyDataSetChanged();
							}
						}
						if (MyConstent.SIGN != null) {
							getSoudata(souDate);
						}
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});

		// 搜索也给我设置监听事件
		edit_searth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// souDate is updated on every edit, so later taps on sort tabs or refresh use
				// whatever the box holds now.
				souDate = edit_searth.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				souDate = edit_searth.getText().toString().trim();
				if (!TextUtils.isEmpty(edit_searth.getText().toString().trim())) {
					shanchu.setVisibility(View.VISIBLE);
					// lishi equal to 1 means the text was set by code just before a search, so no
					// suggestion list is looked up for it.
					if (lishi != 1) {
						SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(
								Activity_seek.this);
						// Suggestions are read from local storage keyed by the current text; a
						// null result leaves the suggestion layout in its previous state.
						dataseek = preferencesUtils.getString(souDate);
						if (dataseek != null) {
							// 设置布局可见
							layout_dialog.setVisibility(View.VISIBLE);
							Adapter_ListView_textview2 groupAdapter = null;
							if (groupAdapter == null) {
								groupAdapter = new Adapter_ListView_textview2(
										Activity_seek.this, dataseek);
								my_listview.setAdapter(groupAdapter);
							} else {
								groupAdapter.setData(dataseek);
								groupAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					shanchu.setVisibility(View.GONE);
					layout_dialog.setVisibility(View.GONE);
				}
			}
		});
		my_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's "textview" value becomes both the box text and the query of a
				// page-1 search.
				if (dataseek != null && dataseek.get(position) != null) {
					if (MyConstent.SIGN != null) {
						// lishi is set to 1 before setText so the afterTextChanged fired by
						// setText skips the suggestion lookup; getSoudata then sets it back to 0.
						lishi = 1;
						index = 1;
						dataAll.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						layout_dialog.setVisibility(View.GONE);
						edit_searth.setText(dataseek.get(position)
								.get("textview").toString());
						getSoudata(dataseek.get(position).get("textview")
								.toString());
					}
				}
			}
		});

		list_lishi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same search as a suggestion tap, but for a history entry.
				if (dataLishi != null && dataLishi.get(position) != null) {
					if (MyConstent.SIGN != null) {
						index = 1;
						dataAll.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						getSoudata(dataLishi.get(position).get("textview")
								.toString());
						edit_searth.setText(dataLishi.get(position)
								.get("textview").toString());
						// Hidden after setText, because setText may just have shown the suggestion
						// layout through afterTextChanged.
						layout_dialog.setVisibility(View.GONE);
					}
				}
			}
		});

		// With MyConstent.SIGN unset the tap opens LoginActivity with request code 888. Otherwise
		// type 1 passes the item's "id" to BabyActivity, and type 2 passes its trimmed "url" plus
		// "type", only when a url was stored for that item.
		myGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (MyConstent.SIGN != null) {
					if (type == 1) {
						intent.setClass(Activity_seek.this,
								BabyActivity.class);
						intent.putExtra("id", dataAll.get(position).get("id")
								.toString());
						startActivity(intent);
					} else if (type == 2) {
						if (dataAll.get(position).get("url") != null) {
							intent.setClass(Activity_seek.this,
									BabyActivity.class);
							intent.putExtra("url", dataAll.get(position)
									.get("url").toString().trim());
							intent.putExtra("type", "" + type);
							startActivity(intent);
						}
					}
				} else {
					intent.setClass(Activity_seek.this, LoginActivity.class);
					startActivityForResult(intent, 888);
				}
			}
		});
	}

	/**
	 * 初始化指示器
	 */
	private void initIndicator() {

		// 设置下拉刷新文本
		ILoadingLayout startLabels = myGridView.getLoadingLayoutProxy(true,
				false);
		// getLoadingLayoutProxy(true, false) targets only the pull-down header; the (false, true)
		// call below targets only the pull-up footer.
		startLabels.setPullLabel("下拉...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开，刷新...");

		// 设置上拉刷新文本
		ILoadingLayout endLabels = myGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开，加载下一页...");
	}

	/*
	 * 下拉刷新。
	 */
	private void refresh() {
		// The work runs 2000 ms later through handler on its thread; the indicator keeps spinning
		// until a request callback or one of the branches below calls onRefreshComplete.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pull-down always starts again from page 1, dropping loaded pages before the new
				// request.
				index = 1;
				// 刷新的时候清空数据，重新获得数据。
				if (dataAll != null && dataAll.size() > 0) {
					dataAll.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				if (index <= indexAll) {
					if (souDate != null && !souDate.equals("")) {
						if (type == 1) {
							if (MyConstent.SIGN != null) {
								getTuidata(souDate);
							}
						} else if (type == 2) {
							if (MyConstent.SIGN != null) {
								getSoudata(souDate);
							}
						}
						// When no request was sent (MyConstent.SIGN unset or type not 1 or 2), no
						// callback will stop the indicator, so it is stopped here.
						if (MyConstent.SIGN == null || (type != 1 && type != 2)) myGridView.onRefreshComplete();
					} else {
						Toast.makeText(Activity_seek.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
					}
				} else {
					if (myGridView.isRefreshing()) {
						myGridView.onRefreshComplete();
					}
					Toast.makeText(Activity_seek.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
				}

			}

		}, 2000);
	}

	/*
	 * 加载更过。
	 */
	private void loadMore() {
		// Same flow as refresh, but for the next page and without clearing dataAll, so the new
		// page is appended.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				index++;
				// Example: result_rows 45 gives indexAll 3; from index 3, index becomes 4, fails
				// this test, and the "finished" toast shows instead of a request. index stays at 4
				// until something resets it.
				if (index <= indexAll) {
					if (souDate != null && !souDate.equals("")) {
						if (type == 1) {
							if (MyConstent.SIGN != null) {
								getTuidata(souDate);
							}
						} else if (type == 2) {
							if (MyConstent.SIGN != null) {
								getSoudata(souDate);
							}
						}
						// Same reason as in refresh: with no request sent, the indicator is
						// stopped here.
						if (MyConstent.SIGN == null || (type != 1 && type != 2)) myGridView.onRefreshComplete();
					} else {
						Toast.makeText(Activity_seek.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
					}
				} else {
					if (myGridView.isRefreshing()) {
						myGridView.onRefreshComplete();
					}
					Toast.makeText(Activity_seek.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
				}
			}

		}, 2000);
	}

	private View view;
	private LinearLayout layout_dialog;
	private FlowLayout flowLayout;
	private MyListview list_lishi;
	private TextView qingchu;
	private ScrollView scrollView;
	private MyListview my_listview;
	private FlowLayout flow_lishi;
	private Intent geted;
	private String strsou;// 跳转时候跳转来的
	private ImageView shanchu;
	ArrayList<String> list;
	private ListView lv_group;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2; // 搜搜的下拉列表
	private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
	/**
	 * Labels of the price sort popup; position 0 selects "price" and position 1 "price_desc".
	 */
	private String[] names = { "升序", "降序" };// 名字
	private int tianmao = 0;// 点击天猫的时候变成1默认是0，点搜索或推荐回到0
	/**
	 * 1 suppresses the suggestion lookup in afterTextChanged; it is set just before code-driven
	 * setText calls and reset to 0 by getSoudata.
	 */
	private int lishi = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This tab always uses getTuidata, whatever type the last response had, and clears
		// tianmao.
		case R.id.top_tuijian:
			index = 1;
			tianmao = 0;
			layout_dialog.setVisibility(View.GONE);
			if (dataAll != null && dataAll.size() > 0) {
				// 商品布局集合清空，重新添加搜索到的数据
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			if (souDate != null && !souDate.equals("")) {
				if (MyConstent.SIGN != null) {
					getTuidata(souDate);
				}
			}
			break;
		// This tab always uses getSoudata with tianmao 0, so no "type" parameter is sent.
		case R.id.top_sousuo:
			index = 1;
			tianmao = 0;
			layout_dialog.setVisibility(View.GONE);
			if (dataAll != null && dataAll.size() > 0) {
				// 商品布局集合清空，重新添加搜索到的数据
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			if (souDate != null && !souDate.equals("")) {
				if (MyConstent.SIGN != null) {
					getSoudata(souDate);
				}
			}
			break;
		// The sort tabs only change strfalg and repeat the current query on page 1 with the
		// endpoint chosen by the last response's type.
		case R.id.text_paixu1:
			index = 1;
			if (dataAll != null && dataAll.size() > 0) {
				// 商品布局集合清空，重新添加搜索到的数据
				if (adapter != null) {
					dataAll.clear();
					adapter.notifyDataSetChanged();
				}
			}

			strfalg = "id";

			if (souDate != null && !souDate.equals("")) {
				if (type == 1) {
					if (MyConstent.SIGN != null) {
						getTuidata(souDate);
					}
				} else if (type == 2) {
					if (MyConstent.SIGN != null) {
						getSoudata(souDate);
					}
				}
			}
			break;
		case R.id.text_paixu2:
			index = 1;
			if (dataAll != null && dataAll.size() > 0) {
				// 商品布局集合清空，重新添加搜索到的数据
				if (adapter != null) {
					dataAll.clear();
					adapter.notifyDataSetChanged();
				}
			}
			strfalg = "commission_desc";

			if (souDate != null && !souDate.equals("")) {
				if (type == 1) {
					if (MyConstent.SIGN != null) {
						getTuidata(souDate);
					}
				} else if (type == 2) {
					if (MyConstent.SIGN != null) {
						getSoudata(souDate);
					}
				}
			}
			break;
		// The price sort opens a popup instead of searching; the popup's rows set strfalg.
		case R.id.text_paixu3:
			showPopupWindow(v);
			break;
		case R.id.text_paixu4:
			index = 1;
			if (dataAll != null && dataAll.size() > 0) {
				// 商品布局集合清空，重新添加搜索到的数据
				if (adapter != null) {
					dataAll.clear();
					adapter.notifyDataSetChanged();
				}
			}

			strfalg = "zhekou";

			if (souDate != null && !souDate.equals("")) {
				if (type == 1) {
					if (MyConstent.SIGN != null) {
						getTuidata(souDate);
					}
				} else if (type == 2) {
					if (MyConstent.SIGN != null) {
						getSoudata(souDate);
					}
				}
			}
			break;
		// Sets tianmao to 1 so getSoudata adds type=tm; it stays 1 until the search or recommend
		// tab resets it.
		case R.id.top_tianmao:
			tianmao = 1;
			index = 1;
			layout_dialog.setVisibility(View.GONE);
			if (dataAll != null && dataAll.size() > 0) {
				// 商品布局集合清空，重新添加搜索到的数据
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			if (souDate != null && !souDate.equals("")) {
				if (MyConstent.SIGN != null) {
					getSoudata(souDate);
				}
			}
			break;
		// Unlike the header tabs, this reads the box text directly instead of relying on souDate.
		case R.id.image_01:
			souDate = edit_searth.getText().toString().trim();
			if (souDate != null && !souDate.equals("")) {
				index = 1;
				if (dataAll != null && dataAll.size() > 0) {
					// 商品布局集合清空，重新添加搜索到的数据
					if (adapter != null) {
						dataAll.clear();
						adapter.notifyDataSetChanged();
					}
				}
				if (MyConstent.SIGN != null) {
					getSoudata(souDate);
				}
			}
			break;
		case R.id.qingchu:
			dialog();
			break;
		case R.id.image_back:
			finish();
			break;
		default:
			break;
		}

	}

	/* 弹出对话框删除 */
	private void dialog() {
		// The button passed as positive only dismisses; the one passed as negative performs the
		// deletion.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除历史记录吗？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (MyConstent.SIGN != null) {
							deleteHostoryData();
						}
					}
				 });
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// 888 is the request code used when a grid tap sends the user to LoginActivity.
			case 888:
				Intent intent = new Intent();
				if (MyConstent.SIGN != null) {

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the price sort popup under the sort control; the popup is built once, twice the
	 * anchor's width, and reused.
	 */
	@SuppressLint("NewApi")
	private void showPopupWindow(View parent) {
		initPOPData();
		if (popupWindow == null) {
			view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_goods_order, null);
			lv_group = (ListView) view.findViewById(R.id.pop_goods_order);
			Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(
					this, array);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view, parent.getWidth() * 2,
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 5,
				DensityUtil.px2dip(Activity_seek.this, parent.getHeight()));
		// The item listener is set again on every show; each choice resets to page 1, sets strfalg
		// and repeats the current query, then closes the popup.
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					android.view.View view, int position, long id) {
				if (position == 0) {

					index = 1;
					if (dataAll != null && dataAll.size() > 0) {
						if (adapter != null) {
							dataAll.clear();
							adapter.notifyDataSetChanged();
						}
					}

					strfalg = "price";

					if (souDate != null && !souDate.equals("")
							&& type == 1) {
						getTuidata(souDate);
					} else if (souDate != null && !souDate.equals("")
							&& type == 2) {
						if (MyConstent.SIGN != null) {
							getSoudata(souDate);
						}
					}
				}
				if (position == 1) {
					index = 1;
					if (dataAll != null && dataAll.size() > 0) {
						if (adapter != null) {
							dataAll.clear();
							adapter.notifyDataSetChanged();
						}
					}
					strfalg = "price_desc";
					if (souDate != null && !souDate.equals("")
							&& type == 1) {
						if (MyConstent.SIGN != null) {
							getTuidata(souDate);
						}
					} else if (souDate != null && !souDate.equals("")
							&& type == 2) {
						if (MyConstent.SIGN != null) {
							getSoudata(souDate);
						}
					}

				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// Any touch on the popup's content dismisses it, and returning true consumes that touch.
		popupWindow.getContentView().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(android.view.View v,
							MotionEvent event) {
						popupWindow.setFocusable(false);
						popupWindow.dismiss();
						return true;
					}
				});
	}

	// 排序的向下拉数据集合
	private void initPOPData() {
		// Rebuilds the popup rows from names, each a map with the single key "textview".
		array = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textview", names[i]);
			array.add(map);
		}
	}

	/**
	 * Shows the stored suggestions for souDate in a full-screen popup; nothing happens when
	 * storage returns null.
	 */
	@SuppressLint("NewApi")
	private void showPopupWindowSeek(View parent) {
		SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(Activity_seek.this);
		// A final local is needed for the item listener below; it hides the field of the same
		// name.
		final ArrayList<HashMap<String, Object>> dataseek = preferencesUtils.getString(souDate);

		if(dataseek !=null){
			initPOPData();
			if (popupWindow2 == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.pop_goods_order, null);
				lv_group = (ListView) view.findViewById(R.id.pop_goods_order);
				Adapter_ListView_textview groupAdapter = new Adapter_ListView_textview(
						this, dataseek);
				lv_group.setAdapter(groupAdapter);
				popupWindow2 = new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
			}
			popupWindow2.setFocusable(true);
			popupWindow2.setOutsideTouchable(true);
			popupWindow2.showAsDropDown(parent);
			popupWindow2.showAtLocation(parent, Gravity.BOTTOM, 80, DensityUtil.px2dip(Activity_seek.this, parent.getHeight()));
			lv_group.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						android.view.View view, int position, long id) {
					// A tapped suggestion starts a page-1 search for that word and then closes the
					// popup.
					String word = dataseek.get(position).get("textview").toString();
					if( word!= null && !word.equals("")){
						index = 1;
						if (dataAll != null && dataAll.size() > 0) {
							dataAll.clear();
						}
						if (MyConstent.SIGN != null) {
							getSoudata(word);
						}
					}
					if (popupWindow2 != null) {
						popupWindow2.dismiss();
					}
				}
			});
			popupWindow2.getContentView().setOnTouchListener(
					new OnTouchListener() {
						@Override
						public boolean onTouch(android.view.View v,
								MotionEvent event) {
							popupWindow2.setFocusable(false);
							popupWindow2.dismiss();
							return true;
						}
					});
		}
	}

	/* 得到历史搜索的记录 */
	public class LishiAdapter extends BaseAdapter {

		/**
		 * Adapter over the field list of plain strings; list must be assigned before this adapter
		 * is attached.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Holder pattern: a recycled row keeps its TextView in the tag, so only the first
			// inflation calls findViewById.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(Activity_seek.this).inflate(
						R.layout.item_lishi, null);
				holderView.textview = (TextView) convertView
						.findViewById(R.id.li_text);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.textview.setText(list.get(position));
			return convertView;
		}

		public class HolderView {
			private TextView textview;
		}
	}

	public void back(View view) {
		onBackPressed();
	}

	/**
	 * Message 0, sent by getReceData, turns datasSort into one chip per keyword added to
	 * flowLayout.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				for (int i = 0; i < datasSort.size(); i++) {
					View view = LayoutInflater.from(Activity_seek.this)
							.inflate(R.layout.adapter_0qianggou_sousou, null);
					final TextView textView = (TextView) view
							.findViewById(R.id.adapter_text_lei);
					textView.setText(datasSort.get(i).get("key_name")
							.toString());
					textView.setTextColor(getResources()
							.getColor(R.color.black));
					// finalI records this chip's index so the click handler can tell it apart from
					// the rest.
					final int finalI = i;
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							textView.setTextColor(getResources().getColor(
									R.color.hongse));
							souDate = textView.getText().toString();
							// Resets every other chip to black by child index; this relies on
							// flowLayout holding exactly these chips in datasSort order.
							for (int j = 0; j < datasSort.size(); j++) {
								TextView textView2 = (TextView) flowLayout
										.getChildAt(j).findViewById(
												R.id.adapter_text_lei);
								if (finalI != j) {
									textView2.setTextColor(getResources()
											.getColor(R.color.black));
								}
							}
							// A chip tap starts a page-1 search for the chip's text, dropping
							// earlier results first.
							if (souDate != null) {
								index = 1;
								dataAll.clear();
								if (adapter != null) adapter.notifyDataSetChanged();
								getSoudata(textView.getText().toString());
							}
						}
					});
					flowLayout.addView(view);
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Asks the server to delete the history for MyConstent.SIGN. Code 1 empties dataLishi and
	 * refreshes adatrer; -1 and -2 only show a toast; other codes do nothing.
	 */
	private void deleteHostoryData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/goods/del_search_history", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSeek", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								Toast.makeText(Activity_seek.this, "删除成功", Toast.LENGTH_SHORT)
										.show();
								// The list is emptied only when adatrer exists, so data and
								// adapter are changed together.
								if (dataLishi != null && dataLishi.size() > 0) {
									if (adatrer != null) {
										dataLishi.clear();
										adatrer.setData(dataLishi);
										adatrer.notifyDataSetChanged();
									}
								}
							} else if (code == -1) {
								Toast.makeText(Activity_seek.this, "没有登录", Toast.LENGTH_SHORT)
										.show();
							} else if (code == -2) {
								Toast.makeText(Activity_seek.this, "删除失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEE", "网络异常" + e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(Activity_seek.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/**
	 * Loads history names, drops duplicates, stores them through SharedPreferencesUtils and reads
	 * them back as dataLishi; an empty result leaves list_lishi unchanged.
	 */
	private void getHostoryData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/goods/get_search_history", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSeek", responseInfo.result);
						try {
							JSONArray jsonArray = new JSONArray(
									responseInfo.result);
							// A HashSet drops repeated names but keeps no order, so the stored
							// order may differ from the server's.
							HashSet<String> set = new HashSet<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								set.add(jsonArray.getJSONObject(i).getString(
										"name"));
							}
							if (set.size() > 0) {
								SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(
										Activity_seek.this);
								preferencesUtils.putData(set);
								dataLishi = preferencesUtils.getStringAll();
								if (dataLishi != null && dataLishi.size() > 0) {
									adatrer = new Adapter_ListView_textview2(Activity_seek.this,
											dataLishi);
									list_lishi.setAdapter(adatrer);
								}
							}
						} catch (Exception e) {
							Log.i("EEEEEEEEEEEE", "网络异常" + e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(Activity_seek.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/* 最新热搜词汇的接口*/
	private void getReceData() {
		// Asks for up to 20 hot keywords; a parse error is swallowed, no message is sent, and no
		// chips appear.
		RequestParams params = new RequestParams();
		params.addBodyParameter("num", "20");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/common/get_hot_keywords", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSeekreci", responseInfo.result);
						try {
							JSONArray jsonArray = new JSONArray(
									responseInfo.result);
							datasSort = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("key_name",
										jsonArray.getJSONObject(i).getString(
												"key_name"));
								datasSort.add(map);
							}
							// Chip views are built in handleMessage rather than here, after
							// datasSort is fully filled.
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("EEEEEEEEEEEE", "网络异常" + e);
						Toast.makeText(Activity_seek.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	/**
	 * 搜索商品，结果追加到 dataAll
	 */
	private void getSoudata(String keywords) {
		// Sends keywords, page index, 20 rows per page, order strfalg and MyConstent.SIGN, all as
		// strings.
		RequestParams params_all_ks = new RequestParams();
		params_all_ks.addBodyParameter("keywords", keywords);
		params_all_ks.addBodyParameter("page", "" + index);
		params_all_ks.addBodyParameter("num", "20");
		params_all_ks.addBodyParameter("order", strfalg);
		params_all_ks.addBodyParameter("sign", MyConstent.SIGN);
		if (tianmao == 1) {
			params_all_ks.addBodyParameter("type", "tm");
		}
		// Clearing lishi here lets later typing show suggestions again.
		lishi = 0;
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/goods/search_mail",
				params_all_ks, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSeektianmao", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// result_rows zero or less shows "no goods" and stops the indicator,
							// leaving dataAll and the layouts as they were.
							if (Integer.parseInt(jsonObject
									.getString("result_rows")) <= 0) {
								Toast.makeText(Activity_seek.this, "没有搜索到商品",
										Toast.LENGTH_LONG).show();
								myGridView.onRefreshComplete();
							} else {
								// Pages of 20: result_rows 41 gives 41 / 20 = 2.05, rounded up to
								// indexAll 3.
								indexAll = (int) Math.ceil(Double
										.parseDouble(jsonObject
												.getString("result_rows")) / 20);
								// The response's type replaces the field and already affects the
								// loop below: only type 2 items get a "url".
								type = jsonObject.getInt("type");
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, Object> adata = new HashMap<String, Object>();
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									adata.put("open_iid",
											jsonObject2.getString("open_iid"));
									adata.put(
											"goods_title",
											jsonObject2
													.getString("goods_title"));
									adata.put("price",
											jsonObject2.getString("price"));
									adata.put(
											"promotion_price",
											jsonObject2
													.getString("promotion_price"));
									adata.put("commission",
											jsonObject2.getString("commission"));
									adata.put("goods_pic",
											jsonObject2.getString("goods_pic"));
									adata.put("shop_type",
											jsonObject2.getString("shop_type"));
									// Each item's "card" array becomes a list of maps with id,
									// card_title, credit_per and a credit string produced by
									// DateUtils.convert.
									JSONArray jsonArray2 = jsonObject2
											.getJSONArray("card");
									if (type == 2) {
										adata.put("url", jsonObject2
												.getString("url"));
									}
									ArrayList<HashMap<String, Object>> dat = new ArrayList<HashMap<String, Object>>();

									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2
												.getJSONObject(j);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("id",
												jsonObject3.getString("id"));
										map.put("card_title", jsonObject3
												.getString("card_title"));
										map.put("credit_per", jsonObject3
												.getString("credit_per"));
										map.put(
												"credit",
												""
														+ DateUtils
																.convert(jsonObject3
																		.getDouble("credit")));
										dat.add(map);
									}
									adata.put("dataList", dat);
									// Items are appended, never replacing earlier ones; paging
									// depends on this, and a new search depends on callers
									// clearing dataAll first.
									dataAll.add(adata);
								}
								// The first non-empty result swaps the hot-word, history and
								// suggestion areas for the grid and creates Myadapter once; later
								// pages only notify it.
								if (dataAll.size() > 0) {
									scrollView.setVisibility(View.GONE);
									layout_sou.setVisibility(View.GONE);
									layout_lishi.setVisibility(View.GONE);
									goods_layout.setVisibility(View.VISIBLE);
									layout_dialog.setVisibility(View.GONE);
									if (adapter == null) {
										adapter = new Myadapter();
										myGridView.setAdapter(adapter);
									} else {

										adapter.notifyDataSetChanged();
									}
								}
								if (myGridView.isRefreshing()) {
									myGridView.onRefreshComplete();
								}
							}
						} catch (JSONException e) {
							// A malformed response still ends the pull indicator so it does not
							// spin forever.
							e.printStackTrace();
							myGridView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
						Toast.makeText(Activity_seek.this, "访问失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 接口 推广
	/**
	 * 此方法是推广列表
	 */
	private void getTuidata(String keywords) {
		// Same request and parsing as getSoudata, except the endpoint differs, tianmao is never
		// sent, lishi is left alone, each item also keeps its "id" and the suggestion layout is
		// not hidden.
		RequestParams params_all_ks = new RequestParams();
		params_all_ks.addBodyParameter("keywords", keywords);
		params_all_ks.addBodyParameter("page", "" + index);
		params_all_ks.addBodyParameter("num", "20");
		params_all_ks.addBodyParameter("order", strfalg);
		params_all_ks.addBodyParameter("sign", MyConstent.SIGN);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"https://app.shop.example/home/goods/search", params_all_ks,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SSSSeekpingtai", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (Integer.parseInt(jsonObject
									.getString("result_rows")) <= 0) {
								Toast.makeText(Activity_seek.this, "没有搜索到商品",
										Toast.LENGTH_LONG).show();
								myGridView.onRefreshComplete();
							} else {
								indexAll = (int) Math.ceil(Double
										.parseDouble(jsonObject
												.getString("result_rows")) / 20);
								type = jsonObject.getInt("type");

								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, Object> adata = new HashMap<String, Object>();
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									// The "id" stored here is what a grid tap passes to
									// BabyActivity when type is 1.
									adata.put("id",
											jsonObject2.getString("id"));
									adata.put("open_iid",
											jsonObject2.getString("open_iid"));
									adata.put(
											"goods_title",
											jsonObject2
													.getString("goods_title"));
									adata.put("price",
											jsonObject2.getString("price"));
									adata.put(
											"promotion_price",
											jsonObject2
													.getString("promotion_price"));
									adata.put("commission",
											jsonObject2.getString("commission"));
									adata.put("goods_pic",
											jsonObject2.getString("goods_pic"));
									adata.put("shop_type",
											jsonObject2.getString("shop_type"));
									JSONArray jsonArray2 = jsonObject2
											.getJSONArray("card");
									if (type == 2) {
										adata.put("url", jsonObject2
												.getString("url"));
									}
									ArrayList<HashMap<String, Object>> dat = new ArrayList<HashMap<String, Object>>();

									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2
												.getJSONObject(j);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("id",
												jsonObject3.getString("id"));
										map.put("card_title", jsonObject3
												.getString("card_title"));
										map.put("credit_per", jsonObject3
												.getString("credit_per"));
										map.put(
												"credit",
												""
														+ DateUtils
																.convert(jsonObject3
																		.getDouble("credit")));
										dat.add(map);
									}
									adata.put("dataList", dat);
									dataAll.add(adata);
								}
								if (dataAll.size() > 0) {
									scrollView.setVisibility(View.GONE);
									layout_sou.setVisibility(View.GONE);
									layout_lishi.setVisibility(View.GONE);
									goods_layout.setVisibility(View.VISIBLE);
									if (adapter == null) {
										adapter = new Myadapter();
										myGridView.setAdapter(adapter);
									} else {

										adapter.notifyDataSetChanged();
									}
								}
								if (myGridView.isRefreshing()) {
									myGridView.onRefreshComplete();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							myGridView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
						Toast.makeText(Activity_seek.this, "访问失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Draws each dataAll map as a grid cell; it reads dataAll live, so every change to that list
	 * must be followed by notifyDataSetChanged.
	 */
	public class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataAll.size();
		}

		@Override
		public Object getItem(int position) {
			return dataAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(Activity_seek.this).inflate(
						R.layout.item_fragment_like, null);
				holderView.textview = (TextView) convertView
						.findViewById(R.id.adapter_goods_name);
				holderView.text_price_yuan = (TextView) convertView
						.findViewById(R.id.adapter_price_yuanlai);
				holderView.text_price_now = (TextView) convertView
						.findViewById(R.id.adapter_price_now);
				holderView.text_huiyuan1 = (TextView) convertView
						.findViewById(R.id.adapter_putong);
				holderView.text_huiyuan1_name = (TextView) convertView
						.findViewById(R.id.adapter_putong_name);
				holderView.text_huiyuan2 = (TextView) convertView
						.findViewById(R.id.adapter_baijin);
				holderView.text_huiyuan2_name = (TextView) convertView
						.findViewById(R.id.adapter_baijin_name);
				holderView.image_goods = (ImageView) convertView
						.findViewById(R.id.adapter_like_image);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// The "price" value is shown with a strikethrough across the whole string, the yuan
			// sign included, and "promotion_price" below it as the current price.
			SpannableString msp = new SpannableString(
					"￥"
							+ dataAll.get(position).get("price")
									.toString());
			holderView.textview
					.setText(dataAll.get(position).get("goods_title")
							.toString());
			msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holderView.text_price_yuan.setText(msp);
			holderView.text_price_now.setText("￥"
					+ dataAll.get(position)
							.get("promotion_price").toString());
			imageLoader.displayImage(dataAll.get(position).get("goods_pic")
					.toString(), holderView.image_goods, options);

			// Each item must have at least two card entries: entries 0 and 1 fill the two rebate
			// lines, and a shorter list throws IndexOutOfBoundsException.
			ArrayList<HashMap<String, Object>> dataGet = (ArrayList<HashMap<String, Object>>) dataAll
					.get(position).get("dataList");
			holderView.text_huiyuan1.setText("返"
					+ dataGet.get(0).get("credit").toString() + "元");
			holderView.text_huiyuan2.setText("返"
					+ dataGet.get(1).get("credit").toString() + "元");
			holderView.text_huiyuan1_name.setText(dataGet.get(0)
					.get("card_title").toString());
			holderView.text_huiyuan2_name.setText(dataGet.get(1)
					.get("card_title").toString());
			return convertView;
		}

		public class HolderView {
			private TextView textview;
			private ImageView image_goods;
			private TextView text_price_yuan;
			private TextView text_price_now;
			private TextView text_huiyuan1;
			private TextView text_huiyuan1_name;
			private TextView text_huiyuan2;
			private TextView text_huiyuan2_name;
		}
	}
}
