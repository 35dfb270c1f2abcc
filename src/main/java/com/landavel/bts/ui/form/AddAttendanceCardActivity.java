/*
 * Make-up punch request built on the shared attendance apply flow. Only a punch time and a reason
 * are used, so the leave type, end time and day fields are hidden.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.business.jasondata.AttendanceDetail;
import com.landavel.bts.business.jasondata.AttendanceEditSend;
import com.landavel.bts.business.util.DDZConsts;

import java.util.Date;

/**
 * 补卡申请：EXTRA_DATA 为考勤统计中所选那天应打卡的时间
 */
public class AddAttendanceCardActivity extends AttendanceApplyActivity {

    public AddAttendanceCardActivity() {
        super(DDZConsts.ATTENDANCE_TYPE_ADD_CARD, DDZConsts.REMINDER_FUNCTION_FLOW_ADD_CARD, "补卡申请");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_leave_type.setVisibility(View.GONE);
        tv_end_time.setVisibility(View.GONE);
        et_days.setVisibility(View.GONE);
        tv_start_time.setHint("补卡时间（必选）");
        et_reason.setHint("补卡原因（必填）");
        // A positive EXTRA_DATA value fills startTime and its label in advance. A value of 0 or a
        // missing extra leaves the time for the user to pick.
        long settime = getIntent().getLongExtra("EXTRA_DATA", 0);
        if (settime > 0) {
            startTime = settime;
            tv_start_time.setText(ATADateUtils.getStrTime(new Date(settime), "yyyy-MM-dd HH:mm"));
        }
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(startTime, tv_start_time, true);
            }
        });
    }

    @Override
    boolean checkInput() {
        if (startTime == 0) {
            toast("请选择补卡时间");
        } else if (TextUtils.isEmpty(et_reason.getText().toString())) {
            toast("请输入补卡原因");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Nothing is added here. The base class already sends the type, remark, start time, files,
     * flow and id, and endTime stays as loaded or 0.
     */
    @Override
    void fillSend(AttendanceEditSend send) {
    }

    @Override
    void showRecord(AttendanceDetail.Record record) {
        // The base class sets startTime from the loaded record before this call.
        tv_start_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:mm"));
    }
}
