/*
 * Checks app-wide rules through real screens. Repeated submit taps send only one request, and the
 * sign-in screen's permission answer decides whether locating starts. A price field refuses
 * non-numeric text, and a code returned from the capture screen goes either to authorization or to
 * a barcode lookup. There is no click reset before each test here; tests wait with settle or
 * idleFor before the taps that matter. LocationClient.given is static state used by the sign-in
 * tests and is cleared after each test.
 */
package com.landavel.bts.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.ui.form.ActivityFormHandleTurnActivity;
import com.landavel.bts.ui.form.ContractCutProductActivity;
import com.landavel.bts.ui.form.HomeScanActivity;
import com.landavel.bts.ui.form.HomeScanCaptureActivity;
import com.landavel.bts.ui.form.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务层的规则：防重复点击、运行时权限结果、数字格式检查、扫码结果回传。
 */
public class BusinessRulesTest extends AppTestBase {

    @After
    public void forgetPosition() {
        // Clearing the fixed position keeps it from reaching later tests.
        LocationClient.given = null;
    }

    @Test
    public void secondSubmitTapWithinIntervalIsIgnored() throws Exception {
        login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityFormHandleTurnActivity.class).putExtra("ID", 7L);
        ActivityFormHandleTurnActivity a = open(ActivityFormHandleTurnActivity.class, start);
        GridView people = a.findViewById(R.id.gv_portrait);
        // Child 0 of the portrait grid starts the person picker, and the result with person id 31
        // is delivered directly.
        touch(people.getChildAt(0));
        PortraitInfo p = new PortraitInfo();
        p.id = 31;
        p.name = "李娜";
        ArrayList<PortraitInfo> picked = new ArrayList<>();
        picked.add(p);
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        // Idling the main looper four seconds moves the earlier taps out of the submit button's
        // repeat window, so the first of the next two taps is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View submit = viewWithText(a.getWindow().getDecorView(), "提交");
        touch(submit);
        // The second tap lands at the same clock time as the first and must be dropped.
        touch(submit);
        assertTrue(await(() -> count("/ActivityForm/Turn") > 0));
        // settle(300) gives a second request time to arrive before the count is required to be
        // exactly 1.
        settle(300);
        assertEquals(1, count("/ActivityForm/Turn"));
        // The body carries id 7, which was passed in the start Intent.
        assertTrue(server.lastBody("/ActivityForm/Turn").contains("\"id\":7"));
    }

    /** 签到页申请定位权限：允许后开始定位并显示地址，拒绝则不定位 */
    private SignInActivity signInAsksLocation(boolean grant) {
        login();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the screen's location check passes. given is the position
        // LocationClient then reports.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.given = new BDLocation(31.23, 121.47, "上海市黄浦区人民大道200号");
        SignInActivity a = open(SignInActivity.class);
        settle(200);
        // The positive button of the latest alert leads to the permission request, and settle lets
        // that request happen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        touch(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        settle(100);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull(req);
        // There is one result per requested permission, and all are granted or all are denied.
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // When granting, the application also records the permissions, so later permission
            // checks agree with the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        }
        // The callback is invoked directly with the request's own code and permission list.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        settle(500);
        return a;
    }

    @Test
    public void grantedLocationPermissionStartsLocating() throws Exception {
        SignInActivity a = signInAsksLocation(true);
        TextView address = a.findViewById(R.id.tv_address);
        assertTrue(await(() -> address.getText().toString().contains("人民大道200号")));
        // After a grant the address shows the reported position and tv_tip is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void deniedLocationPermissionDoesNotLocate() throws Exception {
        SignInActivity a = signInAsksLocation(false);
        assertEquals("未开启定位权限", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        // After a denial the address shows the placeholder text and tv_tip stays visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void invalidPriceIsRefused() throws Exception {
        login();
        Product pr = new Product();
        pr.name = "空调";
        // A count of -2 goes in, and the end of the test shows it comes back unchanged.
        pr.num = -2;
        ArrayList<Product> list = new ArrayList<>();
        list.add(pr);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContractCutProductActivity.class)
                .putExtra("CUSTOM_ID", 5L).putParcelableArrayListExtra("PRODUCES", list);
        ContractCutProductActivity a = open(ContractCutProductActivity.class, start);
        EditText price = a.findViewById(R.id.et_price);
        View ok = viewWithText(a.getWindow().getDecorView(), "确定");

        // "12a" is not a number, so the screen shows the toast and does not finish.
        price.setText("12a");
        touch(ok);
        assertEquals("产品价格不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        price.setText("12.5");
        touch(ok);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The list comes back under the same PRODUCES key, with the price parsed as 12.5.
        Product back = shadowOf(a).getResultIntent().<Product>getParcelableArrayListExtra("PRODUCES").get(0);
        assertEquals(12.5, back.price, 0.001);
        assertEquals(-2, back.num, 0.001);
    }

    /** 在首页点扫一扫，在扫码页输入 code 并确定，把扫码结果交回首页 */
    private void scanOnHome(MainActivity main, String code) {
        touch(main.findViewById(R.id.fl_scan));
        Intent scan = nextStarted();
        // Skips any other started Intents until the capture screen's Intent is found. If none is
        // found, scan ends as null and assertNotNull fails.
        while (scan != null && !HomeScanCaptureActivity.class.getName().equals(scan.getComponent().getClassName())) {
            scan = nextStarted();
        }
        assertNotNull(scan);
        HomeScanCaptureActivity capture = Robolectric.buildActivity(HomeScanCaptureActivity.class, scan).setup().get();
        ((EditText) capture.findViewById(R.id.et_capture_code)).setText(code);
        touch(capture.getWindow().getDecorView(), "确定");
        assertTrue(capture.isFinishing());
        // The capture screen's own result code and Intent are handed back to the home screen under
        // the original request.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scannedLoginCodeIsSentToAuthorize() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // Waiting 300 ms first keeps the scan tap from being dropped as a repeat.
        settle(300);
        scanOnHome(main, "login:9f8e7d");
        assertTrue(await(() -> server.lastBody("/employee/authorize") != null));
        // The scanned text is sent unchanged as authCode.
        assertTrue(server.lastBody("/employee/authorize").contains("\"authCode\":\"login:9f8e7d\""));
    }

    @Test
    public void scannedBarcodeListsItsDocuments() throws Exception {
        login();
        // The stub holds a product and two documents, with formType 1 and formType 5.
        put("/app/scan", "{\"rc\":0,\"product\":{\"name\":\"空调\",\"brand\":\"格力\",\"model\":\"KFR-35\",\"typeName\":\"家电\"},"
                + "\"barcodeResults\":[{\"formType\":1,\"formCode\":\"CG2024001\",\"agentUser\":\"王强\",\"storeName\":\"一号仓\"},"
                + "{\"formType\":5,\"formCode\":\"XS2024002\",\"custName\":\"刘洋\",\"custAddr\":\"南京路8号\"}]}");
        MainActivity main = open(MainActivity.class);
        settle(300);
        scanOnHome(main, "6901234567892");
        Intent next = nextStarted();
        // A plain number code opens HomeScanActivity with the code as HOME_SCAN_DATA, not the
        // authorize request.
        assertEquals(HomeScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6901234567892", next.getStringExtra("HOME_SCAN_DATA"));

        // 结果页按条码查单据，列出每张单据的类型和单号
        HomeScanActivity result = open(HomeScanActivity.class, next);
        View screen = result.getWindow().getDecorView();
        // Waits for the label of the formType 5 document, the second entry in the stub.
        assertTrue(await(() -> texts(screen).contains("销售出库单")));
        // The lookup sends the scanned code under "key".
        assertTrue(server.lastBody("/app/scan").contains("\"key\":\"6901234567892\""));
        // formType 1 renders as "采购入库单". Document numbers, store and customer fields are shown
        // with their prefixes.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(List.of(
                "空调", "采购入库单", "CG2024001", "仓库:一号仓", "单据号:XS2024002", "客户名称:刘洋", "南京路8号")));
    }
}
