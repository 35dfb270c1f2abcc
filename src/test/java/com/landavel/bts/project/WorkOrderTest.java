/*
 * Exercises the work-order screens. The dispatch list sends an order to a chosen manager, with or
 * without an attached file, and the handle list accepts, refuses, opens or turns over an order.
 * The add and close screens check their input or report the server's error. Most tests share FORM,
 * a single order, so ids asserted in request bodies trace back to it: 21 is the order and 31 its
 * handler. Choices come back through pick, and submitWithManager holds the shared sequence of a
 * rejected submit, a manager pick and a delayed second submit.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.ui.form.ActivityFormAddActivity;
import com.landavel.bts.ui.form.ActivityFormDetailActivity;
import com.landavel.bts.ui.form.ActivityFormDispatchCloseActivity;
import com.landavel.bts.ui.form.ActivityFormDispatchListActivity;
import com.landavel.bts.ui.form.ActivityFormDispatchSendActivity;
import com.landavel.bts.ui.form.ActivityFormHandleListActivity;
import com.landavel.bts.ui.form.ActivityFormHandleRefuseActivity;
import com.landavel.bts.ui.form.ActivityFormHandleTurnActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 工单（活动登记表）：派单列表→派单、处理列表→接单/拒绝、新增工单、关闭工单。
 */
public class WorkOrderTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }
    /**
     * Holds one order with id 21, handler 31 and status 2. List rows show its code behind the
     * "工单号:" prefix, which the tests wait for. Tests that need other flags edit this text with
     * replace.
     */
    static final String FORM = "{\"rc\":0,\"activityForms\":[{\"id\":21,\"userHandlerId\":31,\"code\":\"GD001\",\"status\":2,"
            + "\"typeName\":\"安装\",\"remark\":\"装热水器\",\"customer\":{\"custName\":\"李四家\"}}]}";

    private void pick(ActivityController<?> ctl, Intent data) {
        // Works like the pick in ProjectLogTest: the last started Intent is answered while the
        // activity is paused, and then it is resumed.
        Intent req = nextStarted();
        ctl.pause();
        shadowOf(ctl.get()).receiveResult(req, Activity.RESULT_OK, data);
        ctl.resume();
    }

    /** 以 P35 打开我的工单列表，等替身服务器给的工单 GD001 显示出来 */
    private ActivityFormHandleListActivity openHandleList() throws Exception {
        login("P35");
        put("/ActivityForm/GetMyList", FORM);
        ActivityFormHandleListActivity list = open(ActivityFormHandleListActivity.class);
        ListView lv = list.findViewById(R.id.alv_data);
        // Once the row text has rendered, callers can tap child 1 of the list straight away.
        assertTrue(await(() -> texts(lv).contains("工单号:GD001")));
        return list;
    }

    /** 不选负责人提交被拒；点头像选“刘师傅”（id 9）带回，再提交 */
    private void submitWithManager(ActivityController<? extends Activity> ctl) {
        Activity a = ctl.get();
        // The first submit, made before any manager is chosen, must be refused. It also starts the
        // submit button's repeat window, which is why the second submit is delayed.
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
        GridView gv = a.findViewById(R.id.gv_portrait);
        // Child 0 of the portrait grid starts the person picker. The list handed back holds one
        // person with id 9.
        touch(gv.getChildAt(0));
        ArrayList<PortraitInfo> ps = new ArrayList<>();
        PortraitInfo p = new PortraitInfo();
        p.id = 9;
        p.name = "刘师傅";
        ps.add(p);
        pick(ctl, new Intent().putParcelableArrayListExtra("PARCELABLE", ps));
        settle(3100); // 提交按钮 3 秒内的重复点击被忽略
        ProjectDispatchTest.click(a, "提交");
    }

    /** 点最近一个对话框里的“确定” */
    static void confirm() {
        // The label is searched in the latest dialog's window, so this works for any dialog that
        // has a "确定" button.
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void dispatchListSendsOrderToManager() throws Exception {
        login("P34");
        put("/ActivityForm/GetList", FORM);
        ActivityFormDispatchListActivity list = open(ActivityFormDispatchListActivity.class);
        ListView lv = list.findViewById(R.id.alv_data);
        assertTrue(await(() -> texts(lv).contains("工单号:GD001")));
        // tv_send inside row 1 starts the send screen. The Intent must carry order id 21 from
        // FORM.
        touch(lv.getChildAt(1).findViewById(R.id.tv_send));
        Intent send = nextStarted();
        assertEquals(21L, send.getLongExtra("ID", 0));

        ActivityController<ActivityFormDispatchSendActivity> ctl = Robolectric.buildActivity(ActivityFormDispatchSendActivity.class, send).setup();
        ActivityFormDispatchSendActivity a = ctl.get();
        submitWithManager(ctl);
        assertTrue(await(() -> server.lastBody("/ActivityForm/Dispacth") != null));
        String body = server.lastBody("/ActivityForm/Dispacth");
        // managerIds is sent as the string "9", not as an array.
        assertTrue(body, body.contains("\"id\":21") && body.contains("\"managerIds\":\"9\""));
        assertTrue(await(() -> a.isFinishing()));
    }

    @Test
    public void dispatchSendsAttachedPdf() throws Exception {
        login("P34");
        // A short file starting with a PDF header is written into the cache dir, so the attachment
        // path points to a real file.
        java.io.File pdf = new java.io.File(app().getCacheDir(), "图纸.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Intent start = new Intent(app(), ActivityFormDispatchSendActivity.class).putExtra("ID", 21L);
        ActivityController<ActivityFormDispatchSendActivity> ctl = Robolectric.buildActivity(ActivityFormDispatchSendActivity.class, start).setup();
        ActivityFormDispatchSendActivity a = ctl.get();
        GridView pics = a.findViewById(R.id.gv_pic);
        // Child 0 of the picture grid starts the attachment picker. The returned ImageIcon points
        // at that file with ext "pdf".
        touch(pics.getChildAt(0));
        ImageIcon icon = new ImageIcon();
        icon.url = pdf.getPath();
        icon.name = pdf.getName();
        icon.ext = "pdf";
        ArrayList<ImageIcon> icons = new ArrayList<>();
        icons.add(icon);
        pick(ctl, new Intent().putParcelableArrayListExtra("PARCELABLE", icons));
        // Two grid children after the pick show that the file was added next to the existing
        // child.
        assertTrue(await(() -> pics.getChildCount() == 2));
        submitWithManager(ctl);
        assertTrue(await(() -> server.lastBody("/ActivityForm/Dispacth") != null));
        String body = server.lastBody("/ActivityForm/Dispacth");
        // Only checks that fileIds is present and is not the empty string; no particular id is
        // expected.
        assertTrue(body, !body.contains("\"fileIds\":\"\"") && body.contains("\"fileIds\""));
    }

    @Test
    public void handleListAcceptsOrder() throws Exception {
        ActivityFormHandleListActivity list = openHandleList();
        ListView lv = list.findViewById(R.id.alv_data);
        // The accept action asks for confirmation, and confirm presses its "确定".
        touch(lv.getChildAt(1).findViewById(R.id.tv_accept));
        confirm();
        assertTrue(await(() -> server.lastBody("/ActivityForm/Accept") != null));
        // The handler 31 from FORM's userHandlerId is sent under the key userHandleId.
        assertTrue(server.lastBody("/ActivityForm/Accept"), server.lastBody("/ActivityForm/Accept").contains("\"userHandleId\":31"));
        assertTrue(await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void handleListRowOpensDetailWithHandlerId() throws Exception {
        ActivityFormHandleListActivity list = openHandleList();
        ListView lv = list.findViewById(R.id.alv_data);
        touch(lv.getChildAt(1));
        open(ActivityFormDetailActivity.class, nextStarted());
        assertTrue(await(() -> server.lastBody("/ActivityForm/detail") != null));
        String body = server.lastBody("/ActivityForm/detail");
        // The detail request carries both the order id and the handler id of the tapped row, here
        // under the key userHandlerId.
        assertTrue(body, body.contains("\"userHandlerId\":31") && body.contains("\"id\":21"));
    }

    @Test
    public void handleListRefusesOrderWithHandleId() throws Exception {
        ActivityFormHandleListActivity list = openHandleList();
        // The refuse label is the icon-font string, a space and the word, so click has to match
        // the whole label.
        ProjectDispatchTest.click(list, list.getString(R.string.iconfont_jujue) + " 拒绝");
        ActivityFormHandleRefuseActivity a = open(ActivityFormHandleRefuseActivity.class, nextStarted());
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/ActivityForm/Back") != null));
        // The refuse request also carries handler 31 as userHandleId.
        assertTrue(server.lastBody("/ActivityForm/Back"), server.lastBody("/ActivityForm/Back").contains("\"userHandleId\":31"));
    }

    @Test
    public void handleListTurnsOrderToAnotherManager() throws Exception {
        login("P35");
        // replace inserts canTurn true right after the status key. If the matched text no longer
        // appears in FORM, the replace changes nothing.
        put("/ActivityForm/GetMyList", FORM.replace("\"status\":2,", "\"status\":2,\"canTurn\":true,"));
        ActivityFormHandleListActivity list = open(ActivityFormHandleListActivity.class);
        // Waiting more than 300 ms keeps the tab tap from being ignored.
        settle(350);
        touch(list.findViewById(R.id.tv_toHandle));
        ListView lv = list.findViewById(R.id.alv_data);
        // Waits until a visible tv_turn exists in the list, instead of checking right after the
        // tab switch.
        assertTrue(await(() -> lv.findViewById(R.id.tv_turn) != null && lv.findViewById(R.id.tv_turn).getVisibility() == View.VISIBLE));
        touch(lv.findViewById(R.id.tv_turn));
        ActivityController<ActivityFormHandleTurnActivity> ctl = Robolectric.buildActivity(ActivityFormHandleTurnActivity.class, nextStarted()).setup();
        submitWithManager(ctl);
        assertTrue(await(() -> server.lastBody("/ActivityForm/Turn") != null));
        String body = server.lastBody("/ActivityForm/Turn");
        // With no attachment, fileIds is sent as an empty string, unlike in the PDF test.
        assertTrue(body, body.contains("\"id\":21") && body.contains("\"managerIds\":\"9\"") && body.contains("\"fileIds\":\"\""));
    }

    @Test
    public void addOrderChecksCustomerAndTemplateThenSends() throws Exception {
        login("P34");
        // The flow lookup is stubbed with an empty list, as on the log entry screen.
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        ActivityFormDispatchListActivity list = open(ActivityFormDispatchListActivity.class);
        ProjectDispatchTest.click(list, "添加");
        ActivityController<ActivityFormAddActivity> ctl = Robolectric.buildActivity(ActivityFormAddActivity.class, nextStarted()).setup();
        ActivityFormAddActivity a = ctl.get();
        ProjectDispatchTest.click(a, "提交");
        // The checks run in order: customer first, then template.
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.tv_form_cust));
        pick(ctl, new Intent().putExtra("CUSTOM_ID", 77L).putExtra("CUSTOM_NAME", "李四家"));
        ProjectDispatchTest.click(a, "提交");
        assertEquals("请选择工单模板", ShadowToast.getTextOfLatestToast());
        settle(350);
        touch(a.findViewById(R.id.tv_form_template));
        // The template comes back through the ID and NAME extras, and id 6 is sent as templateId.
        pick(ctl, new Intent().putExtra("ID", 6L).putExtra("NAME", "安装工单"));
        ((EditText) a.findViewById(R.id.et_form_remark)).setText("装热水器");
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/ActivityForm/Add") != null));
        String body = server.lastBody("/ActivityForm/Add");
        assertTrue(body, body.contains("\"custId\":77") && body.contains("\"templateId\":6") && body.contains("装热水器"));
    }

    @Test
    public void closeSendsRemark() throws Exception {
        login("P34");
        // The close request is answered with rc -1 and an errmsg, to see how failure is handled.
        put("/ActivityForm/Close", "{\"rc\":-1,\"errmsg\":\"工单未完成\"}");
        Intent start = new Intent(app(), ActivityFormDispatchCloseActivity.class).putExtra("ID", 21L);
        ActivityFormDispatchCloseActivity a = open(ActivityFormDispatchCloseActivity.class, start);
        ((EditText) a.findViewById(R.id.et_simple_remark)).setText("客户取消");
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/ActivityForm/Close") != null));
        assertTrue(server.lastBody("/ActivityForm/Close").contains("客户取消"));
        // The server's errmsg is shown as the toast, and the screen stays open afterwards.
        assertTrue(await(() -> "工单未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!a.isFinishing());
    }
}
