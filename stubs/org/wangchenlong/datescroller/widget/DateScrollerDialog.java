// Replacement for the DateScroller library: a dialog fragment with a start and an end date picker; hands back the range from 00:00 of the start day to 23:59:59.999 of the end day.
package org.wangchenlong.datescroller.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;

import java.util.Calendar;

public class DateScrollerDialog extends DialogFragment {
    private String title;
    private long start;
    private long end;
    private OnDateSetListener callback;

    public static class Builder {
        private final DateScrollerDialog dialog = new DateScrollerDialog();

        /**
         * The type is ignored here; the library uses it to choose which wheels the dialog shows.
         */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCurMilliseconds(long start, long end) {
            dialog.start = start;
            dialog.end = end;
            return this;
        }

        public Builder setCallback(OnDateSetListener callback) {
            dialog.callback = callback;
            return this;
        }

        public DateScrollerDialog build() {
            return dialog;
        }
    }

    private DatePicker picker(LinearLayout box, String label, long time) {
        TextView text = new TextView(getActivity());
        text.setText(label);
        box.addView(text);
        Calendar c = Calendar.getInstance();
        if (time > 0) {
            c.setTimeInMillis(time);
        }
        DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        box.addView(picker);
        return picker;
    }

    private static long day(DatePicker picker, boolean endOfDay) {
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (endOfDay) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MILLISECOND, -1);
        }
        return c.getTimeInMillis();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker from = picker(box, "开始日期", start);
        final DatePicker to = picker(box, "结束日期", end);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(box);
        return new AlertDialog.Builder(getActivity()).setTitle(title).setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onDateSet(DateScrollerDialog.this, day(from, false), day(to, true));
                        }
                    }
                })
                .setNegativeButton("取消", null).create();
    }
}
