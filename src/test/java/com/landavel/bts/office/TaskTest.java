/*
 * Exercises the work-task screens: the three tabs of the task list, each with its own reply keyed
 * by type; the new-task form with its refusals and executor picker; finishing and delaying a
 * waiting task; and the contact picker's sorted list and returned choice. Screens are started with
 * the base-class helpers. Results are read from the next Intent, the body sent for a command, or
 * the picker's result Intent.
 */
package com.landavel.bts.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.form.EmployeeSelectActivity;
import com.landavel.bts.ui.form.SelectContactsActivity;
import com.landavel.bts.ui.form.TaskAddActivity;
import com.landavel.bts.ui.form.TaskDetailWaitActivity;
import com.landavel.bts.ui.form.TaskListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作任务（C9）：三个标签的任务列表、下任务、待办任务完成和延期；选择联系人
 */
public class TaskTest extends OfficeTestBase {

    @Before
    public void loggedIn() {
        login();
    }

    /**
     * Builds a one-task list reply with the given id and content; status, type, creator and times
     * are the same for every tab.
     */
    private static String task(long id, String content) {
        return "{\"rc\":0,\"tasks\":[{\"id\":" + id + ",\"content\":\"" + content + "\",\"status\":0,\"typeName\":\"量房\","
                + "\"createUserName\":\"张伟\",\"addTime\":1700000000000,\"reqTime\":1700086400000}]}";
    }

    @Test
    public void taskListTabsShowServerTasks() throws Exception {
        put("/task/getlist[type=1]", task(11, "上门量房"));
        put("/task/getlist[type=2]", task(12, "出设计图"));
        put("/task/getlist[type=3]", task(13, "催收尾款"));
        TaskListActivity a = start(TaskListActivity.class);
        // Row text is the label, two spaces, then the content.
        assertTrue(shows(a, "任务内容：  上门量房"));
        ListView list = a.findViewById(R.id.alv_task);
        touch(list.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(TaskDetailWaitActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the task id as a long extra.
        assertEquals(11, next.getLongExtra("TASK_ID", 0));
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        assertTrue(shows(a, "任务内容：  出设计图"));
        tabs.setCurrentTab(2);
        assertTrue(shows(a, "任务内容：  催收尾款"));
        click(a, "新建");
        assertEquals(TaskAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addTaskRefusesMissingFieldsThenSends() throws Exception {
        TaskAddActivity a = start(TaskAddActivity.class);
        click(a, "提交");
        assertEquals("请输入任务内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("周五前出报价");
        click(a, "提交");
        assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
        touch(a.findViewById(R.id.tv_exe_user));
        // The executor picker is launched for a result; the reply hands back an Employee whose
        // userId is the string "12", which must be sent as the number 12.
        Intent pick = nextFor(a);
        assertEquals(EmployeeSelectActivity.class.getName(), pick.getComponent().getClassName());
        Employee e = new Employee();
        e.userId = "12";
        e.name = "赵六";
        reply(a, pick, new Intent().putExtra("EMPLOYEE", e));
        click(a, "提交");
        JsonObject t = sent("/task/edit").getAsJsonObject("task");
        assertEquals("周五前出报价", t.get("content").getAsString());
        assertEquals(12, t.get("exeUserId").getAsInt());
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void waitingTaskShowsDetailAndFinishes() throws Exception {
        put("/task/detailnew", "{\"rc\":0,\"task\":{\"content\":\"上门量房\",\"createUserName\":\"张伟\"}}");
        // The value is 11L, not 11, because start keeps the type and the screen reads TASK_ID as a
        // long.
        TaskDetailWaitActivity a = start(TaskDetailWaitActivity.class, "TASK_ID", 11L);
        assertTrue(shows(a, "任务内容：上门量房"));
        // Opening the detail marks the task as read with isRead 1.
        assertEquals(1, sent("/task/detailnew").get("isRead").getAsInt());
        ((EditText) a.findViewById(R.id.et_remark)).setText("已量完");
        touch(a.findViewById(R.id.tv_finish));
        JsonObject f = sent("/task/finish");
        assertEquals(11, f.get("taskId").getAsLong());
        assertEquals("已量完", f.get("exeRemark").getAsString());
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void delayAsksForTimeThenSends() throws Exception {
        TaskDetailWaitActivity a = start(TaskDetailWaitActivity.class, "TASK_ID", 11L);
        // The delay dialog needs two OKs: the first, with the reason typed, brings up the date
        // picker; the second, after a date is picked, sends the delay.
        touch(a.findViewById(R.id.tv_delay));
        Dialog turn = ShadowDialog.getLatestDialog();
        ((EditText) turn.findViewById(R.id.et_opinion)).setText("客户出差");
        touch(turn.findViewById(R.id.btn_ok));
        pickDate(2030, 0, 15);
        touch(turn.findViewById(R.id.btn_ok));
        JsonObject d = sent("/task/delay");
        assertEquals(11, d.get("taskId").getAsLong());
        assertEquals("客户出差", d.get("remark").getAsString());
        // The sent delayTime must be past a fixed bound, so a zero value fails.
        assertTrue(d.get("delayTime").getAsLong() > 1893456000000L);
    }

    @Test
    public void contactsShownSortedAndPickedReturned() throws Exception {
        // One department node with itemType 0, holding three people with itemType 1.
        put("/dept/getDeptPersonnel", "{\"rc\":0,\"children\":[{\"id\":100,\"name\":\"销售部\",\"itemType\":0,\"children\":["
                + "{\"id\":3,\"name\":\"张伟\",\"itemType\":1},{\"id\":4,\"name\":\"王芳\",\"itemType\":1},"
                + "{\"id\":5,\"name\":\"李娜\",\"itemType\":1}]}]}");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectContactsActivity.class);
        // An empty list of already chosen contacts.
        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", new ArrayList<PortraitInfo>());
        SelectContactsActivity a = started(SelectContactsActivity.class, intent);
        ListView list = a.findViewById(R.id.lv_contact);
        // There must be exactly three entries: only the people are listed, not the department.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each view is built from the adapter, and its first text is the name; the expected
            // order is the reverse of the server order.
            names.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        assertEquals("[李娜, 王芳, 张伟]", names.toString());
        // Child 1 here is the second sorted entry, the person with id 4, so this list has no
        // leading row.
        touch(list.getChildAt(1).findViewById(R.id.iv_check));
        click(a, "确认");
        // The choice comes back under PARCELABLE, not under the PARCELABLE_ARRAYLIST key used to
        // pass the list in.
        ArrayList<PortraitInfo> picked = shadowOf(a).getResultIntent().getParcelableArrayListExtra("PARCELABLE");
        assertEquals(1, picked.size());
        assertEquals("王芳", picked.get(0).name);
        assertEquals(4, picked.get(0).id);
    }
}
