/*
 * Converts pixels to dp, rounding to the nearest value. For example, 100 px at density 1.5 gives
 * 66.7 + 0.5, truncated to 67.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;

public class DensityUtil {

    /** px 转 dp */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
