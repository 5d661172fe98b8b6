/*
 * Exercises Activity_seek: hot words laid out in a FlowLayout, the stored search history,
 * suggestions while typing, and keyboard searches. It also covers the two top buttons, each sort,
 * both pulls, and the login gate on the goods. Most tests start from seek(), which logs in and
 * waits for hot words and history. They then use search or tapAndWait, which wait for an exact
 * goods count, so a test never reads the previous result. History deleted on the backend is
 * restored with Backend.reset, and the last test checks the history-count helper directly.
 */
package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.seek.SharedPreferencesUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.FlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

// The search screen (hot words, history, suggestions, search, sorts, 推荐, 天猫, goods).
public class SeekTest extends GoodsBase {
	static final String SENMA = "森马 夏季碎花连衣裙", LINING = "李宁 纯棉短袖T恤", XUEFANG = "雪纺长款连衣裙 度假风";
	static final String ADIDAS = "阿迪达斯 跑步运动鞋 男女同款", NIKE = "耐克 气垫运动鞋 休闲款", EARPHONE = "蓝牙无线耳机 降噪运动款";

	static PullToRefreshGridView pulled(Activity a) {
		// The grid that shows search results.
		return (PullToRefreshGridView) a.findViewById(R.id.my_gridview);
	}

	static GridView grid(Activity a) {
		return pulled(a).getRefreshableView();
	}

	static EditText box(Activity a) {
		return (EditText) a.findViewById(R.id.edit_searth);
	}

	/** Types word and presses the keyboard's search key; waits for n goods. */
	static void search(Activity a, String word, int n) {
		box(a).setText(word);
		// Fires the editor action that the keyboard's search key would send, with no keyboard
		// involved.
		box(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> count(grid(a)) == n);
	}

	/** Taps a control that starts a new first page and waits for n goods. */
	static void tapAndWait(Activity a, Runnable tap, int n) {
		tap.run();
		await(() -> count(grid(a)) == n);
	}

	/** The search screen of a logged-in user, once the hot words and the history are shown. */
	private static Activity_seek seek() {
		login(PHONE, PASSWORD);
		Activity_seek a = open(Activity_seek.class);
		await(() -> hotWords(a).size() > 0 && count(history(a)) > 0);
		return a;
	}

	private static AdapterView<?> history(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.my_listview_lishi);
	}

	private static List<TextView> hotWords(Activity a) {
		FlowLayout f = (FlowLayout) a.findViewById(R.id.my_flowlayout);
		List<TextView> l = new java.util.ArrayList<>();
		// Each FlowLayout child holds its word in an adapter_text_lei view. The list keeps the
		// children's order.
		for (int i = 0; i < f.getChildCount(); i++) l.add((TextView) f.getChildAt(i).findViewById(R.id.adapter_text_lei));
		return l;
	}

	private static TextView hotWord(Activity a, String word) {
		for (TextView t : hotWords(a)) if (t.getText().toString().equals(word)) return t;
		throw new AssertionError("no hot word " + word);
	}

	private static int row(AdapterView<?> list, String word) {
		// indexOf gives -1 when the word is not in the list.
		return texts(list, 0).indexOf(word);
	}

	@Test
	public void searchShowsHotWordsAndHistory() {
		Activity_seek a = seek();
		List<String> words = new java.util.ArrayList<>();
		for (TextView t : hotWords(a)) words.add(t.getText().toString());
		assertTrue(words.containsAll(Arrays.asList("连衣裙", "运动鞋", "耳机", "面膜", "四件套", "双肩包")));
		assertTrue(texts(history(a), 0).contains("耳机"));
		// The history is also kept locally, in preferences "seek" under the key "hostory".
		assertTrue(a.getSharedPreferences("seek", Context.MODE_PRIVATE).getStringSet("hostory", null).contains("耳机"));
	}

	@Test
	public void typedWordSearchesSortsAndPulls() throws Exception {
		Activity_seek a = seek();
		search(a, "运动鞋", 2);
		// Results replace the hot-word and history view.
		assertEquals(View.GONE, a.findViewById(R.id.my_scrollview).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_list).getVisibility());
		assertEquals(Arrays.asList(ADIDAS, NIKE), titles(grid(a)));
		assertEquals("返13.77元", text(cell(grid(a), 0), R.id.adapter_putong));
		assertEquals("返22.95元", text(cell(grid(a), 0), R.id.adapter_baijin));
		tapAndWait(a, () -> tap(a, R.id.text_paixu2), 2);
		assertEquals(Arrays.asList(NIKE, ADIDAS), titles(grid(a)));
		// Pulling down after a sort reloads in the same sort order.
		pullAndWait(pulled(a), true);
		assertEquals(Arrays.asList(NIKE, ADIDAS), titles(grid(a)));
		pull(pulled(a), false);
		awaitToast("数据已经加载完毕");
	}

	@Test
	public void recommendedSearchShowsPlatformGoods() {
		Activity_seek a = seek();
		box(a).setText("连衣裙");
		// The word is only typed, not searched; the top_tuijian button runs the search itself.
		tapAndWait(a, () -> tap(a, R.id.top_tuijian), 2);
		assertEquals(Arrays.asList(SENMA, XUEFANG), titles(grid(a)));
	}

	@Test
	public void tmallButtonShowsTmallGoodsOnly() {
		Activity_seek a = seek();
		search(a, "连衣裙", 2);
		// The top_tianmao button narrows the two results to one.
		tapAndWait(a, () -> tap(a, R.id.top_tianmao), 1);
		assertEquals(Arrays.asList(SENMA), titles(grid(a)));
	}

	@Test
	public void hotWordTurnsRedAndSearches() {
		Activity_seek a = seek();
		TextView word = hotWord(a, "运动鞋");
		word.performClick();
		// The tapped word turns hongse before its results arrive.
		assertEquals(a.getResources().getColor(R.color.hongse), word.getCurrentTextColor());
		await(() -> count(grid(a)) == 2);
		assertEquals(Arrays.asList(ADIDAS, NIKE), titles(grid(a)));
	}

	@Test
	public void suggestionReplacesTheResults() {
		Activity_seek a = seek();
		search(a, "运动鞋", 2);
		box(a).setText("耳");
		// Typing into the box opens the suggestion panel.
		View panel = a.findViewById(R.id.layout_lishidialog);
		assertEquals(View.VISIBLE, panel.getVisibility());
		AdapterView<?> suggestions = (AdapterView<?>) a.findViewById(R.id.my_listview);
		assertEquals(Arrays.asList("耳机"), texts(suggestions, 0));
		tapItem(suggestions, 0);
		assertEquals("耳机", box(a).getText().toString());
		assertEquals(View.GONE, panel.getVisibility());
		await(() -> count(grid(a)) == 1);
		assertEquals(Arrays.asList(EARPHONE), titles(grid(a)));
	}

	@Test
	public void historyRowSearches() {
		Activity_seek a = seek();
		tapItem(history(a), row(history(a), "耳机"));
		assertEquals("耳机", box(a).getText().toString());
		await(() -> count(grid(a)) == 1);
		assertEquals(Arrays.asList(EARPHONE), titles(grid(a)));
	}

	@Test
	public void clearingDeletesTheHistory() {
		Activity_seek a = seek();
		tap(a, R.id.qingchu);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除历史记录吗？", shadowOf(d).getMessage().toString());
		try {
			// Here the negative button is the confirming one.
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
			awaitToast("删除成功");
			assertEquals(0, count(history(a)));
		} finally {
			backend.Backend.reset(); // the seeded history back for the other tests
		}
	}

	@Test
	public void clearIconEmptiesTheBox() {
		Activity_seek a = open(Activity_seek.class);
		box(a).setText("耳机");
		View clear = a.findViewById(R.id.shanchu);
		// The clear icon shows only while the box has text.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", box(a).getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void goodsOpenTheDetailByUrlOrId() {
		Activity_seek a = open(Activity_seek.class);
		await(() -> hotWords(a).size() > 0);
		hotWord(a, "运动鞋").performClick(); // the one search that runs logged out
		await(() -> count(grid(a)) == 2);
		tapItem(grid(a), 0);
		// A logged-out tap on a good asks for login with request code 888.
		assertEquals(888, shadowOf(a).getNextStartedActivityForResult().requestCode);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 0);
		Intent byUrl = next(a, BabyActivity.class);
		// This result opens the detail by URL with type "2". The recommended results below open it
		// by id instead.
		assertEquals("http://app.shop.example/home/goods/item/7", byUrl.getStringExtra("url"));
		assertEquals("2", byUrl.getStringExtra("type"));
		tapAndWait(a, () -> tap(a, R.id.top_tuijian), 2);
		tapItem(grid(a), 1);
		assertEquals("8", next(a, BabyActivity.class).getStringExtra("id"));
	}

	@Test
	public void eachSortShowsTheOrderItAsksFor() { // id, commission_desc, zhekou, price, price_desc
		Activity_seek a = seek();
		search(a, "女装", 3);
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
		tapAndWait(a, () -> tap(a, R.id.text_paixu2), 3);
		assertEquals(Arrays.asList(XUEFANG, SENMA, LINING), titles(grid(a)));
		tapAndWait(a, () -> tap(a, R.id.text_paixu4), 3);
		assertEquals(Arrays.asList(SENMA, XUEFANG, LINING), titles(grid(a)));
		tapAndWait(a, () -> tapPrice(a, 0), 3);
		assertEquals(Arrays.asList(LINING, SENMA, XUEFANG), titles(grid(a)));
		// tapPrice(a, 1) gives the reverse of the tapPrice(a, 0) order, and the final paixu1 tap
		// returns to the first list.
		tapAndWait(a, () -> tapPrice(a, 1), 3);
		assertEquals(Arrays.asList(XUEFANG, SENMA, LINING), titles(grid(a)));
		tapAndWait(a, () -> tap(a, R.id.text_paixu1), 3);
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
	}

	@Test
	public void searchWithoutGoodsSaysSoAndStopsTheSpinner() throws Exception {
		Activity_seek a = seek();
		search(a, "运动鞋", 2);
		// A word with no goods clears the two earlier rows, so the wait is for zero.
		search(a, "潜水艇", 0);
		awaitToast("没有搜索到商品");
		ShadowToast.reset();
		// A pull down on the empty result must raise the toast again and stop the spinner.
		pull(pulled(a), true);
		awaitToast("没有搜索到商品");
		assertFalse(pulled(a).isRefreshing());
	}

	/** Searches 运动鞋 and pulls up past its one page (the page index moves on). */
	private static void searchAndPullPastTheEnd(Activity_seek a) throws Exception {
		search(a, "运动鞋", 2);
		ShadowToast.reset();
		pull(pulled(a), false);
		awaitToast("数据已经加载完毕");
	}

	@Test
	public void hotWordHistoryAndSuggestionStartANewSearchAtPageOne() throws Exception {
		Activity_seek a = seek(); // the hot words and history lie hidden once goods show: their listeners are run as they are
		searchAndPullPastTheEnd(a);
		hotWord(a, "耳机").performClick();
		// Waiting for the earphone title and then comparing the whole list shows that the new
		// search started at page one and replaced the old rows. A search that kept the moved-on
		// page index would ask for a page past the end.
		await(() -> titles(grid(a)).contains(EARPHONE));
		assertEquals(Arrays.asList(EARPHONE), titles(grid(a)));
		searchAndPullPastTheEnd(a);
		// The same check, this time through a history row.
		tapItem(history(a), row(history(a), "耳机"));
		await(() -> titles(grid(a)).contains(EARPHONE));
		assertEquals(Arrays.asList(EARPHONE), titles(grid(a)));
		searchAndPullPastTheEnd(a);
		box(a).setText("耳");
		// And again through the first suggestion for the typed character.
		tapItem((AdapterView<?>) a.findViewById(R.id.my_listview), 0);
		await(() -> titles(grid(a)).contains(EARPHONE));
		assertEquals(Arrays.asList(EARPHONE), titles(grid(a)));
	}

	@Test
	public void pullingDoesNotFreezeTheScreen() throws Exception {
		Activity_seek a = seek();
		search(a, "运动鞋", 2);
		for (boolean down : new boolean[] {true, false}) {
			long t = System.nanoTime();
			pull(pulled(a), down); // the screen's own 2 s delay passes on the looper's clock
			assertTrue("main thread held", System.nanoTime() - t < 2_000_000_000L);
			// Each pull finishes before the next starts, so the second timing covers only its own
			// pull.
			await(() -> !pulled(a).isRefreshing());
		}
	}

	@Test
	public void historyCountReadsTheStoredSet() {
		SharedPreferencesUtils u = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
		// A stored set of two words must be reported by getLength as 2.
		u.putData(new HashSet<>(Arrays.asList("耳机", "面膜")));
		assertEquals(2, u.getLength());
	}
}
