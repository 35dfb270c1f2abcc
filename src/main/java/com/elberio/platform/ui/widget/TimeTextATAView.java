/*
 * A TextView that keeps one Calendar as its only state. It shows that calendar's date, opens a
 * DatePickerDialog seeded from it on click, writes the picked date back into it and then redraws.
 * getTimePoint hands the same calendar to ATADateUtils.getDateStartLongs, so the result always
 * follows the last picked date.
 */
package com.elberio.platform.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;

import java.util.Calendar;

/**
 * 显示一个日期（yyyy-MM-dd，默认今天），点击弹出日期选择；getTimePoint 返回该日0点的毫秒
 */
public class TimeTextATAView extends TextView {

    /**
     * Starts at the current moment. Only year, month and day are ever changed, so the time of day
     * from creation stays in the calendar.
     */
    private final Calendar calendar = Calendar.getInstance();

    public TimeTextATAView(Context context) {
        super(context);
        init();
    }

    public TimeTextATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        showDate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker and Calendar both count months from 0, so the month passes
                        // straight through: March arrives as 2 and is stored as 2.
                        calendar.set(year, month, dayOfMonth);
                        showDate();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void showDate() {
        setText(ATADateUtils.getStrTime(calendar.getTime(), "yyyy-MM-dd"));
    }

    public long getTimePoint() {
        return ATADateUtils.getDateStartLongs(calendar);
    }
}
