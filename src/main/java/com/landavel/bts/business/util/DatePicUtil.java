/*
 * Shows an Android date picker and reports the chosen day through DateCallBack, or null when the
 * negative button is pressed. The two-argument constructor, the time constructor and
 * setDateCallBack each open a picker at once, while the context-only constructor only stores the
 * context. Both picker methods wire identical buttons and differ only in the date the dialog opens
 * on.
 */
package com.landavel.bts.business.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期帮助选择类
 */
public class DatePicUtil {

    /**
     * Read when a button is pressed, not when the dialog opens, so replacing it while a picker is
     * shown changes who receives the result.
     */
    public DateCallBack dateCallBack;
    public Context mContext;

    public DatePicUtil(Context mContext, DateCallBack dateCallBack) {
        this.mContext = mContext;
        this.dateCallBack = dateCallBack;
        pickDate();
    }
    public DatePicUtil(Context mContext) {
        this.mContext = mContext;
    }

    public DatePicUtil(Context mContext, long time, DateCallBack dateCallBack) {
        this.mContext = mContext;
        this.dateCallBack = dateCallBack;
        pickDateHaveTime(time);
    }

    /**
     * 选择日期，time为0时默认当前时间
     */
    public void pickDateHaveTime(long time) {
        Calendar c = Calendar.getInstance();
        // A non-zero value is taken as epoch milliseconds and sets the preselected day.
        if (time != 0)
            c.setTime(new Date(time));//修改时间
        else
            c.setTime(new Date());
        // The date-set listener is null, so only the buttons set below report a result.
        DatePickerDialog mDialog = new DatePickerDialog(mContext,

                null,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u5b8c\u6210",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DatePicker mDatePicker = mDialog.getDatePicker();
                        int year = mDatePicker.getYear();
                        int month = mDatePicker.getMonth();
                        int dayOfMonth = mDatePicker.getDayOfMonth();
                        /*
                         * 日期选择器中的月份是从0开始的（0 - 11）
						 */
                        Calendar c = Calendar.getInstance();
                        // Only year, month and day are overwritten on a fresh Calendar, so the
                        // returned Date keeps the current hour, minute and second. The picker's
                        // 0-based month goes straight into Calendar.MONTH, which is also 0-based.
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (dateCallBack != null) {
                            dateCallBack.selectedDate(c.getTime());
                        }
                    }
                });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"\u53d6\u6d88",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dateCallBack!=null){
                    // A null date signals cancel, so callbacks must check the date before using
                    // it.
                    dateCallBack.selectedDate(null);
                }
            }
        });
        mDialog.show();
    }

    /**
     * 选择日期，默认当前时间
     */
    public void pickDate() {
        // Always opens at today's date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog mDialog = new DatePickerDialog(mContext,

                null,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u5b8c\u6210",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DatePicker mDatePicker = mDialog.getDatePicker();
                        int year = mDatePicker.getYear();
                        int month = mDatePicker.getMonth();
                        int dayOfMonth = mDatePicker.getDayOfMonth();
                        /*
                         * 日期选择器中的月份是从0开始的（0 - 11）
						 */
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (dateCallBack != null) {
                            dateCallBack.selectedDate(c.getTime());
                        }
                    }
                });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"\u53d6\u6d88",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dateCallBack!=null){
                    dateCallBack.selectedDate(null);
                }
            }
        });
        mDialog.show();
    }

    /**
     * Assigning the callback also opens a new picker, so calling this on an instance built with a
     * callback shows a second dialog.
     */
    public void setDateCallBack(DateCallBack dateCallBack) {
        this.dateCallBack = dateCallBack;
        pickDate();
    }

    /**
     * Receives the picked day, or null for the negative button. Closing the dialog in any other
     * way calls nothing.
     */
    public interface DateCallBack {
        void selectedDate(Date date);
    }

}
