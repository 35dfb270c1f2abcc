/*
 * Opens the screens behind each app entry point and records every failure instead of stopping at
 * the first, then asserts once at the end with the whole list. The entry points are the reminder
 * ids read by reflection and passed to getAimIntent, and the push popup that goes through the
 * start and main screens. They also include the 我的 menu, the address book and the dealer home.
 * opens builds each target activity and records the root cause of any crash. It then drains the
 * leftover started intents, so each entry is judged only by what it started. Clicks first wait out
 * the 300ms debounce.
 */
package com.landavel.bts.start;

import com.landavel.bts.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.landavel.bts.AliPopupPushActivity;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.ui.form.CustomerTrackDetailActivity;
import com.landavel.bts.ui.form.EmployeeDetailActivity;
import com.landavel.bts.ui.form.MainForDealerActivity;
import com.landavel.bts.ui.form.MessageNotifyActivity;
import com.landavel.bts.ui.form.MineDetailActivity;
import com.landavel.bts.ui.form.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各入口打开它的界面：提醒/推送的 getAimIntent、推送弹窗、“我的”菜单、通讯录、经销商首页。
 */
public class RoutesTest extends AppTestBase {
    /**
     * Suffixes after the REMINDER_FUNCTIONID_ prefix whose getAimIntent gives null with no screen;
     * a null for any other id counts as a failure.
     */
    private static final List<String> NO_SCREEN = List.of("NULL", "LINKEDINFO", "PROJECTMONEY", "ADDCUT_EDIT",
            "ADDCUT_LOOK", "EXPENDITURE_LOOK", "LOG_EVALUATION", "LOG_ORDER");
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> failed = new ArrayList<>();

    /** 打开 next 指向的界面，失败时记下原因 */
    private void opens(String name, Intent next) {
        // An intent with no component cannot be built as an activity, so the loop moves on to the
        // next started intent until one names a class.
        while (next != null && next.getComponent() == null) {
            next = nextStarted();
        }
        if (next == null) {
            failed.add(name + ": 没有打开界面");
            return;
        }
        try {
            // Resolves the class from the component name; a class that is not an Activity fails in
            // asSubclass and is recorded like a crash.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(cls, next).setup();
            // Lets work posted during creation run inside the try, so crashes during loading are
            // recorded too.
            settle(200);
        } catch (Throwable e) {
            Throwable c = e;
            while (c.getCause() != null) c = c.getCause();
            failed.add(name + ": " + c + " @ " + (c.getStackTrace().length > 0 ? c.getStackTrace()[0] : ""));
        }
        // Drains everything else the screen started, so the next entry's nextStarted sees only its
        // own intent.
        while (nextStarted() != null) {
        }
    }

    /** xUtils 的 @Event 忽略 300ms 内的连击 */
    private void click(View v) {
        // 310ms is just past the 300ms window.
        settle(310);
        touch(v);
    }

    private void assertNoFailures() {
        // Also printed, so the list shows in the test output even when it is empty and the test
        // passes.
        System.out.println("FAILED:\n" + String.join("\n", failed));
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void everyReminderIdOpensItsScreen() throws Exception {
        login();
        // getFields returns only public fields, so every public REMINDER_FUNCTIONID_ constant is
        // covered.
        for (Field f : DDZConsts.class.getFields()) {
            if (!f.getName().startsWith("REMINDER_FUNCTIONID_")) {
                continue;
            }
            // The constant is static, so getInt takes null as its target.
            int id = f.getInt(null);
            Intent intent;
            try {
                // Every function id gets the same customer id 1001 and message id 7.
                intent = DDZConsts.getAimIntent(RuntimeEnvironment.getApplication(), id, "1001", "7");
            } catch (Throwable e) {
                // A throw from getAimIntent is recorded, and the loop goes on to the next id.
                failed.add(f.getName() + ": " + e);
                continue;
            }
            if (intent == null) {
                // getAimIntent 里这几个 case 是空的：不跳转
                if (!NO_SCREEN.contains(f.getName().substring(20))) {
                    failed.add(f.getName() + ": 没有界面");
                }
                continue;
            }
            // The label carries the field name and its numeric id for the failure report.
            opens(f.getName() + "(" + id + ")", intent);
        }
        assertNoFailures();
    }

    @Test
    public void pushPopupGoesThroughStartToTheMessageScreen() throws Exception {
        Intent target = pushOpens("17", "1001");
        assertEquals(MessageNotifyActivity.class.getName(), target.getComponent().getClassName());
        // ParamId text becomes a long CUSTOM_ID, and MsgId 7 passes through as a string.
        assertEquals(1001L, target.getLongExtra("CUSTOM_ID", 0));
        assertEquals("7", target.getStringExtra("MSG_ID"));
    }

    @Test
    public void pushPopupWithCommaParamIdOpensTheTrackDetail() throws Exception {
        // A comma param is split: 2077 becomes CUSTOM_ID and 15 becomes ITEM_NAME, both as longs.
        Intent target = pushOpens("4", "2077,15");
        assertEquals(CustomerTrackDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(2077L, target.getLongExtra("CUSTOM_ID", 0));
        assertEquals(15L, target.getLongExtra("ITEM_NAME", 0));
    }

    /** 点开推送（附加参数 FunctionId、ParamId），经启动页到主界面，返回主界面打开的界面 */
    private Intent pushOpens(String functionId, String paramId) throws Exception {
        DDZCache cache = login();
        // The cache is filled in before the popup opens; the test then asserts that the start
        // screen goes on to MainActivity.
        cache.setFirstLogin(false);
        cache.setEnterpriseNo("8001");
        cache.setAccount("zhangwei");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("FunctionId", functionId);
        extra.put("ParamId", paramId);
        extra.put("MsgId", "7");
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), AliPopupPushActivity.class)
                .putExtra("title", "消息通知").putExtra("summary", "您有一条新消息").putExtra("extraMap", extra);
        open(AliPopupPushActivity.class, notice);
        // The popup does not open the target itself; it starts StartActivity first.
        Intent start = nextStarted();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        open(StartActivity.class, start);
        Intent[] main = new Intent[1];
        // The start screen starts main asynchronously, so the await keeps polling nextStarted and
        // stores the first intent it gets.
        await(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        open(MainActivity.class, main[0]);
        // The next intent MainActivity starts is the one picked from the push extras.
        return nextStarted();
    }

    @Test
    public void mineMenuEntriesOpenTheirScreens() throws Exception {
        login().setBoss(true);
        // PosName 设计师 is awaited below as the sign that the profile reply has been bound.
        put("/employee/getinfonew", "{\"rc\":0,\"employee\":{\"name\":\"张伟\",\"PosName\":\"设计师\"}}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        touch(main.findViewById(R.id.mtiv_mine));
        settle(100);
        // Any view of the 我的 page leads to its root, which holds all of its texts.
        View mine = main.findViewById(R.id.lscav_set).getRootView();
        // The await is not asserted; the name check on the next line fails instead if the profile
        // never bound.
        await(() -> texts(mine).contains("设计师"));
        assertTrue(texts(mine).contains("张伟"));
        int[] ids = {R.id.rl_myinfo, R.id.lscav_message, R.id.lscav_invite, R.id.lscav_set, R.id.lscav_infomation,
                R.id.iv_image, R.id.lscav_manager, R.id.lscav_default, R.id.lscav_mysalary, R.id.iv_portrait,
                R.id.lscav_mycard, R.id.tv_interests, R.id.lscav_consult, R.id.lscav_upgrade, R.id.lscav_company};
        // Drains the intents started while opening, so the first menu entry reads only its own.
        while (nextStarted() != null) {
        }
        for (int id : ids) {
            click(main.findViewById(id));
            // The resource entry name labels the failure, e.g. rl_myinfo.
            opens(main.getResources().getResourceEntryName(id), nextStarted());
            // Pausing and resuming takes main through its lifecycle after each child screen, as
            // coming back to it would.
            c.pause().resume();
        }
        assertNoFailures();
    }

    @Test
    public void portraitOpensProfileWhenServerIsUnreachable() throws Exception {
        // 企业服务器连不上：“我的”页没取到个人资料，点头像仍打开个人资料页
        login().setEnterpriseUrl("http://127.0.0.1:1");
        MainActivity main = open(MainActivity.class);
        touch(main.findViewById(R.id.mtiv_mine));
        // Gives the failed profile load time to finish before the tap.
        settle(500);
        while (nextStarted() != null) {
        }
        click(main.findViewById(R.id.iv_portrait));
        assertEquals(MineDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addressBookShowsServerContacts() throws Exception {
        login();
        // isCollection true marks the contact as already collected, which the 收藏 step below relies
        // on.
        put("/dept/getlist", "{\"rc\":0,\"employs\":[{\"id\":7,\"name\":\"李娜\",\"deptName\":\"设计部\",\"isCollection\":true,"
                + "\"phone\":\"13800000007\"}],\"depts\":[{\"id\":3,\"name\":\"工程部\"}]}");
        MainActivity main = open(MainActivity.class);
        touch(main.findViewById(R.id.mtiv_addressbook));
        settle(100);
        View book = main.findViewById(R.id.ll_addressbook);
        // The department name from depts shows that the reply is bound before the contact is
        // checked.
        await(() -> texts(book).contains("工程部"));
        assertTrue(texts(book).toString(), texts(book).contains("李娜"));

        // 点收藏的人，打开他的详情
        while (nextStarted() != null) {
        }
        // Tapped by text, so the row is found without knowing its position.
        touch(book, "李娜");
        Intent next = nextStarted();
        assertEquals(EmployeeDetailActivity.class.getName(), next.getComponent().getClassName());
        EmployeeDetailActivity detail = open(EmployeeDetailActivity.class, next);
        View screen = detail.getWindow().getDecorView();
        assertTrue(texts(screen).toString(), texts(screen).contains("手机：13800000007"));

        // 已收藏：点“收藏”取消收藏，星标变回未选
        touch(screen, "收藏");
        assertTrue(await(() -> server.lastBody("/employee/uncollection") != null));
        // The uncollect request carries the contact id 7 as empId.
        assertTrue(server.lastBody("/employee/uncollection").contains("\"empId\":7"));
        ImageView star = detail.findViewById(R.id.iv_collection);
        // getCreatedFromResId tells which resource the star image was made from, so this checks
        // the switch to the normal icon.
        assertTrue(await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_common_collect_normal));

        // 没有短号：点“打电话”直接拨他的手机
        touch(screen, "打电话");
        Intent dial = nextStarted();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000007", dial.getDataString());
    }

    @Test
    public void dealerHomeEntriesOpenTheirScreens() throws Exception {
        DDZCache cache = login();
        cache.setDealer(true);
        put("/param/get", "{\"rc\":0,\"paramValue\":\"1\"}");
        put("/basedata/getreport", "{\"rc\":0,\"reportType\":\"1;2\"}");
        ActivityController<MainForDealerActivity> c = Robolectric.buildActivity(MainForDealerActivity.class).setup();
        MainForDealerActivity home = c.get();
        settle(300);
        for (int rv : new int[]{R.id.rv_function, R.id.rv_tool}) {
            RecyclerView list = home.findViewById(rv);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Scrolling lays the row out, so findViewHolderForAdapterPosition does not return
                // null for rows that were off screen.
                list.scrollToPosition(i);
                settle(50);
                View item = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_item);
                // The item's own texts label its failure.
                String name = texts(item).toString();
                // Cleared before each tap, so a dialog left by an earlier item is not taken for
                // this one's.
                ShadowAlertDialog.reset();
                touch(item);
                settle(100);
                Intent next = nextStarted();
                // Some entries show a choice dialog instead of starting a screen; the first item
                // of that list is picked.
                if (next == null) {
                    // Not asserted: if no dialog appears, next stays null and opens records that
                    // no screen opened.
                    await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    if (dialog != null) {
                        ListView items = dialog.getListView();
                        touch(items.getChildAt(0));
                        next = nextStarted();
                    }
                }
                opens(name, next);
                // Takes the home screen through pause and resume before the next item.
                c.pause().resume();
            }
        }
        // Fixed-id entries on the home screen, tapped with the debounced click.
        for (int id : new int[]{R.id.rl_setting, R.id.iv_message, R.id.tv_message_detail}) {
            click(home.findViewById(id));
            opens(home.getResources().getResourceEntryName(id), nextStarted());
        }
        assertNoFailures();
    }
}
