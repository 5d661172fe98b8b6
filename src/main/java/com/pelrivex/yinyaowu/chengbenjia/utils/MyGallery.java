/*
 * A Gallery that moves forward by itself: while it is attached and destroy() has not been called,
 * one runnable selects the next item and then reschedules itself every DELAY ms. Attaching to the
 * window starts the runnable, and detaching or destroy() removes it. A fling is turned into a
 * single DPAD key press.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 无限轮播的广告 Gallery：显示在窗口上时每 4 秒自动换到下一张，一次滑动只翻一张；
 * destroy() 停止自动翻页。
 */
public class MyGallery extends Gallery {

    private static final long DELAY = 4000;
    private boolean destroyed;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // 直接选中下一张（不用 Gallery 的甩动动画，它靠 post 自身逐帧推进）
            if (getCount() > 1 && getSelectedItemPosition() < getCount() - 1) {
                setSelection(getSelectedItemPosition() + 1);
            }
            postDelayed(this, DELAY);
        }
    };

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A DPAD key moves exactly one item. Positive velocityX (the finger moving right) goes to
        // the previous item.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the runnable first keeps a second attach from queuing a second copy, which
        // would double the pace.
        removeCallbacks(next);
        if (!destroyed) {
            postDelayed(next, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /** 停止自动翻页 */
    public void destroy() {
        // The flag stops a later onAttachedToWindow from restarting the timer.
        destroyed = true;
        removeCallbacks(next);
    }
}
