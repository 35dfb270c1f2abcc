package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * 读布局里写在控件上的 android:text（标题）和 android:hint（提示）
 */
final class ATAAttrs {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    static CharSequence[] read(Context context, AttributeSet attrs) {
        CharSequence[] result = new CharSequence[2];
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            result[0] = a.getText(0);
            result[1] = a.getText(1);
            a.recycle();
        }
        return result;
    }

    static int dp(Context context, float v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
