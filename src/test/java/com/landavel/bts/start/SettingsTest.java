/*
 * Robolectric tests that drive the settings, personal card, message, reminder, account-switch and
 * video-record screens after login(). They hand canned server replies to put, then check toasts,
 * dialogs, started intents and the request bodies that server recorded. The tests share an order:
 * log in, stub the paths the screen reads, open the activity, wait with await or settle for
 * asynchronous work, touch a view, then inspect what nextStarted returns or what server.lastBody
 * holds. The started-intent queue read by nextStarted carries over between steps, so a test that
 * walks several screens in a row must empty it before the next one.
 */
package com.landavel.bts.start;

import com.landavel.bts.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elberio.platform.business.util.ATAEncryption;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZAccount;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.form.CustomerTrackActivity;
import com.landavel.bts.ui.form.LoginActivity;
import com.landavel.bts.ui.form.MessageActivity;
import com.landavel.bts.ui.form.MessageNotifyActivity;
import com.landavel.bts.ui.form.MessageNotifyDetailActivity;
import com.landavel.bts.ui.form.MyRecordVideoActivity;
import com.landavel.bts.ui.form.PersonalCardActivity;
import com.landavel.bts.ui.form.SetActivity;
import com.landavel.bts.ui.form.StartActivity;
import com.landavel.bts.ui.form.SwitchAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置与个人（退出登录、设置各项、我的名片），消息与提醒（列表显示服务器的条目，点开到 getAimIntent 的目标）。
 */
public class SettingsTest extends AppTestBase {

    /**
     * Gives the decor view so that text lookups (viewWithText, touch by label, texts) search the
     * whole window, not just the content layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheLogin() {
        login();
        SetActivity set = open(SetActivity.class);
        settle(310);
        touch(set.findViewById(R.id.tv_set_logout));
        // The logout entry is expected to raise a confirmation dialog, which is read back as the
        // most recent one ShadowDialog saw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(dialog.getWindow().getDecorView(), "确定退出登录？"));
        touch(dialog.getWindow().getDecorView(), "确定");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(set.isFinishing());
        // Logout is checked in two places: the in-memory cache and the persisted "ddzCache"
        // preferences.
        assertFalse(app().getDdzCache().isLogined());
        // The default passed to getBoolean is true, so a missing "logined" key fails here just as
        // a stale true would; only an explicitly stored false passes.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ddzCache", Context.MODE_PRIVATE)
                .getBoolean("logined", true));
    }

    @Test
    public void settingEntriesOpenTheirScreens() {
        login();
        SetActivity set = open(SetActivity.class);
        // Five entries are tried in turn on the same SetActivity instance.
        for (int id : new int[]{R.id.tv_set_message, R.id.tv_set_home, R.id.tv_set_feedback, R.id.tv_set_about,
                R.id.tv_set_logoff}) {
            settle(310);
            touch(set.findViewById(id));
            Intent next = nextStarted();
            // The resource entry name becomes the failure message, so a null intent names the
            // entry that opened nothing.
            assertNotNull(set.getResources().getResourceEntryName(id), next);
            try {
                // Builds and sets up whichever activity the intent named, so each target screen
                // must be able to start from that intent without throwing.
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            } catch (ClassNotFoundException e) {
                // A target class that can't be loaded counts as a test failure rather than an
                // error.
                throw new AssertionError(e);
            }
            settle(200);
            // Empties every intent started while the target screen ran, so the next entry's
            // nextStarted sees only what its own touch started.
            while (nextStarted() != null) {
            }
        }
    }

    @Test
    public void personalCardShowsServerCardAndRequiresPhone() throws Exception {
        login();
        // The reply carries companyName and phoneNo; the screen should fill its fields from it,
        // and the await below uses the company field as the sign that loading finished.
        put("/card/get", "{\"rc\":0,\"card\":{\"templateobj\":{\"id\":2,\"name\":\"商务\"},\"photo\":{\"id\":5,\"url\":\"\"},"
                + "\"companyName\":\"安居装饰\",\"post\":\"设计师\",\"phoneNo\":\"13800000000\",\"addr\":\"幸福路8号\"}}");
        PersonalCardActivity card = open(PersonalCardActivity.class);
        EditText company = card.findViewById(R.id.et_companyName);
        await(() -> "安居装饰".equals(company.getText().toString()));
        ((EditText) card.findViewById(R.id.et_phoneNo)).setText("");
        touch(root(card), "提交");
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.et_phoneNo)).setText("13900000000");
        touch(root(card), "提交");
        // The second submit is asynchronous, so the test waits until a body for /card/set has been
        // recorded before checking that it carries the new number.
        await(() -> server.lastBody("/card/set") != null);
        assertTrue(server.lastBody("/card/set"), server.lastBody("/card/set").contains("13900000000"));
    }

    @Test
    public void messageListShowsServerItemsAndOpensTheTarget() throws Exception {
        login();
        // param is the string "1001" and functionId is 4; the row should turn the string into the
        // long customer id that the target screen expects.
        put("/message/get", "{\"rc\":0,\"messages\":[{\"content\":\"请回访王先生\",\"isRead\":false,\"time\":0,"
                + "\"id\":5,\"functionId\":4,\"param\":\"1001\"}]}");
        MessageActivity messages = open(MessageActivity.class);
        await(() -> viewWithText(root(messages), "请回访王先生") != null);
        View item = viewWithText(root(messages), "请回访王先生");
        // Walks up from the matched text view to the row container with id ll_message, so the
        // touch lands on the row rather than on the inner text.
        while (item.getId() != R.id.ll_message) {
            item = (View) item.getParent();
        }
        touch(item);
        Intent next = nextStarted();
        assertEquals(CustomerTrackActivity.class.getName(), next.getComponent().getClassName());
        // With 0 as the fallback, a missing CUSTOM_ID extra fails; the value must equal the parsed
        // param, 1001.
        assertEquals(1001L, next.getLongExtra("CUSTOM_ID", 0));
    }

    @Test
    public void reminderListShowsServerItemsAndHandlingOpensTheTarget() throws Exception {
        login();
        put("/reminder/get", "{\"rc\":0,\"reminders\":[{\"id\":3,\"functionId\":4,\"functionName\":\"客户回访\",\"custId\":1001,"
                + "\"custName\":\"王先生\",\"custAddr\":\"幸福路8号\",\"remindTime\":0,\"content\":\"回访王先生\",\"status\":1}]}");
        MessageNotifyActivity list = open(MessageNotifyActivity.class);
        await(() -> viewWithText(root(list), "回访王先生") != null);
        ListView lv = list.findViewById(R.id.alv_notify);
        // Touches the list's second child view (index 1) to open the reminder detail.
        touch(lv.getChildAt(1));
        Intent detail = nextStarted();
        assertEquals(MessageNotifyDetailActivity.class.getName(), detail.getComponent().getClassName());
        MessageNotifyDetailActivity d = open(MessageNotifyDetailActivity.class, detail);
        // The detail screen builds its customer line from custName in the reminder reply.
        assertTrue(texts(root(d)).contains("客户名称:王先生"));
        settle(310);
        touch(root(d), "处理");
        Intent next = nextStarted();
        assertEquals(CustomerTrackActivity.class.getName(), next.getComponent().getClassName());
        // The customer id reaches the target from the reminder's numeric custId field, 1001.
        assertEquals(1001L, next.getLongExtra("CUSTOM_ID", 0));
    }

    @Test
    public void switchingAccountRestartsAndLogsInWithTheChosenAccount() throws Exception {
        // The cache returned by login() is given the first account's enterprise code, name and
        // password, so that account counts as the current one.
        DDZCache cache = login();
        cache.setFirstLogin(false);
        cache.setEnterpriseNo("8001");
        cache.setAccount("zhangwei");
        cache.setDdzpassword("123456");
        // 登录成功时应用把账号存进 ddzAccount
        new DDZAccount(RuntimeEnvironment.getApplication()).saveAccount("8001", "zhangwei", "123456");
        // A second saved account gives the switch screen an entry other than the current one to
        // pick.
        new DDZAccount(RuntimeEnvironment.getApplication()).saveAccount("8002", "lina", "654321");
        // “我的”页点头像一栏打开切换账号
        SwitchAccountActivity sw = open(SwitchAccountActivity.class);
        assertTrue(await(() -> viewWithText(root(sw), "lina") != null));
        touch(root(sw), "lina");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("点账号没有弹出确认框", dialog);
        // The confirmation must name the chosen enterprise code and account, on separate lines.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您确定要登录\n企业代码：8002\n账号：lina"));
        touch(dialog.getWindow().getDecorView(), "确定");
        Intent restart = nextStarted();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the restart intent, and the switch screen itself
        // must be finishing.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(sw.isFinishing());
        // 重新启动后用选中的账号自动登录
        open(StartActivity.class, restart);
        // Starting StartActivity with the restart intent should log in on its own; nothing is
        // touched before the login body appears.
        assertTrue(await(() -> server.lastBody("/employee/login") != null));
        // The enterprise code of the chosen account (8002) is sent to /platform/getcompanyserver.
        assertTrue(server.lastBody("/platform/getcompanyserver"), server.lastBody("/platform/getcompanyserver").contains("\"8002\""));
        String sent = server.lastBody("/employee/login");
        assertTrue(sent, sent.contains("\"lina\""));
        // The login body has to carry the chosen name and the ATAEncryption.MD5 hash of its
        // password, here of "654321".
        assertTrue(sent, sent.contains(ATAEncryption.MD5("654321")));
    }

    @Test
    public void localAlbumRecordButtonWorksOnceCameraAndMicAreGranted() {
        login();
        // 本地图片管理的相册里点“视频”打开的录制界面；第一次打开时还没有相机和录音权限
        ActivityController<MyRecordVideoActivity> c = Robolectric.buildActivity(MyRecordVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRecordVideoActivity.class).putExtra("GALLERY_FILENAME", "工地")).setup();
        // Takes the permission request the activity made during setup and grants exactly those
        // permissions on the application shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // The activity's callback is then run by hand with two GRANTED results, so the request is
        // expected to hold two permissions.
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle(200);
        MyRecordVideoActivity a = c.get();
        // 按下录制键随即松开
        touch(a.findViewById(R.id.shoot_button));
        // A tap with no hold is expected to give the "recording too short" toast and to close the
        // recorder.
        assertEquals("视频录制时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
