/*
 * Sizes a TextureView to a chosen width-to-height ratio inside the space its parent offers.
 * setAspectRatio stores the ratio and asks for a new measure. onMeasure then keeps either the full
 * width or the full height, whichever lets the ratio fit.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {


    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the ratio matters, so 4 and 3 act like 1600 and 1200. Zero in either value turns the
     * ratio off, and the view fills the size it is given.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            // Uses integer maths, which truncates. With ratio 4:3 and 1080 by 1920 offered,
            // 1920·4/3 = 2560 exceeds 1080, so the view is 1080 by 810. Offered 1920 by 1080, it
            // is 1440 by 1080.
            if (widthSize < heightSize * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(widthSize, widthSize * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(heightSize * mRatioWidth / mRatioHeight, heightSize);
            }
        }
    }
}
