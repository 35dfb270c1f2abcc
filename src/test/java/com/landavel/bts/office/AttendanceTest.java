/*
 * Exercises clock-in, field sign-in, sign records, and leave and missed-clock requests. Every test
 * runs with location permissions granted, the GPS provider on and a fixed position set in
 * LocationClient.given, which the posted coordinates are compared against; the position is cleared
 * after each test because it is static. Tests set server replies with put, start an activity,
 * drive it by touches, then read the posted JSON via sent or check that no request was made when a
 * check fails.
 */
package com.landavel.bts.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.AddAskOffActivity;
import com.landavel.bts.ui.form.AddAttendanceCardActivity;
import com.landavel.bts.ui.form.AttendanceActivity;
import com.landavel.bts.ui.form.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 考勤（C7）和签到（C71）：打卡、外勤签到及记录、请假和补卡申请
 */
public class AttendanceTest extends OfficeTestBase {

    @Before
    public void located() {
        // Both location permissions and an enabled GPS provider are set up before any activity
        // starts, together with the fixed position.
        login().setEnterpriseNo("t1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.given = new BDLocation(30.5001, 114.3001, "武汉市洪山区珞瑜路1号");
    }

    @After
    public void noFix() {
        // The position lives in a static field, so resetting it keeps it out of tests in other
        // classes.
        LocationClient.given = null;
    }

    @Test
    public void clockInSendsGivenPosition() throws Exception {
        // The office point 30.5, 114.3 lies roughly 15 m from the given position 30.5001,
        // 114.3001, well inside its 200 m scope, so the button offers clock-in.
        put("/employee/getsigninfo", "{\"rc\":0,\"sign\":{\"status\":1,\"addrList\":"
                + "[{\"addr\":\"总部\",\"latitude\":30.5,\"longitude\":114.3,\"scope\":200}]}}");
        AttendanceActivity a = start(AttendanceActivity.class);
        TextView button = a.findViewById(R.id.tv_button);
        assertTrue(await(() -> "上班打卡".equals(button.getText().toString())));
        touch(a.findViewById(R.id.ll_sign_button));
        // The posted addr is the office name from addrList, while the coordinates are the device
        // position and not the office's.
        JsonObject sign = sent("/employee/signnew");
        assertEquals(1, sign.get("type").getAsInt());
        assertEquals("总部", sign.get("addr").getAsString());
        assertEquals(30.5001, sign.get("latitude").getAsDouble(), 1e-9);
        assertEquals(114.3001, sign.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void outOfRangeCannotClockIn() throws Exception {
        // Here the office sits one degree of latitude further north, about 111 km away, far
        // outside the 200 m scope.
        put("/employee/getsigninfo", "{\"rc\":0,\"sign\":{\"status\":2,\"addrList\":"
                + "[{\"addr\":\"总部\",\"latitude\":31.5,\"longitude\":114.3,\"scope\":200}]}}");
        AttendanceActivity a = start(AttendanceActivity.class);
        TextView tip = a.findViewById(R.id.tv_tip);
        assertTrue(await(() -> "未进入考勤范围".equals(tip.getText().toString())));
        assertEquals("无法打卡", ((TextView) a.findViewById(R.id.tv_button)).getText().toString());
    }

    @Test
    public void fieldSignInSendsPosition() throws Exception {
        SignInActivity a = start(SignInActivity.class);
        TextView address = a.findViewById(R.id.tv_address);
        // The address appears only after the position arrives, so sign-in is touched only once the
        // label has text.
        assertTrue(await(() -> address.getText().length() > 0));
        ((EditText) a.findViewById(R.id.et_remark)).setText("拜访王总");
        touch(a.findViewById(R.id.tv_sign_in));
        JsonObject sign = sent("/employee/thefieldsign");
        // With no adjustment, the address string of the given position is what gets posted.
        assertEquals("武汉市洪山区珞瑜路1号", sign.get("addr").getAsString());
        assertEquals(30.5001, sign.get("latitude").getAsDouble(), 1e-9);
        assertEquals("拜访王总", sign.get("remark").getAsString());
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void fieldSignInRefusedCanBeTappedAgain() throws Exception {
        // The first reply fails with rc -1, and its errmsg must reach the toast.
        put("/employee/thefieldsign", "{\"rc\":-1,\"errmsg\":\"签到失败\"}");
        SignInActivity a = start(SignInActivity.class);
        TextView address = a.findViewById(R.id.tv_address);
        assertTrue(await(() -> address.getText().length() > 0));
        touch(a.findViewById(R.id.tv_sign_in));
        assertTrue(await(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast())));
        put("/employee/thefieldsign", "{\"rc\":0}");
        touch(a.findViewById(R.id.tv_sign_in));
        // A count of 2 shows that the failed attempt left the button usable, and that the second,
        // successful reply closes the screen.
        assertTrue(await(() -> count("/employee/thefieldsign") == 2));
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void fieldSignInAfterAdjustSendsPickedPlace() throws Exception {
        SignInActivity a = start(SignInActivity.class);
        TextView address = a.findViewById(R.id.tv_address);
        assertTrue(await(() -> address.getText().length() > 0));
        click(a, "地址微调");
        // The picker result replaces both address and coordinates, so the posted addr and latitude
        // come from these extras and not from the located position.
        reply(a, nextFor(a), new Intent().putExtra("ADDRESS", "光谷广场").putExtra("LATITUDE", 30.51).putExtra("LONGITUDE", 114.41));
        touch(a.findViewById(R.id.tv_sign_in));
        JsonObject sign = sent("/employee/thefieldsign");
        assertEquals("光谷广场", sign.get("addr").getAsString());
        assertEquals(30.51, sign.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void signRecordsTabShowsMySigns() throws Exception {
        put("/employee/mythefieldsignlist", "{\"rc\":0,\"signTotalNum\":1,\"records\":[{\"date\":1700000000000,"
                + "\"details\":[{\"addr\":\"光谷广场\",\"time\":\"09:12\",\"custName\":\"李四装饰\",\"placeName\":\"光谷\"}]}]}");
        put("/employee/teamthefieldsignlist", "{\"rc\":0,\"records\":[{\"userName\":\"赵六\",\"signTotalNum\":2,\"addr\":\"汉街\"}]}");
        SignInActivity a = start(SignInActivity.class);
        ((android.widget.TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("拜访了  李四装饰")));
        assertTrue(texts(a.getWindow().getDecorView()).contains("光谷广场"));
        // Switching to the team view loads the team list from its own reply.
        click(a, "团队");
        assertTrue(shows(a, "团队签到记录"));
        assertTrue(shows(a, "赵六"));
    }

    @Test
    public void askOffRefusesMissingFields() throws Exception {
        AttendanceActivity home = start(AttendanceActivity.class);
        touch(home.findViewById(R.id.ll_ask_off));
        AddAskOffActivity a = started(AddAskOffActivity.class, nextStarted());
        touch(a.findViewById(R.id.tv_submit));
        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());
        touch(a.findViewById(R.id.tv_leave_type));
        // Item 1 of the leave type dialog fills in 病假 as the chosen type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("病假", ((TextView) a.findViewById(R.id.tv_leave_type)).getText().toString());
        touch(a.findViewById(R.id.tv_submit));
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // The check stops at the start time, before the approval flows are fetched, so no such
        // request is recorded.
        assertEquals(null, server.lastBody("/audit/getfunctionflows"));
    }

    @Test
    public void askOffRefusesDaysThatAreNotANumber() throws Exception {
        put("/oa/detail", "{\"rc\":0,\"record\":{\"id\":5,\"leaveType\":2,\"startTime\":1700000000000,"
                + "\"endTime\":1700086400000,\"days\":1,\"remark\":\"发烧\"}}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        // STATUS 2 with ID 5 opens an existing leave record, whose fields load from /oa/detail;
        // the reason is awaited so the days field is changed only after the record has filled the
        // form.
        AddAskOffActivity a = start(AddAskOffActivity.class, "STATUS", 2, "ID", 5L);
        assertTrue(await(() -> "发烧".equals(((EditText) a.findViewById(R.id.et_reason)).getText().toString())));
        ((EditText) a.findViewById(R.id.et_days)).setText(".");
        touch(a.findViewById(R.id.tv_submit));
        assertEquals("请输入请假天数", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastBody("/oa/edit"));
    }

    @Test
    public void attendanceCardSendsApplication() throws Exception {
        long day = 1700000000000L;
        // The day passed in EXTRA_DATA must come back unchanged as startTime.
        AddAttendanceCardActivity a = start(AddAttendanceCardActivity.class, "EXTRA_DATA", day);
        touch(a.findViewById(R.id.tv_submit));
        assertEquals("请输入补卡原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_reason)).setText("忘记打卡");
        touch(a.findViewById(R.id.tv_submit));
        JsonObject send = sent("/oa/edit");
        // The application goes to /oa/edit with type 4, the same path used when a leave record is
        // edited.
        assertEquals(4, send.get("type").getAsInt());
        assertEquals(day, send.get("startTime").getAsLong());
        assertEquals("忘记打卡", send.get("remark").getAsString());
        assertTrue(await(a::isFinishing));
    }
}
