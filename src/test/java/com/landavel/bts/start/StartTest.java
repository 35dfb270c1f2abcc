/*
 * Drives the app's startup and login screens under Robolectric against a stubbed server. Each test
 * seeds DDZCache or registers canned replies with put(), opens an activity, and checks which
 * activity is started next and which requests were sent. StartActivity either shows the guide
 * pager or runs a chain of auto-login requests, and LoginActivity sends the typed form. A newer
 * server version halts the chain with an upgrade dialog. Replies are put before the activity is
 * opened, so the first requests it sends already find them.
 */
package com.landavel.bts.start;

import com.landavel.bts.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elberio.platform.business.util.ATAEncryption;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.form.LoginActivity;
import com.landavel.bts.ui.form.MainForDealerActivity;
import com.landavel.bts.ui.form.StartActivity;
import com.landavel.bts.ui.fragment.GuideFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动：引导页、自动登录链、登录页、错误密码、经销商、强制升级。
 */
public class StartTest extends AppTestBase {

    /**
     * Polls nextStarted() through await until an intent appears, then returns it. The one-element
     * array lets the lambda keep the intent it found, because a lambda may only capture
     * effectively final locals. It is used wherever the next activity starts only after
     * asynchronous replies.
     */
    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void firstUseShowsGuideWhoseLastPageOpensLogin() {
        // Nothing is seeded in the cache here, unlike the auto-login tests, and the first fragment
        // is expected to be the guide.
        StartActivity start = open(StartActivity.class);
        assertTrue(start.getSupportFragmentManager().getFragments().get(0) instanceof GuideFragment);
        ViewPager pager = start.findViewById(R.id.vp_guide);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps straight to index 3, the last of the four pages, without animation. The settle
        // lets the pager lay out that page's views.
        pager.setCurrentItem(3, false);
        settle(100);
        // The pager keeps neighbouring pages as children too. Touching only the child that has a
        // click listener keeps the test independent of which child index holds the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                touch(pager.getChildAt(i));
            }
        }
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesStraightToMainWithFourTabs() throws Exception {
        DDZCache cache = app().getDdzCache();
        // With the first-login flag cleared and stored credentials marked as logged in,
        // StartActivity skips the guide and runs the auto-login chain.
        cache.setFirstLogin(false);
        cache.setEnterpriseNo("8001");
        cache.setAccount("zhangwei");
        cache.setDdzpassword("123456");
        cache.setLogined(true);
        put("/basedata/getrights", "{\"rc\":0,\"rights\":[\"C1\"],\"docUrls\":[\"\"]}");
        put("/param/get", "{\"rc\":0,\"paramValue\":\"装修管家\"}");
        open(StartActivity.class);
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        server.requests().forEach(r -> paths.add(r.path));
        // The first five requests must come in exactly this order, and later requests are ignored
        // by subList. If fewer than five were recorded, subList throws instead of failing the
        // comparison.
        assertEquals(List.of("/version/get", "/platform/getcompanyserver", "/employee/login", "/basedata/getrights",
                "/param/get"), paths.subList(0, 5));
        assertEquals("装修管家", cache.getAppName());
        MainActivity main = open(MainActivity.class, next);
        // Touches all four tabs, ending on the homepage. Each visited tab adds its fragment, so
        // four fragments remain afterwards.
        for (int id : new int[]{R.id.mtiv_schedule, R.id.mtiv_addressbook, R.id.mtiv_mine, R.id.mtiv_homepage}) {
            touch(main.findViewById(id));
            settle(350); // 两次 @Event 点击之间，xUtils 要求相隔 300ms
        }
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void failedAutoLoginFallsBackToLogin() throws Exception {
        DDZCache cache = app().getDdzCache();
        cache.setFirstLogin(false);
        cache.setLogined(true);
        // A nonzero rc on login must end the chain. The next assertion checks that rights were
        // never requested and that the login screen is shown instead.
        put("/employee/login", "{\"rc\":1005}");
        open(StartActivity.class);
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.lastBody("/basedata/getrights"));
    }

    /**
     * Fills in the login form and submits it. The touch on tv_select comes first, and without it
     * submit produces the agreement toast seen in loginNeedsAgreement. The 310 ms wait keeps the
     * two clicks beyond the 300 ms interval that xUtils needs.
     */
    private LoginActivity typeLogin(String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_enterprise)).setText("8001");
        ((EditText) login.findViewById(R.id.et_account)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        touch(login.findViewById(R.id.tv_select));
        settle(310);
        touch(login.findViewById(R.id.btn_submit));
        return login;
    }

    @Test
    public void loginSendsMd5PasswordAndOpensMain() {
        typeLogin("123456");
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The password must travel as the MD5 hash of the typed text and never as the quoted plain
        // value.
        assertTrue(server.lastBody("/employee/login").contains(ATAEncryption.MD5("123456")));
        assertFalse(server.lastBody("/employee/login").contains("\"123456\""));
        assertTrue(app().getDdzCache().isLogined());
    }

    @Test
    public void loginNeedsAgreement() {
        LoginActivity login = open(LoginActivity.class);
        // Applies the same 310 ms wait that typeLogin uses before its submit touch, but tv_select
        // is never touched.
        settle(310);
        touch(login.findViewById(R.id.btn_submit));
        settle(200);
        assertEquals("请首先阅读并同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // No company-server request means the login chain never started.
        assertNull(server.lastBody("/platform/getcompanyserver"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        put("/employee/login", "{\"rc\":-1,\"errmsg\":\"密码错误\"}");
        LoginActivity login = typeLogin("bad");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The extra wait gives any late navigation time to happen. No intent may be started, and
        // the login screen must stay open.
        settle(200);
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertNull(server.lastBody("/basedata/getrights"));
    }

    @Test
    public void dealerGoesToDealerHome() throws Exception {
        // The isDealer flag in the login reply decides the home screen: the dealer home instead of
        // MainActivity.
        put("/employee/login", "{\"rc\":0,\"userId\":\"e9\",\"isDealer\":true}");
        typeLogin("123456");
        Intent next = awaitStarted();
        assertEquals(MainForDealerActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(open(MainForDealerActivity.class, next));
    }

    @Test
    public void newerVersionShowsUpdateAndStops() throws Exception {
        // The version number sent is far above the app's own. The dialog title and the stopped
        // chain below depend on this.
        put("/version/get", "{\"rc\":0,\"verNum\":99999,\"oosFileUrl\":\"http://127.0.0.1/app.apk\"}");
        DDZCache cache = app().getDdzCache();
        cache.setFirstLogin(false);
        cache.setLogined(true);
        FragmentActivity start = open(StartActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要版本升级", shadowOf(dialog).getTitle().toString());
        // After half a second, nothing has been started and the chain stopped before the
        // company-server request. The cache records that the upgrade was shown.
        settle(500);
        assertNull(nextStarted());
        assertNull(server.lastBody("/platform/getcompanyserver"));
        assertTrue(cache.isShowUpgrade());
    }

    /**
     * Wraps Robolectric's Shadows.shadowOf for dialogs, because this class does not statically
     * import it.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
