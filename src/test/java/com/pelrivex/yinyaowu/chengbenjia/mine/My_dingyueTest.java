/*
 * Robolectric tests drive the tag-subscription screen against the test backend. Each test logs in
 * and builds the activity, and `open` waits until both tag grids have loaded. The tests then click
 * grid items, the two 选择 labels, the banner gallery and the top-right icon, and check toasts,
 * started intents and grid contents. The helpers `count` and `tag` read a grid. `count` treats a
 * hidden or adapterless grid as empty, and `tag` lays a grid out so its children exist.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.dingyue.Mine_my_dingyue;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGallery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// 我的订阅: banner, my tags and all tags, subscribing and unsubscribing several at once, a tag's goods.
public class My_dingyueTest extends BackendTest {
	/**
	 * Set by `open` and read by every test. The logged-out test sets `a` itself and leaves `mine`
	 * and `all` unset.
	 */
	private My_dingyue a;
	private GridView mine, all;

	/**
	 * Runs before every test, so tags subscribed or unsubscribed in one test are back to the seed
	 * set in the next.
	 */
	@Before
	public void seedTags() { // some cases change a user's tags
		Backend.reset();
	}

	/** Logs in as phone, opens the screen and waits until both grids have answered. */
	private void open(String phone, int myTags) {
		login(phone, PASSWORD);
		a = Robolectric.buildActivity(My_dingyue.class).setup().get();
		mine = a.findViewById(R.id.gridview_my_dingyue);
		all = a.findViewById(R.id.gridview_all_dingyue);
		// A user with no tags must get the empty-data toast. `count(mine) == 0` then holds on the
		// next line, because `count` returns zero for a hidden or adapterless grid.
		if (myTags == 0) awaitToast("暂时没有数据");
		// Both conditions must hold in the same check. The all-tags adapter alone could arrive
		// before the user's own tags do.
		assertTrue(idleUntil(() -> all.getAdapter() != null && count(mine) == myTags));
		// The seed data has five tags in all, whoever is logged in.
		assertEquals(5, all.getAdapter().getCount());
	}

	/**
	 * Visibility is checked as well as the adapter, so a grid that was hidden while keeping an old
	 * adapter still counts as zero.
	 */
	private static int count(GridView g) {
		return g.getVisibility() == View.VISIBLE && g.getAdapter() != null ? g.getAdapter().getCount() : 0;
	}

	private static String tag(GridView g, int i) {
		// A grid has no child views until it is measured and laid out. The width is exactly 480
		// px, and the height is capped at 4000 so every seed row gets a child.
		g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		g.layout(0, 0, 480, g.getMeasuredHeight());
		// `getChildAt(i)` matches position `i` only because the freshly laid-out grid is not
		// scrolled.
		return ((TextView) g.getChildAt(i).findViewById(R.id.item_button_dingyue)).getText().toString();
	}

	private void tick(GridView g, int... positions) {
		// Each position is clicked in the order given, with a null view and the position as the
		// id. Whether a click toggles a selection or opens a page depends on the screen's current
		// mode.
		for (int p : positions) g.performItemClick(null, p, p);
	}

	private void awaitToast(String text) {
		// The wait only looks at the latest toast, so it fails if a later toast replaces the
		// expected one before the check runs.
		assertTrue(text, idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void bannerAndTagsShowAndOpenTheirPages() {
		// The demo user has one subscribed tag, 时尚女装. Position 2 of the full list is 数码控, with id
		// "3".
		open(PHONE, 1);
		assertEquals("时尚女装", tag(mine, 0));
		assertEquals("数码控", tag(all, 2));
		LinearLayout dots = a.findViewById(R.id.ll_focus_indicator_container);
		// The indicator dots are added after the banner reply arrives. The seed banner gives
		// exactly one dot.
		assertTrue(idleUntil(() -> dots.getChildCount() > 0));
		assertEquals(1, dots.getChildCount());
		tick(mine, 0);
		Intent tagGoods = shadowOf(a).getNextStartedActivity();
		assertEquals(Mine_my_dingyue.class.getName(), tagGoods.getComponent().getClassName());
		assertEquals("1", tagGoods.getStringExtra("id"));
		tick(all, 2);
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		((MyGallery) a.findViewById(R.id.banner_gallery_dingyue)).performItemClick(null, 0, 0);
		Intent banner = shadowOf(a).getNextStartedActivity();
		assertEquals(home_jiaju2.class.getName(), banner.getComponent().getClassName());
		assertEquals("2", banner.getStringExtra("id"));
		a.findViewById(R.id.top_right_leimu).performClick();
		assertEquals(LeimuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tagGoodsListOpensTheGoods() {
		open(PHONE, 1);
		tick(mine, 0);
		// Built from the intent the tag click started, so the goods list receives the tag's "id"
		// extra.
		Mine_my_dingyue g = Robolectric.buildActivity(Mine_my_dingyue.class, shadowOf(a).getNextStartedActivity()).setup().get();
		TextView title = g.findViewById(R.id.text_fenlei);
		// The title comes from the server reply, so the test waits for it rather than reading it
		// at once.
		assertTrue(idleUntil(() -> title.getText().toString().equals("时尚女装")));
		android.widget.ListView lv = g.findViewById(R.id.listview_dingyue_item);
		assertTrue(idleUntil(() -> lv.getAdapter() != null));
		assertEquals(3, lv.getAdapter().getCount());
		// `getView` with a null convert view inflates a fresh row, so no layout pass is needed
		// here.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("森马 夏季碎花连衣裙", ((TextView) row.findViewById(R.id.item_goods_name)).getText().toString());
		assertEquals("129.00", ((TextView) row.findViewById(R.id.item_dingyue_price)).getText().toString());
		g.findViewById(R.id.top_right_leimu).performClick();
		assertEquals(LeimuActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// Tapping a goods row opens that goods with id "1" and finishes the tag's goods list.
		lv.performItemClick(row, 0, 0);
		assertEquals("1", shadowOf(g).getNextStartedActivity().getStringExtra("id"));
		assertTrue(g.isFinishing());
	}

	@Test
	public void subscribeSeveralAtOnceThenUnsubscribeOne() {
		// This account starts with no tags, so `open` waits for the empty-data toast first.
		open("13900139000", 0);
		// The first tap on the all-tags label enters select mode and relabels it 选择订阅. The tap
		// after the ticks sends the subscription.
		a.findViewById(R.id.text_grid_bianji2).performClick();
		assertEquals("选择订阅", ((TextView) a.findViewById(R.id.text_grid_bianji2)).getText().toString());
		tick(all, 0, 1, 2);
		a.findViewById(R.id.text_grid_bianji2).performClick();
		awaitToast("订阅成功");
		// After success the user's grid reloads and shows the three tags ticked at positions 0, 1
		// and 2.
		assertTrue(idleUntil(() -> count(mine) == 3));
		// The same select-then-confirm sequence on the user's own label unsubscribes the tag
		// ticked at position 0.
		a.findViewById(R.id.text_grid_bianji1).performClick();
		tick(mine, 0);
		a.findViewById(R.id.text_grid_bianji1).performClick();
		awaitToast("取消订阅成功");
		assertTrue(idleUntil(() -> count(mine) == 2));
		// Removing the first tag leaves the other two in their earlier order.
		assertEquals("居家好物", tag(mine, 0));
		assertEquals("数码控", tag(mine, 1));
	}

	@Test
	public void subscribingWithNothingSelectedKeepsTheSelection() {
		open("13700137000", 0);
		// Confirming with nothing ticked shows 请选择商品 at once, with no server round trip, so no
		// wait is needed.
		a.findViewById(R.id.text_grid_bianji2).performClick();
		a.findViewById(R.id.text_grid_bianji2).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// Still in select mode, so the tick only selects and starts no activity.
		tick(all, 3);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.text_grid_bianji2).performClick();
		awaitToast("订阅成功");
		assertTrue(idleUntil(() -> count(mine) == 1));
		assertEquals("运动潮流", tag(mine, 0));
	}

	@Test
	public void labelsAndSelectDoNothingWithoutTags() {
		// No login, so the tag loads bring nothing back and `open` cannot be used.
		a = Robolectric.buildActivity(My_dingyue.class).setup().get(); // logged out: no tags load
		// All four labels are tapped, including both select labels. Without any tags neither one
		// enters select mode, so both keep 选择.
		for (int id : new int[] {R.id.text_show1, R.id.text_show2, R.id.text_grid_bianji1, R.id.text_grid_bianji2}) a.findViewById(id).performClick();
		assertEquals("选择", ((TextView) a.findViewById(R.id.text_grid_bianji1)).getText().toString());
		assertEquals("选择", ((TextView) a.findViewById(R.id.text_grid_bianji2)).getText().toString());
	}

	@Test
	public void allTagsOpenTheirPageRightAfterUnsubscribing() {
		open(PHONE, 1);
		// The user's single tag is unsubscribed through its select label.
		a.findViewById(R.id.text_grid_bianji1).performClick();
		tick(mine, 0);
		a.findViewById(R.id.text_grid_bianji1).performClick();
		awaitToast("取消订阅成功");
		tick(all, 2); // within the second before the all-tags list reloads
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}
}
