/*
 * Shows a paged, sortable grid of goods found for a keyword. Each page is sent as a form POST to
 * one of two search endpoints, and the parsed items are appended to dataAll, which Myadapter
 * renders. A search can start from the launching intent's "sousou" extra, the keyboard search
 * action, the search icon, a keyword list tap or a tab button; each path resets index to 1 and
 * clears dataAll before calling getSoudata or getTuidata. The "type" field of the last response is
 * kept in type and decides which fetcher later sorting, pull-down refresh and pull-up paging
 * reuse, and whether a grid tap opens BabyActivity by id or by url. The click handlers, the two
 * delayed refresh runnables and the network callbacks all share the paging state in index and
 * indexAll, the sort key in strfalg and the active keyword in souDate.
 */
package com.pelrivex.yinyaowu.chengbenjia.seek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the tabs, sort buttons, search icon and back icon
 * registered in initListener; a view whose id has no matching case in onClick does nothing.
 */
public class Activity_seek2 extends Activity implements OnClickListener {

	private TextView top_tianmao;
	private ImageView iv_cancel, shanchu;
	private EditText edit_searth;
	private Myadapter adapter;
	private PullToRefreshGridView myGridView;
	private TextView top_sou, title_tuijian, text_paixu1, text_paixu2,
			text_paixu4;
	private LinearLayout layout_sou, goods_layout, Linear_paixu3,
			layout_lishi, layout_dialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * index is the 1-based page sent as "page". indexAll is the page count from the last response,
	 * ceil(result_rows / 20), so 45 rows give 3. type is the response's "type" field; it is 0
	 * until a search succeeds, and only 1 or 2 lead to fetches and grid navigation.
	 */
	private int index = 1, indexAll = 1, type = 0;
	/**
	 * Sort key sent as "order"; the sort controls set it to "id", "commission_desc", "zhekou",
	 * "price" or "price_desc" and then reload page 1.
	 */
	private String strfalg = "id";
	private MyListview my_listview, list_lishi;
	private PopupWindow popupWindow, popupWindow2;
	private View view;
	private ImageView top_sousou;
	private ListView lv_group;
	/**
	 * Rows for the sort popup, rebuilt from names by initPOPData on each showPopupWindow call;
	 * each row holds its label under "textview".
	 */
	private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
	private String[] names = new String[] { "升序", "降序" };
	/**
	 * Backing list of Myadapter. The fetch callbacks append to it, so pages accumulate, and every
	 * new search clears it first. Whenever it is non-empty the adapter exists, because only the
	 * success callbacks add items and they create the adapter in the same step.
	 */
	private ArrayList<HashMap<String, Object>> dataAll;
	/**
	 * Keyword entries read by the handler's what == 0 branch; each must hold a "key_name" value.
	 */
	private ArrayList<HashMap<String, Object>> datasSort;
	private FlowLayout flowLayout, flow_lishi;
	/**
	 * souDate is the keyword reused by sorting, refresh and paging, and the TextWatcher keeps it
	 * equal to the trimmed text in the box; strsou is the keyword from the launching intent.
	 */
	private String souDate, strsou;
	private Adapter_ListView_textview2 adatrer;
	private Intent geted;
	/**
	 * Setting tianmao to 1 through the top_tianmao tab makes getSoudata add type=tm, and the other
	 * two tabs reset it to 0. lishi is set to 1 by a my_listview tap and back to 0 inside
	 * getSoudata.
	 */
	private int tianmao = 0, lishi = 0;
	private TextView qingchu;
	/**
	 * Lists behind the my_listview and list_lishi taps; the "textview" value of the tapped entry
	 * is the keyword searched.
	 */
	private ArrayList<HashMap<String, Object>> dataseek, dataLishi;
	ArrayList<String> list;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature has to be requested before any
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seek);
		// initView runs before initListener, so a search started from the intent extra is sent
		// before the TextWatcher and the other listeners are attached.
		initView();
		initListener();
	}

	private void initView() {

		shanchu = (ImageView) findViewById(R.id.shanchu);
		// Clearing the box also fires the TextWatcher, which empties souDate; the watcher is
		// attached before any click can happen.
		shanchu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_searth.setText("");
				shanchu.setVisibility(View.GONE);
			}
		});

		iv_cancel = (ImageView) findViewById(R.id.image_back);
		iv_cancel.setOnClickListener(this);

		// Shared image options for Myadapter: ic_empty is shown while loading, for an empty URI
		// and on failure, images are cached in memory and on disk, and RGB_565 uses two bytes per
		// pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		flowLayout = (FlowLayout) findViewById(R.id.my_flowlayout);

		edit_searth = (EditText) findViewById(R.id.edit_searth);
		myGridView = (PullToRefreshGridView) findViewById(R.id.my_gridview);
		top_sou = (TextView) findViewById(R.id.top_sousuo);
		layout_sou = (LinearLayout) findViewById(R.id.layout_reci);
		dataAll = new ArrayList<HashMap<String, Object>>();
		title_tuijian = (TextView) findViewById(R.id.top_tuijian);
		goods_layout = (LinearLayout) findViewById(R.id.layout_list);
		text_paixu1 = (TextView) findViewById(R.id.text_paixu1);
		text_paixu2 = (TextView) findViewById(R.id.text_paixu2);
		text_paixu4 = (TextView) findViewById(R.id.text_paixu4);
		Linear_paixu3 = (LinearLayout) findViewById(R.id.text_paixu3);
		top_sousou = (ImageView) findViewById(R.id.image_01);
		top_tianmao = (TextView) findViewById(R.id.top_tianmao);

		layout_lishi = (LinearLayout) findViewById(R.id.layout_lishi);
		layout_dialog = (LinearLayout) findViewById(R.id.layout_lishidialog);
		flow_lishi = (FlowLayout) findViewById(R.id.my_flowlayout_lishi);
		list_lishi = (MyListview) findViewById(R.id.my_listview_lishi);
		qingchu = (TextView) findViewById(R.id.qingchu);

		my_listview = (MyListview) findViewById(R.id.my_listview);
		// 搜索
		layout_sou.setVisibility(View.GONE);
		layout_lishi.setVisibility(View.GONE);
		goods_layout.setVisibility(View.VISIBLE);
		layout_dialog.setVisibility(View.GONE);

		// 设置上拉下拉提示
		initIndicator();
		// When launched with a "sousou" extra, search it at once. The TextWatcher is not attached
		// yet, so the clear icon and souDate are set here by hand; souDate can be set after the
		// request because getSoudata only reads its argument.
		geted = getIntent();
		strsou = geted.getStringExtra("sousou");
		if (strsou != null) {
			edit_searth.setText(strsou);
			shanchu.setVisibility(View.VISIBLE);
			index = 1;
			getSoudata(strsou);
			souDate = strsou;
		}

	}

	private void initListener() {
		title_tuijian.setOnClickListener(this);

		qingchu.setOnClickListener(this);
		text_paixu1.setOnClickListener(this);
		text_paixu2.setOnClickListener(this);
		text_paixu4.setOnClickListener(this);
		Linear_paixu3.setOnClickListener(this);
		top_sousou.setOnClickListener(this);
		top_tianmao.setOnClickListener(this);

		// Pull-down reloads page 1 and pull-up asks for the next page; both do their work after a
		// 2 s delay through handler.
		myGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			/**
			 * 刷新
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// 下拉刷新业务代码
				refresh();
			}

			/**
			 * 上拉加载
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// 上拉刷新业务代码
				loadMore();
			}
		});
		// BOTH enables both gestures, so the header and footer labels set in initIndicator are
		// both used.
		myGridView.setMode(Mode.BOTH);

		top_sou.setOnClickListener(this);

		// Searches when the box holds text and either the IME search action or an Enter key event
		// arrives. The emptiness test uses the untrimmed text, while the query is the trimmed
		// souDate. Returning false leaves the event to the default handling.
		edit_searth.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				souDate = edit_searth.getText().toString().trim();
				if (!TextUtils.isEmpty(edit_searth.getText().toString())
						&& (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// 修改adapter中的集合
					index = 1;
					// Empty the grid at once so the old results disappear before the response
					// arrives.
					if (dataAll != null && dataAll.size() > 0 && adapter != null) {
						dataAll.clear();
						adapter.notifyDataSetChanged();
					}

					getSoudata(souDate);

				}
				return false;
			}
		});
		// Keeps souDate in step with the box and shows the clear icon only while the trimmed text
		// is non-empty; every setText on the box in this class passes through here.
		edit_searth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				souDate = edit_searth.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				souDate = edit_searth.getText().toString().trim();
				shanchu.setVisibility(TextUtils.isEmpty(souDate) ? View.GONE : View.VISIBLE);
			}
		});
		// Searches the tapped keyword and then puts it in the box, which through the TextWatcher
		// makes it souDate for later sorting and refresh. getSoudata resets lishi to 0 before this
		// handler returns.
		my_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dataseek != null && dataseek.get(position) != null) {
					lishi = 1;
					getSoudata(dataseek.get(position).get("textview")
							.toString());
					edit_searth.setText(dataseek.get(position).get("textview")
							.toString());
				}

			}
		});
		// Same behaviour as the keyword list, for the history list, except that lishi is left
		// unchanged.
		list_lishi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dataLishi != null && dataLishi.get(position) != null) {

					getSoudata(dataLishi.get(position).get("textview").toString());
					edit_searth.setText(dataLishi.get(position).get("textview")
							.toString());
				}
			}
		});
		// Without a non-null MyConstent.SIGN, a tap opens LoginActivity for a result with request
		// code 888. Otherwise type 1 opens BabyActivity with the item's "id", a value that only
		// getTuidata stores. Type 2 opens it with the trimmed "url" and the type, and does nothing
		// when the item has no url. Any other type does nothing.
		myGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				if (MyConstent.SIGN != null) {
					if (type == 1) {
						intent.setClass(Activity_seek2.this,
								BabyActivity.class);
						intent.putExtra("id", dataAll.get(position).get("id")
								.toString());
						startActivity(intent);
					} else if (type == 2) {
						if (dataAll.get(position).get("url") != null) {
							intent.setClass(Activity_seek2.this,
									BabyActivity.class);
							intent.putExtra("url", dataAll.get(position)
									.get("url").toString().trim());
							intent.putExtra("type", "" + type);
							startActivity(intent);
						}
					}
				} else {
					intent.setClass(Activity_seek2.this,
							LoginActivity.class);
					startActivityForResult(intent, 888);
				}
			}
		});
	}

	/**
	 * GridView拉动的设置
	 */
	private void initIndicator() {
		// 设置下拉刷新文本

		ILoadingLayout startLabels = myGridView.getLoadingLayoutProxy(true,
				false);
		// getLoadingLayoutProxy(true, false) addresses only the header shown on pull-down; the
		// (false, true) call below addresses only the footer shown on pull-up.
		startLabels.setPullLabel("下拉...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开，刷新...");

		// 设置上拉刷新文本
		ILoadingLayout endLabels = myGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开，加载下一页...");

	}

	/**
	 * After a 2 s delay, resets to page 1, empties the grid and refetches souDate with the fetcher
	 * that matches the last response type. index is 1 here and indexAll is always at least 1, so
	 * the first branch is the one taken; with no keyword, a toast is shown instead of a fetch and
	 * the spinner is stopped.
	 */
	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index = 1;
				if (dataAll != null && dataAll.size() > 0) {
					dataAll.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				if (index <= indexAll) {
					if (souDate == null || souDate.equals("")) {
						Toast.makeText(Activity_seek2.this, "请输入搜索内容",
								Toast.LENGTH_SHORT).show();
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
					} else {
						if (type == 1) {
							getTuidata(souDate);
						} else if (type == 2) {
							getSoudata(souDate);
						}
						// Neither fetcher runs for any other type value, so no callback would stop
						// the spinner; it is stopped here instead.
						if (type != 1 && type != 2) myGridView.onRefreshComplete();
					}

				} else {
					if (myGridView.isRefreshing()) {
						myGridView.onRefreshComplete();
					}
					Toast.makeText(Activity_seek2.this, "数据已经加载完毕",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	/**
	 * Advances index first and fetches that page only if it is within indexAll. For example, with
	 * indexAll 3 and index 3, index becomes 4 and a toast says all data is loaded. index is not
	 * moved back, so each further pull raises it again until a refresh or a new search sets it to
	 * 1.
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index++;
				if (index <= indexAll) {
					if (souDate == null || souDate.equals("")) {
						Toast.makeText(Activity_seek2.this, "请输入搜索内容",
								Toast.LENGTH_SHORT).show();
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
					} else {
						if (type == 1) {
							getTuidata(souDate);
						} else if (type == 2) {
							getSoudata(souDate);
						}
						if (type != 1 && type != 2) myGridView.onRefreshComplete();
					}
				} else {
					if (myGridView.isRefreshing()) {
						myGridView.onRefreshComplete();
					}
					Toast.makeText(Activity_seek2.this, "数据已经加载完毕",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	/**
	 * Every sort option and every tab first sets index to 1 and empties the grid, so the new order
	 * or filter starts at page 1 instead of being appended to old pages.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_paixu1:

			index = 1;
			if (dataAll != null && dataAll.size() > 0 && adapter != null) {
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			strfalg = "id";
			// The sort buttons refetch only when a keyword exists and an earlier response set type
			// to 1 or 2; before any successful search they only change strfalg.
			if (souDate != null && !souDate.equals("") && (type == 1)) {

				getTuidata(souDate);
			} else if (souDate != null && !souDate.equals("") && (type == 2)) {
				getSoudata(souDate);
			}
			break;
		case R.id.text_paixu2:
			// 根据返利排序
			index = 1;
			if (dataAll != null && dataAll.size() > 0 && adapter != null) {
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			strfalg = "commission_desc";
			if (souDate != null && !souDate.equals("") && (type == 1)) {
				getTuidata(souDate);
			} else if (souDate != null && !souDate.equals("") && (type == 2)) {
				getSoudata(souDate);
			}
			break;

		case R.id.text_paixu3:
			showPopupWindow(v);
			break;
		case R.id.text_paixu4:
			index = 1;
			if (dataAll != null && dataAll.size() > 0 && adapter != null) {
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			strfalg = "zhekou";
			if (souDate != null && !souDate.equals("") && (type == 1)) {
				getTuidata(souDate);
			} else if (souDate != null && !souDate.equals("") && (type == 2)) {
				getSoudata(souDate);
			}
			break;
		// The search icon reads the box directly instead of relying on souDate, and it always uses
		// getSoudata, whatever type holds.
		case R.id.image_01:
			souDate = edit_searth.getText().toString().trim();
			if (souDate != null && !souDate.equals("")) {
				index = 1;
				if (dataAll != null && dataAll.size() > 0 && adapter != null) {
					dataAll.clear();
					adapter.notifyDataSetChanged();
				}
				getSoudata(souDate);
			}
			break;
		case R.id.image_back:// 取消
			finish();
			break;
		// The three tabs hide the dialog panel and refetch page 1: top_tuijian uses getTuidata,
		// top_sousuo uses getSoudata without the tm filter, and top_tianmao uses getSoudata with
		// it.
		case R.id.top_tuijian:
			index = 1;
			tianmao = 0;
			layout_dialog.setVisibility(View.GONE);
			if (dataAll != null && dataAll.size() > 0 && adapter != null) {
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			if (souDate != null && !souDate.equals("")) {
				getTuidata(souDate);
			}
			break;
		case R.id.top_sousuo:
			index = 1;
			tianmao = 0;
			layout_dialog.setVisibility(View.GONE);
			if (dataAll != null && dataAll.size() > 0 && adapter != null) {
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			if (souDate != null && !souDate.equals("")) {
				getSoudata(souDate);
			}
			break;
		case R.id.top_tianmao:
			tianmao = 1;
			index = 1;
			layout_dialog.setVisibility(View.GONE);
			// No adapter null check is needed here: dataAll only gains items in the success
			// callbacks, which create the adapter at the same time.
			if (dataAll != null && dataAll.size() > 0) {
				dataAll.clear();
				adapter.notifyDataSetChanged();
			}
			if (souDate != null && !souDate.equals("")) {
				getSoudata(souDate);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Activity.RESULT_OK) {
			switch (requestCode) {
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
	 * The popup view, list and adapter are built only on the first call, with the popup twice the
	 * anchor's width. Later calls reuse them, so the list keeps showing the array built on the
	 * first call.
	 */
	@SuppressLint("NewApi")
	private void showPopupWindow(View parent) {
		initPOPData();
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.pop_goods_order, null);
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
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 5,
				DensityUtil.px2dip(this,
						parent.getHeight()));
		// 为list中的每一项设置点击
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// Row 0 sorts by "price" and row 1 by "price_desc". Either choice resets to page
				// 1, empties the grid and refetches with the fetcher for the current type, and the
				// popup then closes.
				if (position == 0) {
					// 升序
					index = 1;
					strfalg = "price";
					if (dataAll != null && dataAll.size() > 0
							&& adapter != null) {
						dataAll.clear();
						adapter.notifyDataSetChanged();
					}
					if (souDate != null && !souDate.equals("")
							&& (type == 1)) {
						getTuidata(souDate);
					} else if (souDate != null && !souDate.equals("")
							&& (type == 2)) {
						getSoudata(souDate);
					}

				}
				// 降序
				if (position == 1) {
					index = 1;
					if (dataAll != null && dataAll.size() > 0
							&& adapter != null) {
						dataAll.clear();
						adapter.notifyDataSetChanged();
					}
					strfalg = "price_desc";
					if (souDate != null && !souDate.equals("")
							&& (type == 1)) {
						getTuidata(souDate);
					} else if (souDate != null && !souDate.equals("")
							&& (type == 2)) {
						getSoudata(souDate);
					}

				}

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// 触摸弹窗内容即关闭弹窗
		popupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					// Any touch on the popup's content dismisses it, and returning true consumes
					// the event.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 点击一次后 失去焦点
						popupWindow.setFocusable(false);
						popupWindow.dismiss();
						return true;
					}
				});

	}

	/**
	 * Builds one map per entry of names under the key "textview", in the order of names, so row 0
	 * is the ascending label and row 1 the descending one.
	 */
	private void initPOPData() {
		array = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textview", names[i]);
			array.add(map);
		}

	}

	/**
	 * Posts keywords, page = index, num = 20 and order = strfalg, adding sign when MyConstent.SIGN
	 * is set and type=tm when tianmao is 1, and appends the parsed items to dataAll. On page 1 the
	 * grid is emptied before sending, so a fresh search never mixes with earlier results.
	 */
	private void getSoudata(String keywords) {
		RequestParams params_all_ks = new RequestParams();
		params_all_ks.addBodyParameter("keywords", keywords);
		params_all_ks.addBodyParameter("page", index + "");
		params_all_ks.addBodyParameter("num", "20");
		params_all_ks.addBodyParameter("order", strfalg);
		if (MyConstent.SIGN != null)
			params_all_ks.addBodyParameter("sign", MyConstent.SIGN);
		if (tianmao == 1) {
			params_all_ks.addBodyParameter("type", "tm");
		}
		if (index == 1 && dataAll != null && dataAll.size() > 0 && adapter != null) {
			dataAll.clear();
			adapter.notifyDataSetChanged();
		}
		lishi = 0;
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://app.shop.example/home/goods/search_mail",
				params_all_ks, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A result_rows value of 0 or less means no hits: a toast is shown,
							// the spinner is stopped and dataAll keeps what it held. Otherwise
							// indexAll becomes ceil(rows / 20); parsing as a double avoids integer
							// division, so 41 rows give ceil(2.05) = 3 pages, not 2.
							if (Integer.parseInt(jsonObject
									.getString("result_rows")) > 0) {
								indexAll = (int) Math.ceil(Double
										.parseDouble(jsonObject
												.getString("result_rows")) / 20);
								// The type from the response chooses the fetcher for later sorting
								// and paging, whether each item's "url" is read, and how a grid
								// tap navigates.
								type = jsonObject.getInt("type");
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, Object> adata = new HashMap<String, Object>();
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									adata.put("open_iid",
											jsonObject2.getString("open_iid"));
									adata.put("goods_title",
											jsonObject2.getString("goods_title"));
									adata.put("price",
											jsonObject2.getString("price"));
									adata.put("promotion_price", jsonObject2
											.getString("promotion_price"));
									adata.put("commission", jsonObject2.getString("commission"));
									adata.put("goods_pic",
											jsonObject2.getString("goods_pic"));
									adata.put("shop_type",
											jsonObject2.getString("shop_type"));
									// Each item's "card" array becomes a list of maps under
									// "dataList", with "credit" stored as the string form of
									// DateUtils.convert applied to the numeric credit. Myadapter
									// reads entries 0, 1 and 2 of this list, so every item must
									// carry at least three cards.
									JSONArray jsonArray2 = jsonObject2
											.getJSONArray("card");

									// Only type 2 items get a "url". If one is missing, getString
									// throws and parsing stops at that item.
									if (type == 2) {
										adata.put("url", jsonObject2.getString("url"));
									}
									ArrayList<HashMap<String, Object>> dat = new ArrayList<HashMap<String, Object>>();
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("id", jsonObject3.getString("id"));
										map.put("card_title", jsonObject3.getString("card_title"));
										map.put("credit_per", jsonObject3.getString("credit_per"));
										map.put("credit", ""+DateUtils.convert(jsonObject3
														.getDouble("credit")));
										dat.add(map);
									}
									adata.put("dataList", dat);
									dataAll.add(adata);
								}
								if (dataAll.size() > 0) {
									layout_sou.setVisibility(View.GONE);
									layout_lishi.setVisibility(View.GONE);
									goods_layout
											.setVisibility(View.VISIBLE);
									layout_dialog.setVisibility(View.GONE);
									// The adapter is created on the first non-empty result and is
									// reused after that with a change notice.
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
							} else {
								Toast.makeText(Activity_seek2.this,
										"没有搜索到商品", Toast.LENGTH_LONG).show();
								myGridView.onRefreshComplete();
							}

						} catch (JSONException e) {
							// Malformed JSON or a missing field ends parsing. Items already added
							// stay in dataAll, and the spinner is stopped.
							e.printStackTrace();
							myGridView.onRefreshComplete();
						}
					}

					// A network failure stops the spinner and shows a toast, and leaves dataAll as
					// it was.
					@Override
					public void onFailure(HttpException e, String s) {
						if (myGridView.isRefreshing()) {
							myGridView.onRefreshComplete();
						}
						Toast.makeText(Activity_seek2.this, "访问失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Sends the same request as getSoudata to the other search endpoint, with three differences:
	 * it never sends the tm filter, it does not empty dataAll on page 1 itself (its callers do
	 * that), and it leaves lishi alone. It also stores each item's "id", which a type 1 grid tap
	 * needs.
	 */
	private void getTuidata(String keywords) {
		RequestParams params_all_ks = new RequestParams();
		params_all_ks.addBodyParameter("keywords", keywords);
		params_all_ks.addBodyParameter("page", index + "");
		params_all_ks.addBodyParameter("num", "20");
		params_all_ks.addBodyParameter("order", strfalg);
		if (MyConstent.SIGN != null)
			params_all_ks.addBodyParameter("sign", MyConstent.SIGN);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "https://app.shop.example/home/goods/search", params_all_ks,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (Integer.parseInt(jsonObject
									.getString("result_rows")) > 0) {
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
									adata.put("id",
											jsonObject2.getString("id"));
									adata.put("open_iid",
											jsonObject2.getString("open_iid"));
									adata.put("goods_title",
											jsonObject2.getString("goods_title"));
									adata.put("price",
											jsonObject2.getString("price"));
									adata.put("promotion_price", jsonObject2
											.getString("promotion_price"));
									adata.put("commission", jsonObject2.getString("commission"));
									adata.put("goods_pic",
											jsonObject2.getString("goods_pic"));
									adata.put("shop_type",
											jsonObject2.getString("shop_type"));
									
									JSONArray jsonArray2 = jsonObject2
											.getJSONArray("card");

									if (type == 2) {
										adata.put("url", jsonObject2.getString("url"));
									}
									ArrayList<HashMap<String, Object>> dat = new ArrayList<HashMap<String, Object>>();
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("id", jsonObject3.getString("id"));
										map.put("card_title", jsonObject3.getString("card_title"));
										map.put("credit_per", jsonObject3.getString("credit_per"));
										map.put("credit", ""+DateUtils.convert(jsonObject3
														.getDouble("credit")));
										dat.add(map);
									}
									adata.put("dataList", dat);
									dataAll.add(adata);

								}
								// Unlike getSoudata, this success path does not change
								// layout_dialog's visibility.
								if (dataAll.size() > 0) {
									layout_sou.setVisibility(View.GONE);
									layout_lishi.setVisibility(View.GONE);
									goods_layout
											.setVisibility(View.VISIBLE);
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
							} else {
								Toast.makeText(Activity_seek2.this,
										"没有搜索到商品", Toast.LENGTH_LONG).show();
								myGridView.onRefreshComplete();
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
						Toast.makeText(Activity_seek2.this, "访问失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Created during activity construction, so it runs the 2 s refresh and load-more runnables on
	 * the main thread. A message with what 0 fills flowLayout with one chip per datasSort entry.
	 * Tapping a chip gives it R.color.hongse, turns the others black by walking the first
	 * datasSort.size() children of flowLayout (this assumes the chips are in the same order), and
	 * searches the chip's text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				for (int i = 0; i < datasSort.size(); i++) {
					View view = LayoutInflater.from(
							Activity_seek2.this).inflate(
							R.layout.adapter_0qianggou_sousou, null);
					final TextView textView = (TextView) view
							.findViewById(R.id.adapter_text_lei);
					textView.setText(datasSort.get(i).get("key_name")
							.toString());
					final int finalI = i;
					textView.setTextColor(getResources().getColor(
							R.color.black));
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							textView.setTextColor(getResources().getColor(
									R.color.hongse));
							souDate = textView.getText().toString();
							for (int j = 0; j < datasSort.size(); j++) {
								TextView textView2 = (TextView) flowLayout
										.getChildAt(j)
										.findViewById(R.id.adapter_text_lei);
								if ((finalI != j)) {
									textView2.setTextColor(getResources()
											.getColor(R.color.black));
								}
							}
							if (souDate != null) {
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
	 * Has the single View parameter that a layout onClick attribute needs, and hands the event to
	 * onBackPressed.
	 */
	public void back(View view) {
		onBackPressed();
	}

	/**
	 * Renders each dataAll map as a grid cell: the title, the struck-through original "price", the
	 * current "promotion_price", the goods image and two pairs of credit and card title chosen by
	 * MyConstent.card_id.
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
			// Inflates the layout and looks up child views only for a fresh cell; recycled cells
			// reuse the HolderView stored in their tag.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(Activity_seek2.this)
						.inflate(R.layout.item_fragment_like, null);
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
			// The strikethrough covers the whole "￥" plus price string, sign included;
			// SPAN_EXCLUSIVE_EXCLUSIVE stops the span from spreading to text inserted at either
			// end.
			SpannableString msp = new SpannableString("￥"
					+ dataAll.get(position).get("price").toString());
			holderView.textview.setText(dataAll.get(position)
					.get("goods_title").toString());
			msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holderView.text_price_yuan.setText(msp);
			holderView.text_price_now.setText("￥"
					+ dataAll.get(position).get("promotion_price")
							.toString());
			imageLoader.displayImage((dataAll.get(position)
					.get("goods_pic").toString()),
					holderView.image_goods, options);
			
			// A card_id of "2" shows cards 1 and 2. A card_id of "1" or "3", a null value or any
			// other value shows cards 0 and 2. Each credit line reads "返" + credit + "元".
			ArrayList<HashMap<String, Object>> dataGet = (ArrayList<HashMap<String, Object>>) dataAll.get(position).get("dataList");
			if(MyConstent.card_id!=null && MyConstent.card_id.equals("1") ){
				holderView.text_huiyuan1.setText("返" +dataGet.get(0).get("credit").toString()+"元");
				holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
				holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
				holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
			}else{
				if(MyConstent.card_id!=null && MyConstent.card_id.equals("2")){
					holderView.text_huiyuan1.setText("返" +dataGet.get(1).get("credit").toString()+"元");
					holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
					holderView.text_huiyuan1_name.setText(dataGet.get(1).get("card_title").toString());
					holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
				}else{
					if(MyConstent.card_id!=null && MyConstent.card_id.equals("3")){
						holderView.text_huiyuan1.setText("返" +dataGet.get(0).get("credit").toString()+"元");
						holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
						holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
						holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
					}else{//普通会员
						holderView.text_huiyuan1.setText("返" +dataGet.get(0).get("credit").toString()+"元");
						holderView.text_huiyuan2.setText("返"+dataGet.get(2).get("credit").toString()+"元");
						holderView.text_huiyuan1_name.setText(dataGet.get(0).get("card_title").toString());
						holderView.text_huiyuan2_name.setText(dataGet.get(2).get("card_title").toString());
					}
				}
			}
			return convertView;
		}

		/**
		 * Holds the looked-up child views of one cell so that a recycled cell skips findViewById.
		 */
		public class HolderView {
			private ImageView image_goods;
			private TextView textview, text_price_yuan, text_price_now,
					text_huiyuan1,  text_huiyuan2,text_huiyuan1_name, text_huiyuan2_name;
		}
	}
}
