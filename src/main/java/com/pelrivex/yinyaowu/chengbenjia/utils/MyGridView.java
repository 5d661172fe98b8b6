/*
 * A GridView that measures to the height of all its rows, so a scrolling parent shows every cell.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在滚动布局里的 GridView，高度撑开显示全部行 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView add up every row. The shift keeps the size clear
        // of MeasureSpec's two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
