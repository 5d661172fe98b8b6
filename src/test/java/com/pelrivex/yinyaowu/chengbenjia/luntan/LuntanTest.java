/*
 * Exercises the forum screens under Robolectric against the backend's seeded data, in which topic
 * 1 has two pictures and one comment. forum and topic build a screen and poll with idleUntil until
 * its list adapter is filled. row forces a layout so that getChildAt returns real rows, and text
 * and shown read one view inside a row. The tests cover the list, likes, opening a topic,
 * commenting, the guestbook tab, replies that fail after a screen is gone, a refresh that finds no
 * topics, and recreation. forum, row, text and shown are package-level so that
 * Activity_luntan_FaBuTieTest can reuse them.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.goods.GoodsListTest;
import com.pelrivex.yinyaowu.chengbenjia.main.MainTabsTest;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// The forum (论坛, from the 我的 tab's icon): topic list with likes and dislikes, a topic with its comments, the guestbook.
public class LuntanTest extends BackendTest {
	/**
	 * Matches a time label: a yyyy-mm-dd date, anything, then 发布 at the end; String.matches
	 * requires the whole text to match.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d.*发布";

	/** The forum home as the 我的 tab's icon opens it; waits for its topic list. */
	static ListView forum(int topics) {
		Luntan_Activity a = Robolectric.buildActivity(Luntan_Activity.class, new Intent()).setup().get();
		ListView lv = a.findViewById(R.id.fragment_my_listview);
		// Waits for the adapter to exist and hold exactly topics rows, so a caller expecting a
		// different count fails here rather than on a missing row.
		assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == topics));
		return lv;
	}

	/** Row i of a list, laid out as on a 480 px wide screen. */
	static View row(ListView lv, int i) {
		// A ListView only creates child rows once it is laid out; an exact 480 px width and up to
		// 8000 px of height give the short test lists room, so child i is row i.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, 8000);
		return lv.getChildAt(i);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A topic's page as a forum row opens it; waits for the topic and its comments. */
	private Luntan_details_Activity topic(String iid, String title) {
		Luntan_details_Activity a = Robolectric.buildActivity(Luntan_details_Activity.class, new Intent().putExtra("iid", iid)).setup().get();
		// Waiting for both the title and a comment adapter means the topic and its comments have
		// both arrived.
		assertTrue(idleUntil(() -> text(a.getWindow().getDecorView(), R.id.content_big).equals(title) && comments(a) != null));
		return a;
	}

	private static ListView comments(Activity a) {
		return comments(a, R.id.my_listview_luntan);
	}

	private static ListView comments(Activity a, int id) {
		ListView lv = a.findViewById(id);
		// Returns null while the list has no adapter, which the idleUntil conditions treat as not
		// loaded yet.
		return lv.getAdapter() == null ? null : lv;
	}

	private static void awaitToast(String text) {
		assertTrue(text, idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void topicListShowsAuthorsCountsAndOnlyThePicturesATopicHas() {
		ListView lv = forum(2);
		View plain = row(lv, 0), pics = row(lv, 1);
		assertEquals("求推荐性价比耳机", text(plain, R.id.item_content_big));
		assertEquals("演示用户", text(plain, R.id.item_luntan_name));
		assertFalse(shown(plain, R.id.item_image1) || shown(plain, R.id.item_image2) || shown(plain, R.id.item_image3));
		assertEquals("晒单：新买的连衣裙", text(pics, R.id.item_content_big));
		assertEquals("颜色很正，面料舒服，返利也到账了。", text(pics, R.id.item_luntan_simmer));
		assertTrue(text(pics, R.id.item_luntan_time).matches(TIME));
		assertTrue(shown(pics, R.id.item_image1) && shown(pics, R.id.item_image2));
		assertFalse(shown(pics, R.id.item_image3));
		// Likes, dislikes and comment count joined into one string; the seeded picture topic has
		// 0, 0 and 1.
		assertEquals("0/0/1", text(pics, R.id.item_luntan_dianzan) + "/" + text(pics, R.id.item_luntan_chaping) + "/" + text(pics, R.id.item_luntan_ping));
	}

	@Test
	public void likeAndDislikeCountOncePerUser() {
		login(PHONE, PASSWORD);
		ListView lv = forum(2);
		GoodsListTest.settle(); // the create and the resume both load: a late reply would undo the like
		// row is called afresh for each read, so the check sees the rows rebuilt after the list
		// reloads.
		row(lv, 0).findViewById(R.id.item_luntan_dianzan).performClick();
		awaitToast("点赞成功");
		assertTrue(idleUntil(() -> text(row(lv, 0), R.id.item_luntan_dianzan).equals("1")));
		// A second like from the same user is refused and the count stays at 1; the dislike is
		// counted separately.
		row(lv, 0).findViewById(R.id.item_luntan_dianzan).performClick();
		awaitToast("已经点过赞了");
		assertEquals("1", text(row(lv, 0), R.id.item_luntan_dianzan));
		row(lv, 0).findViewById(R.id.item_luntan_chaping).performClick();
		awaitToast("点踩成功");
		assertTrue(idleUntil(() -> text(row(lv, 0), R.id.item_luntan_chaping).equals("1")));
	}

	@Test
	public void tapATopicOpensIt() {
		ListView lv = forum(2);
		// Row 1 is the picture topic, so the started intent must carry iid 1.
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent next = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
		assertEquals(Luntan_details_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("iid"));
	}

	@Test
	public void topicShowsItsTextPicturesAndComments() {
		Luntan_details_Activity a = topic("1", "晒单：新买的连衣裙");
		View v = a.getWindow().getDecorView();
		assertEquals("小美", text(v, R.id.luntan_name));
		assertTrue(text(v, R.id.luntan_lvxing).matches(TIME));
		assertTrue(shown(v, R.id.luntan_image1) && shown(v, R.id.luntan_image2));
		assertFalse(shown(v, R.id.luntan_image3));
		assertEquals("1人正在讨论", text(v, R.id.luntan_people));
		View c = row(comments(a), 0);
		assertEquals("演示用户", text(c, R.id.item_luntan_name));
		assertEquals("好看！", text(c, R.id.item_luntan_simmer));
		// The top-right icon opens the post-writing screen.
		a.findViewById(R.id.imageview_right_top).performClick();
		assertEquals(Activity_luntan_FaBuTie.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addACommentToATopic() {
		login(PHONE, PASSWORD);
		Luntan_details_Activity a = topic("2", "求推荐性价比耳机");
		EditText box = a.findViewById(R.id.et_sendmessage);
		int before = comments(a).getAdapter().getCount();
		// The surrounding spaces are trimmed: the new comment shows as 同求推荐, and the box is
		// emptied after success.
		box.setText("  同求推荐  ");
		a.findViewById(R.id.btn_send).performClick();
		awaitToast("评论成功");
		assertEquals("", box.getText().toString());
		assertTrue(idleUntil(() -> comments(a).getAdapter().getCount() == before + 1));
		// The discussion label follows the comment count, before + 1.
		assertEquals((before + 1) + "人正在讨论", text(a.getWindow().getDecorView(), R.id.luntan_people));
		assertEquals("同求推荐", text(row(comments(a), before), R.id.item_luntan_simmer));
	}

	@Test
	public void anEmptyCommentIsNotSentAndARefusedOneKeepsTheComments() {
		login(PHONE, PASSWORD);
		Luntan_details_Activity a = topic("1", "晒单：新买的连衣裙");
		int before = comments(a).getAdapter().getCount(), toasts = ShadowToast.shownToastCount();
		EditText box = a.findViewById(R.id.et_sendmessage);
		// A blank comment sends nothing: after idling the main looper the toast count is
		// unchanged.
		box.setText("   ");
		a.findViewById(R.id.btn_send).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Replacing MyConstent.SIGN makes the backend refuse the comment as not logged in; the
		// list keeps its count and its first comment.
		MyConstent.SIGN = "expired-session";
		box.setText("好");
		a.findViewById(R.id.btn_send).performClick();
		awaitToast("没有登陆");
		assertEquals(before, comments(a).getAdapter().getCount());
		assertEquals("好看！", text(row(comments(a), 0), R.id.item_luntan_simmer));
	}

	@Test
	public void guestbookTabListsAndSendsMessages() {
		login(PHONE, PASSWORD);
		Luntan_details_Activity a = topic("1", "晒单：新买的连衣裙");
		((RadioButton) a.findViewById(R.id.radio_lutan_liuyan)).setChecked(true);
		// The wait covers both the guestbook list being inflated and its adapter being set.
		assertTrue(idleUntil(() -> a.findViewById(R.id.liuyan_listview) != null && comments(a, R.id.liuyan_listview) != null));
		ListView lv = a.findViewById(R.id.liuyan_listview);
		assertEquals(1, lv.getAdapter().getCount());
		// The guestbook list replaces the comment area, so the discussion label is hidden.
		assertTrue(lv.isShown() && !a.findViewById(R.id.luntan_people).isShown());
		assertEquals("客服什么时候发货？", text(row(lv, 0), R.id.item_luntan_simmer));
		assertEquals("小美", text(row(lv, 0), R.id.item_luntan_name));
		((EditText) a.findViewById(R.id.liuyan_edit)).setText("周末发货吗");
		a.findViewById(R.id.liuyan_send).performClick();
		awaitToast("留言成功");
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() == 2));
		assertEquals("周末发货吗", text(row(lv, 1), R.id.item_luntan_simmer));
		((RadioButton) a.findViewById(R.id.radio_luntan_tieba)).setChecked(true);
		// Switching back to the topic tab hides the guestbook list and shows the discussion label
		// again.
		assertTrue(idleUntil(() -> a.findViewById(R.id.luntan_people).isShown() && !lv.isShown()));
	}
	@Test
	public void leavingAScreenBeforeItsReplyFailsShowsNothing() {
		login(PHONE, PASSWORD);
		int toasts = ShadowToast.shownToastCount();
		// This Offline holds every request, including the forum's list load, until back().
		MainTabsTest.Offline off = new MainTabsTest.Offline();
		ActivityController<Luntan_Activity> forum = Robolectric.buildActivity(Luntan_Activity.class, new Intent()).setup();
		// The forum is destroyed while its request is held, and back() then makes that request
		// fail.
		forum.pause().stop().destroy();
		off.back();
		// Created after back() restored the network, so the topic and its comments load normally.
		ActivityController<Luntan_details_Activity> c = Robolectric.buildActivity(Luntan_details_Activity.class, new Intent().putExtra("iid", "1")).setup();
		assertTrue(idleUntil(() -> comments(c.get()) != null));
		// A second Offline holds the comment send, and the screen is destroyed before that request
		// fails.
		off = new MainTabsTest.Offline();
		((EditText) c.get().findViewById(R.id.et_sendmessage)).setText("好");
		c.get().findViewById(R.id.btn_send).performClick();
		c.pause().stop().destroy();
		off.back();
		// The unchanged toast count shows that neither failure produced a toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aRefreshThatFindsNoTopicsClearsTheList() {
		ActivityController<Luntan_Activity> c = Robolectric.buildActivity(Luntan_Activity.class, new Intent()).setup();
		ListView lv = c.get().findViewById(R.id.fragment_my_listview);
		assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		// the create and the resume both load: let both replies land before the posts go
		GoodsListTest.settle();
		// The rows are laid out before the deletion, so the later check shows them removed rather
		// than never created.
		row(lv, 0);
		// Backend.deletePosts empties the topics; the finally block calls Backend.reset so later
		// tests see the seeded data.
		Backend.deletePosts();
		try {
			// Pausing and resuming triggers the reload that must find zero topics.
			c.pause().resume();
			assertTrue(idleUntil(() -> lv.getAdapter().getCount() == 0));
			row(lv, 0);
			// An empty reply clears both the adapter and the laid-out rows.
			assertEquals(0, lv.getChildCount());
		} finally {
			Backend.reset();
		}
	}

	@Test
	public void forumScreensRecreatedKeepOnePagePerTab() {
		ActivityController<Luntan_Activity> forum = Robolectric.buildActivity(Luntan_Activity.class, new Intent()).setup();
		forum.recreate();
		// After recreation the forum's show_shouyi_view holds one page, not a restored page plus a
		// new one.
		assertEquals(1, ((ViewGroup) forum.get().findViewById(R.id.show_shouyi_view)).getChildCount());
		ActivityController<Luntan_details_Activity> c = Robolectric.buildActivity(Luntan_details_Activity.class, new Intent().putExtra("iid", "1")).setup();
		((RadioButton) c.get().findViewById(R.id.radio_lutan_liuyan)).setChecked(true);
		assertTrue(idleUntil(() -> comments(c.get(), R.id.liuyan_listview) != null));
		c.recreate();
		Luntan_details_Activity a = c.get();
		assertTrue(idleUntil(() -> text(a.getWindow().getDecorView(), R.id.content_big).equals("晒单：新买的连衣裙")));
		// The recreated topic screen holds two pages, one per tab, and the restored selection
		// still shows the guestbook.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.show_shouyi_view)).getChildCount());
		assertTrue(a.findViewById(R.id.liuyan_listview).isShown() && !a.findViewById(R.id.luntan_people).isShown());
		((RadioButton) a.findViewById(R.id.radio_luntan_tieba)).setChecked(true);
		assertTrue(idleUntil(() -> a.findViewById(R.id.luntan_people).isShown() && !a.findViewById(R.id.liuyan_listview).isShown()));
	}
}
