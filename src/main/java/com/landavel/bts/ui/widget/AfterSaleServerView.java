/*
 * Builds a two-column row in code: a name on the left and an amount aligned right, each taking
 * half the width. The refresh variants differ only in the texts they set, except that refresh0
 * also greys both columns for the header row.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 售后服务项目的一行: 左边服务名称, 右边费用
 */
public class AfterSaleServerView extends LinearLayout {
    private final TextView tv_name;
    private final TextView tv_money;

    public AfterSaleServerView(Context context) {
        this(context, null);
    }

    public AfterSaleServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp of vertical padding converted to pixels, for example 12px at density 2.0.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        tv_name = new TextView(context);
        tv_name.setTextColor(0xFF333333);
        // Width 0 with weight 1 on both columns splits the row equally, so a long name wraps
        // instead of pushing the amount off screen.
        addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_money = new TextView(context);
        tv_money.setTextColor(0xFF333333);
        tv_money.setGravity(Gravity.RIGHT);
        addView(tv_money, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * 表头
     */
    public void refresh0() {
        refresh("服务项目", "单价×数量");
        // refresh never resets this colour, so a row once used as the header stays grey.
        tv_name.setTextColor(0xFF999999);
        tv_money.setTextColor(0xFF999999);
    }

    public void refresh(String name, String money) {
        tv_name.setText(name);
        tv_money.setText(money);
    }

    /**
     * 收款单中的服务项目及小计
     */
    public void refresh2(String name, String money) {
        refresh(name, money);
    }

    /**
     * 收款详情中的服务项目及小计
     */
    public void refresh3(String name, String money) {
        refresh(name, money);
    }

    /**
     * 合计行, 靠右显示
     */
    public void refresh4(String total) {
        // The empty name leaves the left half blank, so the total appears only in the right
        // column.
        refresh("", total);
    }
}
