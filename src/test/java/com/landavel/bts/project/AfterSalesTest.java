/*
 * Robolectric tests for the after-sales repair screens. They cover accepting and refusing tasks,
 * delays, review, and adding and dispatching repairs. They also cover finishing with a picked
 * video, parts orders and returns, and printing a receipt over a simulated Bluetooth socket. Each
 * test logs in, sets server replies, opens screens and checks the request bodies sent, toasts and
 * next Intents. Click handlers ignore clicks within 300ms, so the @Before step and many tests wait
 * 350ms before a click. pairedPrinter and pickPrinter set up a bonded printer and connect the
 * print screen to it, and the print test reads back the raster bytes written to the socket.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.ui.widget.AutoListView;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.landavel.bts.ui.form.AddRepairMsgActivity;
import com.landavel.bts.ui.form.AfterDispatchActivity;
import com.landavel.bts.ui.form.AfterDispatchSelectActivity;
import com.landavel.bts.ui.form.AfterReceiptActivity;
import com.landavel.bts.ui.form.AfterRepairPartsActivity;
import com.landavel.bts.ui.form.AfterRepairPartsAddOrderActivity;
import com.landavel.bts.ui.form.AfterRepairPartsBackActivity;
import com.landavel.bts.ui.widget.AfterRepairPartsView;
import com.landavel.bts.ui.fragment.AfterRepairExamineFragment;
import com.landavel.bts.ui.form.AfterReceiptDetailActivity;
import com.landavel.bts.ui.form.BluetoothDeviceListActivity;
import com.landavel.bts.ui.form.BluetoothPrintActivity;
import com.landavel.bts.ui.form.AfterRepairExamineActivity;
import com.landavel.bts.ui.form.RepairListShowActivity;
import com.landavel.bts.ui.form.RepairFinishActivity;
import com.landavel.bts.ui.form.AfterServiceActivity;
import com.landavel.bts.ui.form.AfterServiceCompailActivity;
import com.landavel.bts.ui.form.AfterServiceFinishActivity;
import com.landavel.bts.ui.form.AfterServiceReceiveActivity;
import com.landavel.bts.ui.form.MasterDetailActivity;
import com.landavel.bts.ui.form.TaskOperateActivity;
import com.landavel.bts.ui.form.TaskOperateLaterActivity;
import com.landavel.bts.ui.form.TaskRefuseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * 售后维护：待接单列表→接单/拒绝；处理中任务的延期处理、无法完成；售后收款单的蓝牙打印。
 */
public class AfterSalesTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    /**
     * Builds an Intent to the screen with the repair id under AFTER_CUSTOMER_REPAIRID, the same
     * key the service list passes on, as the accept test checks.
     */
    private Intent from(Class<?> cls, long repairId) {
        return new Intent(app(), cls).putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
    }

    @Test
    public void serviceListOpensTaskAndAcceptSendsIt() throws Exception {
        login("S13");
        // An empty factoryNo; the remark is shown with the prefix 问题描述：.
        put("/repair/getdeallist", "{\"rc\":0,\"repairs\":[{\"id\":51,\"code\":\"SH001\",\"custName\":\"李四家\",\"factoryNo\":\"\",\"remark\":\"热水器漏水\"}]}");
        AfterServiceActivity list = open(AfterServiceActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("问题描述：热水器漏水")));
        ListView lv = list.findViewById(R.id.alv_data);
        // ll_content inside child 1 is the tap target of the single repair row.
        touch(lv.getChildAt(1).findViewById(R.id.ll_content));
        Intent recv = nextStarted();
        assertEquals(AfterServiceReceiveActivity.class.getName(), recv.getComponent().getClassName());
        assertEquals(51L, recv.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0));

        // buildActivity with the captured Intent, then setup, runs create, start and resume on the
        // receive screen.
        AfterServiceReceiveActivity a = Robolectric.buildActivity(AfterServiceReceiveActivity.class, recv).setup().get();
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.ll_receive));
        // Accepting goes through a confirm dialog before /repair/accept is sent.
        WorkOrderTest.confirm();
        assertTrue(await(() -> server.lastBody("/repair/accept") != null));
        assertTrue(server.lastBody("/repair/accept").contains("\"repairId\":51"));
        assertTrue(await(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast())));
        // Skips started Intents that name no component until the explicit one for the next screen
        // is reached.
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
        // The deal menu is a popup whose list lv_custtypes holds the actions; touch picks the row
        // with the text 延期处理.
        touch(c.findViewById(R.id.ll_after_deal));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = pop.getContentView().findViewById(R.id.lv_custtypes);
        touch(menu, "延期处理");
        Intent later = nextStarted();
        assertEquals(51L, later.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0));

        TaskOperateLaterActivity a = Robolectric.buildActivity(TaskOperateLaterActivity.class, later).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("等配件");
        ProjectDispatchTest.click(a, "提交");
        // Content alone is not enough: a date to postpone to is required.
        assertEquals("请选择暂缓到的日期", ShadowToast.getTextOfLatestToast());
        touch(a.findViewById(R.id.tv_time));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, since DatePickerDialog months are zero-based.
        d.updateDate(2026, 5, 1);
        touch(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Lets queued work run so the picked date is in place before submitting.
        settle(0);
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/repair/delay") != null));
        String body = server.lastBody("/repair/delay");
        // reqTime must not be 0, which shows the picked date was sent.
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("等配件") && !body.contains("\"reqTime\":0"));
    }

    @Test
    public void repairReviewPassesSelectedRecords() throws Exception {
        login("S15");
        put("/audit/getlist", "{\"rc\":0,\"records\":[{\"id\":1,\"type\":5,\"code\":\"FX001\",\"createUser\":\"王五\",\"remark\":\"主板损坏\"}]}");
        AfterRepairExamineActivity a = open(AfterRepairExamineActivity.class);
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("申请原因：主板损坏")));
        ListView lv = a.findViewById(R.id.alv_data);
        // ll_select marks the row as selected; btn_pass then passes the selected records, so FX001
        // must be in the body.
        touch(lv.getChildAt(1).findViewById(R.id.ll_select));
        touch(a.findViewById(R.id.btn_pass));
        WorkOrderTest.confirm();
        assertTrue(await(() -> server.lastBody("/audit/pass") != null));
        assertTrue(server.lastBody("/audit/pass"), server.lastBody("/audit/pass").contains("\"code\":\"FX001\""));
    }

    @Test
    public void reviewedRepairsLoadMoreAgainAfterARefusedPage() throws Exception {
        login("S15");
        // A full first page followed by a refused page; the helper checks that the list can load
        // more again after the refusal.
        putFullPageThenRefusal("/audit/getchecklist", "records",
                "{\"id\":%d,\"type\":5,\"code\":\"FX%d\",\"createUser\":\"王五\",\"remark\":\"主板损坏\",\"status\":1}");
        AfterRepairExamineActivity a = open(AfterRepairExamineActivity.class);
        settle(350);
        // tv_dispatched switches to the reviewed list, which lives in a fragment;
        // findFirst().get() throws if no such fragment is attached.
        touch(a.findViewById(R.id.tv_dispatched));
        View shown = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AfterRepairExamineFragment).findFirst().get().getView();
        AutoListView list = shown.findViewById(R.id.alv_data);
        assertLoadsMoreAgainAfterRefusal(list, "/audit/getchecklist");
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
        // rl_botton is the submit row; an empty form fails on the customer name first.
        touch(a.findViewById(R.id.rl_botton));
        assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_contractname)).setEt_content("李四");
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_contractphone)).setEt_content("13800000000");
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_custaddr)).setEt_content("幸福路1号");
        ((EditText) a.findViewById(R.id.et_msgcontent)).setText("热水器漏水");
        settle(350);
        touch(a.findViewById(R.id.rl_botton));
        // All text fields are filled, so the missing type is the next failure.
        assertEquals("类别未选取", ShadowToast.getTextOfLatestToast());
        settle(350);
        touch(a.findViewById(R.id.lscav_type));
        // clickOnItem(0) picks the only type, id 3, which must appear as "type":3 in the body.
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
        // The iv_insert_sign icon in the row opens the dispatch selection screen.
        touch(lv.getChildAt(1).findViewById(R.id.iv_insert_sign));
        ActivityController<AfterDispatchSelectActivity> ctl = Robolectric.buildActivity(AfterDispatchSelectActivity.class, nextStarted()).setup();
        AfterDispatchSelectActivity a = ctl.get();
        GridView gv = a.findViewById(R.id.gv_portrait);
        assertTrue(await(() -> gv.getCount() == 1)); // 详情到了，添加师傅的图标才在
        ProjectDispatchTest.click(a, "确定");
        // No master picked yet, so 确定 is refused.
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        // The first grid cell opens the master picker; its result is faked as a list holding one
        // PortraitInfo with id 9, under the PARCELABLE key.
        touch(gv.getChildAt(0));
        Intent req = nextStarted();
        ArrayList<PortraitInfo> ps = new ArrayList<>();
        PortraitInfo p = new PortraitInfo();
        p.id = 9;
        p.name = "刘师傅";
        ps.add(p);
        // Pausing before and resuming after receiveResult follows the order a screen goes through
        // when the picker closes.
        ctl.pause();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARCELABLE", ps));
        ctl.resume();
        ProjectDispatchTest.click(a, "确定");
        assertTrue(await(() -> server.lastBody("/repair/dispatch") != null));
        String body = server.lastBody("/repair/dispatch");
        // toUserIds must hold exactly the faked master's id 9.
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("\"toUserIds\":[9]"));
    }

    @Test
    public void dispatchListShowsRepairWithoutFactoryNo() throws Exception {
        login("S12");
        // No factoryNo field at all in the reply, so the row must hide its factory number view.
        put("/repair/getdispatchlist", "{\"rc\":0,\"repairs\":[{\"id\":51,\"custName\":\"李四家\",\"remark\":\"x\"}]}");
        AfterDispatchActivity list = open(AfterDispatchActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("客户名称：李四家")));
        ListView lv = list.findViewById(R.id.alv_data);
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.tv_factoryNo).getVisibility());
    }

    @Test
    public void finishedRepairShowsClientAndPhones() throws Exception {
        login("S13");
        put("/repair/detail", "{\"rc\":0,\"repair\":{\"id\":51,\"custName\":\"李四家\",\"cilent\":\"美的售后\","
                + "\"cilentTelNO\":\"4008899315\",\"factoryNo\":\"MD20261201\",\"telNO\":\"13800001111\"}}");
        RepairFinishActivity a = open(RepairFinishActivity.class, from(RepairFinishActivity.class, 51));
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("李四家")));
        // The client name, client phone, factory number and phone from the detail must all show.
        assertTrue(texts(a.getWindow().getDecorView()).toString(), texts(a.getWindow().getDecorView())
                .containsAll(Arrays.asList("美的售后", "4008899315", "MD20261201", "13800001111")));
    }

    @Test
    public void masterScheduleShowsTwentyFourHourTime() throws Exception {
        login("S12");
        Calendar t = Calendar.getInstance();
        // clear, then set, gives 14 November 2023 at 21:30:00.000 local time, with month 10
        // zero-based.
        t.clear();
        t.set(2023, 10, 14, 21, 30);
        put("/repair/repairerdetail", "{\"rc\":0,\"repairer\":{\"name\":\"刘师傅\",\"schedules\":[{\"planTime\":" + t.getTimeInMillis()
                + ",\"addr\":\"幸福路1号\"}]}}");
        MasterDetailActivity a = open(MasterDetailActivity.class, new Intent(app(), MasterDetailActivity.class).putExtra("CUST_ID", 9L));
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("客户地址：幸福路1号")));
        // The schedule shows the plan time as year-month-day with a 24-hour clock.
        assertTrue(texts(a.getWindow().getDecorView()).contains("2023-11-14 21:30"));
    }

    @Test
    public void cantFinishShowsServerRefusal() throws Exception {
        login("S13");
        put("/repair/cantfinish", "{\"rc\":-1,\"errmsg\":\"任务已关闭\"}");
        // The FROM extra 无法完成 makes this screen post to /repair/cantfinish.
        TaskOperateActivity a = open(TaskOperateActivity.class, from(TaskOperateActivity.class, 51).putExtra("FROM", "无法完成"));
        ((EditText) a.findViewById(R.id.et_content)).setText("客户不在家");
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> "任务已关闭".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.lastBody("/repair/cantfinish").contains("客户不在家"));
        // After the refusal the screen stays open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void finishSendsAPickedVideo() throws Exception {
        login("S13");
        put("/param/get", "{\"rc\":0,\"paramValue\":\"1\"}"); // 必须上传完工照片
        put("/repair/getserver", "{\"rc\":0,\"serverlist\":[]}");
        put("/repair/detailnew", "{\"rc\":0,\"repair\":{\"repairUsers\":[]}}");
        ActivityController<AfterServiceFinishActivity> ctl = Robolectric.buildActivity(AfterServiceFinishActivity.class,
                from(AfterServiceFinishActivity.class, 51)).setup();
        AfterServiceFinishActivity a = ctl.get();
        assertTrue(await(() -> server.lastBody("/repair/detailnew") != null));
        ((EditText) a.findViewById(R.id.et_finish_msg)).setText("已更换水管");
        // 在选择器里拍一段视频（3gp）
        GridView pics = a.findViewById(R.id.gv_pic);
        // Child 0 of the picture grid starts the picker; the result is a single 3gp ImageIcon
        // whose url points to a real file made in the temporary folder.
        touch(pics.getChildAt(0));
        Intent req = nextStarted();
        ImageIcon video = new ImageIcon();
        video.url = tmp.newFile("VID_0001.3gp").getPath();
        video.name = "VID_0001.3gp";
        video.ext = "3gp";
        ArrayList<ImageIcon> picked = new ArrayList<>();
        picked.add(video);
        ctl.pause();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        ctl.resume();
        // Two children after the pick: the picked video and one other cell.
        assertTrue(await(() -> pics.getChildCount() == 2));
        settle(350);
        ProjectDispatchTest.click(a, "确定");
        assertTrue(await(() -> server.lastBody("/repair/finish") != null));
        String body = server.lastBody("/repair/finish");
        // The picked video goes up in a single multi-file upload before the finish request is
        // sent.
        assertEquals(1, count("/common/uploadmutifile"));
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("\"imageIds\":[1]"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receiptPrintSendsItsPicture() throws Exception {
        login("S20");
        put("/repairpayment/getlist", "{\"rc\":0,\"payments\":[{\"id\":71,\"code\":\"SK001\",\"linkman\":\"李四\",\"money\":120,\"status\":1}]}");
        put("/repairpayment/detail", "{\"rc\":0,\"payment\":{\"id\":71,\"code\":\"SK001\",\"linkman\":\"李四\",\"addUser\":\"张伟\",\"status\":1,"
                + "\"money\":120,\"materialFee\":60,\"payTime\":1767225600000,\"payType\":{\"name\":\"现金\"},\"account\":{\"name\":\"公司账户\"},"
                + "\"server\":[{\"name\":\"上门费\",\"num\":2,\"money\":30}]}}");
        put("/repair/getSmallSet", "{\"rc\":0,\"risetest\":\"幸福家电维修\"}");
        // 一台已配对的打印机：对状态查询有应答，收下发来的字节
        BluetoothSocket socket = pairedPrinter("00:11:22:33:44:55");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // A PipedOutputStream subclass whose writes copy every byte into sent without needing a
        // connected pipe.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                sent.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                sent.write(b, off, len);
            }
        });
        // One byte is queued on the socket's input as the printer's reply to the status query.
        shadowOf(socket).getInputStreamFeeder().write(0x12);

        AfterReceiptActivity list = open(AfterReceiptActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("SK001")));
        touch(list.getWindow().getDecorView(), "SK001");
        AfterReceiptDetailActivity d = open(AfterReceiptDetailActivity.class, nextStarted());
        assertTrue(await(() -> server.lastBody("/repair/getSmallSet") != null));
        // Waits for the detail to settle before tapping 我要打印.
        settle(500);
        touch(d.getWindow().getDecorView(), "我要打印");
        BluetoothPrintActivity p = open(BluetoothPrintActivity.class, nextStarted());
        pickPrinter(p, "00:11:22:33:44:55");
        assertTrue(await(() -> "已连接".contentEquals(((TextView) p.findViewById(R.id.tv_status)).getText())));
        // Bytes written while connecting are dropped, so b starts at the print job.
        sent.reset();
        touch(p.findViewById(R.id.btn_print));
        // The 13-byte header must be in before its row count can be read.
        assertTrue(await(() -> sent.size() > 12));
        byte[] b = sent.toByteArray();
        // 初始化、居中之后是收据图片的 GS v 0 光栅指令：宽 384 点（每行 48 字节），行数为图片按宽 384 缩放后的高
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0, 48, 0}, Arrays.copyOfRange(b, 0, 11));
        Bitmap receipt = BluetoothPrintActivity.bitmap;
        // The row count is little-endian in bytes 11 and 12: b[11]=0x20 and b[12]=0x03 give
        // 0x0320, which is 800 rows.
        int rows = (b[11] & 0xFF) | (b[12] & 0xFF) << 8;
        // The height is scaled to a width of 384 with integer division: a 576×1200 bitmap gives
        // 1200*384/576 = 800 rows.
        assertEquals(receipt.getHeight() * 384 / receipt.getWidth(), rows);
        // Each row is 48 bytes after the 13-byte header, so 800 rows need at least 13 + 38400
        // bytes.
        assertTrue(b.length >= 13 + 48 * rows);
        // 收据的字（单号、客户、费用、收款人、金额、日期、收款方式）印成黑点：三成多的行有黑点，只有服务行时不到两成
        int dark = 0;
        // Counts the rows that have at least one non-zero byte; break stops at the first one so
        // each row counts once.
        for (int r = 0; r < rows; r++) {
            for (int i = 13 + 48 * r; i < 13 + 48 * (r + 1); i++) {
                if (b[i] != 0) {
                    dark++;
                    break;
                }
            }
        }
        // More than a third of the rows must be dark: with 800 rows, dark must be at least 267,
        // since 267*3 = 801 > 800.
        assertTrue(dark + " / " + rows, dark * 3 > rows);
    }

    @Test
    public void leavingPrintWhileConnectingClosesThePort() throws Exception {
        login("S20");
        // 一台已配对、但不应答状态查询的打印机：连上后询问要等满两秒
        BluetoothSocket socket = pairedPrinter("00:11:22:33:44:56");
        ActivityController<BluetoothPrintActivity> pc = Robolectric.buildActivity(BluetoothPrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BluetoothPrintActivity.class)).setup();
        BluetoothPrintActivity p = pc.get();
        pickPrinter(p, "00:11:22:33:44:56");
        // Waits until the print screen has connected the socket.
        assertTrue(await(socket::isConnected));
        // 还在询问打印机时离开打印界面
        pc.pause().stop().destroy();
        assertTrue(!socket.isConnected());
    }

    @Test
    public void partsListLoadsMoreAgainAfterARefusedPage() throws Exception {
        login("S11");
        // A full first page of parts records followed by a refused page, for the load-more check.
        putFullPageThenRefusal("/repairparts/getlist", "repairparts",
                "{\"id\":%d,\"code\":\"PJ%d\",\"reqTime\":1700000000000,\"status\":3,\"billType\":1,\"money\":10,\"remark\":\"换电机\"}");
        AfterRepairPartsActivity a = open(AfterRepairPartsActivity.class);
        AutoListView list = a.findViewById(R.id.atlv_data);
        assertLoadsMoreAgainAfterRefusal(list, "/repairparts/getlist");
    }

    @Test
    public void partsOrderAsksForANumericPrice() throws Exception {
        login("S11");
        // The order screen gets the repair id and customer name as extras.
        AfterRepairPartsAddOrderActivity a = open(AfterRepairPartsAddOrderActivity.class,
                from(AfterRepairPartsAddOrderActivity.class, 51).putExtra("AFTER_CUSTOMER_NAME", "李四家"));
        ((EditText) a.findViewById(R.id.et_reason)).setText("更换电机");
        ((EditText) a.findViewById(R.id.et_price)).setText("两百");
        ProjectDispatchTest.click(a, "确定");
        assertEquals("请先填写大概维修费用", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastBody("/repairparts/orderedit"));
        ((EditText) a.findViewById(R.id.et_price)).setText("200");
        // Waits out the click-ignore window so the second 确定 is not dropped.
        settle(350);
        ProjectDispatchTest.click(a, "确定");
        assertTrue(await(() -> server.lastBody("/repairparts/orderedit") != null));
        String body = server.lastBody("/repairparts/orderedit");
        assertTrue(body, body.contains("\"repairId\":51") && body.contains("\"preMoney\":200"));
    }

    @Test
    public void partsReturnEditSendsABarcodeScannedOnALoadedRow() throws Exception {
        login("S11");
        // One product with empty barcodes, which the scan must fill in.
        put("/repairparts/getbackinstockdetail", "{\"rc\":0,\"repairpart\":{\"storeId\":4,\"storeName\":\"总仓\",\"remark\":\"多领了\","
                + "\"products\":[{\"code\":\"P01\",\"name\":\"电机\",\"barcodes\":\"\",\"num\":2,\"unnum\":2,\"price\":50}]}}");
        AfterRepairPartsBackActivity a = open(AfterRepairPartsBackActivity.class,
                new Intent(app(), AfterRepairPartsBackActivity.class).putExtra("CUST_ID", 7L));
        LinearLayout rows = a.findViewById(R.id.ll_container);
        // One row view per product in the return detail.
        assertTrue(await(() -> rows.getChildCount() == 1));
        // iv_scan starts a scan for a result; the reply puts SN123 under codedContent, which
        // becomes that row's barcodes.
        touch(((AfterRepairPartsView) rows.getChildAt(0)).iv_scan);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "SN123"));
        ProjectDispatchTest.click(a, "确定");
        assertTrue(await(() -> server.lastBody("/repairparts/getbackinstockedit") != null));
        String body = server.lastBody("/repairparts/getbackinstockedit");
        assertTrue(body, body.contains("\"code\":\"P01\"") && body.contains("\"barcodes\":\"SN123\""));
    }

    /** 一台已配对的打印机 GP-58，返回打印界面连它时用的那个 socket。 */
    private BluetoothSocket pairedPrinter(String mac) throws Exception {
        // Grants BLUETOOTH_CONNECT, turns the adapter on and makes this device the only bonded
        // one, named so that the device list shows it.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(printer).setName("GP-58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The socket is made for the given service UUID on this device.
        return printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** 在打印界面点“选择打印机”，在设备列表里点这台打印机，把选中的结果交回打印界面。 */
    private void pickPrinter(BluetoothPrintActivity p, String mac) {
        touch(p.findViewById(R.id.btn_select));
        Intent pick = nextStarted();
        ActivityController<BluetoothDeviceListActivity> lc = Robolectric.buildActivity(BluetoothDeviceListActivity.class, pick).setup();
        // The list row's text is the device name and MAC joined by a newline.
        touch(lc.get().getWindow().getDecorView(), "GP-58\n" + mac);
        // Hands the device list's result code and Intent back to the print screen against the pick
        // request.
        shadowOf(p).receiveResult(pick, shadowOf(lc.get()).getResultCode(), shadowOf(lc.get()).getResultIntent());
    }
}
