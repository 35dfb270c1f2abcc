/*
 * A ViewPager whose swipe paging stays off until setScroll(true), because isScroll starts false.
 * Only touch handling is gated, so pages can still be changed from code.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面不可滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {
    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public NoScrollViewPager(Context context){
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, returning false leaves touches to the child pages instead of
        // starting a drag.
        return isScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, returning true consumes the gesture without paging.
        return isScroll ? super.onTouchEvent(ev) : true;
    }

    /**
     * 设置ViewPager是否可以滚动
     * @param isScroll
     */
    public void setScroll(boolean isScroll){
       this.isScroll = isScroll;
    }
}
