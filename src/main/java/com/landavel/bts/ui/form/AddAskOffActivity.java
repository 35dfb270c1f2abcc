/*
 * Leave request screen built on the shared attendance apply flow. It supplies the leave record
 * type, the approval function id and the title, and adds a leave type picker, start and end times
 * and a day count. Its checkInput, fillSend and showRecord are the hooks the base class calls
 * during submit and load.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.business.jasondata.AttendanceDetail;
import com.landavel.bts.business.jasondata.AttendanceEditSend;
import com.landavel.bts.business.util.DDZConsts;

import java.util.Date;

/**
 * 请假申请
 */
public class AddAskOffActivity extends AttendanceApplyActivity {

    /**
     * 请假类型，leaveType 为下标+1（与请假详情一致）
     */
    private static final String[] NAME_LIST = new String[]{"事假", "病假", "婚假", "丧假", "产假", "年假", "调休", "其他", "育儿假", "陪护假", "哺乳假"};

    /**
     * Zero means no type is chosen. Otherwise it is a 1-based index into NAME_LIST, so picking the
     * item at index 1 stores 2.
     */
    private int leaveType;

    public AddAskOffActivity() {
        super(DDZConsts.ATTENDANCE_TYPE_ASK_OFF, DDZConsts.REMINDER_FUNCTION_FLOW_ASK_OFF, "请假申请");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_leave_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AddAskOffActivity.this).setItems(NAME_LIST, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveType = which + 1;
                        tv_leave_type.setText(NAME_LIST[which]);
                    }
                }).show();
            }
        });
        // pickTime writes the chosen time into startTime when isStart is true, and into endTime
        // otherwise.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(startTime, tv_start_time, true);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(endTime, tv_end_time, false);
            }
        });
    }

    @Override
    boolean checkInput() {
        if (leaveType == 0) {
            toast("请选择请假类型");
        } else if (startTime == 0) {
            toast("请选择开始时间");
        } else if (endTime == 0) {
            toast("请选择结束时间");
        } else if (startTime > endTime) {
            toast("开始时间不能大于结束时间");
        } else if (!isValidDays(et_days.getText().toString())) {
            toast("请输入请假天数");
        } else if (TextUtils.isEmpty(et_reason.getText().toString())) {
            toast("请输入请假原因");
        } else {
            return true;
        }
        return false;
    }

    @Override
    void fillSend(AttendanceEditSend send) {
        send.leaveType = leaveType;
        send.endTime = endTime;
        // Parses without a catch because the base class calls fillSend only after checkInput has
        // already accepted this text.
        send.days = Float.parseFloat(et_days.getText().toString());
    }

    private static boolean isValidDays(String text) {
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    void showRecord(AttendanceDetail.Record record) {
        leaveType = record.leaveType;
        // A code outside 1 to NAME_LIST.length leaves the label empty but keeps the value in
        // leaveType.
        if (leaveType > 0 && leaveType <= NAME_LIST.length) {
            tv_leave_type.setText(NAME_LIST[leaveType - 1]);
        }
        // The base class copies startTime and endTime from the record before it calls showRecord,
        // so these lines format the loaded times.
        tv_start_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:mm"));
        tv_end_time.setText(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd HH:mm"));
        et_days.setText(String.valueOf(record.days));
    }
}
