/*
 * Robolectric tests for the message centre and the screens it opens. fromCentre logs in, builds
 * My_xiaoxizhongxin and taps one row, then hands over to follow. follow checks the started intent
 * and builds the target activity from that same intent, so the extras reach it. list waits until
 * the adapter holds the expected number of rows. cell measures and lays out the list before
 * reading a child, since a ListView that has not been laid out has no children. Times are only
 * matched against TIME because their values change from run to run.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_Dingyue;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_Tongzhi;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_wuliu;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_zixun;
import com.pelrivex.yinyaowu.chengbenjia.mine.message.Message_zixun_details;

import org.junit.Test;
import org.robolectric.Robolectric;

// 消息中心: the latest notice, and the notice, news, subscription and delivery lists it opens; a news article.
public class MessageCentreTest extends BackendTest {
	/**
	 * A four-digit year, two-digit month and day, one or more spaces, then two-digit hours,
	 * minutes and seconds. The exact instant is not checked.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d +\\d\\d:\\d\\d:\\d\\d";

	/** Logs in, opens the message centre and taps the row rowId; returns the screen it opens. */
	private Activity fromCentre(int rowId, Class<? extends Activity> expected) {
		login(PHONE, PASSWORD);
		My_xiaoxizhongxin centre = Robolectric.buildActivity(My_xiaoxizhongxin.class).setup().get();
		centre.findViewById(rowId).performClick();
		return follow(centre, expected);
	}

	private static Activity follow(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static String cell(ListView lv, int i, int id) {
		// Measured 480 wide and at most 4000 high, enough for the few rows here to all be laid
		// out, so getChildAt(i) is adapter position i.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, 4000);
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int rows) {
		ListView lv = a.findViewById(R.id.message_listview);
		// The count is polled because rows only arrive after the screen's request answers.
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() == rows));
		return lv;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void centreShowsTheLatestNoticeAndOpensEarnings() {
		login(PHONE, PASSWORD);
		My_xiaoxizhongxin centre = Robolectric.buildActivity(My_xiaoxizhongxin.class).setup().get();
		assertTrue(idleUntil(() -> text(centre, R.id.text_mess_tongzhi).equals("欢迎使用示例商城，购物即可领返利")));
		assertTrue(text(centre, R.id.text_mes1_time).matches(TIME));
		centre.findViewById(R.id.layout_my_shouyi).performClick();
		assertEquals(My_shouyi.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticesListEveryNotice() {
		Activity a = fromCentre(R.id.layout_my_tongzhi, Message_Tongzhi.class);
		assertEquals("通知", text(a, R.id.title_main));
		ListView lv = list(a, 1);
		assertEquals("欢迎使用示例商城，购物即可领返利", cell(lv, 0, R.id.text_name));
		assertTrue(cell(lv, 0, R.id.text_time).matches(TIME));
	}

	@Test
	public void newsListOpensTheArticle() {
		Activity a = fromCentre(R.id.mine_layout_zixun, Message_zixun.class);
		ListView lv = list(a, 3);
		assertEquals("耳机怎么选", cell(lv, 1, R.id.item_text_name));
		// Tapping the second row opens the article for it, and follow builds that article screen
		// from the intent.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity article = follow(a, Message_zixun_details.class);
		assertEquals("资讯浏览", text(article, R.id.title_main));
		assertTrue(idleUntil(() -> text(article, R.id.text_title).equals("耳机怎么选")));
		assertEquals("浏览次数：1", text(article, R.id.text_liulan_num));
		assertEquals("降噪、续航与佩戴", text(article, R.id.text_content));
		assertTrue(text(article, R.id.text_time).matches(TIME));
		assertEquals(View.VISIBLE, article.findViewById(R.id.luntan_image1).getVisibility());
	}

	@Test
	public void subscriptionNewsListTheNewsOfMyTags() {
		Activity a = fromCentre(R.id.layout_dingyue, Message_Dingyue.class);
		ListView lv = list(a, 1);
		assertEquals("夏季穿搭指南", cell(lv, 0, R.id.item_text_name));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The subscription row passes the id of its article, 1, as the id extra.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void deliveriesShowTheEmptyNote() {
		Activity a = fromCentre(R.id.mine_layout_wuliu, Message_wuliu.class);
		// The empty delivery list shows the empty note instead of rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.message_empty).getVisibility());
		assertEquals("暂无物流消息", text(a, R.id.message_empty));
	}
}
