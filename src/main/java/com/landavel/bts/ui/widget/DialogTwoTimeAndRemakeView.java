/*
 * Collects a start time, an end time and a free-text remark, and passes all three to the host when
 * OK is tapped. Each time row opens a date-time picker seeded with the current value. Saving
 * parses the picked string into epoch milliseconds in startTime or endTime and shows it;
 * cancelling resets that value to 0 and clears the text. setStartTime and setEndTime seed the same
 * fields from the host, with 0 meaning unset. OK passes the values as they are, with no checking
 * of either time.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.landavel.bts.R;
import com.landavel.bts.R.id;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogTwoTimeAndRemakeView extends FrameLayout {
    @ViewInject(id.btn_cancel)
    Button btn_cancel;
    @ViewInject(id.btn_ok)
    Button btn_ok;
    @ViewInject(id.ll_start_time)
    LinearLayout ll_start_time;
    @ViewInject(id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(id.ll_end_time)
    LinearLayout ll_end_time;
    @ViewInject(id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(id.et_opinion)
    EditText et_opinion;
    Context mContext;

    public DialogTwoTimeAndRemakeView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogTwoTimeAndRemakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogTwoTimeAndRemakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_two_time_and_remake, this, true);
        x.view().inject(view);
        ll_start_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The startTime current at tap time is given to the picker as its initial value,
                // so reopening after a save starts from that selection.
                DialogUIUtils.showDatePick(mContext, Gravity.CENTER, "选择日期", startTime,
                        4, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectDate) {
                                // The selection is parsed as "yyyy-MM-dd HH:mm" and shown as
                                // "yyyy-MM-dd HH:00", so the displayed minutes are always 00.
                                startTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm");
                                tv_start_time.setText
                                        (ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:00"));
                            }

                            @Override
                            public void onCancelSelectedDate() {
                                //用户取消时,把时间清空
                                startTime = 0;
                                // Cancelling discards an earlier saved choice as well, so OK then
                                // sends 0 for the start.
                                tv_start_time.setText("");
                            }
                        }).show();
            }
        });


        ll_end_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showDatePick(mContext, Gravity.CENTER, "选择日期", endTime,
                        4, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectDate) {
                                // The stored value keeps the picked minutes while the label rounds
                                // them away; for example, a pick of 09:45 is stored as 09:45 but
                                // shown as 09:00.
                                endTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm");
                                tv_end_time.setText
                                        (ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd HH:00"));
                            }

                            @Override
                            public void onCancelSelectedDate() {
                                //用户取消时,把时间清空
                                endTime = 0;
                                tv_end_time.setText("");
                            }
                        }).show();
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onCancelClick();
                }
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    // Both times and the text are read at tap time; a time never picked, or
                    // cancelled, arrives as 0, and the remark may be empty.
                    icallBack.onOKClick(startTime, endTime, et_opinion.getText().toString());
                }
            }
        });
    }

    IButtonCallback icallBack = null;

    public void setOnClickCallBack(IButtonCallback icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Epoch milliseconds, with 0 meaning unset; written by the pickers and the setters, and read
     * by OK and as the pickers' initial values.
     */
    private long startTime;
    private long endTime;

    /**
     * Only a non-zero value is formatted, and 0 clears the label, matching what a cancelled pick
     * leaves behind. The label shows whole hours, while the stored value keeps its minutes.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (startTime != 0) {
            tv_start_time.setText(ATADateUtils.getStrTime(new Date(this.startTime), "yyyy-MM-dd HH:00"));
        } else {
            tv_start_time.setText("");
        }
    }

    /**
     * Mirrors setStartTime for the end row, including the 0 case and the hour-only label.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (endTime != 0) {
            tv_end_time.setText(ATADateUtils.getStrTime(new Date(this.endTime), "yyyy-MM-dd HH:00"));
        } else {
            tv_end_time.setText("");
        }
    }

    public interface IButtonCallback {
        void onOKClick(long startTime, long endTime, String opinion);

        void onCancelClick();
    }
}
