package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.landavel.bts.ui.form.AddRepairMsgActivity;
import com.landavel.bts.ui.form.AfterDispatchActivity;
import com.landavel.bts.ui.form.AfterDispatchSelectActivity;
import com.landavel.bts.ui.form.AfterRepairExamineActivity;
import com.landavel.bts.ui.form.RepairListShowActivity;
import com.landavel.bts.ui.form.AfterServiceActivity;
import com.landavel.bts.ui.form.AfterServiceCompailActivity;
import com.landavel.bts.ui.form.AfterServiceReceiveActivity;
import com.landavel.bts.ui.form.TaskOperateActivity;
import com.landavel.bts.ui.form.TaskOperateLaterActivity;
import com.landavel.bts.ui.form.TaskRefuseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 售后维护：待接单列表→接单/拒绝；处理中任务的延期处理、无法完成。
 */
public class AfterSalesTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    private Intent from(Class<?> cls, long repairId) {
        return new Intent(app(), cls).putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
    }

    @Test
    public void serviceListOpensTaskAndAcceptSendsIt() throws Exception {
        login("S13");
        put("/repair/getdeallist", "{\"rc\":0,\"repairs\":[{\"id\":51,\"code\":\"SH001\",\"custName\":\"李四家\",\"factoryNo\":\"\",\"remark\":\"热水器漏水\"}]}");
        AfterServiceActivity list = open(AfterServiceActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("问题描述：热水器漏水")));
        ListView lv = list.findViewById(R.id.alv_data);
        touch(lv.getChildAt(1).findViewById(R.id.ll_content));
        Intent recv = nextStarted();
        assertEquals(AfterServiceReceiveActivity.class.getName(), recv.getComponent().getClassName());
        assertEquals(51L, recv.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0));

        AfterServiceReceiveActivity a = Robolectric.buildActivity(AfterServiceReceiveActivity.class, recv).setup().get();
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.ll_receive));
        WorkOrderTest.confirm();
        assertTrue(await(() -> server.lastBody("/repair/accept") != null));
        assertTrue(server.lastBody("/repair/accept").contains("\"repairId\":51"));
        assertTrue(await(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast())));
        Intent next = nextStarted();
        while (next != null && next.getComponent() == null) {
            next = nextStarted();
        }
        assertEquals(AfterServiceCompailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refuseNeedsReasonThenSendsIt() throws Exception {
        login("S13");
        AfterServiceReceiveActivity r = open(AfterServiceReceiveActivity.class, from(AfterServiceReceiveActivity.class, 51));
        settle(350);
        touch(r.findViewById(R.id.ll_refuse));
        TaskRefuseActivity a = Robolectric.buildActivity(TaskRefuseActivity.class, nextStarted()).setup().get();
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("不在服务区域");
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/repair/reject") != null));
        String body = server.lastBody("/repair/reject");
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("不在服务区域"));
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void delayFromDealMenuNeedsDateThenSends() throws Exception {
        login("S13", "S19");
        AfterServiceCompailActivity c = open(AfterServiceCompailActivity.class, from(AfterServiceCompailActivity.class, 51));
        settle(350);
        touch(c.findViewById(R.id.ll_after_deal));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = pop.getContentView().findViewById(R.id.lv_custtypes);
        touch(menu, "延期处理");
        Intent later = nextStarted();
        assertEquals(51L, later.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0));

        TaskOperateLaterActivity a = Robolectric.buildActivity(TaskOperateLaterActivity.class, later).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("等配件");
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请选择暂缓到的日期", ShadowToast.getTextOfLatestToast());
        touch(a.findViewById(R.id.tv_time));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2026, 5, 1);
        touch(d.getButton(DialogInterface.BUTTON_POSITIVE));
        settle(0);
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/repair/delay") != null));
        String body = server.lastBody("/repair/delay");
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("等配件") && !body.contains("\"reqTime\":0"));
    }

    @Test
    public void repairReviewPassesSelectedRecords() throws Exception {
        login("S15");
        put("/audit/getlist", "{\"rc\":0,\"records\":[{\"id\":1,\"type\":5,\"code\":\"FX001\",\"createUser\":\"王五\",\"remark\":\"主板损坏\"}]}");
        AfterRepairExamineActivity a = open(AfterRepairExamineActivity.class);
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("申请原因：主板损坏")));
        ListView lv = a.findViewById(R.id.alv_data);
        touch(lv.getChildAt(1).findViewById(R.id.ll_select));
        touch(a.findViewById(R.id.btn_pass));
        WorkOrderTest.confirm();
        assertTrue(await(() -> server.lastBody("/audit/pass") != null));
        assertTrue(server.lastBody("/audit/pass"), server.lastBody("/audit/pass").contains("\"code\":\"FX001\""));
    }

    @Test
    public void repairAddChecksFieldsThenSends() throws Exception {
        login("S11");
        put("/repair/getlist", "{\"rc\":0,\"repairs\":[{\"id\":60,\"custName\":\"李四家\",\"factoryNo\":\"\",\"remark\":\"漏水\"}]}");
        put("/repair/gettypelist", "{\"rc\":0,\"types\":[{\"id\":3,\"name\":\"上门维修\"}]}");
        RepairListShowActivity list = open(RepairListShowActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("客户名称：李四家")));
        ProjectDispatchTest.click(list, "添加");
        AddRepairMsgActivity a = Robolectric.buildActivity(AddRepairMsgActivity.class, nextStarted()).setup().get();
        settle(350);
        touch(a.findViewById(R.id.rl_botton));
        assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_contractname)).setEt_content("李四");
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_contractphone)).setEt_content("13800000000");
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_custaddr)).setEt_content("幸福路1号");
        ((EditText) a.findViewById(R.id.et_msgcontent)).setText("热水器漏水");
        settle(350);
        touch(a.findViewById(R.id.rl_botton));
        assertEquals("类别未选取", ShadowToast.getTextOfLatestToast());
        settle(350);
        touch(a.findViewById(R.id.lscav_type));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(350);
        touch(a.findViewById(R.id.rl_botton));
        assertTrue(await(() -> server.lastBody("/repair/editnew") != null));
        String body = server.lastBody("/repair/editnew");
        assertTrue(body, body.contains("\"salesmanId\":1001") && body.contains("\"type\":3") && body.contains("热水器漏水"));
    }

    @Test
    public void dispatchListSendsRepairToMaster() throws Exception {
        login("S12");
        put("/repair/getdispatchlist", "{\"rc\":0,\"repairs\":[{\"id\":51,\"custName\":\"李四家\",\"factoryNo\":\"\",\"addUserName\":\"张伟\"}]}");
        AfterDispatchActivity list = open(AfterDispatchActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("客户名称：李四家")));
        ListView lv = list.findViewById(R.id.alv_data);
        touch(lv.getChildAt(1).findViewById(R.id.iv_insert_sign));
        ActivityController<AfterDispatchSelectActivity> ctl = Robolectric.buildActivity(AfterDispatchSelectActivity.class, nextStarted()).setup();
        AfterDispatchSelectActivity a = ctl.get();
        ProjectDispatchTest.click(a, "确定");
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        GridView gv = a.findViewById(R.id.gv_portrait);
        touch(gv.getChildAt(0));
        Intent req = nextStarted();
        ArrayList<PortraitInfo> ps = new ArrayList<>();
        PortraitInfo p = new PortraitInfo();
        p.id = 9;
        p.name = "刘师傅";
        ps.add(p);
        ctl.pause();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARCELABLE", ps));
        ctl.resume();
        ProjectDispatchTest.click(a, "确定");
        assertTrue(await(() -> server.lastBody("/repair/dispatch") != null));
        String body = server.lastBody("/repair/dispatch");
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("\"toUserIds\":[9]"));
    }

    @Test
    public void cantFinishShowsServerRefusal() throws Exception {
        login("S13");
        put("/repair/cantfinish", "{\"rc\":-1,\"errmsg\":\"任务已关闭\"}");
        TaskOperateActivity a = open(TaskOperateActivity.class, from(TaskOperateActivity.class, 51).putExtra("FROM", "无法完成"));
        ((EditText) a.findViewById(R.id.et_content)).setText("客户不在家");
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> "任务已关闭".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.lastBody("/repair/cantfinish").contains("客户不在家"));
        assertTrue(!a.isFinishing());
    }
}
