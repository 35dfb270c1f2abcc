/*
 * Shared helpers for the form widgets. read pulls the title and hint from layout attributes. title
 * builds a styled label and row builds a padded horizontal row. dp converts density-independent
 * sizes to pixels.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 读布局里写在控件上的 android:text（标题）和 android:hint（提示）
 */
final class ATAAttrs {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    static CharSequence[] read(Context context, AttributeSet attrs) {
        // Index 0 is the text and 1 the hint, matching ATTRS. Either is null when absent or when
        // no attributes are given.
        CharSequence[] result = new CharSequence[2];
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            result[0] = a.getText(0);
            result[1] = a.getText(1);
            a.recycle();
        }
        return result;
    }

    /** 一行的标题：15sp 深灰 */
    static TextView title(Context context, CharSequence text) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        return tv;
    }

    /** 加在 owner 里的一行：竖直居中，至少 48dp 高，左右留 15dp */
    static LinearLayout row(LinearLayout owner) {
        Context context = owner.getContext();
        int pad = dp(context, 15);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(context, 48));
        row.setPadding(pad, 0, pad, 0);
        // The row is already added to owner, at full width, when returned, so callers only add
        // children to it.
        owner.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    static int dp(Context context, float v) {
        // Adding 0.5 rounds to the nearest pixel, so 15dp at density 1.5 is 22.5 + 0.5, which
        // gives 23.
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
