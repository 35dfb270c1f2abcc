/*
 * Lays its children in one row. The first child fills the width and sets the height; the rest
 * follow to its right at that height as a menu. The menu's width beyond the view becomes
 * mMenuWidth, and horizontal drags scroll the view between 0 and that width. onInterceptTouchEvent
 * decides when a gesture becomes a horizontal drag and takes it from the parent. onTouchEvent
 * scrolls, then animates fully open or closed on release. A down on any row closes its sibling
 * SwipeItemLayouts.
 */
package com.landavel.bts.ui.widget.recycleview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 可侧滑的列表项: 第一个子控件是内容(占满宽度), 其余子控件是排在右侧的菜单按钮(如删除),
 * 向左滑动露出菜单, 松手时过半则展开, 否则收回。作为 CommonSwipeRecycleViewAdapter 条目布局的根控件使用。
 */
public class SwipeItemLayout extends ViewGroup {
    private final int mTouchSlop;
    /**
     * Set in onLayout. 0 means there is no menu and turns swiping off.
     */
    private int mMenuWidth;
    /**
     * mLastX lets each move scroll by the change since the previous event, not since the down.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
                height = child.getMeasuredHeight();
            } else {
                // Menu children get their own width, up to the full width, and exactly the content
                // height.
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Width 1080 and two 200 px buttons give x = 1480, so the menu width is 400.
        mMenuWidth = Math.max(0, x - getMeasuredWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                closeOthers();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Takes the gesture only with a menu present and a move past the touch slop that
                // is more horizontal than vertical, so vertical list scrolling still works.
                if (mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Stops the list from taking the gesture back for the rest of this drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consumes the down only when there is a menu, so the rest of the gesture reaches
                // this view.
                return mMenuWidth > 0;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving the finger left raises scrollX, clamped to 0..mMenuWidth. scrollX 100
                    // and a move of -30 give 130.
                    int to = (int) (getScrollX() - (ev.getX() - mLastX));
                    scrollTo(Math.max(0, Math.min(mMenuWidth, to)), 0);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Past half opens fully, otherwise it closes. With a 400 menu, scrollX 250
                    // animates to 400; 200 or 150 animate to 0.
                    ObjectAnimator.ofInt(this, "scrollX", getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0)
                            .setDuration(200).start();
                }
                break;
        }
        return true;
    }

    /**
     * 收起菜单
     */
    public void close() {
        // Jumps closed without animation.
        scrollTo(0, 0);
    }

    //同一列表中只保留一个展开的条目
    private void closeOthers() {
        // Only siblings under the same parent are closed.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != this && child instanceof SwipeItemLayout) {
                    ((SwipeItemLayout) child).close();
                }
            }
        }
    }
}
