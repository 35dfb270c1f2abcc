/*
 * Loads one task's detail from the enterprise server, renders it as three read-only text blocks,
 * and provides the shared submit path that subclasses use for task actions. onCreate reads the
 * task id from the intent. getTaskDetail then posts it with the account id and isRead to
 * /task/detailnew. A zero rc with a task hands the parsed task to showTask, and anything else
 * shows the server's error text as a toast. Subclasses set isRead before onCreate runs, may reveal
 * ll_operate, and send their own requests through submit, which closes the screen with RESULT_OK
 * on success.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.JsondataSend;
import com.landavel.bts.business.jasondata.TaskDetailNew;
import com.landavel.bts.business.jasondata.TaskDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务详情（已完成），也是待办、我创建的任务详情的基础
 */
public class TaskDetailCompleteActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_info)
    TextView tv_info;
    @ViewInject(R.id.tv_details)
    TextView tv_details;
    @ViewInject(R.id.ll_operate)
    LinearLayout ll_operate;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * Read from the TASK_ID intent extra, 0 when the extra is missing; subclasses reuse it in
     * their own requests.
     */
    protected long taskId;
    /** 1：打开待办任务时标记为已读 */
    protected int isRead = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Binds the @ViewInject fields. It must run after setContentView so the views exist, and
        // before anything touches them.
        x.view().inject(this);
        taskId = getIntent().getLongExtra("TASK_ID", 0);
        setTitleBarText("任务详情");
        // The request is asynchronous, so the text views stay unfilled until the response arrives.
        getTaskDetail();
    }

    /**
     * Formats a millisecond timestamp to minute precision. Zero or a negative value gives an empty
     * string, so an unset time shows blank instead of an epoch date.
     */
    protected static String time(long t) {
        return t > 0 ? ATADateUtils.getStrTime(new Date(t), "yyyy-MM-dd HH:mm") : "";
    }

    private void getTaskDetail() {
        TaskDetailSend send = new TaskDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.taskId = taskId;
        // Sent as is: 0 from this class, or 1 when a subclass sets it in an instance initializer,
        // which runs before onCreate.
        send.isRead = isRead;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/detailnew", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                TaskDetailNew get = new Gson().fromJson(result, TaskDetailNew.class);
                // Both a zero result code and a present task are required; a zero rc without a
                // task also ends in the error toast.
                if (get.rc == 0 && get.task != null) {
                    showTask(get.task);
                } else {
                    Toast.makeText(TaskDetailCompleteActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills tv_content, then an info block of category, creator, times, customers and transfer,
     * then an execution block. A null category, address or remark prints as empty text instead of
     * "null".
     */
    private void showTask(TaskDetailNew.Task task) {
        tv_content.setText("任务内容：" + task.content);
        StringBuilder info = new StringBuilder();
        info.append("任务类别：").append(task.typeModel == null ? "" : task.typeModel.name)
                .append("\n创建人：").append(task.createUserName)
                .append("\n创建时间：").append(time(task.addTime))
                .append("\n要求完成时间：").append(time(task.reqTime));
        // Each customer adds its own line, so a task with two customers shows two 客户 lines.
        for (TaskDetailNew.Task.Customer customer : task.customer) {
            info.append("\n客户：").append(customer.name).append(" ").append(customer.addr == null ? "" : customer.addr);
        }
        // The transfer line appears only when a transferee name is present.
        if (task.turnUserName != null) {
            info.append("\n转让给：").append(task.turnUserName).append(" ").append(task.turnRemark == null ? "" : task.turnRemark);
        }
        tv_info.setText(info);
        StringBuilder details = new StringBuilder("执行情况：");
        for (TaskDetailNew.Task.Detail detail : task.details) {
            // Status 1 counts as finished and shows its real finish time; any other status shows
            // as not finished.
            details.append("\n").append(detail.exeUserName).append("  ").append(detail.status == 1 ? "已完成 " + time(detail.realTime) : "未完成");
            if (detail.exeRemark != null) {
                details.append("\n  ").append(detail.exeRemark);
            }
        }
        // Handling records follow the executor lines in the same block, each as time, target user
        // and remark.
        for (TaskDetailNew.Task.Handle handle : task.handles) {
            details.append("\n").append(time(handle.handleTime)).append("  ")
                    .append(handle.toUser == null ? "" : handle.toUser + " ").append(handle.remark == null ? "" : handle.remark);
        }
        tv_details.setText(details);
    }

    /**
     * 提交任务操作，成功后返回列表刷新
     */
    protected void submit(String command, JsondataSend send, final String success) {
        // Posts whatever request object a subclass builds (delete, finish, transfer, delay) to the
        // given command. On a non-zero rc the screen stays open with the server's error toast; on
        // success RESULT_OK tells the launching screen the task changed before this one finishes.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), command, send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(TaskDetailCompleteActivity.this, success, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(TaskDetailCompleteActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
