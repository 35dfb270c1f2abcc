/*
 * Shows a row of equal-width segments, one per "|"-separated part of android:text, with the
 * selected segment filled in the accent color. Tapping a segment calls setSelectedIndex, which
 * recolors every child. getSelectedIndex reports the choice, and no listener is notified.
 */
package com.elberio.platform.ui.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择：各段的字在布局里用 android:text 写，以 | 分隔（如 "天|月|年"），默认选第0段
 */
public class SegmentControl extends LinearLayout {

    private static final int COLOR = Color.parseColor("#2C8CF4");

    private int selectedIndex;

    public SegmentControl(Context context) {
        super(context);
        init(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        GradientDrawable bg = new GradientDrawable();
        // The stroke width of 2 and radius of 8 are raw pixels, not dp.
        bg.setStroke(2, COLOR);
        bg.setCornerRadius(8);
        setBackground(bg);
        CharSequence text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            text = a.getText(0);
            a.recycle();
        }
        // Without text no segments are added and the selected index stays 0.
        if (text == null) {
            return;
        }
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        // The bar is escaped because split takes a regex. "天|月|年" gives three segments, and text
        // without a bar gives one.
        String[] items = text.toString().split("\\|");
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(items[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            // A final copy of i lets each listener keep its own segment number.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                }
            });
            // A width of 0 with weight 1 gives every segment the same share of the row.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedIndex(0);
    }

    private void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because init adds only TextViews as children.
            TextView tv = (TextView) getChildAt(i);
            tv.setBackgroundColor(i == index ? COLOR : Color.TRANSPARENT);
            tv.setTextColor(i == index ? Color.WHITE : COLOR);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
