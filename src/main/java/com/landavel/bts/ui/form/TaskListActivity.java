/*
 * Hosts the work-task screen as three tabs: unfinished, finished, and added by me. Tab titles and
 * fragment classes are paired by array position. The 新建 title-bar button opens TaskAddActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.ui.fragment.FinishFragment;
import com.landavel.bts.ui.fragment.MyAddTaskFragment;
import com.landavel.bts.ui.fragment.NotFinishFragment;

/**
 * 工作任务：未完成、已完成、我添加的
 */
public class TaskListActivity extends DDZTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs("工作任务", new String[]{"未完成", "已完成", "我添加的"},
                new Class[]{NotFinishFragment.class, FinishFragment.class, MyAddTaskFragment.class}, null);
        setTitleBarRightText("新建", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                startActivity(new Intent(TaskListActivity.this, TaskAddActivity.class));
            }
        });
    }
}
