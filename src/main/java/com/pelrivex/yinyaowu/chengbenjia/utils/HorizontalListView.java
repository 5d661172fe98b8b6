/*
 * Shows an adapter's items in a horizontally scrolling strip. After any data change, from a new
 * adapter or an observer callback, onMeasure rebuilds every child from the adapter. onLayout then
 * lines the children up left to right and sets mMaxX, the farthest scroll position. Scrolling
 * moves the view's own scrollX within 0..mMaxX. Touch events reach the children first and then a
 * GestureDetector that drags, flings through the Scroller stepped in computeScroll, and turns taps
 * into item clicks. getView is always given a null convert view, so no child is reused.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：把适配器的每一项从左到右排开，手指拖动或甩动横向滚动，点一项交给
 * OnItemClickListener。项数不多（首页分类条），所以一次建好全部子 View。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true, so the first measure pass builds the children.
     */
    private boolean mDataChanged = true;
    /**
     * Largest allowed scrollX, set in onLayout and never below 0.
     */
    private int mMaxX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // requestLayout leads to onMeasure, which sees the flag and refills from the adapter.
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when a finger goes down. Returning true makes
                // dispatchTouchEvent claim the down event, so the rest of the gesture keeps
                // arriving here.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once dragging starts, the parent is stopped from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging left is positive
                // and raises scrollX. The result is clamped to 0..mMaxX.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because scrollX moves opposite to the finger. The fling is
                // bounded to 0..mMaxX horizontally and fixed at 0 vertically.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds scrollX because children are placed in content coordinates while the tap is
                // in view coordinates.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position, because fillChildren adds
                        // one child per position in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, mMaxX));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = true;
        // New data starts at the left edge.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked; this returns null and setSelection ignores its argument.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillChildren() {
        // The "InLayout" calls do not request another layout, which matters because this runs
        // inside onMeasure.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Default size: as wide as the item wants and full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The last argument prevents a relayout request, for the same reason as the removal
            // above.
            addViewInLayout(child, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height is passed on to children minus padding; otherwise each child measures at
        // its own height.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Width is never limited by this view: a fixed lp.width is used as is, otherwise the
            // child picks its own width.
            child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        maxHeight += getPaddingTop() + getPaddingBottom();
        // AT_MOST caps the tallest child plus padding at the offered height. For example, 120 px
        // children with 10 px padding on each side, under AT_MOST 100, give 100.
        if (heightMode == MeasureSpec.AT_MOST) {
            maxHeight = Math.min(maxHeight, height);
        }
        // Width is always the offered size, so content wider than that is reached by scrolling.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                heightMode == MeasureSpec.EXACTLY ? height : maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, five 200 px children with no padding in a 600 px view give x = 1000 and
        // mMaxX = 400. Content narrower than the view gives 0, so it cannot scroll.
        mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current scroll in case the content became shorter after a data change.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped again because onLayout can change mMaxX while a fling is running.
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children get the event first, then the detector sees every event as well. A drag that
        // starts on a clickable child therefore still scrolls the strip.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
