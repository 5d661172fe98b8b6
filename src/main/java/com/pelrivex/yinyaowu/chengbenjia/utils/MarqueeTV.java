/*
 * A single-line TextView whose marquee scrolls without end and without needing real focus.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 不需要焦点就一直滚动的单行跑马灯 */
public class MarqueeTV extends TextView {

    public MarqueeTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only for a focused or selected view, so always answering true
        // keeps it running.
        return true;
    }
}
