/*
 * Robolectric tests run the same checks on two hosts of the earnings view: the 收益 tab in
 * MainActivity (`tab`) and the My_shouyi activity (`mine`). Each entry sets `host` and `root` and
 * waits for `loaded`. `assertLoad`, `showTab`, `record` and `assertLinks` then work only through
 * `root`. `records` finds the list of whichever sub-page is visible, so sub-tab switches are
 * followed by waiting for a different list object.
 */
package com.pelrivex.yinyaowu.chengbenjia.shouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_shouyi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Tixian_shouyi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.What_yisi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.paihang_NYR;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.pay_huiyuan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// 收益 tab and its Activity copy 我的 › 我的收益, as the demo user: 13.40 usable, 12.90 saved,
// 10.50 earned; six credit records (two rebates, 推荐, 借渔, 砍价 rewards, one 10.00 withdrawal).
public class ShouyiTest extends BackendTest {
	/**
	 * `host` is the activity that starts screens. `root` is the tree searched for views: the tab's
	 * page in MainActivity, or the activity's decor view.
	 */
	private Activity host;
	private View root;

	private void tab() {
		login(PHONE, PASSWORD);
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		((View) host.findViewById(R.id.tv_shouyi).getParent()).performClick();
		ViewGroup c = (ViewGroup) host.findViewById(R.id.container);
		// The newest page is the container's last child. It is re-read on each poll, because the
		// page may be added after the click.
		assertTrue(idleUntil(() -> (root = c.getChildAt(c.getChildCount() - 1)).findViewById(R.id.text_my_money) != null && loaded()));
	}

	private void mine() {
		login(PHONE, PASSWORD);
		host = Robolectric.buildActivity(My_shouyi.class).setup().get();
		root = host.getWindow().getDecorView();
		assertTrue(idleUntil(this::loaded));
	}

	/** The credit reply, the headline and the records have all landed; the layout shows ￥0.00 until the first does. */
	private boolean loaded() {
		// The amount must differ from the ￥0.00 placeholder, the headline must be non-empty, and a
		// visible record list with an adapter must exist.
		return !text(root, R.id.text_my_money).equals("￥0.00") && text(root, R.id.text_huadong).length() > 0 && records() != null;
	}

	/** The record list of the shown sub-tab, once it has rows. */
	private ListView records() {
		ViewGroup c = (ViewGroup) root.findViewById(R.id.show_shouyi_view);
		// Only a visible page counts, because hidden pages can keep their adapters.
		for (int i = 0; i < c.getChildCount(); i++) {
			ListView l = (ListView) c.getChildAt(i).findViewById(R.id.listview_shouyi_all);
			if (c.getChildAt(i).getVisibility() == View.VISIBLE && l.getAdapter() != null) return l;
		}
		return null;
	}

	private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	/** Row i of the shown records, drawn into the recycled first row as a scrolled list does: name | ￥amount | status. */
	private String record(int i) {
		// Row 0 is inflated first and then passed as the convert view for row i. Fields that row i
		// leaves blank must not keep row 0's text, as the nameless 借渔 record checks.
		View r = records().getAdapter().getView(i, records().getAdapter().getView(0, null, records()), records());
		return text(r, R.id.item_goods_name) + "|" + text(r, R.id.item_goods_jifen) + "|" + text(r, R.id.textview_tixian);
	}

	private void assertLoad() {
		assertEquals("￥13.40", text(root, R.id.text_my_money));
		assertEquals("￥12.90", text(root, R.id.text_sheng_money));
		assertEquals("￥10.50", text(root, R.id.text_zhuan_money));
		assertEquals("省钱又赚钱：购物领返利，推荐好友赚奖励", text(root, R.id.text_huadong));
		assertEquals(6, records().getCount());
		assertEquals("蓝牙无线耳机 降噪运动款|￥18.90|冻结中", record(0)); // newest first
	}

	private String showTab(int id) {
		ListView old = records();
		root.findViewById(id).performClick();
		// Waits for a list object other than the old one, so the old page cannot satisfy the wait.
		assertTrue(idleUntil(() -> records() != null && records() != old));
		// The selected sub-tab label turns the `hongse` colour.
		assertEquals(host.getResources().getColor(R.color.hongse), ((TextView) root.findViewById(id)).getCurrentTextColor());
		// Returns the row count and the last, oldest record.
		return records().getCount() + ":" + record(records().getCount() - 1);
	}

	private Intent tap(int id) {
		root.findViewById(id).performClick();
		// Returns null if the tap started nothing.
		return shadowOf(host).getNextStartedActivity();
	}

	private void assertLinks(int topIcon) {
		assertEquals(Tixian_shouyi.class.getName(), tap(R.id.layout_tixian).getComponent().getClassName());
		Intent rank = tap(R.id.layout_paihangbang);
		// The ranking opened from here must show the savings total.
		assertEquals("1", rank.getStringExtra("type")); // the savings board; without it the ranking crashed
		assertEquals(View.VISIBLE, Robolectric.buildActivity(paihang_NYR.class, rank).setup().get().findViewById(R.id.layout_money).getVisibility());
		Intent yisi = tap(R.id.linear_yisi);
		assertEquals(What_yisi.class.getName(), yisi.getComponent().getClassName());
		// The "detaisl" extra carries the explanation text shown on the meaning screen.
		assertTrue(yisi.getStringExtra("detaisl").contains("赚：推荐好友"));
		assertEquals(pay_huiyuan.class.getName(), tap(R.id.linear_huiyuan).getComponent().getClassName());
		// The top icon has a different id on each host.
		assertEquals(LeimuActivity.class.getName(), tap(topIcon).getComponent().getClassName());
	}

	@Test
	public void tabShowsAmountsHeadlineAndAllRecords() {
		tab();
		assertLoad();
	}

	@Test
	public void tabRecordKindsEachInTheirList() {
		tab();
		assertEquals("4:推荐奖励可赚5.00元|￥5.00|已获得", showTab(R.id.textview_sy_zhuangqian));
		assertEquals("1:收益|￥10.00|提现成功", showTab(R.id.textview_sy_tixian));
		assertEquals("1:|￥3.50|已获得", showTab(R.id.textview_sy_jieyu)); // 借渔 records carry no name
		// All six records, whose oldest is the 借渔 reward.
		assertEquals("6:|￥3.50|已获得", showTab(R.id.textview_sy_all));
	}

	@Test
	public void tabLinksOpenWithdrawalRankingMeaningMembershipCategories() {
		tab();
		assertLinks(R.id.ttop_image_luntamn);
	}

	@Test
	public void myShouyiShowsAmountsHeadlineAndAllRecords() {
		mine();
		assertLoad();
	}

	@Test
	public void myShouyiRecordKinds() {
		mine();
		assertEquals("1:收益|￥10.00|提现成功", showTab(R.id.textview_sy_tixian));
		assertEquals("4:推荐奖励可赚5.00元|￥5.00|已获得", showTab(R.id.textview_sy_zhuangqian));
	}

	@Test
	public void myShouyiLinksOpenWithdrawalRankingMeaningMembershipCategories() {
		mine();
		assertLinks(R.id.ttop_image_right);
	}

	@Test
	public void myShouyiRecreatedShowsOnlyTheAllRecords() {
		login(PHONE, PASSWORD);
		ActivityController<My_shouyi> c = Robolectric.buildActivity(My_shouyi.class).setup();
		host = c.get();
		root = host.getWindow().getDecorView();
		assertTrue(idleUntil(this::loaded));
		showTab(R.id.textview_sy_zhuangqian);
		host = c.recreate().get(); // e.g. the screen turned
		root = host.getWindow().getDecorView();
		// After recreation only one sub-page is visible, and it is the full list of six, not the
		// earning tab chosen before.
		assertTrue(idleUntil(this::loaded));
		ViewGroup pages = (ViewGroup) root.findViewById(R.id.show_shouyi_view);
		int shown = 0;
		for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
		assertEquals(1, shown);
		assertEquals(6, records().getCount());
	}

	@Test
	public void myShouyiTabLeftBeforeItsRequestFailsStaysQuiet() {
		mine();
		System.setProperty("https.proxyHost", "127.0.0.1"); // no network from here: every request fails
		System.setProperty("https.proxyPort", "9");
		try {
			// Two sub-tabs are each tapped twice; the second tap replaces the page whose request
			// is still pending.
			for (int id : new int[] {R.id.textview_sy_jieyu, R.id.textview_sy_tixian}) {
				ShadowLog.clear();
				ShadowToast.reset();
				root.findViewById(id).performClick();
				root.findViewById(id).performClick(); // tapped again: the first page is gone before its request fails
				// Both failed requests must be logged with a message starting 网络异常.
				assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("EEEEEEEEEEEEE").stream().filter(l -> l.msg.startsWith("网络异常")).count() == 2));
				assertEquals(1, ShadowToast.shownToastCount()); // from the page still shown
			}
		} finally {
			// Cleared in `finally`, so the following tests reach the backend again even if an
			// assertion fails.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}
}
