/*
 * Places child views left to right and starts a new row when the current row is full, in one of
 * two modes. With a non-zero weight count, each row holds that many children and the leftover
 * width is split into equal gaps. With zero, children flow until the next one would pass the
 * screen width. onMeasure and onLayout run the same placement loop and both call layout on every
 * child. The spacing fields and height are shared between passes, so a gap worked out in one pass
 * is reused in the next. setSpacing and setWeightCount only store values, which take effect at the
 * next measure.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 根据子View的宽高进行换行
 **/
public class AutoBreakViewGroup extends ViewGroup {

    /**
     * View水平方向的间隙
     */
    private int mHorizontalSpacing;

    /**
     * View垂直方向的间隙
     */
    private int mVerticalSpacing;

    /**
     * 屏幕的宽和高
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * 等份数量
     */
    private int weightCount = 0;

    public AutoBreakViewGroup(Context context) {
        super(context);
        init();
    }

    public AutoBreakViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置View之间间隙的大小
     *
     * @param mHorizontalSpacing View之间水平方向的间隙大小
     * @param mVerticalSpacing   View之间垂直方向的间隙大小
     */
    public void setSpacing(int mHorizontalSpacing, int mVerticalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
        this.mVerticalSpacing = mVerticalSpacing;
    }

    /**
     * 获得屏幕宽和高
     */
    private void init() {
        // Rows are wrapped and gaps are sized against the full display width read here once, not
        // against the width the parent passes to onMeasure.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * Zero selects free flow, and any other value fixes the number of children per row. No
     * relayout is requested here.
     */
    public void setWeightCount(int i) {
        weightCount = i;
    }

    /**
     * Height of the laid out children, worked out again on each measure pass so that later
     * changes to children are taken into account.
     */
    private int height = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获得父容器为它设置的大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 测量子View的大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int viewWidth;
        int viewHeight;
        int cHeight = 0;
        int cWidth = 0;

        height = 0;
        if (height != 0) {
            setMeasuredDimension(sizeWidth, height);
        } else {

            if (weightCount != 0) {  //当等分数量不为零时
                int cCount = getChildCount();
                int cMaxHeight = 0;  //连续若干个View的最大高度

                for (int i = 0; i < cCount; i++) {
                    View childView = getChildAt(i);

                    viewHeight = childView.getMeasuredHeight();
                    viewWidth = childView.getMeasuredWidth();

                    // Overwrites any gap set by setSpacing whenever a full row fits. With screen
                    // 1080, child width 300 and weight 3, the blank 180 is split into 4 gaps of
                    // 45, so the children sit at 45–345, 390–690 and 735–1035, leaving 45 on the
                    // right.
                    if (weightCount * viewWidth < mScreenWidth) {
                        int blankWidth = mScreenWidth - weightCount * viewWidth;
                        mHorizontalSpacing = blankWidth / (weightCount + 1);
                    }

                    // Taken before the row check, so when a row breaks, the step down uses the
                    // tallest height seen so far, which includes the child that opens the new row.
                    if (viewHeight > cMaxHeight) cMaxHeight = viewHeight;

                    // True at indices weightCount, 2·weightCount and so on. With weight 3 it fires
                    // at i = 3, 6, 9, so each row holds three children.
                    if (i > weightCount - 1 && (i + 1) % weightCount == 1) {
                        cHeight = cHeight + cMaxHeight + mVerticalSpacing;
                        cMaxHeight = 0;
                        cWidth = 0;
                    }

                    int left;
                    int top;
                    int right;
                    int bottom;

                    // Each child is offset by one gap from the running x, so the first child in a
                    // row starts at the gap, not at 0.
                    left = cWidth + mHorizontalSpacing;
                    top = cHeight;
                    right = cWidth + viewWidth + mHorizontalSpacing;
                    bottom = cHeight + viewHeight;

                    // Children are positioned while measuring too, so their places are already set
                    // before onLayout runs.
                    childView.layout(left, top, right, bottom);
                    cWidth = cWidth + viewWidth + mHorizontalSpacing;
                    // The measured height is the lowest bottom of the children laid out.
                    height = Math.max(height, bottom);
                }

                // The width is whatever the parent gave; only the height follows the rows.
                setMeasuredDimension(sizeWidth, height);

            } else {                 //当等分数量为零时

                int cMaxHeight = 0;

                int cCount = getChildCount();   //得到子View的个数

                for (int i = 0; i < cCount; i++) {
                    View childView = getChildAt(i);

                    viewHeight = childView.getMeasuredHeight();
                    viewWidth = childView.getMeasuredWidth();

                    if (mHorizontalSpacing == 0 && viewWidth > 0 && viewWidth <= mScreenWidth) {
                        // Skipped when a child has width 0, or is wider than the screen, as the
                        // divisor would be zero. For example, 1080 / ((1080/300)·(1080/300)) = 1080 / 9 = 120 px.
                        mHorizontalSpacing = mScreenWidth / ((mScreenWidth / viewWidth) * (mScreenWidth / viewWidth));
                    }

                    if (viewHeight > cMaxHeight) cMaxHeight = viewHeight;


                    // Wraps when the running x plus this child and one gap would cross the screen
                    // width. With screen 1080, width 300 and gap 120, the first two children end
                    // at 420 and 840, and the third, needing 1260, moves to a new row.
                    if (cWidth + viewWidth + mHorizontalSpacing > mScreenWidth) {
                        cHeight = cHeight + cMaxHeight + mVerticalSpacing;
                        cMaxHeight = 0;
                        cWidth = 0;
                    }

                    int left;
                    int top;
                    int right;
                    int bottom;

                    left = cWidth + mHorizontalSpacing;
                    top = cHeight;
                    right = cWidth + viewWidth + mHorizontalSpacing;
                    bottom = cHeight + viewHeight;

                    childView.layout(left, top, right, bottom);
                    cWidth = cWidth + viewWidth + mHorizontalSpacing;
                    // Keeps the lowest bottom across all rows, since a later child in a row may be
                    // shorter than an earlier one.
                    height = Math.max(height, bottom);
                }

                setMeasuredDimension(sizeWidth, height);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the placement from onMeasure under the same rules. The l, t, r and b arguments
        // are not read, so positions are in the group's own coordinates starting at 0.
        if (weightCount != 0)//当等分数量不为零时
        {
            int cCount = getChildCount();
            int cHeight = 0;

            int cMaxHeight = 0;  //连续若干个View的最大高度
            int cWidth = 0;

            int viewHeight;
            int viewWidth;

            for (int i = 0; i < cCount; i++) {
                View cView = getChildAt(i);
                viewHeight = cView.getMeasuredHeight();
                viewWidth = cView.getMeasuredWidth();

                if (weightCount * viewWidth < mScreenWidth) {
                    int blankWidth = mScreenWidth - weightCount * viewWidth;
                    mHorizontalSpacing = blankWidth / (weightCount + 1);
                }

                if (viewHeight > cMaxHeight) {
                    cMaxHeight = viewHeight;
                }

                if (i > weightCount - 1 && (i + 1) % weightCount == 1) {
                    cHeight = cHeight + cMaxHeight + mVerticalSpacing;
                    cMaxHeight = 0;
                    cWidth = 0;
                }

                int left;
                int top;
                int right;
                int bottom;

                left = cWidth + mHorizontalSpacing;
                top = cHeight;
                right = cWidth + viewWidth + mHorizontalSpacing;
                bottom = cHeight + viewHeight;

                cView.layout(left, top, right, bottom);
                cWidth = cWidth + viewWidth + mHorizontalSpacing;

                // Here height is left at the bottom of the last child placed. onMeasure resets it
                // to 0 before it reports a height.
                height = bottom;
            }
        } else {
            int cCount = getChildCount();
            int cHeight = 0;

            int cMaxHeight = 0;
            int cWidth = 0;

            int viewHeight;
            int viewWidth;

            for (int i = 0; i < cCount; i++) {
                View cView = getChildAt(i);
                viewHeight = cView.getMeasuredHeight();
                viewWidth = cView.getMeasuredWidth();

                // Computed only while the gap is still 0. Once set, here, in onMeasure or by
                // setSpacing, the gap is kept for every later pass.
                if (mHorizontalSpacing == 0 && viewWidth > 0 && viewWidth <= mScreenWidth) {
                    mHorizontalSpacing = mScreenWidth / ((mScreenWidth / viewWidth) * (mScreenWidth / viewWidth));
                }

                if (viewHeight > cMaxHeight) {
                    cMaxHeight = viewHeight;
                }

                if (cWidth + viewWidth + mHorizontalSpacing > mScreenWidth) {
                    cHeight = cHeight + cMaxHeight + mVerticalSpacing;
                    cMaxHeight = 0;
                    cWidth = 0;
                }

                int left;
                int top;
                int right;
                int bottom;

                left = cWidth + mHorizontalSpacing;
                top = cHeight;
                right = cWidth + viewWidth + mHorizontalSpacing;
                bottom = cHeight + viewHeight;

                cView.layout(left, top, right, bottom);
                cWidth = cWidth + viewWidth + mHorizontalSpacing;
                height = bottom;
            }
        }
    }
}
