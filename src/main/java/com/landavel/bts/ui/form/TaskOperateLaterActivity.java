/*
 * Reuses the cannot-finish form to postpone a repair order. It shows the date row, lets the user
 * pick a day, and overrides submit to send that day together with the reason, location and file
 * ids to /repair/delay. The base onCreate runs first, so photo and location setup are inherited.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.business.jasondata.RepairDelaySend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 售后工单暂缓处理：暂缓到的日期、原因、照片和当前位置
 */
public class TaskOperateLaterActivity extends TaskOperateActivity {
    /**
     * Picked day in milliseconds; 0 until a date is chosen, and submit refuses to send while it is
     * 0.
     */
    private long reqTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the title the base class set, including one taken from the FROM extra.
        setTitleBarText("暂缓处理");
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(TaskOperateLaterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar later = Calendar.getInstance();
                        later.set(year, month, dayOfMonth);
                        // The picked Calendar still carries the current time of day. It is passed
                        // through getDateStartLongs before storing, and the label shows only the
                        // date part.
                        reqTime = ATADateUtils.getDateStartLongs(later);
                        tv_time.setText("暂缓到：" + ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    protected void submit(ArrayList<Long> imageIds) {
        // Reached after doSubmit's reason check and any file upload; without a date the request is
        // not sent.
        if (reqTime == 0) {
            Toast.makeText(this, "请选择暂缓到的日期", Toast.LENGTH_SHORT).show();
            return;
        }
        RepairDelaySend send = new RepairDelaySend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.reqTime = reqTime;
        send.remark = et_content.getText().toString();
        send.location.addr = tv_address.getText().toString();
        send.location.longitude = longitude;
        send.location.latitude = latitude;
        send.imageIds.addAll(imageIds);
        // Like the base form, success returns to after-sales tab 1.
        post("/repair/delay", send, 1);
    }
}
