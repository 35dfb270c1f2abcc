/*
 * Robolectric tests for the daily-office screens: daily reports, notices, reminders,
 * reimbursements and borrowing or repayment forms. Each test gives the server its replies by path
 * with put, opens a screen, and drives it with touches and clicks. It then checks toasts, the next
 * started Intent, or the JSON body the screen sent. The @Before step logs in and answers the
 * approval-flow query with an empty list, which the reimbursement submit relies on. Forms that
 * pick a customer, a type or a date do so in a second screen, whose result is handed back to the
 * first screen with receiveResult.
 */
package com.landavel.bts.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.AddBorrowingOrRepaymentActivity;
import com.landavel.bts.ui.form.AddReimbursementActivity;
import com.landavel.bts.ui.form.BorrowingOrRepaymentDetailActivity;
import com.landavel.bts.ui.form.CustomerSelectActivity;
import com.landavel.bts.ui.form.DailyAddActivity;
import com.landavel.bts.ui.form.DailyListShowActivity;
import com.landavel.bts.ui.form.MessageNotifyActivity;
import com.landavel.bts.ui.form.MessageNotifyAddActivity;
import com.landavel.bts.ui.form.MessageNotifyDetailActivity;
import com.landavel.bts.ui.form.NoticeActivity;
import com.landavel.bts.ui.form.NoticeDetailActivity;
import com.landavel.bts.ui.form.ReimbursementCustomerListActivity;
import com.landavel.bts.ui.form.RepaymentActivity;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 日常办公：工作日报（W4）、通知公告、提醒（C8）、报销（W5）、借款还款（W7）
 */
public class DailyAdminTest extends OfficeTestBase {

    /**
     * Runs before every test: logs in first, then answers /audit/getfunctionflows with rc 0 and no
     * flows, so a submit that asks for approval flows gets a reply.
     */
    @Before
    public void loggedIn() throws Exception {
        login();
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
    }

    @Test
    public void dailyListShowsLogsAndOpensDailyWriting() throws Exception {
        // One daily of type 1; both its finishWork text and its user's name must show up in the
        // list.
        put("/daily/getlist", "{\"rc\":0,\"dailys\":[{\"id\":3,\"type\":1,\"reportTimeStr\":\"2023-11-14\","
                + "\"finishWork\":\"完成报价三份\",\"nextWork\":\"回访客户\",\"user\":{\"name\":\"王芳\"}}]}");
        DailyListShowActivity a = start(DailyListShowActivity.class);
        assertTrue(shows(a, "完成报价三份"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("王芳"));
        // The floating button opens a popup menu, and Robolectric's latest popup window gives
        // access to its content view so the daily entry inside it can be tapped.
        touch(a.findViewById(R.id.iv_float));
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(pop.getContentView().findViewById(R.id.ic_daily));
        Intent next = nextStarted();
        assertEquals(DailyAddActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 would mean the extra never arrived; type 1 must travel to the add
        // screen as DAILY_TYPE.
        assertEquals(1, next.getIntExtra("DAILY_TYPE", 0));
    }

    @Test
    public void writingDailySendsItToNotifiedUsers() throws Exception {
        put("/daily/getnotifyusers", "{\"rc\":0,\"users\":[{\"id\":7,\"name\":\"李经理\"}]}");
        // DAILY_TYPE 1 here is what makes the edit request carry type 1, checked below.
        DailyAddActivity a = start(DailyAddActivity.class, "DAILY_TYPE", 1);
        assertTrue(shows(a, "李经理"));
        // The first submit with an empty content field is refused with a toast.
        click(a, "提交");
        assertEquals("请输入完成与协调", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("拜访客户两家");
        click(a, "提交");
        // sent gives the JSON body posted to /daily/edit. Its daily object holds the type, the
        // typed finishWork and the notified users, whose first id 7 comes from the getnotifyusers
        // reply.
        JsonObject daily = sent("/daily/edit").getAsJsonObject("daily");
        assertEquals(1, daily.get("type").getAsInt());
        assertEquals("拜访客户两家", daily.get("finishWork").getAsString());
        assertEquals(7, daily.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsLong());
        // After a successful send the screen finishes; await waits for isFinishing to turn true.
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void noticeListShowsNoticesAndOpensOne() throws Exception {
        put("/notice/get", "{\"rc\":0,\"notices\":[{\"id\":5,\"title\":\"国庆放假通知\",\"isTop\":1,\"time\":1700000000000}]}");
        NoticeActivity a = start(NoticeActivity.class);
        assertTrue(shows(a, "国庆放假通知"));
        ListView list = a.findViewById(R.id.alv_notice);
        // The single notice is reached as child 1 of the list; its id 5 must arrive as the
        // ITEM_NAME long extra.
        touch(list.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getLongExtra("ITEM_NAME", 0));
    }

    @Test
    public void remindersListedAndOneOpens() throws Exception {
        // The reminder's custId 40, not its own id 6, is what the detail screen later receives as
        // CUSTOM_ID.
        put("/reminder/get", "{\"rc\":0,\"reminders\":[{\"id\":6,\"custId\":40,\"custName\":\"刘先生\","
                + "\"content\":\"回访新房进度\",\"functionName\":\"跟进\",\"remindTime\":1700000000000}]}");
        MessageNotifyActivity a = start(MessageNotifyActivity.class);
        assertTrue(shows(a, "回访新房进度"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("刘先生"));
        ListView list = a.findViewById(R.id.alv_notify);
        touch(list.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(MessageNotifyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, next.getLongExtra("CUSTOM_ID", 0));
    }

    @Test
    public void addingReminderSendsTypedContent() throws Exception {
        // An empty reminder list; the customer list, simple detail and function replies feed the
        // customer picker and the add form.
        put("/reminder/get", "{\"rc\":0,\"reminders\":[]}");
        put("/customer/getlist", "{\"rc\":0,\"customers\":[{\"custId\":40,\"custName\":\"刘先生\",\"custType\":1}]}");
        put("/customer/simpledetail", "{\"rc\":0,\"customer\":{\"custId\":40,\"custName\":\"刘先生\",\"custType\":1}}");
        put("/reminder/getfunction", "{\"rc\":0,\"functions\":[{\"id\":4,\"name\":\"客户回访\"},{\"id\":5,\"name\":\"量房\"}]}");
        // 首页 C8 磁贴打开提醒列表，点“添加”先选客户
        MessageNotifyActivity list = start(MessageNotifyActivity.class);
        click(list, "添加");
        Intent pick = nextStarted();
        assertEquals(CustomerSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The add button leads to the customer picker first, and the picker in turn starts the add
        // form for the chosen customer.
        CustomerSelectActivity select = started(CustomerSelectActivity.class, pick);
        assertTrue(shows(select, "刘先生"));
        touch(select.getWindow().getDecorView(), "刘先生");
        // nextFor(select) takes the Intent started from the picker rather than from the list
        // screen.
        Intent add = nextFor(select);
        assertEquals(MessageNotifyAddActivity.class.getName(), add.getComponent().getClassName());
        MessageNotifyAddActivity a = started(MessageNotifyAddActivity.class, add);
        // 选提醒事项、时间（先日期后时刻），输入内容，提交
        assertTrue(shows(a, "量房"));
        // Picks the second function, id 5, so functionId must be 5 below and not the first entry's
        // 4.
        click(a, "量房");
        touch(a.findViewById(R.id.tv_time));
        // The date is two days ahead of now; after the date dialog is confirmed the time dialog
        // appears.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        pickDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // updateTime sets 9:30 and the positive button confirms it.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        touch(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(a, "提交");
        // Function and time are set but the content is still empty, so submit is refused.
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
        EditText content = a.findViewById(R.id.et_content);
        touch(content);
        content.setText("带样板去量房");
        click(a, "提交");
        JsonObject send = sent("/reminder/add");
        assertEquals("带样板去量房", send.get("content").getAsString());
        assertEquals(40, send.get("custId").getAsLong());
        assertEquals(5, send.get("functionId").getAsLong());
        // Rebuilds the expected remindTime as the picked day at 09:30:00.000 local time; the
        // seconds and milliseconds of now must be zeroed or the epoch milliseconds would not
        // match.
        day.set(java.util.Calendar.HOUR_OF_DAY, 9);
        day.set(java.util.Calendar.MINUTE, 30);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), send.get("remindTime").getAsLong());
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void noticeErrorShowsServerMessage() throws Exception {
        // With rc -1 the notice screen shows the server's errmsg as a toast instead of a list.
        put("/notice/get", "{\"rc\":-1,\"errmsg\":\"无权查看公告\"}");
        start(NoticeActivity.class);
        assertTrue(await(() -> "无权查看公告".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void reimbursementRefusesMissingFieldsThenStartsFlow() throws Exception {
        // Two customers of types 1 and 2; the basedata tree has one parent, 交通, with one child
        // code CL.
        put("/reimburse/getcustlist", "{\"rc\":0,\"customers\":[{\"custId\":11,\"custName\":\"王五\",\"addr\":\"文三路1号\",\"custType\":1},"
                + "{\"custId\":12,\"custName\":\"赵六\",\"addr\":\"文二路2号\",\"custType\":2}]}");
        put("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"JT\",\"name\":\"交通\",\"subDatas\":[{\"code\":\"CL\",\"name\":\"差旅费\"}]}]}");
        AddReimbursementActivity a = start(AddReimbursementActivity.class);
        // An empty form fails on the money check first; the later checks come in the order money,
        // category, then expense detail.
        click(a, "提交");
        assertEquals("请先填写报销金额", ShadowToast.getTextOfLatestToast());
        // 关联两个客户：在客户列表里点选，确定
        click(a, "关联客户");
        Intent pick = nextFor(a);
        // 系统把 Intent 打包后交给另一界面，带去的已选列表是副本
        Parcel box = Parcel.obtain();
        // writeToParcel, then createFromParcel from position 0, rebuilds the Intent, so the list
        // screen works on its own copy of the extras; recycle returns the parcel afterwards.
        pick.writeToParcel(box, 0);
        box.setDataPosition(0);
        ReimbursementCustomerListActivity custs = open(ReimbursementCustomerListActivity.class, Intent.CREATOR.createFromParcel(box));
        box.recycle();
        assertTrue(shows(custs, "客户名称：王五"));
        click(custs, "客户名称：王五");
        click(custs, "客户名称：赵六");
        click(custs, "确定");
        // The host screen is paused and resumed, as it would be while another screen is on top,
        // before the result is delivered.
        controller.pause().resume();
        // Hands the list screen's result code and Intent back to the reimbursement screen against
        // the original request Intent.
        shadowOf(a).receiveResult(pick, shadowOf(custs).getResultCode(), shadowOf(custs).getResultIntent());
        // 每个客户的金额点进去输入，总额随之
        ListView rows = a.findViewById(R.id.lv_cust);
        // One row per linked customer, so two rows.
        assertTrue(await(() -> rows.getChildCount() == 2));
        String[] money = {"80", "40.5"};
        // Each row's money field must take focus when touched; 80 plus 40.5 gives the 120.5 total
        // checked in the header money field.
        for (int i = 0; i < 2; i++) {
            EditText et = rows.getChildAt(i).findViewById(R.id.et_money);
            touch(et);
            assertTrue(et.isFocused());
            et.setText(money[i]);
        }
        assertEquals("120.5", ((EditText) a.findViewById(R.id.et_money)).getText().toString());
        click(a, "提交");
        // Money is now filled, so the category check is the next to fail.
        assertEquals("请先选择报销类别", ShadowToast.getTextOfLatestToast());
        // 类别在报销类型树上选：展开“交通”，点“差旅费”的选择图标
        touch(a.findViewById(R.id.rl_type));
        pick = nextFor(a);
        assertEquals(SelectBasedataTypeActivity.class.getName(), pick.getComponent().getClassName());
        SelectBasedataTypeActivity types = open(SelectBasedataTypeActivity.class, pick);
        assertTrue(shows(types, "交通"));
        click(types, "交通");
        assertTrue(shows(types, "差旅费"));
        // The select icon iv_insert sits in the same row as the label, so it is found through the
        // parent of the view whose text is 差旅费.
        touch(((View) viewWithText(types.getWindow().getDecorView(), "差旅费").getParent()).findViewById(R.id.iv_insert));
        // Picking a leaf type finishes the type screen right away.
        assertTrue(types.isFinishing());
        controller.pause().resume();
        shadowOf(a).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        click(a, "提交");
        assertEquals("请先填写费用明细", ShadowToast.getTextOfLatestToast());
        // No flow query has been made yet: failed validation stops before /audit/getfunctionflows
        // is asked.
        assertNull(server.lastBody("/audit/getfunctionflows"));
        ((EditText) a.findViewById(R.id.et_reason)).setText("出差武汉");
        click(a, "提交");
        // With every field filled, submit posts functionId 989 to the flow query and sends the
        // reimbursement.
        assertEquals(989, sent("/audit/getfunctionflows").get("functionId").getAsInt());
        JsonObject r = sent("/reimburse/edit").getAsJsonObject("reimbursement");
        // money is the summed 120.5, typeCode the leaf code CL, and remark the typed reason.
        assertEquals(120.5, r.get("money").getAsDouble(), 1e-9);
        assertEquals("CL", r.get("typeCode").getAsString());
        assertEquals("出差武汉", r.get("remark").getAsString());
        // Customers keep the selection order, 11 then 12, each with its own amount.
        JsonArray cs = r.getAsJsonArray("customer");
        assertEquals(11, cs.get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(80, cs.get(0).getAsJsonObject().get("money").getAsDouble(), 1e-9);
        assertEquals(12, cs.get(1).getAsJsonObject().get("id").getAsLong());
        assertEquals(40.5, cs.get(1).getAsJsonObject().get("money").getAsDouble(), 1e-9);
    }

    @Test
    public void repaymentTabsListBorrowingsAndRepayments() throws Exception {
        // The bracket part keys the /repayment/getlist replies by type: type 1 gives JK001 and
        // type 2 gives HK001.
        put("/repayment/getlist[type=1]", "{\"rc\":0,\"repayments\":[{\"id\":1,\"code\":\"JK001\",\"money\":800,\"status\":1,\"loanReason\":\"差旅借款\"}]}");
        put("/repayment/getlist[type=2]", "{\"rc\":0,\"repayments\":[{\"id\":2,\"code\":\"HK001\",\"money\":300,\"status\":2}]}");
        RepaymentActivity a = start(RepaymentActivity.class);
        assertTrue(shows(a, "JK001"));
        // 新增 on the first tab starts the add screen with TYPE 1; once tab 1 is current it passes
        // TYPE 2.
        click(a, "新增");
        assertEquals(1, nextStarted().getIntExtra("TYPE", 0));
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(shows(a, "HK001"));
        click(a, "新增");
        assertEquals(2, nextStarted().getIntExtra("TYPE", 0));
    }

    @Test
    public void borrowingRefusesMissingFieldsThenSends() throws Exception {
        // TYPE 1 makes the loan reason required and the sent type 1.
        AddBorrowingOrRepaymentActivity a = start(AddBorrowingOrRepaymentActivity.class, "TYPE", 1);
        click(a, "提交");
        assertEquals("请先填写金额", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_money)).setText("500");
        click(a, "提交");
        assertEquals("请先选择日期", ShadowToast.getTextOfLatestToast());
        touch(a.findViewById(R.id.rl_data));
        // The month is zero-based as in Calendar, so 10 is November.
        pickDate(2023, 10, 14);
        click(a, "提交");
        assertEquals("请先填写借款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_loan_reason)).setText("采购样品");
        click(a, "提交");
        JsonObject send = sent("/repayment/edit");
        assertEquals(500, send.get("money").getAsDouble(), 1e-9);
        assertEquals("采购样品", send.get("loanReason").getAsString());
        assertEquals(1, send.get("type").getAsInt());
    }

    @Test
    public void borrowingCommentReloadKeepsAttachmentsOnce() throws Exception {
        // The detail has one attached image, and the audit procedure has one record.
        put("/repayment/detail", "{\"rc\":0,\"repayment\":{\"id\":1,\"code\":\"JK001\",\"type\":1,\"status\":3,\"money\":800,"
                + "\"user\":{\"name\":\"张伟\"},\"account\":{\"name\":\"现金\"},\"images\":[{\"id\":1,\"url\":\"http://127.0.0.1/a.jpg\"}]}}");
        put("/audit/getprocedure", "{\"rc\":0,\"records\":[{\"CurrentEmpName\":\"赵经理\"}]}");
        BorrowingOrRepaymentDetailActivity a = start(BorrowingOrRepaymentDetailActivity.class, "ID", 1L, "TYPE", 1);
        // 审批步骤里也有附件栏，取本单“附件”标题下的那一栏
        GridView photos = ((View) viewWithText(a.getWindow().getDecorView(), "附件").getParent()).findViewById(R.id.gv_photos);
        // Waits until the single attachment is loaded and the comment button is visible before
        // interacting.
        assertTrue(await(() -> photos.getCount() == 1 && a.findViewById(R.id.btn_discuss).isShown()));
        // Lets the 300ms click-ignore window pass so the tap on the comment button counts.
        settle(350);
        touch(a.findViewById(R.id.btn_discuss));
        // The comment dialog takes the opinion; btn_ok then raises a confirm dialog, and its 确定
        // sends /audit/comment.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("已核实");
        touch(dialog.findViewById(R.id.btn_ok));
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(await(() -> server.lastBody("/audit/comment") != null));
        // 评论成功后详情重新加载，附件仍只一份
        assertTrue(await(() -> count("/audit/getprocedure") == 2));
        assertEquals(1, photos.getCount());
    }

    @Test
    public void dailyCommentShowsTwentyFourHourTime() throws Exception {
        put("/daily/getlist", "{\"rc\":0,\"dailys\":[{\"id\":3,\"type\":1,\"commentNum\":1,\"finishWork\":\"完成报价三份\",\"user\":{\"name\":\"王芳\"}}]}");
        java.util.Calendar t = java.util.Calendar.getInstance();
        // clear, then set, gives 14 November 2023 at 21:30:00.000 local time, since month 10 is
        // November.
        t.clear();
        t.set(2023, 10, 14, 21, 30);
        put("/daily/detail", "{\"rc\":0,\"daily\":{\"comment\":[{\"time\":" + t.getTimeInMillis() + ",\"content\":\"写得好\",\"user\":{\"name\":\"李经理\"}}]}}");
        DailyListShowActivity list = start(DailyListShowActivity.class);
        assertTrue(shows(list, "评论(1)"));
        click(list, "评论(1)");
        com.landavel.bts.ui.form.DailyReviewActivity a = started(com.landavel.bts.ui.form.DailyReviewActivity.class, nextStarted());
        assertTrue(shows(a, "写得好"));
        // The review shows month and day with a 24-hour clock, so 21:30 rather than 9:30.
        assertTrue(texts(a.getWindow().getDecorView()).contains("11月14日 21:30"));
    }
}
