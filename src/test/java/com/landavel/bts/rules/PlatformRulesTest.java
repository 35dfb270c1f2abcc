/*
 * Tests platform-library behaviour through the notice and password screens. It covers paging and
 * pull-to-refresh of the auto list, row binding and date text, the title bar's back button, and
 * hashed passwords. Replies come from put stubs. sent reads back, in order, every recorded request
 * to one path, so a test can check the start offset of each page request.
 */
package com.landavel.bts.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.NoticeGet;
import com.landavel.bts.ui.form.NoticeActivity;
import com.landavel.bts.ui.form.PasswordChangeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台库的规则：AutoListView 下拉刷新/加载更多、适配器绑定与日期格式、标题栏返回、密码以 MD5 发送。
 */
public class PlatformRulesTest extends AppTestBase {

    private static String notices(int from, int n) {
        // A fixed local time in the system zone, so the formatted text asserted later does not
        // shift with the machine's zone.
        long time = LocalDateTime.of(2024, 3, 5, 8, 7).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        StringBuilder sb = new StringBuilder("{\"rc\":0,\"notices\":[");
        for (int i = from; i < from + n; i++) {
            // Ids run from from to from+n-1, and only id 0 is marked top; e.g. notices(10, 3)
            // gives ids 10, 11 and 12, none of them on top.
            sb.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"公告").append(i)
                    .append("\",\"isTop\":").append(i == 0 ? 1 : 0).append(",\"time\":").append(time).append("}");
        }
        return sb.append("]}").toString();
    }

    private List<JsonObject> sent(String command) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps request order, so index 0 is the first load and index 1 the next page.
        for (standin.StandInServer.Request r : server.requests()) {
            if (r.path.equals(command)) {
                out.add(JsonParser.parseString(r.body).getAsJsonObject());
            }
        }
        return out;
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both now; x stays at 50 and only y varies, which is all a
        // vertical drag needs.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
        // Sent through dispatchTouchEvent so the list's own touch handling sees it, then recycled,
        // as obtained MotionEvents should be.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void noticeListBindsPagesAndStopsAfterShortPage() throws Exception {
        login();
        put("/notice/get", notices(0, 10));
        NoticeActivity a = open(NoticeActivity.class);
        AutoListView list = a.findViewById(R.id.alv_notice);
        // The adapter counts two more rows than notices, 10 giving 12, and position 1 is the first
        // notice; the await is not asserted, so the checks below fail instead if loading stalls.
        await(() -> list.getAdapter().getCount() == 12);

        View row = list.getAdapter().getView(1, null, list);
        // The date is shown as year-month-day hour:minute.
        assertEquals("2024-03-05 08:07", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("公告0", ((TextView) row.findViewById(R.id.tv_ntitle)).getText().toString());
        // Only the row with isTop 1, at position 1, shows the top marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_istop).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.tv_istop).getVisibility());

        put("/notice/get", notices(10, 3));
        // A full page of 10 leaves the footer offering more.
        tapFooter(list, "加载更多");
        assertTrue(await(() -> list.getAdapter().getCount() == 15));
        // The second request starts at 10, the number of rows already loaded.
        assertEquals(10, sent("/notice/get").get(1).get("start").getAsInt());
        // Position 13 holds id 12: position 1 holds id 0, so id k sits at position k+1.
        assertEquals("公告12", ((NoticeGet.Notice) list.getItemAtPosition(13)).title);

        int asked = sent("/notice/get").size();
        // Three rows make a short page, so the footer now says all are loaded and tapping it must
        // send nothing.
        tapFooter(list, "已加载全部");
        settle(300);
        assertEquals(asked, sent("/notice/get").size());
    }

    @Test
    public void pullDownReloadsFirstPage() throws Exception {
        login();
        put("/notice/get", notices(0, 10));
        NoticeActivity a = open(NoticeActivity.class);
        AutoListView list = a.findViewById(R.id.alv_notice);
        await(() -> list.getAdapter().getCount() == 12);
        int asked = sent("/notice/get").size();

        put("/notice/get", notices(20, 2));
        // Goes down near the top and drags 895 pixels downward, which triggers a refresh on
        // release.
        touch(list, MotionEvent.ACTION_DOWN, 5);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        touch(list, MotionEvent.ACTION_MOVE, 900);
        touch(list, MotionEvent.ACTION_UP, 900);
        // The refresh replaces the rows instead of adding to them: 2 new notices give 4, not 14.
        assertTrue(await(() -> list.getAdapter().getCount() == 4));
        assertEquals(asked + 1, sent("/notice/get").size());
        // The refresh request starts again at 0.
        assertEquals(0, sent("/notice/get").get(asked).get("start").getAsInt());
        assertEquals("公告20", ((NoticeGet.Notice) list.getItemAtPosition(1)).title);
    }

    @Test
    public void serverErrorShowsItsMessageAndKeepsList() throws Exception {
        login();
        put("/notice/get", "{\"rc\":-1,\"errmsg\":\"公告服务维护中\"}");
        NoticeActivity a = open(NoticeActivity.class);
        AutoListView list = a.findViewById(R.id.alv_notice);
        assertTrue(await(() -> "公告服务维护中".equals(ShadowToast.getTextOfLatestToast())));
        // When the load fails only the two extra rows remain.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void titleBarBackFinishesScreen() throws Exception {
        login();
        NoticeActivity a = open(NoticeActivity.class);
        assertFalse(a.isFinishing());
        // 〈 is the back arrow text in the title bar.
        touch(a.getWindow().getDecorView(), "〈");
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordsAreSentAsMd5() throws Exception {
        login();
        PasswordChangeActivity a = open(PasswordChangeActivity.class);
        ((EditText) a.findViewById(R.id.et_oldpassword)).setText("123456");
        ((EditText) a.findViewById(R.id.et_newpassword)).setText("abc");
        ((EditText) a.findViewById(R.id.et_repassword)).setText("abc");
        touch(a.findViewById(R.id.btn_submit));
        assertTrue(await(() -> server.lastBody("/employee/modifypwd") != null));
        JsonObject body = JsonParser.parseString(server.lastBody("/employee/modifypwd")).getAsJsonObject();
        // The fields must hold these fixed hex digests, not the typed 123456 and abc.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", body.get("oldPwd").getAsString());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", body.get("newPwd").getAsString());
    }
}
