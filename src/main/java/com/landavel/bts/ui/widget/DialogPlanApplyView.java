/*
 * Dialog body for applying a plan with a start date. It shows a date row preset to today, an
 * opinion field, and cancel and OK buttons. Tapping the row opens a date picker; the saved text is
 * parsed into reqTime with a day-only pattern and shown again. OK passes reqTime and the opinion
 * to IButtonCallback, while cancel only notifies it.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.landavel.bts.R;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogPlanApplyView extends FrameLayout {
    Context mContext;

    @ViewInject(value = R.id.btn_cancel)
    Button btn_cancel;

    @ViewInject(value = R.id.btn_ok)
    Button btn_ok;

    @ViewInject(value = R.id.et_opinion)
    EditText et_opinion;

    @ViewInject(value = R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    IButtonCallback icallBack = null;
    /**
     * Epoch milliseconds of the start date, set to now in init and replaced by each saved picker
     * value.
     */
    private long reqTime;


    public DialogPlanApplyView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogPlanApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogPlanApplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_plan_apply, this, true);
        x.view().inject(view);

        // The orange asterisk in the HTML title marks the date as required.
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font> 开工时间："));
        // The starting value keeps the current time of day, while a picked date is parsed from
        // text that holds only the day. The time-of-day part of reqTime therefore differs between
        // an untouched date and a picked one, though the row shows the same day either way.
        reqTime = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));

        lscav_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at reqTime, so it starts on the current or last chosen date.
                DialogUIUtils.showDatePick(context, Gravity.CENTER, "选择日期", reqTime, 1,
                        0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onCancelSelectedDate() {

                            }

                            @Override
                            public void onSaveSelectedDate(int id, String selectDate) {
                                // Parsing and display share the yyyy-MM-dd pattern, so the row
                                // shows exactly the day that was stored.
                                reqTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd");
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                            }
                        }).show();
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null)
                    icallBack.onCancelClick();
            }
        });

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // init sets reqTime to now, so only a saved selection that produced 0 can reach
                // this branch.
                if (reqTime == 0) {
                    Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Without a registered callback the OK tap has no effect. The opinion is
                    // passed as typed, even when it is empty.
                    if (icallBack != null) {
                        String opinion = et_opinion.getText().toString();
                        icallBack.onOKClick(reqTime, opinion);
                    }
                }
            }
        });
    }

    public void setOnClickCallBack(IButtonCallback icallBack) {
        this.icallBack = icallBack;
    }

    public interface IButtonCallback {
        void onOKClick(long time, String text);

        void onCancelClick();
    }
}
