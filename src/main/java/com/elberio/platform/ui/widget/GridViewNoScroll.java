/*
 * A GridView that measures to the full height of all its rows so it can sit inside a scrolling
 * parent. It also exposes a flag that is true from measuring until the next layout pass.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度撑开显示全部项，用在 ScrollView 里。
 * isOnMeasure 在测量期间为 true，适配器可据此跳过测量时的重活。
 */
public class GridViewNoScroll extends GridView {

    public boolean isOnMeasure;

    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // Replaces the parent's height limit with AT_MOST and a size too large to reach that still
        // fits the MeasureSpec size bits, so the grid reports the total height of its rows instead
        // of a clipped, scrollable height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared only here, so the flag stays true across repeated measure passes until layout
        // runs.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
