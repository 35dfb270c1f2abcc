/*
 * Stacks two centered TextViews vertically: a larger, darker content line above a smaller grey
 * title line. The title starts as index 0 of the ATAAttrs.read array. Callers fill or change both
 * lines through setTv_content and setTv_title.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上下两行：上面内容（数值），下面标题；标题可在布局里用 android:text 写
 */
public class TextUpDownATAView extends LinearLayout {

    TextView tv_content;
    TextView tv_title;

    public TextUpDownATAView(Context context) {
        super(context);
        init(context, null);
    }

    public TextUpDownATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = ATAAttrs.dp(context, 4);
        setPadding(pad, pad, pad, pad);

        tv_content = new TextView(context);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_content.setTextColor(Color.parseColor("#333333"));
        tv_content.setGravity(Gravity.CENTER);
        // Added first, so the content sits above the title; swapping the two addView calls would
        // swap the lines.
        addView(tv_content);

        tv_title = new TextView(context);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_title.setTextColor(Color.parseColor("#999999"));
        tv_title.setGravity(Gravity.CENTER);
        // No fallback is applied here, so a null entry leaves the title empty until setTv_title is
        // called.
        tv_title.setText(ATAAttrs.read(context, attrs)[0]);
        addView(tv_title);
    }

    public void setTv_content(String content) {
        tv_content.setText(content);
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }
}
