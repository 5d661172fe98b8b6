/*
 * Robolectric tests check the ranking screen opened with type "1". They switch between the savings
 * and earnings boards and the week, month and year radios, and read each list as "rank phone
 * amount;" strings through `tapAndRead`. The header comment gives the seed amounts the expected
 * strings are built from.
 */
package com.pelrivex.yinyaowu.chengbenjia.shouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.paihang_NYR;

import org.junit.Test;
import org.robolectric.Robolectric;

// 收益排行. Seed savings this week: 13900139000 45.90, 13700137000 25.90, 13800138000 12.90;
// earnings: week 13800138000 2.00; month 13700137000 12.00, 13800138000 7.00; year adds 13800138000 10.50, 13900139000 8.00.
public class PaihangTest extends BackendTest {
	private paihang_NYR rank;

	private void open() {
		login(PHONE, PASSWORD);
		// Type "1" opens the savings board; the last test shows the week radio checked there.
		rank = Robolectric.buildActivity(paihang_NYR.class, new Intent().putExtra("type", "1")).setup().get();
	}

	private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	/** Taps v, waits for the list to show again and returns its rows as "rank phone amount;…". */
	private String tapAndRead(int id) {
		ListView l = (ListView) rank.findViewById(R.id.my_lsitview);
		// An id of 0 reads the current list without tapping anything.
		if (id != 0) rank.findViewById(id).performClick();
		// Waits for the list to be visible with an adapter, since a switch reloads it from the
		// server.
		assertTrue(idleUntil(() -> l.getVisibility() == View.VISIBLE && l.getAdapter() != null));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getCount(); i++) {
			// A fresh row per position, so every row can be read without a layout pass.
			View r = l.getAdapter().getView(i, null, l);
			s.append(text(r, R.id.tv_buy_num)).append(' ').append(text(r, R.id.item_shouyi_phone)).append(' ').append(text(r, R.id.item_shsouyi_jifen)).append(';');
		}
		return s.toString();
	}

	@Test
	public void savingsRankedByWeekMonthYear() {
		open();
		String week = "1 13900139000 45.90;2 13700137000 25.90;3 13800138000 12.90;";
		assertEquals(week, tapAndRead(0));
		// The total is the sum of the week's three savings: 45.90 + 25.90 + 12.90 = 84.70.
		assertEquals("￥84.70", text(rank.getWindow().getDecorView(), R.id.text_money_all));
		assertEquals("示例商城帮用户总共省", text(rank.getWindow().getDecorView(), R.id.text_show));
		// The year board matches the week board, since all seed savings fall in this week.
		assertEquals(week, tapAndRead(R.id.radio_shouyi_nian));
	}

	@Test
	public void earningsBoardRanksByAmountPerPeriod() {
		open();
		// The first load is awaited before switching boards.
		tapAndRead(0);
		assertEquals("1 13800138000 2.00;", tapAndRead(R.id.text_shouyi_paihang2));
		// The earnings board hides the total.
		assertEquals(View.GONE, rank.findViewById(R.id.layout_money).getVisibility());
		assertEquals("示例商城帮用户总共赚", text(rank.getWindow().getDecorView(), R.id.text_show));
		assertEquals("1 13700137000 12.00;2 13800138000 7.00;", tapAndRead(R.id.radio_shouyi_yue));
		// Year rows are ordered by amount: 12.00, then 10.50, then 8.00.
		assertEquals("1 13700137000 12.00;2 13800138000 10.50;3 13900139000 8.00;", tapAndRead(R.id.radio_shouyi_nian));
		// Back on savings the total shows again, and the radio is reset to week.
		assertTrue(tapAndRead(R.id.text_shouyi_paihang1).startsWith("1 13900139000 45.90;"));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.layout_money).getVisibility());
		assertTrue(((android.widget.RadioButton) rank.findViewById(R.id.radio_shouyi_zhou)).isChecked());
	}

	@Test
	public void topIconOpensCategoriesAndCloses() {
		open();
		rank.findViewById(R.id.top_tight).performClick();
		assertEquals(LeimuActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
		// The top icon also finishes the ranking screen.
		assertTrue(rank.isFinishing());
	}
}
