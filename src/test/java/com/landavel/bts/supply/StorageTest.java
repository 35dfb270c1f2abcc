/*
 * Covers the warehouse screens reached from home codes M01–M04: scan-in against a purchase,
 * no-barcode and scan-out against a shipping notice, history, filter popups, and the picking and
 * pick-back lists. Pickers are opened from the Intent their caller started. A row is touched, and
 * the picker's own result Intent is fed back to the caller with result, which is how a choice
 * reaches the calling screen. Camera scanning goes through ScanKitActivity after the static
 * ScanUtil.given is set, so that field is state shared across tests. The filter helper applies a
 * popup choice and returns the list request sent after it.
 */
package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.HomeScanCaptureActivity;
import com.landavel.bts.ui.form.StorageBarcodeSelectProductActivity;
import com.landavel.bts.ui.form.StorageExitSelectLetteActivity;
import com.landavel.bts.ui.form.StorageInOutHistoryActivity;
import com.landavel.bts.ui.form.StorageIntoSelectPurchaseActivity;
import com.landavel.bts.ui.form.StorageNoBarcodeConfirmActivity;
import com.landavel.bts.ui.form.StoragePickBackActivity;
import com.landavel.bts.ui.form.StoragePickBackDetailActivity;
import com.landavel.bts.ui.form.StoragePickingActivity;
import com.landavel.bts.ui.form.StorageScanConfirmFastActivity;
import com.landavel.bts.ui.form.StorageScanExitActivity;
import com.landavel.bts.ui.form.StorageScanIntoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 仓库（首页 M01-M04）：入库/出库扫码、无条码确认、出入库历史、拣货、退料。 */
public class StorageTest extends SupplyTestBase {

    /**
     * Every test here starts with all four storage codes; a test may log in again to change them.
     */
    @Before
    public void setUp() {
        login("M01", "M02", "M03", "M04");
    }

    /**
     * given is static, so clearing it keeps a code set in one test from reaching the next.
     */
    @After
    public void tearDown() {
        ScanUtil.given = null;
    }

    /**
     * Voucher 1 must read as 采购入库单 on the waiting list. Scanning before a purchase is chosen only
     * shows a toast; after the pick, the purchase's products are requested.
     */
    @Test
    public void scanIntoLooksUpTheProductAndSubmits() throws Exception {
        put("/storage/getwaitinlist", "{\"rc\":0,\"list\":[{\"id\":3,\"code\":\"RK001\",\"storeName\":\"一号仓\",\"voucher\":1}]}");
        put("/stockin/purchaselist", "{\"rc\":0,\"purchases\":[{\"id\":21,\"code\":\"CG021\",\"supplierName\":\"森林木业\",\"storeName\":\"一号仓\"}]}");
        put("/stockin/purchaseproduct", "{\"rc\":0,\"products\":[{\"code\":\"P01\",\"name\":\"木门\",\"num\":2}]}");
        put("/BarCode/GetProduct", "{\"rc\":0,\"product\":{\"code\":\"P01\",\"name\":\"木门\"}}");
        StorageScanIntoActivity into = open(StorageScanIntoActivity.class);
        assertTrue(await(() -> screen(into).contains("RK001") && screen(into).contains("采购入库单")));
        touch(into.findViewById(R.id.tv_scanIn));
        Intent toScan = next();
        assertEquals(StorageScanConfirmFastActivity.class.getName(), toScan.getComponent().getClassName());

        StorageScanConfirmFastActivity scan = open(StorageScanConfirmFastActivity.class, toScan);
        touch(scan.findViewById(R.id.ll_scan_barcode));
        assertEquals("请先选择采购单", ShadowToast.getTextOfLatestToast());
        touch(scan.findViewById(R.id.tv_voucher));
        Intent pickReq = next();
        StorageIntoSelectPurchaseActivity pick = open(StorageIntoSelectPurchaseActivity.class, pickReq);
        ListView lv = pick.findViewById(R.id.lv_data);
        assertTrue(await(() -> lv.getAdapter().getCount() == 1));
        touch(lv.getChildAt(0));
        // The picker's result Intent is handed back as if the picker had finished with RESULT_OK.
        result(scan, pickReq, Shadows.shadowOf(pick).getResultIntent());
        assertTrue(await(() -> server.lastBody("/stockin/purchaseproduct") != null));
        assertTrue(screen(scan).contains("CG021"));

        ScanUtil.given = "6901234567890";
        scan.isClicked = true; // 从选单界面回来时 onResume 所做
        // The scan area was already touched once, so waiting past the 300 ms click window lets the
        // second touch count.
        later();
        touch(scan.findViewById(R.id.ll_scan_barcode));
        Intent scanReq = next();
        // The camera screen is built from the scan request. Its result Intent is relayed to the
        // scan screen, which then looks the code up on the server.
        ScanKitActivity camera = Robolectric.buildActivity(ScanKitActivity.class, scanReq).create().get();
        result(scan, scanReq, Shadows.shadowOf(camera).getResultIntent());
        assertTrue(await(() -> screen(scan).contains("木门")));
        assertTrue(server.lastBody("/BarCode/GetProduct").contains("6901234567890"));

        click(scan, "确认入库");
        assertTrue(await(() -> server.lastBody("/stockin/edit") != null));
        String sent = server.lastBody("/stockin/edit");
        // The stock-in body must hold purchase id 21, chosen earlier, and the scanned barcode.
        assertTrue(sent, sent.contains("\"purchaseId\":21") && sent.contains("\"barCode\":\"6901234567890\""));
        assertTrue(await(() -> "入库成功！".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Voucher 5 must read as 销售出库单. Confirming before a notice is chosen shows a toast; after
     * notice 31 is picked, its products are listed and confirming sends them.
     */
    @Test
    public void noBarcodeExitConfirmsTheNoticeQuantities() throws Exception {
        put("/storage/getwaitoutlist", "{\"rc\":0,\"list\":[{\"id\":4,\"code\":\"CK004\",\"voucher\":5}]}");
        put("/stockout/lettelist", "{\"rc\":0,\"lettes\":[{\"id\":31,\"code\":\"TZ031\",\"typeName\":\"销售发货\",\"linkMan\":\"李明\"}]}");
        put("/stockout/letteproduct", "{\"rc\":0,\"products\":[{\"code\":\"P02\",\"name\":\"窗帘\",\"num\":3,\"unitName\":\"套\"}]}");
        StorageScanExitActivity exit = open(StorageScanExitActivity.class);
        assertTrue(await(() -> screen(exit).contains("CK004") && screen(exit).contains("销售出库单")));
        touch(exit.findViewById(R.id.tv_noBarcodeExit));
        Intent toConfirm = next();
        StorageNoBarcodeConfirmActivity confirm = open(StorageNoBarcodeConfirmActivity.class, toConfirm);
        click(confirm, "确认出库");
        assertEquals("请选择发货通知单", ShadowToast.getTextOfLatestToast());
        touch(confirm.findViewById(R.id.tv_voucher));
        Intent pickReq = next();
        StorageExitSelectLetteActivity pick = open(StorageExitSelectLetteActivity.class, pickReq);
        ListView lv = pick.findViewById(R.id.lv_data);
        assertTrue(await(() -> lv.getAdapter().getCount() == 1));
        touch(lv.getChildAt(0));
        result(confirm, pickReq, Shadows.shadowOf(pick).getResultIntent());
        assertTrue(await(() -> screen(confirm).contains("窗帘")));
        // The product reply has no model, so the row text is expected to show null there. num 3
        // shows as 3.0 followed by the unit.
        assertTrue(screen(confirm).contains("编码：P02  型号：null\n数量：3.0套"));
        // The reply is swapped after loading so the confirm gets an error. Its errmsg must come
        // back as the toast, and the request must still carry the notice id, product code and
        // quantity.
        put("/stockout/edit", "{\"rc\":-1,\"errmsg\":\"库存不足\"}");
        click(confirm, "确认出库");
        assertTrue(await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast())));
        String sent = server.lastBody("/stockout/edit");
        assertTrue(sent, sent.contains("\"letteId\":31") && sent.contains("\"code\":\"P02\"") && sent.contains("\"num\":3"));

        // The exit list is still alive and opens history with stockType 2; the default of 0 makes
        // a missing extra fail. The history reply is registered before opening because the list
        // loads on start.
        click(exit, "历史记录");
        Intent history = next();
        assertEquals(2, history.getIntExtra("stockType", 0));
        put("/storage/gethistorylist", "{\"rc\":0,\"list\":[{\"code\":\"CK003\",\"typeName\":\"销售出库单\",\"store\":{\"storeName\":\"一号仓\"}}]}");
        StorageInOutHistoryActivity his = open(StorageInOutHistoryActivity.class, history);
        assertTrue(await(() -> screen(his).contains("CK003  销售出库单")));
        assertTrue(screen(his).contains("出库历史记录"));
        // The stock type from the extra must reach the history request as type 2.
        assertTrue(server.lastBody("/storage/gethistorylist").contains("\"type\":2"));
    }

    /**
     * Voucher 15 must read as 配件申请单. Choosing that label in the filter must send voucherType 15 in
     * place of 0.
     */
    @Test
    public void exitListFilterByPartsRequestSendsItsVoucherType() throws Exception {
        put("/storage/getwaitoutlist", "{\"rc\":0,\"list\":[{\"id\":4,\"code\":\"CK004\",\"voucher\":15}]}");
        StorageScanExitActivity exit = open(StorageScanExitActivity.class);
        assertTrue(await(() -> screen(exit).contains("CK004") && screen(exit).contains("配件申请单")));
        String sent = filter(exit, "配件申请单", "/storage/getwaitoutlist", "\"voucherType\":0");
        assertTrue(sent, sent.contains("\"voucherType\":15"));
    }

    /** Picks {@code label} in the screen's filter and returns the list request sent after it (without {@code unpicked}). */
    private String filter(Activity a, String label, String command, String unpicked) throws Exception {
        // This opens the filter popup. Robolectric tracks the latest popup window, whose content
        // view holds the labels and the submit button.
        touch(a.findViewById(R.id.tv_screen));
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settle(200);
        // Labels are matched by exact text, so callers must pass the label as shown, including any
        // trailing space.
        touch(pop, label);
        touch(pop.findViewById(R.id.tv_submit));
        // Precondition: the list has already sent one request, otherwise lastBody would be null
        // here. Polling stops at the first body without the unpicked fragment, which is the
        // request made after submit.
        assertTrue(await(() -> !server.lastBody(command).contains(unpicked)));
        return server.lastBody(command);
    }

    /**
     * Status 0 must read 草稿 and status 1 已确认. Here the first record is list child 1, so TL008 is
     * child 1 and TL009 is child 2.
     */
    @Test
    public void pickBackListShowsStatusAndDeletesADraft() throws Exception {
        put("/picking/backlist", "{\"rc\":0,\"backlist\":[{\"id\":8,\"code\":\"TL008\",\"status\":0},{\"id\":9,\"code\":\"TL009\",\"status\":1}]}");
        put("/picking/backdelete", "{\"rc\":0}");
        StoragePickBackActivity back = open(StoragePickBackActivity.class);
        ListView lv = back.findViewById(R.id.alv_data);
        assertTrue(await(() -> screen(back).contains("TL009")));
        android.view.View draft = lv.getChildAt(1);
        assertTrue(texts(draft).contains("草稿"));
        assertTrue(texts(lv.getChildAt(2)).contains("已确认"));
        // Confirmed rows hide their operation bar, so only the draft offers delete.
        assertEquals(android.view.View.GONE, lv.getChildAt(2).findViewById(R.id.rl_ope).getVisibility());
        touch(draft.findViewById(R.id.ll_delete));
        touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The delete body must carry id 8, the draft's id.
        assertTrue(server.lastBody("/picking/backdelete").contains("\"id\":8"));
        touch(lv, "TL009");
        Intent detail = next();
        assertEquals(StoragePickBackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Touching the confirmed row by its code opens its detail with ID 9.
        assertEquals(9L, detail.getLongExtra("ID", 0));
    }

    /**
     * Status 2 must read 已审批. The second part swaps the reply for an error and opens a fresh
     * screen, and the errmsg must appear as a toast.
     */
    @Test
    public void pickingListShowsStatusesOrTheServerError() throws Exception {
        put("/picking/getlist", "{\"rc\":0,\"picklist\":[{\"id\":1,\"code\":\"LL001\",\"status\":2,\"custName\":\"李明\"}]}");
        StoragePickingActivity picking = open(StoragePickingActivity.class);
        assertTrue(await(() -> screen(picking).contains("LL001")));
        assertTrue(screen(picking).contains("已审批") && screen(picking).contains("李明"));

        put("/picking/getlist", "{\"rc\":-1,\"errmsg\":\"仓库未启用\"}");
        open(StoragePickingActivity.class);
        assertTrue(await(() -> "仓库未启用".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The draft label carries a trailing space on screen. Picking it must send status 20 in place
     * of -1.
     */
    @Test
    public void pickingDraftFilterAsksForDrafts() throws Exception {
        put("/picking/getlist", "{\"rc\":0,\"picklist\":[{\"id\":1,\"code\":\"LL001\",\"status\":20,\"custName\":\"李明\"}]}");
        StoragePickingActivity picking = open(StoragePickingActivity.class);
        assertTrue(await(() -> screen(picking).contains("LL001")));
        String sent = filter(picking, "草稿 ", "/picking/getlist", "\"status\":-1");
        assertTrue(sent, sent.contains("\"status\":20"));
    }

    /**
     * With TYPE 222 the fast scan screen picks from shipping notices. The lookup reply has no
     * product, so the hand-entered code X-998 is unknown and must lead to a product picker instead
     * of adding a row.
     */
    @Test
    public void unknownScannedCodeIsMatchedByHandOnExit() throws Exception {
        login("M02").setRealName("安卓审核");
        put("/stockout/lettelist", "{\"rc\":0,\"lettes\":[{\"id\":31,\"code\":\"TZ031\",\"storeName\":\"一号仓\"}]}");
        put("/stockout/letteproduct", "{\"rc\":0,\"products\":[{\"code\":\"P02\",\"name\":\"窗帘\",\"num\":3}]}");
        put("/BarCode/GetProduct", "{\"rc\":0}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), StorageScanConfirmFastActivity.class).putExtra("TYPE", 222);
        StorageScanConfirmFastActivity scan = open(StorageScanConfirmFastActivity.class, in);
        touch(scan.findViewById(R.id.tv_voucher));
        Intent pickReq = next();
        StorageExitSelectLetteActivity pick = open(StorageExitSelectLetteActivity.class, pickReq);
        ListView lv = pick.findViewById(R.id.lv_data);
        assertTrue(await(() -> lv.getAdapter().getCount() == 1));
        touch(lv.getChildAt(0));
        result(scan, pickReq, Shadows.shadowOf(pick).getResultIntent());
        assertTrue(await(() -> server.lastBody("/stockout/letteproduct") != null));

        scan.isClicked = true; // 从选单界面回来时 onResume 所做
        // Here touching scan must open the manual capture screen rather than the camera.
        touch(scan.findViewById(R.id.ll_scan_barcode));
        Intent captureReq = next();
        assertEquals(HomeScanCaptureActivity.class.getName(), captureReq.getComponent().getClassName());
        HomeScanCaptureActivity capture = open(HomeScanCaptureActivity.class, captureReq);
        ((EditText) capture.findViewById(R.id.et_capture_code)).setText("X-998");
        click(capture, "确定");
        result(scan, captureReq, Shadows.shadowOf(capture).getResultIntent());
        // A one-slot array lets the lambda keep the Intent it found, since captured locals must be
        // effectively final. Polling waits until the lookup reply starts the picker.
        Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = next()) != null));
        Intent selectReq = started[0];
        assertEquals(StorageBarcodeSelectProductActivity.class.getName(), selectReq.getComponent().getClassName());
        assertEquals("X-998", selectReq.getStringExtra("BAR_CODE"));
        // The picker receives the unknown code and notice id 31.
        assertEquals(31L, selectReq.getLongExtra("ID", 0));
        assertFalse(screen(scan).contains("窗帘"));
        // Choosing P02 in the picker must add the notice product that has that code.
        result(scan, selectReq, new Intent().putExtra("CODE", "P02"));
        assertTrue(await(() -> screen(scan).contains("窗帘")));
    }
}
