// Replacement for the DialogUI library: alerts, choice lists, sheets, loading and bottom dialogs, and the date picker, built on the platform dialogs.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DialogUIUtils {
    /**
     * Does nothing in this stub; the library's init keeps the context for its later dialogs.
     */
    public static void init(Context context) {
    }

    public static void dismiss(BuildBean buildBean) {
        if (buildBean != null && buildBean.dialog.isShowing()) {
            buildBean.dialog.dismiss();
        }
    }

    /** 日期格式：-1 年，0 年月，1 年月日，2 与 4 年月日时分 */
    private static String formatOf(int dateType) {
        switch (dateType) {
            case -1:
                return "yyyy";
            case 0:
                return "yyyy-MM";
            case 1:
                return "yyyy-MM-dd";
            default:
                return "yyyy-MM-dd HH:mm";
        }
    }

    /**
     * Built on the platform date picker: a time picker follows only when the format holds hours
     * (types 2, 4 and any other), and cancelling either picker calls onCancelSelectedDate, so the
     * listener must not be null.
     */
    public static BuildBean showDatePick(final Context context, int gravity, CharSequence title, long date, final int dateType,
                                         final int tag, final DialogUIDateTimeSaveListener listener) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        final String format = formatOf(dateType);
        final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancelSelectedDate();
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (!format.contains("HH")) {
                    listener.onSaveSelectedDate(tag, new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime()));
                    return;
                }
                TimePickerDialog time = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        listener.onSaveSelectedDate(tag, new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                time.setOnCancelListener(onCancel);
                time.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.setOnCancelListener(onCancel);
        return placed(dialog, gravity);
    }

    public static BuildBean showMdAlert(Context context, CharSequence title, CharSequence msg, DialogUIListener listener) {
        return showAlert(context, title, msg, null, null, "确定", "取消", false, true, true, listener);
    }

    /**
     * In this stub hint1, hint2 and isVertical are ignored, so no input boxes appear and the
     * buttons keep the platform layout.
     */
    public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg, CharSequence hint1, CharSequence hint2,
                                      CharSequence firstTxt, CharSequence secondTxt, boolean isVertical, boolean cancelable,
                                      boolean outsideTouchable, final DialogUIListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    public static BuildBean showMdMultiChoose(Context context, CharSequence title, CharSequence[] words, final boolean[] checkedItems,
                                              final DialogUIListener listener) {
        return new BuildBean(new AlertDialog.Builder(context).setTitle(title)
                .setMultiChoiceItems(words, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedItems[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                }).create());
    }

    public static BuildBean showSingleChoose(Context context, CharSequence title, int defaultChosen, final CharSequence[] words,
                                             final DialogUIItemListener listener) {
        return new BuildBean(new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(words, defaultChosen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onItemClick(words[which], which);
                    }
                }).create());
    }

    public static BuildBean showSheet(Context context, List<TieBean> datas, CharSequence bottomTxt, int gravity, boolean cancelable,
                                      boolean outsideTouchable, DialogUIItemListener listener) {
        AlertDialog dialog = itemsDialog(context, null, datas, listener).setNegativeButton(bottomTxt, null).setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return placed(dialog, gravity);
    }

    /**
     * In this stub isVertical and columnsNum are ignored, and the entries always form one plain
     * list.
     */
    public static BuildBean showMdBottomSheet(Context context, boolean isVertical, CharSequence title, List<TieBean> datas,
                                              int columnsNum, DialogUIItemListener listener) {
        return placed(itemsDialog(context, title, datas, listener).create(), Gravity.BOTTOM);
    }

    private static AlertDialog.Builder itemsDialog(Context context, CharSequence title, List<TieBean> datas,
                                                   final DialogUIItemListener listener) {
        final CharSequence[] items = new CharSequence[datas.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = datas.get(i).getTitle();
        }
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemClick(items[which], which);
            }
        });
    }

    /**
     * In this stub isVertical and isWhiteBg are ignored; the platform ProgressDialog sets the
     * look.
     */
    public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical, boolean cancelable,
                                        boolean outsideTouchable, boolean isWhiteBg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    public static BuildBean showMdLoading(Context context, CharSequence msg, boolean isVertical, boolean cancelable,
                                          boolean outsideTouchable, boolean isWhiteBg) {
        return showLoading(context, msg, isVertical, cancelable, outsideTouchable, isWhiteBg);
    }

    public static BuildBean showCustomBottomAlert(Context context, View contentView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        BuildBean bean = placed(dialog, Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return bean;
    }

    private static BuildBean placed(Dialog dialog, int gravity) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        return new BuildBean(dialog);
    }
}
