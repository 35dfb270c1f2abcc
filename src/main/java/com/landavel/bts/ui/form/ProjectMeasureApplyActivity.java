/*
 * Collects a measurement request for one customer and posts it to the enterprise server's
 * "/prjmeasure/apply" command. A single ProjectMeasureApplySend object is filled in stages: the
 * customer id at start, the date from a date picker, the measurer from EmployeeSelectActivity's
 * result, and the account id and remark at submit time. doSubmit sends nothing until both the
 * measurer and the date are set. The screen closes only when the server answers with rc 0.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProjectMeasureApplySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Employee;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 量风口：为客户申请测量，选择测量人和测量日期
 */
public class ProjectMeasureApplyActivity extends DDZTitleActivity {
    /**
     * Request code that lets onActivityResult tell the measurer picker's answer apart from any
     * other result.
     */
    private static final int REQUEST_MEAS_USER = 1;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_req_time)
    TextView tv_req_time;
    @ViewInject(R.id.tv_exe_user)
    TextView tv_exe_user;

    /**
     * Shared by all handlers. measUserId and time stay 0 until they are picked, and doSubmit
     * checks for exactly that 0.
     */
    private ProjectMeasureApplySend send = new ProjectMeasureApplySend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        x.view().inject(this);
        setTitleBarText("量风口");
        // A missing CUSTOM_ID extra leaves custId at 0, and nothing here rejects that value.
        send.custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        tv_customer.setText("客户：" + getIntent().getStringExtra("CUSTOM_NAME"));
        et_content.setHint("请输入备注");
        tv_req_time.setHint("请选择测量日期");
        tv_exe_user.setHint("请选择测量人");
        // The layout is shared with task entry, so its type row and multi-user row are hidden
        // here.
        findViewById(R.id.tv_type).setVisibility(View.GONE);
        findViewById(R.id.tv_exe_users).setVisibility(View.GONE);
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    @Event({R.id.tv_req_time, R.id.tv_exe_user})
    private void onClick(View v) {
        if (v.getId() == R.id.tv_exe_user) {
            startActivityForResult(new Intent(this, EmployeeSelectActivity.class), REQUEST_MEAS_USER);
            return;
        }
        // The picker opens on today's date. Month is zero-based in both Calendar and
        // DatePickerDialog, so it passes through unchanged.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Starts from now and overwrites only year, month and day, so the time of day is
                // whatever the clock shows. The value then goes through
                // ATADateUtils.getDateStartLongs before it is stored and displayed.
                Calendar time = Calendar.getInstance();
                time.set(year, month, dayOfMonth);
                send.time = ATADateUtils.getDateStartLongs(time);
                tv_req_time.setText("测量日期：" + ATADateUtils.getStrTime(new Date(send.time), "yyyy-MM-dd"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an unrelated request leaves the previously chosen measurer in place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_MEAS_USER) {
            Employee employee = data.getParcelableExtra("EMPLOYEE");
            if (employee != null) {
                send.measUserId = Long.valueOf(employee.userId);
                tv_exe_user.setText("测量人：" + employee.name);
            }
        }
    }

    private void doSubmit() {
        // The measurer check always runs first. For example, a picked date with no measurer leaves
        // measUserId at 0, so only the measurer toast shows and nothing is sent.
        if (send.measUserId == 0) {
            Toast.makeText(this, "请选择测量人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (send.time == 0) {
            Toast.makeText(this, "请选择测量日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // These two fields are filled only at submit time, so the remark text at the moment of the
        // tap is what gets sent.
        send.userId = ddzCache.getAccountEncryId();
        send.remark = et_content.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prjmeasure/apply", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                // Any other rc keeps the screen open with its values filled in, so the user can
                // submit again.
                if (get.rc == 0) {
                    Toast.makeText(ProjectMeasureApplyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ProjectMeasureApplyActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
