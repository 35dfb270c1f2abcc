/*
 * Builds a new task step by step in one TaskEditSend and posts it to /task/edit. The customer
 * comes from the CUSTOM_ID extra, the category from a server list shown in a dialog, and the due
 * date from a date picker. The lead and co-leads come from two picker screens whose results arrive
 * in onActivityResult. Each step writes into send.task and updates its label. doSubmit adds the
 * content and user id last and requires only content and a lead.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.TaskEdit;
import com.landavel.bts.business.jasondata.TaskEditSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Employee;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下任务：从客户操作进入时任务关联该客户
 */
public class TaskAddActivity extends DDZTitleActivity {
    private static final int REQUEST_EXE_USER = 1;
    private static final int REQUEST_EXE_USERS = 2;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_req_time)
    TextView tv_req_time;
    @ViewInject(R.id.tv_exe_user)
    TextView tv_exe_user;
    @ViewInject(R.id.tv_exe_users)
    TextView tv_exe_users;

    /**
     * Accumulates every choice made on this screen and is the request body that doSubmit sends.
     */
    private TaskEditSend send = new TaskEditSend();
    /**
     * Kept alongside send.task.exeUserIds so the co-lead picker can be opened with the current
     * selection.
     */
    private ArrayList<PortraitInfo> lstExeUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        x.view().inject(this);
        setTitleBarText("下任务");
        long custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        // 0 means no customer was passed; the customer row is then hidden and the task carries no
        // customer.
        if (custId != 0) {
            TaskEditSend.Task.Customer customer = new TaskEditSend.Task.Customer();
            customer.id = custId;
            send.task.customer.add(customer);
            tv_customer.setText("客户：" + getIntent().getStringExtra("CUSTOM_NAME"));
        } else {
            tv_customer.setVisibility(View.GONE);
        }
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    @Event({R.id.tv_type, R.id.tv_req_time, R.id.tv_exe_user, R.id.tv_exe_users})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                getTaskType();
                break;
            case R.id.tv_req_time:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // A fresh instance holds the current time of day, and set changes only the
                        // date fields, so reqTime is the chosen date at the moment of picking.
                        // DatePicker months are 0-based like Calendar's, so no adjustment is
                        // needed.
                        Calendar req = Calendar.getInstance();
                        req.set(year, month, dayOfMonth);
                        send.task.reqTime = req.getTimeInMillis();
                        tv_req_time.setText("要求完成时间：" + ATADateUtils.getStrTime(new Date(send.task.reqTime), "yyyy-MM-dd"));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_exe_user:
                startActivityForResult(new Intent(this, EmployeeSelectActivity.class), REQUEST_EXE_USER);
                break;
            case R.id.tv_exe_users:
                Intent intent = new Intent(this, SelectContactsActivity.class);
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstExeUsers);
                startActivityForResult(intent, REQUEST_EXE_USERS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_EXE_USER) {
            Employee employee = data.getParcelableExtra("EMPLOYEE");
            if (employee != null) {
                // Stored as the int exeUserId; doSubmit treats 0 as no lead chosen.
                send.task.exeUserId = Integer.valueOf(employee.userId);
                tv_exe_user.setText("负责人：" + employee.name);
            }
        } else if (requestCode == REQUEST_EXE_USERS) {
            ArrayList<PortraitInfo> list = data.getParcelableArrayListExtra("PARCELABLE");
            // The picker's result replaces the whole co-lead selection, both the kept list and the
            // ids sent.
            lstExeUsers.clear();
            send.task.exeUserIds.clear();
            StringBuilder names = new StringBuilder();
            for (PortraitInfo info : list) {
                lstExeUsers.add(info);
                send.task.exeUserIds.add((int) info.id);
                // Names are joined with '、', so two people A and B show as A、B; an empty result
                // clears the label.
                names.append(names.length() > 0 ? "、" : "").append(info.name);
            }
            tv_exe_users.setText(names.length() > 0 ? "共同负责人：" + names : "");
        }
    }

    /**
     * 任务类别（基础数据558）
     */
    private void getTaskType() {
        // Fetched on every tap, so the dialog reflects the server's categories at that moment.
        BasedataGetSend typeSend = new BasedataGetSend();
        typeSend.userId = ddzCache.getAccountEncryId();
        typeSend.type = SelectBasedataTypeActivity.TYPE_TASK;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", typeSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                if (get.rc != 0) {
                    Toast.makeText(TaskAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                    return;
                }
                // names keeps the order of datas, so the dialog's which index maps straight back
                // to the same entry for its code.
                String[] names = new String[get.datas.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = get.datas.get(i).name;
                }
                new AlertDialog.Builder(TaskAddActivity.this).setTitle("任务类别").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send.task.typeCode = get.datas.get(which).code;
                        tv_type.setText("任务类别：" + get.datas.get(which).name);
                    }
                }).show();
            }
        });
    }

    private void doSubmit() {
        send.task.content = et_content.getText().toString().trim();
        // Content is trimmed first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(send.task.content)) {
            Toast.makeText(this, "请输入任务内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Category, due date and co-leads are optional here; only the lead is checked.
        if (send.task.exeUserId == 0) {
            Toast.makeText(this, "请选择负责人", Toast.LENGTH_SHORT).show();
            return;
        }
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                TaskEdit get = new Gson().fromJson(result, TaskEdit.class);
                // On success the caller receives RESULT_OK and the screen closes. On failure it
                // stays open with everything entered.
                if (get.rc == 0) {
                    Toast.makeText(TaskAddActivity.this, "新建成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(TaskAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
