/*
 * Checks the earnings explanation screen (What_yisi). Opened from My_shouyi, it renders the HTML
 * handed over in the "detaisl" extra in a WebView. Its two board links start paihang_NYR with type
 * "1" or "2" and close the screen, and the top icon opens LeimuActivity and closes it too.
 */
package com.pelrivex.yinyaowu.chengbenjia.shouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_shouyi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.What_yisi;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.paihang_NYR;

import org.junit.Test;
import org.robolectric.Robolectric;

// 收益 › 什么意思.
public class WhatYisiTest extends BackendTest {
	/**
	 * Starts the screen from an Intent carrying the given HTML, skipping My_shouyi, for tests that
	 * only exercise its buttons.
	 */
	private static What_yisi open(String html) {
		return Robolectric.buildActivity(What_yisi.class, new Intent().putExtra("detaisl", html)).setup().get();
	}

	@Test
	public void showsTheExplanationFromTheEarningsScreen() {
		login(PHONE, PASSWORD);
		My_shouyi shouyi = Robolectric.buildActivity(My_shouyi.class).setup().get();
		// Waits for the earnings to load before tapping, so the explanation passed on is the
		// loaded one.
		assertTrue(idleUntil(() -> ((TextView) shouyi.findViewById(R.id.text_huadong)).length() > 0));
		shouyi.findViewById(R.id.linear_yisi).performClick();
		// Reuses the exact Intent My_shouyi started, so the screen receives whatever extras
		// My_shouyi put in it.
		What_yisi yisi = Robolectric.buildActivity(What_yisi.class, shadowOf(shouyi).getNextStartedActivity()).setup().get();
		String html = shadowOf((WebView) yisi.findViewById(R.id.text_content)).getLastLoadDataWithBaseURL().data;
		assertEquals("<p>省：自己购物获得的返利。</p><p>赚：推荐好友、借渔和砍价获得的奖励。</p>", html);
	}

	@Test
	public void boardLinksOpenTheRankingAndClose() {
		int[] ids = {R.id.shouyi_paihang1, R.id.shouyi_paihang2};
		for (int i = 0; i < 2; i++) {
			What_yisi yisi = open("<p>x</p>");
			yisi.findViewById(ids[i]).performClick();
			Intent next = shadowOf(yisi).getNextStartedActivity();
			assertEquals(paihang_NYR.class.getName(), next.getComponent().getClassName());
			// Loop index 0 expects type "1" and index 1 expects "2", passed as a string extra.
			assertEquals("" + (i + 1), next.getStringExtra("type"));
			assertTrue(yisi.isFinishing());
		}
	}

	@Test
	public void topIconOpensCategoriesAndCloses() {
		What_yisi yisi = open("<p>x</p>");
		yisi.findViewById(R.id.ttop_image_right).performClick();
		assertEquals(LeimuActivity.class.getName(), shadowOf(yisi).getNextStartedActivity().getComponent().getClassName());
		assertTrue(yisi.isFinishing());
	}
}
