/*
 * A plain Gallery subclass that only adds the constructor used for XML inflation.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 引导页用的 Gallery */
public class MyGallery2 extends Gallery {

    public MyGallery2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
