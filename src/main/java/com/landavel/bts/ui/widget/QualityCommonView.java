/*
 * Shows one product type's warranty start date in a single row and lets the user change it.
 * refreshData binds a ContractGetProductExpiryTime.Common object. A tap on the date passes
 * DatePicUtil a callback that writes the picked date straight into that same object, so getCommon
 * returns it with the edit already applied.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.business.jasondata.ContractGetProductExpiryTime;
import com.landavel.bts.business.util.DatePicUtil;

import java.util.Date;

/**
 * 一类产品的质保开始时间: 左边类型名称, 右边日期(点击选择, 0 为未设置)
 */
public class QualityCommonView extends LinearLayout {
    private final TextView tv_name;
    private final TextView tv_time;
    private ContractGetProductExpiryTime.Common common;

    public QualityCommonView(Context context) {
        this(context, null);
    }

    public QualityCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFFFFFFF);
        tv_name = new TextView(context);
        tv_name.setTextColor(0xFF333333);
        // Weight 1 lets the name fill the row and pushes the date to the right edge.
        addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_time = new TextView(context);
        tv_time.setTextColor(0xFF333333);
        tv_time.setHint("请选择日期");
        addView(tv_time);
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePicUtil(getContext(), new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        // This edits the bound object in place, so refreshData must already have
                        // run or this throws NullPointerException. A null date resets the value to
                        // 0.
                        common.startTime = date == null ? 0 : date.getTime();
                        showTime();
                    }
                });
            }
        });
    }

    public void refreshData(ContractGetProductExpiryTime.Common common) {
        this.common = common;
        tv_name.setText(common.type.name);
        showTime();
    }

    private void showTime() {
        // A value of 0 renders as empty text so the hint shows. Any other value is treated as
        // epoch milliseconds and formatted as year-month-day.
        tv_time.setText(common.startTime == 0 ? "" : ATADateUtils.getStrTime(new Date(common.startTime), "yyyy-MM-dd"));
    }

    public ContractGetProductExpiryTime.Common getCommon() {
        return common;
    }
}
