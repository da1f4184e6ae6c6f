/*
 * Lays its children out in one horizontal row. The first child takes the full row width and the
 * rest keep their own widths beyond the right edge. They are shown by raising the scroll offset up
 * to mMenuWidth. Each gesture is judged once to see whether it is horizontal; from then on the
 * offset follows the finger, and on release the Scroller animates the row fully open or closed.
 */
package com.CytaVio.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The swipe row: the first child is the content and fills the width, the other
 * children are the menu placed to its right, revealed by swiping the row to the left.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean isDragging;
    /**
     * The sum of the measured widths of the visible menu children. It is worked out again on every
     * measure and caps the scroll offset.
     */
    private int mMenuWidth;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // The content child is forced to the row width. Menu children are measured without a
            // limit, so wrap_content takes the width they ask for.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
            // A match_parent height is measured as wrap_content here, since the row height is only
            // known once every child has been measured.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
        // Menu children that match the parent's height take the row height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit end to end from x 0. A 400 px content view and two 80 px menu buttons
            // take 0 to 400, 400 to 480 and 480 to 560, giving mMenuWidth 160.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting only once the gesture is judged horizontal leaves taps and vertical
                // scrolls to the children and the parent list.
                if (isHorizontalDrag(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging || isHorizontalDrag(ev)) {
                    // A finger moving left raises the offset. From scroll 40, last x 300 and new x
                    // 280, x is 60; the result is then clamped to the range 0 to mMenuWidth.
                    int x = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // On release the row settles by half the menu width: with a 160 px menu, an
                    // offset of 90 opens it fully and an offset of 70 closes it.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothScrollTo(mMenuWidth);
                    } else {
                        smoothClose();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A drag counts as horizontal once it passes the touch slop and its sideways travel
        // exceeds its vertical travel. The parent is then barred from intercepting, so the list
        // does not scroll away mid-swipe.
        if (!isDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            isDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isDragging;
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    /**
     * 平滑关闭菜单
     */
    public void smoothClose() {
        smoothScrollTo(0);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's next x and invalidates again, until the animation
        // reports that it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }
}
