/*
 * Places children like wrapped text. onMeasure walks the visible children to count rows and total
 * height, and onLayout repeats the walk with the final width to position them. Both passes must
 * keep the same wrapping rule, or children are placed differently from how space was measured. An
 * 8 dp gap separates items and rows, and GONE children take no space.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 流式布局：子 View 从左到右排，一行放不下就换行（搜索热词、历史标签） */
public class FlowLayout extends ViewGroup {

    private final int space;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing wraps, and the width reported is the farthest right edge.
        boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = getPaddingLeft() + getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child wraps only when it is not first in its row, so a child wider than the layout
            // gets a row of its own instead of leaving an empty row above it.
            if (!unlimited && x > getPaddingLeft() && x + w > widthSize - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            // x runs one gap past the child, and maxRight takes that gap back off. For example,
            // with no padding, two 100 px children and a 24 px gap, x ends at 248 and maxRight is
            // 224.
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
            maxRight = Math.max(maxRight, x - space + getPaddingRight());
        }
        // The last row's height is added here, because a row is only closed off when a later child
        // wraps.
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(unlimited ? maxRight : widthSize, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // This is the same test as onMeasure without the unlimited case, applied to the width
            // actually assigned.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
