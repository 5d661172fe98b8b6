/*
 * Robolectric tests of the My_kanjia bargain screen and of KanjiaFragment, run against a backend
 * that is reset before each test so joins and applications do not carry over. open() optionally
 * logs in, clears toasts and builds the screen. list() waits until a visible child of
 * show_kanjia_view holds the wanted ListView with an adapter other than a given old one; that is
 * how tests wait for the list to reload after a join. row and text read bound rows, and pickRate
 * picks a discount from the rate dialog. Bargain state is checked through the in-progress and
 * succeeded lists and the toasts.
 */
package com.pelrivex.yinyaowu.chengbenjia.kanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.LastTradeRequest;
import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.KanjiaFragment;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.main.MainTabsTest;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_kanjia;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.sitech.oncon.barcode.core.CaptureActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 我的 › 砍价. Seed bargains: 四件套 at 9 折 (1 of 3 joined), 充电宝 at 9.5 折 (2 of 2, succeeded).
public class MyKanjiaTest extends BackendTest {
	/**
	 * Applying with this link and a rate adds goods 2 as a new in-progress bargain.
	 */
	private static final String TAO = "https://item.shop.example/item.htm?id=520000000002"; // a pasted goods link: goods 2, 李宁 纯棉短袖T恤
	/**
	 * Set by open() and replaced on each reopen; list, next and pickRate read the current screen
	 * from it.
	 */
	private My_kanjia kanjia;

	@Before
	public void seedState() {
		// Restores the seed bargains and counts, which tests such as the joins change.
		Backend.reset();
	}

	private My_kanjia open(String phone) {
		// With null no login is made here; such tests either need no account or reopen after
		// logging in earlier.
		if (phone != null) login(phone, PASSWORD);
		// Clears the toasts so one from an earlier screen is not taken as this screen's.
		ShadowToast.reset();
		return kanjia = Robolectric.buildActivity(My_kanjia.class).setup().get();
	}

	/** The list of the shown tab once it holds rows other than old. */
	private ListView list(int id, Object old) {
		// A one-element array lets the lambda hand the found list out.
		ListView[] l = new ListView[1];
		ViewGroup c = (ViewGroup) kanjia.findViewById(R.id.show_kanjia_view);
		assertTrue(idleUntil(() -> {
			// Scans every tab child, and only a visible one holding the id is taken, so a hidden
			// tab's list never matches.
			for (int i = 0; i < c.getChildCount(); i++)
				if (c.getChildAt(i).getVisibility() == View.VISIBLE && c.getChildAt(i).findViewById(id) != null) l[0] = (ListView) c.getChildAt(i).findViewById(id);
			// With old set to the adapter seen before an action, the wait ends only once the list
			// has been rebound; with null, any adapter will do.
			return l[0] != null && l[0].getAdapter() != null && l[0].getAdapter() != old;
		}));
		return l[0];
	}

	/**
	 * Binds a fresh row through the adapter with no recycled view.
	 */
	private View row(ListView l, int i) { return l.getAdapter().getView(i, null, l); }

	private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	private String next() { return shadowOf(kanjia).getNextStartedActivity().getComponent().getClassName(); }

	private void pickRate(int which) {
		// The click is repeated on each check until a dialog exists, so the test works whether the
		// dialog opens at once or only later.
		assertTrue(idleUntil(() -> { kanjia.findViewById(R.id.text_zhekoulv).performClick(); return ShadowDialog.getLatestDialog() != null; }));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// which is the dialog entry index; entry 1 sets the rate to 9.
		d.getListView().performItemClick(null, which, which);
	}

	@Test
	public void applyForBargainWithLinkAndRate() {
		open(PHONE);
		pickRate(1);
		assertEquals("9", ((TextView) kanjia.findViewById(R.id.text_zhekoulv)).getText().toString());
		((EditText) kanjia.findViewById(R.id.text_lianjie_id)).setText(TAO);
		kanjia.findViewById(R.id.button_shenqing).performClick();
		assertTrue(idleUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
		kanjia.findViewById(R.id.bt_knajia_ing).performClick();
		// Two rows: the seed 四件套 plus the new bargain, which is listed first.
		ListView ing = list(R.id.kanjia_list_ing, null);
		assertEquals(2, ing.getCount());
		assertEquals("李宁 纯棉短袖T恤", text(row(ing, 0), R.id.adapter_kanjia_title));
		// The applicant counts as the first of three needed: 3 − 1 = 2 still missing.
		assertEquals("已有1人参与砍价，还差2人即可成功！", text(row(ing, 0), R.id.adapter_show_text));
	}

	@Test
	public void tabsSwitchBetweenSucceededAndInProgress() {
		open(null);
		kanjia.findViewById(R.id.bt_knajia_ing).performClick();
		// Only 四件套 is still in progress in the seed data, so one row is shown.
		assertEquals(1, list(R.id.kanjia_list_ing, null).getCount());
		// The selected tab's text turns hongse.
		assertEquals(kanjia.getResources().getColor(R.color.hongse), ((TextView) kanjia.findViewById(R.id.bt_knajia_ing)).getCurrentTextColor());
		kanjia.findViewById(R.id.bt_knajia_OK).performClick();
		assertEquals("超薄充电宝 10000毫安", text(row(list(R.id.kanjia_list_ok, null), 0), R.id.adapter_kanjia_title));
	}

	@Test
	public void rulesRowOpensRulesArticle() {
		open(null).findViewById(R.id.layout_canjia).performClick();
		Intent i = shadowOf(kanjia).getNextStartedActivity();
		assertEquals(Kanjia_message.class.getName(), i.getComponent().getClassName());
		// The started intent is passed on so the rules screen gets its extras.
		WebView web = (WebView) Robolectric.buildActivity(Kanjia_message.class, i).setup().get().findViewById(R.id.message_kanjia);
		// The article arrives from the backend, so the test waits until the WebView has been given
		// data.
		assertTrue(idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("砍价说明"));
	}

	@Test
	public void topBarOpensSearchCategoriesAndScan() {
		open(PHONE);
		int[] ids = {R.id.edit_top, R.id.top_fenlei, R.id.iv_saoma};
		// This array runs parallel to ids, pairing each button with the screen it must open.
		Class<?>[] to = {Activity_seek.class, LeimuActivity.class, CaptureActivity.class};
		for (int i = 0; i < ids.length; i++) {
			kanjia.findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), next());
		}
	}

	@Test
	public void messagesAskForLoginFirst() {
		// Without a login, the messages button opens LoginActivity first.
		open(null).findViewById(R.id.top_xiaoxi).performClick();
		Intent login = shadowOf(kanjia).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		login(PHONE, PASSWORD);
		// Logging in before delivering RESULT_OK lets the screen find a session and go on to the
		// messages.
		shadowOf(kanjia).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(My_xiaoxizhongxin.class.getName(), next());
	}

	@Test
	public void succeededBargainOpensTaobaoItem() {
		open(PHONE);
		// The succeeded tab is the one shown on opening, without any tap.
		View r = row(list(R.id.kanjia_list_ok, null), 0);
		assertEquals("已砍价成功，您可以享受好物汇专享优惠", text(r, R.id.adapter_show_text));
		assertEquals("查看宝贝详情", text(r, R.id.item_add_kanjia));
		r.findViewById(R.id.item_add_kanjia).performClick();
		// The item id sent to the trade request comes from the bargain's goods.
		assertEquals("AAE520000000006", LastTradeRequest.itemId);
		assertEquals("mm_10000001_2000001_3000001", LastTradeRequest.pid);
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void joinBargainInProgress() {
		open(PHONE).findViewById(R.id.bt_knajia_ing).performClick();
		ListView ing = list(R.id.kanjia_list_ing, null);
		assertEquals("全棉磨毛四件套 1.8米床", text(row(ing, 0), R.id.adapter_kanjia_title));
		assertEquals("已有1人参与砍价，还差2人即可成功！", text(row(ing, 0), R.id.adapter_show_text));
		row(ing, 0).findViewById(R.id.item_add_kanjia).performClick();
		assertTrue(idleUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
		// Passing the old adapter makes the wait end only after the rebind; joined goes from 1 to
		// 2, leaving 3 − 2 = 1.
		assertEquals("已有2人参与砍价，还差1人即可成功！", text(row(list(R.id.kanjia_list_ing, ing.getAdapter()), 0), R.id.adapter_show_text));
	}

	@Test
	public void bargainPictureOpensTaobaoItem() {
		open(PHONE).findViewById(R.id.bt_knajia_ing).performClick();
		// The bargain's picture also starts a trade request for its goods.
		row(list(R.id.kanjia_list_ing, null), 0).findViewById(R.id.kanjia_image).performClick();
		assertEquals("AAE520000000003", LastTradeRequest.itemId);
		assertEquals("mm_10000001_2000001_3000001", LastTradeRequest.pid);
	}

	@Test
	public void incompleteApplicationIsIgnored() {
		((EditText) open(PHONE).findViewById(R.id.text_lianjie_id)).setText(TAO);
		kanjia.findViewById(R.id.button_shenqing).performClick(); // link, no rate
		// Picks entry 0 so the next attempt has a rate but a blank link.
		pickRate(0);
		((EditText) kanjia.findViewById(R.id.text_lianjie_id)).setText(" ");
		kanjia.findViewById(R.id.button_shenqing).performClick(); // rate, no link
		open(null); // a fresh screen: still one bargain in progress, nothing said
		assertNull(ShadowToast.getTextOfLatestToast());
		kanjia.findViewById(R.id.bt_knajia_ing).performClick();
		// One row proves that neither incomplete application added a bargain.
		assertEquals(1, list(R.id.kanjia_list_ing, null).getCount());
	}

	@Test
	public void bargainReachingItsCountMovesToSucceeded() {
		// Two users joining the seed 1 of 3 brings it to 3 of 3, so it succeeds.
		for (String phone : new String[] {PHONE, "13700137000"}) {
			open(phone).findViewById(R.id.bt_knajia_ing).performClick();
			row(list(R.id.kanjia_list_ing, null), 0).findViewById(R.id.item_add_kanjia).performClick();
			assertTrue(idleUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
		}
		open(null);
		ListView ok = list(R.id.kanjia_list_ok, null);
		assertEquals(2, ok.getCount());
		// Row 1, because the seed 充电宝 stays at row 0.
		assertEquals("全棉磨毛四件套 1.8米床", text(row(ok, 1), R.id.adapter_kanjia_title));
	}

	@Test
	public void recreatedScreenShowsOneTab() {
		// No login here: both lists load without an account.
		ActivityController<My_kanjia> c = Robolectric.buildActivity(My_kanjia.class).setup();
		kanjia = c.get();
		kanjia.findViewById(R.id.bt_knajia_ing).performClick();
		// Waiting makes sure the in-progress tab is really shown before the screen is recreated.
		list(R.id.kanjia_list_ing, null);
		kanjia = c.recreate().get(); // e.g. the screen turned
		assertEquals("超薄充电宝 10000毫安", text(row(list(R.id.kanjia_list_ok, null), 0), R.id.adapter_kanjia_title));
		ViewGroup tabs = (ViewGroup) kanjia.findViewById(R.id.show_kanjia_view);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
		// Exactly one tab child may be visible after recreation, so the two lists never show at
		// once.
		assertEquals(1, shown);
	}

	@Test
	public void lastJoinEmptiesTheInProgressList() {
		open(PHONE).findViewById(R.id.bt_knajia_ing).performClick();
		row(list(R.id.kanjia_list_ing, null), 0).findViewById(R.id.item_add_kanjia).performClick();
		assertTrue(idleUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
		open("13700137000").findViewById(R.id.bt_knajia_ing).performClick();
		ListView ing = list(R.id.kanjia_list_ing, null);
		// After the first join, 四件套 is at 2 of 3 and is still in progress for the second user.
		assertEquals(1, ing.getCount());
		row(ing, 0).findViewById(R.id.item_add_kanjia).performClick(); // the third of three: it moves to 砍价成功
		assertTrue(idleUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
		// The same ListView must empty without leaving the screen once its last bargain moves.
		assertTrue(idleUntil(() -> ing.getCount() == 0));
	}

	@Test
	public void bargainRepliesFailingAfterLeavingAreDropped() {
		// Only the bargain list path is taken offline here.
		MainTabsTest.Offline off = new MainTabsTest.Offline("home/goods/get_goods_cut_list");
		try {
			ActivityController<My_kanjia> c = Robolectric.buildActivity(My_kanjia.class).setup();
			c.get().findViewById(R.id.bt_knajia_ing).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			c.pause().stop().destroy();
		} finally {
			off.back();
		}
		// The test asks for at least two failed requests on that path, and it passes only if
		// handling them after destroy threw nothing.
		assertTrue(off.failed.get() >= 2);
	}

	@Test
	public void kanjiaTabRepliesFailingAfterLeavingAreDropped() {
		MainTabsTest.Offline off = new MainTabsTest.Offline("home/goods/get_goods_dis", "home/goods/get_goods_cut_list");
		try {
			// A bare FragmentActivity hosts KanjiaFragment, so the fragment is tested apart from
			// MainActivity.
			ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
			c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KanjiaFragment()).commit();
			// Idling attaches the fragment and sends its requests before teardown, so their
			// failures arrive after destroy.
			shadowOf(Looper.getMainLooper()).idle();
			c.pause().stop().destroy();
		} finally {
			off.back();
		}
		assertTrue(off.failed.get() >= 2);
	}
}
