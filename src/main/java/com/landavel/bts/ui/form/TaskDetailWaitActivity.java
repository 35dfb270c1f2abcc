/*
 * Extends the task detail screen with finish, delay and transfer actions for a pending task, and
 * shows the operation panel. Finish posts the typed remark at once. Delay and transfer share one
 * dialog view whose callbacks collect a date, an employee and an opinion, then post to /task/delay
 * or /task/turn. The picked date is held in pickedTime. The employee comes back from
 * EmployeeSelectActivity through onActivityResult into whichever dialog view is current.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.TaskDelaySend;
import com.landavel.bts.business.jasondata.TaskFinishSend;
import com.landavel.bts.business.jasondata.TaskTurnSend;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.DialogTaskTurnView;

import java.util.Calendar;

import org.xutils.view.annotation.Event;

/**
 * 待办任务详情：完成、延期、转让
 */
public class TaskDetailWaitActivity extends TaskDetailCompleteActivity {
    /**
     * Request code for the employee picker, matched in onActivityResult.
     */
    private static final int REQUEST_TURN_USER = 1;

    private DialogTaskTurnView turnView;
    private Dialog dialog;
    /**
     * Picked date in milliseconds; 0 means none picked yet.
     */
    private long pickedTime;

    {
        // Instance initializers run before onCreate, so the detail request sent from the parent's
        // onCreate already carries isRead 1 and marks the task read.
        isRead = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_operate.setVisibility(View.VISIBLE);
    }

    @Event({R.id.tv_finish, R.id.tv_delay, R.id.tv_turn})
    private void onClick(View v) {
        // Any other bound view opens the shared dialog, and only tv_delay switches it into delay
        // mode.
        if (v.getId() == R.id.tv_finish) {
            TaskFinishSend send = new TaskFinishSend();
            send.userId = ddzCache.getAccountEncryId();
            send.taskId = taskId;
            send.exeRemark = et_remark.getText().toString();
            submit("/task/finish", send, "任务已完成");
        } else {
            showTurnDialog(v.getId() == R.id.tv_delay);
        }
    }

    /**
     * 延期或转让对话框
     */
    private void showTurnDialog(boolean isDelay) {
        // Cleared on every open so a date from an earlier dialog is not reused.
        pickedTime = 0;
        // A fresh view per dialog. onActivityResult writes the chosen user into this current
        // instance.
        turnView = new DialogTaskTurnView(this);
        if (isDelay) {
            turnView.setIsDelay(true);
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(turnView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        turnView.setOnClickCallBack(new DialogTaskTurnView.IButtonCallback() {
            @Override
            public void onOKClick(long userId, String opinion) {
                TaskTurnSend send = new TaskTurnSend();
                send.userId = ddzCache.getAccountEncryId();
                send.taskId = taskId;
                send.toUserId = userId;
                // Sent as is; still 0 when no date was picked for a transfer.
                send.reqTime = pickedTime;
                send.remark = opinion;
                dialog.dismiss();
                submit("/task/turn", send, "转让成功");
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onSelectTime() {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date.
                new DatePickerDialog(TaskDetailWaitActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar time = Calendar.getInstance();
                        // Only the date fields are set, so the time of day stays at the current
                        // clock; picking the 5th at 14:30 gives the 5th at 14:30 in milliseconds.
                        time.set(year, month, dayOfMonth);
                        pickedTime = time.getTimeInMillis();
                        turnView.setTime(pickedTime);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }

            @Override
            public void onSelectUser() {
                startActivityForResult(new Intent(TaskDetailWaitActivity.this, EmployeeSelectActivity.class), REQUEST_TURN_USER);
            }

            @Override
            public void onOkClickDelay(String opinion) {
                // Delay needs a date. With none picked, OK opens the date picker instead of
                // submitting, and the dialog stays open.
                if (pickedTime == 0) {
                    onSelectTime();
                    return;
                }
                TaskDelaySend send = new TaskDelaySend();
                send.userId = ddzCache.getAccountEncryId();
                send.taskId = taskId;
                send.delayTime = pickedTime;
                send.remark = opinion;
                dialog.dismiss();
                submit("/task/delay", send, "已延期");
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // turnView is null until a dialog has been shown, so a result arriving before then is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TURN_USER && turnView != null) {
            Employee employee = data.getParcelableExtra("EMPLOYEE");
            if (employee != null) {
                // The dialog view keeps this id and name; onOKClick later receives the id and
                // sends it as toUserId.
                turnView.setUser(Long.valueOf(employee.userId), employee.name);
            }
        }
    }
}
