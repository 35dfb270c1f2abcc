/*
 * A score ring that stores the score as progress, so the arc fills relative to max, which defaults
 * to 100.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 考试得分圆环: 按 得分/总分 画弧, 中间显示 "xx分"
 */
public class RoundScore extends RoundProgressBar {

    public RoundScore(Context context) {
        super(context);
    }

    public RoundScore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score) {
        this.progress = score;
        postInvalidate();
    }

    @Override
    protected String getText() {
        // Whole scores drop the decimal part, so 85.0 shows "85分" and 85.5 shows "85.5分".
        return (progress == (int) progress ? String.valueOf((int) progress) : String.valueOf(progress)) + "分";
    }
}
