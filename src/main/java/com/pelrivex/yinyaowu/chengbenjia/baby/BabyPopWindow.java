package com.pelrivex.yinyaowu.chengbenjia.baby;

import android.widget.PopupWindow;

/** Goods-detail popup of BabyActivity; it is created there but never shown. */
public class BabyPopWindow extends PopupWindow {

    public BabyPopWindow(BabyActivity context) {
        super(context);
    }
}
