/*
 * Exercises the construction screens under Robolectric with stubbed server replies. One path runs
 * from the schedule list to the progress screen and its step-time dialog. The other runs from the
 * inspection list to the add-inspection form, with its customer and template checks. Picker
 * screens are mostly not run: pick and pickCustomer take the last started intent and deliver a
 * built result between pause and resume, while one test runs the real customer picker and forwards
 * its result. openWithOneItem builds a form with customer 77 and one 闭水试验 item, the starting point
 * for the retry and remark tests.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.ui.adapter.Customer;
import com.landavel.bts.ui.form.ConstructionInspectionListActivity;
import com.landavel.bts.ui.form.CustomerInspectionListActivity;
import com.landavel.bts.ui.form.InspectionAddActivity;
import com.landavel.bts.ui.form.ProgressConstructionActivity;
import com.landavel.bts.ui.form.ProjectScheduleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * 施工排期列表与施工检查（巡检）：列表、新增巡检的必填检查和发出的巡检项。
 */
public class ConstructionTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    @Test
    public void scheduleOpensProgressAndSetsStepTime() throws Exception {
        login("P2");
        put("/plan/getlist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"李四家\",\"custType\":4,\"prjType\":2,\"addr\":\"幸福路1号\"}]}");
        // The start intent carries a program id and an array of customer types; the stubbed
        // customer has custType 4, one of them.
        Intent start = new Intent().putExtra("PROGRAM_ID", 7).putExtra("CUSTTYPES", new int[]{4, 5, 6});
        ProjectScheduleActivity a = open(ProjectScheduleActivity.class, start.setClass(app(), ProjectScheduleActivity.class));
        ListView lv = a.findViewById(R.id.alv_customers);
        assertTrue(await(() -> lv.getAdapter() != null && texts(lv).contains("李四家")));
        // Row 1 is 李四家; the progress screen must be started with its custId 77 as a long
        // CUSTOM_ID.
        touch(lv.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(ProgressConstructionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77L, next.getLongExtra("CUSTOM_ID", 0));

        // 施工进度 → 工序“水电” → 设置时间：选一个带分钟的时刻
        put("/plan/getnew", "{\"rc\":0,\"installTypeName\":\"\",\"dispatcher\":\"\",\"planSteps\":[{\"typeName\":\"全屋木作\",\"steps\":[{\"id\":31,\"name\":\"水电\",\"status\":1,\"needHandle\":true}]}]}");
        put("/planstep/getdetail", "{\"rc\":0,\"planStep\":{\"id\":31,\"startRemark\":\"\",\"endRemark\":\"\"}}");
        ProgressConstructionActivity p = open(ProgressConstructionActivity.class, next);
        assertTrue(await(() -> viewWithText(p.getWindow().getDecorView(), "设置时间") != null));
        ProjectDispatchTest.click(p, "设置时间");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(dialog.findViewById(R.id.ll_start_time));
        // pickTime returns the millis it chose, kept to compare with the request body.
        long begin = ProjectDispatchTest.pickTime(2026, 4, 20, 9, 30);
        // For the arguments 2026, 4, 20, 9, 30 the label must read 2026-05-20 09:00.
        assertEquals("2026-05-20 09:00", ((TextView) dialog.findViewById(R.id.tv_start_time)).getText().toString());
        touch(dialog.findViewById(R.id.ll_end_time));
        long end = ProjectDispatchTest.pickTime(2026, 4, 25, 17, 45);
        touch(dialog.findViewById(R.id.btn_ok));
        assertTrue(await(() -> server.lastBody("/prj/setsteptime") != null));
        String body = server.lastBody("/prj/setsteptime");
        // The body must carry step id 31 and the exact millis returned by both picks.
        assertTrue(body, body.contains("\"planStepId\":31") && body.contains("\"startTime\":" + begin)
                && body.contains("\"endTime\":" + end));
    }

    @Test
    public void inspectionListAndAddSendsItems() throws Exception {
        login("P3", "P31");
        put("/customer/getinspectionlist", "{\"rc\":0,\"inspection\":[{\"id\":4,\"code\":\"XJ001\",\"custName\":\"李四家\",\"type\":\"水电巡检\",\"failNum\":1}]}");
        put("/inspection/generate", "{\"rc\":0,\"items\":[{\"name\":\"闭水试验\"},{\"name\":\"线管走向\"}]}");
        ConstructionInspectionListActivity list = open(ConstructionInspectionListActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("巡检单号：XJ001")));
        ProjectDispatchTest.click(list, "新增");
        Intent add = nextStarted();
        assertEquals(InspectionAddActivity.class.getName(), add.getComponent().getClassName());

        ActivityController<InspectionAddActivity> ctl = Robolectric.buildActivity(InspectionAddActivity.class, add).setup();
        InspectionAddActivity a = ctl.get();
        ProjectDispatchTest.click(a, "保存");
        // Saving with nothing chosen is refused with 请选择客户.
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        pickCustomer(ctl);
        // Advances the main looper 4 s, past the 3 s window in which a repeated 保存 is dropped; 350
        // ms alone would be too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ProjectDispatchTest.click(a, "保存");
        // With a customer but no template the save is refused with 请选择模板.
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.ll_add_to_select_template));
        // The template result carries the code SD and its name; the generate stub then fills in
        // the two items.
        pick(ctl, new Intent().putExtra("PRODUCT_BIG_TYPECODE", "SD").putExtra("PRODUCT_BIG_TYPENAME", "水电巡检"));
        assertTrue(await(() -> texts(a.findViewById(R.id.ll_detail)).contains("线管走向")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ProjectDispatchTest.click(a, "保存");
        assertTrue(await(() -> server.lastBody("/inspection/add") != null));
        String body = server.lastBody("/inspection/add");
        // The body must carry customer 77, type SD from the template and both generated items.
        assertTrue(body, body.contains("\"custIds\":[77]") && body.contains("\"type\":\"SD\"")
                && body.contains("闭水试验") && body.contains("线管走向"));
    }

    @Test
    public void inspectionSavedAgainAfterAnErrorSendsTheCustomerOnce() throws Exception {
        // The first save gets an error reply, rc 1.
        put("/inspection/add", "{\"rc\":1}");
        ActivityController<InspectionAddActivity> ctl = openWithOneItem();
        InspectionAddActivity a = ctl.get();
        ProjectDispatchTest.click(a, "保存");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null)); // 出错的回应已到
        // Success is stubbed before the retry.
        put("/inspection/add", "{\"rc\":0}");
        ctl.pause().resume(); // 关进度框时启动的透明界面让本界面暂停，isClicked 复位
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // 保存键 3 秒内的再次点击被忽略
        ProjectDispatchTest.click(a, "保存");
        assertTrue(await(() -> count("/inspection/add") == 2));
        String body = server.lastBody("/inspection/add");
        // The customer must appear once, [77] and not [77,77], after the failed first save.
        assertTrue(body, body.contains("\"custIds\":[77]"));
    }

    @Test
    public void inspectionRemarkShowsDeadlineAndUsersAfterARemarkWithout() throws Exception {
        ActivityController<InspectionAddActivity> ctl = openWithOneItem();
        InspectionAddActivity a = ctl.get();

        // 先写一条不带期限和通知人的备注，再改成带期限、通知两人的备注
        touch(a.findViewById(R.id.ll_addremark));
        // First remark: deadline 0 and no users besides the add cell.
        pick(ctl, remark("已查", 0, new ArrayList<>()));
        touch(a.findViewById(R.id.ll_addremark));
        ArrayList<PortraitInfo> users = new ArrayList<>();
        for (String n : new String[]{"王五", "赵六"}) {
            PortraitInfo u = new PortraitInfo();
            // Ids 1 and 2, taken from the list size before the add cell is appended.
            u.id = users.size() + 1;
            u.name = n;
            users.add(u);
        }
        // Second remark: a deadline parsed with the platform date util, plus both users.
        pick(ctl, remark("漏水", ATADateUtils.str2long("2026-05-20", "yyyy-MM-dd"), users));
        java.util.List<String> shown = texts(a.findViewById(R.id.ll_detail));
        // The text must show the deadline date and each name followed by a comma, with no entry
        // for the add cell.
        assertTrue(shown.toString(), shown.contains("整改限期时间：2026-05-20") && shown.contains("通知用户：王五,赵六,"));
    }

    @Test
    public void inspectionAddSendsThePickedCustomersProjectType() throws Exception {
        login("P3", "P31");
        // The customer has prjType 2, which the add request must pass on.
        put("/customer/getinspectioncustomerlist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"李四家\",\"custType\":5,\"prjType\":2}]}");
        put("/inspection/generate", "{\"rc\":0,\"items\":[{\"name\":\"闭水试验\"}]}");
        ActivityController<InspectionAddActivity> ctl = Robolectric.buildActivity(InspectionAddActivity.class,
                new Intent(app(), InspectionAddActivity.class)).setup();
        InspectionAddActivity a = ctl.get();
        settle(350);
        touch(a.findViewById(R.id.rl_person));
        Intent req = nextStarted();
        CustomerInspectionListActivity picker = open(CustomerInspectionListActivity.class, req);
        ListView lv = picker.findViewById(R.id.alv_customers);
        assertTrue(await(() -> texts(lv).contains("李四家")));
        // Tapping row 1 selects 李四家, and 确定 finishes the picker with that selection.
        touch(lv.getChildAt(1));
        ProjectDispatchTest.click(picker, "确定");
        // 设备上结果要经 Parcel 传回，是一份新的列表（这里不复制的话，它和本界面的客户列表是同一个对象）
        ArrayList<Customer> picked = new ArrayList<>(shadowOf(picker).getResultIntent().<Customer>getParcelableArrayListExtra("PARCELABLE"));
        ctl.pause();
        // Forwards the copied list together with the picker's own result code.
        shadowOf(a).receiveResult(req, shadowOf(picker).getResultCode(), new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        ctl.resume();
        settle(350);
        touch(a.findViewById(R.id.ll_add_to_select_template));
        pick(ctl, new Intent().putExtra("PRODUCT_BIG_TYPECODE", "SD").putExtra("PRODUCT_BIG_TYPENAME", "水电巡检"));
        assertTrue(await(() -> texts(a.findViewById(R.id.ll_detail)).contains("闭水试验")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ProjectDispatchTest.click(a, "保存");
        assertTrue(await(() -> server.lastBody("/inspection/add") != null));
        String body = server.lastBody("/inspection/add");
        // prjTypes [2] must come from the picked customer's prjType.
        assertTrue(body, body.contains("\"custIds\":[77]") && body.contains("\"prjTypes\":[2]"));
    }

    /** 备注界面交回的结果：通知人列表末尾总带着“添加”格 */
    private static Intent remark(String text, long time, ArrayList<PortraitInfo> users) {
        // The add cell is appended to the caller's own list, so the list passed in grows by one.
        PortraitInfo add = new PortraitInfo();
        add.isAdd = true;
        users.add(add);
        // ITEM_NAME holds the text, SEND_TIME the deadline millis (0 for none) and
        // PARCELABLE_ARRAYLIST the users.
        return new Intent().putExtra("ITEM_NAME", text).putExtra("SEND_TIME", time)
                .putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", users);
    }

    /** 登录后打开新建巡检，选客户和“水电巡检”模板，等到“闭水试验”一项出现 */
    private ActivityController<InspectionAddActivity> openWithOneItem() throws Exception {
        login("P3", "P31");
        put("/inspection/generate", "{\"rc\":0,\"items\":[{\"name\":\"闭水试验\"}]}");
        ActivityController<InspectionAddActivity> ctl = Robolectric.buildActivity(InspectionAddActivity.class,
                new Intent(app(), InspectionAddActivity.class)).setup();
        InspectionAddActivity a = ctl.get();
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        pickCustomer(ctl);
        settle(350);
        touch(a.findViewById(R.id.ll_add_to_select_template));
        pick(ctl, new Intent().putExtra("PRODUCT_BIG_TYPECODE", "SD").putExtra("PRODUCT_BIG_TYPENAME", "水电巡检"));
        assertTrue(await(() -> texts(a.findViewById(R.id.ll_detail)).contains("闭水试验")));
        return ctl;
    }

    /** 点“客户”一行，在选择界面选回李四家（77） */
    private void pickCustomer(ActivityController<InspectionAddActivity> ctl) {
        touch(ctl.get().findViewById(R.id.rl_person));
        ArrayList<Customer> custs = new ArrayList<>();
        Customer c = new Customer();
        c.custId = 77;
        c.custName = "李四家";
        custs.add(c);
        pick(ctl, new Intent().putParcelableArrayListExtra("PARCELABLE", custs));
    }

    /**
     * Takes the last started intent as the request, so it must follow the tap that starts the
     * picker; the RESULT_OK result is delivered while paused, then the screen resumes.
     */
    private void pick(ActivityController<?> ctl, Intent data) {
        Intent req = nextStarted();
        ctl.pause();
        shadowOf(ctl.get()).receiveResult(req, Activity.RESULT_OK, data);
        ctl.resume();
    }
}
