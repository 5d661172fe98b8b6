/*
 * Robolectric tests check the favourites screen: rows show prices and two member-level rebates, a
 * tap opens the goods, and the list can be sorted. `open` builds a fresh activity each time it is
 * called. `cell` lays out the list and reads one view of a row, and `showsInOrder` polls until the
 * rows' titles begin with the given strings in order. `collect` adds favourites through each
 * goods' detail page, so the second test can reopen the screen with three favourites to sort.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// 我的收藏: the favourites with prices and two member-card rebates, the sorts, a tap to the goods.
public class My_shoucangTest extends BackendTest {
	/**
	 * Replaced on each `open`, so after a reopen they point at the new screen.
	 */
	private My_shoucang a;
	private ListView lv;

	private void open() {
		a = Robolectric.buildActivity(My_shoucang.class).setup().get();
		lv = a.findViewById(R.id.listview_shoucang);
	}

	/** The text of view id in row i of the list (laid out as on a 480 px wide screen). */
	private String cell(int i, int id) {
		// The height is fixed at 4000 so every row gets a child view. Before layout, `getChildAt`
		// returns null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, 4000);
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** Waits until the list shows these goods titles in this order. */
	private void showsInOrder(String... titles) {
		assertTrue(idleUntil(() -> {
			// The row count must match exactly. Titles are compared only by prefix, because the
			// shown titles run longer than the given starts.
			if (lv.getAdapter() == null || lv.getAdapter().getCount() != titles.length) return false;
			for (int i = 0; i < titles.length; i++) if (!cell(i, R.id.text_content).startsWith(titles[i])) return false;
			return true;
		}));
	}

	@Test
	public void favouritesShowPricesAndRebatesAndOpenTheGoods() {
		login(PHONE, PASSWORD);
		open();
		// The demo user's single favourite.
		showsInOrder("蓝牙无线耳机");
		assertEquals("￥299.00", cell(0, R.id.text_jiage1));
		assertEquals("￥189.00", cell(0, R.id.text_jiage2));
		assertEquals("普通会员:", cell(0, R.id.text_pt_huiyuan_name));
		assertEquals("￥5.67", cell(0, R.id.text_pt_huiyuan));
		assertEquals("钻石会员:", cell(0, R.id.text_jk_huiyuan_name));
		assertEquals("￥13.23", cell(0, R.id.text_jk_huiyuan));
		// Passes the laid-out row as the clicked view. The goods page must receive that
		// favourite's id, "5".
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(BabyActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("5", goods.getStringExtra("id"));
		a.findViewById(R.id.top_right_leimu).performClick();
		assertEquals(LeimuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noFavouritesYetThenSortByPriceDescendingAndByDiscount() {
		login("13900139000", PASSWORD);
		open();
		// A new account first gets the no-favourites toast.
		assertTrue(idleUntil(() -> "您还没有收藏任何商品".equals(ShadowToast.getTextOfLatestToast())));
		// The favourites are added on detail pages, then `open` builds a new screen so the list is
		// loaded again with them. Its default order is 李宁, 耐克, 补水.
		for (String id : new String[] {"8", "2", "10"}) collect(id);
		open();
		showsInOrder("李宁", "耐克", "补水");
		// Here the first rebate label of the middle row is 金卡会员, where the demo user's row showed
		// 普通会员.
		assertEquals("金卡会员:", cell(1, R.id.text_pt_huiyuan_name));
		assertEquals("￥29.95", cell(1, R.id.text_pt_huiyuan));
		// `tv_guid3` opens a popup of orderings. The popup is fetched as the application's latest
		// popup window, and its item at position 1 gives the price-descending order.
		a.findViewById(R.id.tv_guid3).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView order = pop.getContentView().findViewById(R.id.pop_goods_order);
		order.performItemClick(null, 1, 1);
		showsInOrder("耐克", "李宁", "补水");
		// `tv_guid4` sorts by discount straight away, with no popup.
		a.findViewById(R.id.tv_guid4).performClick();
		showsInOrder("补水", "耐克", "李宁");
	}

	/** Adds goods id to the favourites through its detail page (收藏). */
	private void collect(String id) {
		BabyActivity b = Robolectric.buildActivity(BabyActivity.class, new Intent().putExtra("id", id)).setup().get();
		TextView rebate = b.findViewById(R.id.text_huiyuan_jifen1);
		// The tap on 收藏 waits until the rebate text ends with 元, that is, until the goods reply
		// has filled the page.
		assertTrue(idleUntil(() -> rebate.getText().toString().endsWith("元")));
		b.findViewById(R.id.layout_shoucang).performClick();
		assertTrue(idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// Clears toasts so the next `collect` cannot match this 收藏成功.
		ShadowToast.reset();
	}
}
