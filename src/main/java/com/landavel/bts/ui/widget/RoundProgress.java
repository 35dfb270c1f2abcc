/*
 * A percentage ring that reuses RoundProgressBar's drawing and replaces the centre dot with text.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 百分比圆环进度(0~100), 中间显示 "xx%"
 */
public class RoundProgress extends RoundProgressBar {

    public RoundProgress(Context context) {
        super(context);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getText() {
        // Truncates toward zero, so a progress of 42.9 shows "42%".
        return (int) progress + "%";
    }
}
