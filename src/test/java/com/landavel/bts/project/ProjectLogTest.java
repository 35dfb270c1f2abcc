/*
 * Covers the project log screens: the list shows a stubbed log and its add button opens the entry
 * screen. The entry screen is checked for its submit rules and for how an existing log with an
 * item is loaded and sent. The submit checks run in a fixed order (customer, date, detail text,
 * type, workers), so each step fills one field and expects the next toast. Picker screens are
 * never built; pick answers the last started Intent instead, with the controller paused and
 * resumed around it.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.ui.form.AddProjectLogActivity;
import com.landavel.bts.ui.form.ProjectLogListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 工程日志：列表显示日志、“添加日记”打开填写界面；提交前逐项检查必填项，填好后发出日志。
 */
public class ProjectLogTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        // Reuses the click reset from ProjectDispatchTest through its static helper.
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    /** 模拟从选择界面带结果回来（离开时 onPause 重置 isClicked） */
    private void pick(ActivityController<?> ctl, Intent data) {
        // Pausing before the result is delivered is what lets onPause reset isClicked, as the note
        // above says. Resuming afterwards brings the screen back to the foreground.
        Intent req = nextStarted();
        ctl.pause();
        shadowOf(ctl.get()).receiveResult(req, Activity.RESULT_OK, data);
        ctl.resume();
    }

    @Test
    public void listShowsLogsAndOpensAdd() throws Exception {
        login("P7");
        // The stub holds one log, and its remark is the text awaited below.
        put("/prjlog/list", "{\"rc\":0,\"prjlogs\":[{\"id\":3,\"remark\":\"贴完墙砖\",\"typeName\":\"泥工\",\"logTime\":1700000000000,"
                + "\"user\":{\"id\":9,\"name\":\"刘师傅\"},\"customer\":{\"id\":77,\"name\":\"李四家\",\"addr\":\"幸福路1号\"}}]}");
        ProjectLogListActivity list = open(ProjectLogListActivity.class);
        assertTrue(await(() -> texts(list.findViewById(R.id.alv_projectlog)).contains("贴完墙砖")));
        ProjectDispatchTest.click(list, "添加日记");
        // Only the target of the started Intent is checked; the add screen itself is not built.
        assertEquals(AddProjectLogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void submitChecksFieldsThenSendsLog() throws Exception {
        login("P7");
        // The flow lookup is stubbed with an empty list, so any request for flows gets a valid
        // reply.
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        ActivityController<AddProjectLogActivity> ctl = Robolectric.buildActivity(AddProjectLogActivity.class).setup();
        AddProjectLogActivity a = ctl.get();
        // With nothing filled in, the first check to fail is the customer.
        ProjectDispatchTest.click(a, "提交");
        assertEquals("未选择客户", ShadowToast.getTextOfLatestToast());

        touch(a.findViewById(R.id.lscav_custId));
        // The customer id 77 returned here is the custId the request body is later checked for.
        pick(ctl, new Intent().putExtra("CUSTOM_ID", 77L).putExtra("CUSTOM_NAME", "李四家"));
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        touch(a.findViewById(R.id.lscav_time));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2026, 4, 20);
        touch(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // settle(0) runs pending main-thread work, so the chosen date is applied before the next
        // submit.
        settle(0);
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请输入施工详情", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_reason)).setText("吊顶完工");
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.rl_type));
        // Type code T9 from this pick is later sent as typeCode.
        pick(ctl, new Intent().putExtra("PRODUCT_BIG_TYPECODE", "T9").putExtra("PRODUCT_BIG_TYPENAME", "木工"));
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请选择施工人员", ShadowToast.getTextOfLatestToast());
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.rl_user));
        ArrayList<PortraitInfo> users = new ArrayList<>();
        PortraitInfo p = new PortraitInfo();
        p.id = 9;
        p.name = "刘师傅";
        users.add(p);
        // The one picked worker, id 9, is later sent as userId 9.
        pick(ctl, new Intent().putParcelableArrayListExtra("PARCELABLE", users));

        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/prjlog/edit") != null));
        String body = server.lastBody("/prjlog/edit");
        assertTrue(body, body.contains("\"custId\":77") && body.contains("\"typeCode\":\"T9\"")
                && body.contains("\"userId\":9") && body.contains("吊顶完工"));
        // On success the screen shows its toast and finishes, and the wait covers both.
        assertTrue(await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing()));
    }

    @Test
    public void installItemShownAsOneIsSentAsOne() throws Exception {
        login("P7");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        // 日志里的安装项目没有数量：界面显示 1，发出的数量和工钱也按 1 算
        put("/prjlog/detail", "{\"rc\":0,\"prjlog\":{\"id\":3,\"status\":1,\"remark\":\"吊顶完工\",\"logTime\":1700000000000,"
                + "\"userId\":9,\"userName\":\"刘师傅\",\"type\":{\"code\":\"T9\",\"name\":\"木工\"},"
                + "\"customer\":{\"id\":77,\"name\":\"李四家\"},\"items\":[{\"id\":5,\"itemName\":\"吊顶安装\",\"price\":50,\"num\":0}]}}");
        // Starting with ID 3 makes the screen load the existing log from the /prjlog/detail stub
        // instead of opening empty.
        ActivityController<AddProjectLogActivity> ctl = Robolectric.buildActivity(AddProjectLogActivity.class,
                new Intent(app(), AddProjectLogActivity.class).putExtra("ID", 3L)).setup();
        AddProjectLogActivity a = ctl.get();
        ListView rows = a.findViewById(R.id.lv_cust);
        assertTrue(await(() -> rows.getChildCount() == 1));
        // The stubbed item has num 0 but its count field shows "1".
        assertEquals("1", ((EditText) rows.getChildAt(0).findViewById(R.id.et_num)).getText().toString());

        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/prjlog/edit") != null));
        JsonObject log = JsonParser.parseString(server.lastBody("/prjlog/edit")).getAsJsonObject().getAsJsonObject("prjlog");
        assertEquals(1, log.getAsJsonArray("items").get(0).getAsJsonObject().get("num").getAsDouble(), 1e-9);
        // The sent money, 50, is the price 50 times the sent count 1.
        assertEquals(50, log.get("money").getAsDouble(), 1e-9);
    }
}
