/*
 * Adds a delete action to the task detail screen. The title bar's right button opens a
 * confirmation dialog, and only its confirm button sends the task id to /task/delete through the
 * inherited submit.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.jasondata.TaskDeleteSend;
import com.landavel.bts.business.util.DeleteLogUtil;

/**
 * 我创建的、还没有人完成的任务详情：可删除
 */
public class TaskDetailCreateActivity extends TaskDetailCompleteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarRightText("删除", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                new DeleteLogUtil(TaskDetailCreateActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        TaskDeleteSend send = new TaskDeleteSend();
                        send.userId = ddzCache.getAccountEncryId();
                        // taskId is already set, because the parent's onCreate has run before this
                        // listener can fire.
                        send.taskId = taskId;
                        submit("/task/delete", send, "删除成功");
                    }
                }).showDialog("确定要删除该任务？");
            }
        });
    }
}
