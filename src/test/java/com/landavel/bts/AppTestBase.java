package com.landavel.bts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.AutoListView;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZGetJason;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * 测试基类：每个测试起一个进程内的替身服务器（数据由测试自己写入），平台地址指向它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new folder for each test, so reply files written by one test cannot answer requests in
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected StandInServer server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("data");
        // The URL is read back from the started server. It is assigned before any screen is
        // opened, so every request made by the app reaches this server.
        server = new StandInServer(data).start(0);
        DDZGetJason.PLATFORM_URL = server.getUrl();
        // 上个测试留下的点击记录：防重复点击记着上次的控件
        set(com.landavel.bts.business.util.SGXClickUtil.class, "mLastClickViewId", 0);
        // Reset here as well, so the first touch of a test is never throttled against the last
        // touch of the previous test.
        forgetClicks();
    }

    /**
     * xUtils 的 @Event 丢弃距上次点击 1~299ms（模拟时钟）的点击；测试推进时钟的步数随请求快慢而变，
     * 所以每推进一步就清掉上次点击的时刻，像用户两次点击之间总有停顿。
     */
    private static void forgetClicks() {
        // The nested class is looked up by its binary name with '$'. Any reflection failure
        // becomes an IllegalStateException so the test stops instead of running with throttled
        // clicks.
        try {
            set(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a static field only, because the target passed to Field.set is null. The value must
     * box to the field's type, for example 0L for a long field.
     */
    private static void set(Class<?> cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void stopServer() throws Exception {
        // The server is stopped first. The statics below are then cleared so a stubbed result
        // given by this test cannot answer a picker in the next one.
        server.stop();
        // DDZApplication.onCreate 每个测试都设 Glide 的 tag id，而它在一个进程里只许设一次
        set(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // 替身设备和选择器里测试给定的结果
        com.baidu.location.LocationClient.given = null;
        com.baidu.mapapi.search.poi.PoiSearch.places.clear();
        com.huantansheng.easyphotos.EasyPhotos.given = null;
        com.huawei.hms.hmsscankit.ScanUtil.given = null;
        com.leon.lfilepickerlibrary.LFilePicker.given = null;
    }

    /** 替身服务器对 command 的应答 */
    protected void put(String command, String json) throws Exception {
        // The command "/payment/getlist" becomes data/payment/getlist.json, with the leading slash
        // dropped by substring(1) and the parent folder created. Writing the same command again
        // replaces the reply, which tests use to change an answer mid-test.
        File f = new File(data, command.substring(1) + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** command 的第一页是十行（row 里的 %d 换成 1..10，放在 field 下），下一页服务器拒绝 */
    protected void putFullPageThenRefusal(String command, String field, String row) throws Exception {
        // For the row template {"id":%d}, this builds {"id":1},{"id":2},...,{"id":10} joined by
        // commas, with no comma before the first row.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(i > 1 ? "," : "").append(row.replace("%d", String.valueOf(i)));
        }
        put(command, "{\"rc\":0,\"" + field + "\":[" + rows + "]}");
        // The same command with the suffix [start=10] holds the reply to the request for the page
        // starting after the ten rows. rc 1 marks it as refused.
        put(command + "[start=10]", "{\"rc\":1}");
    }

    /** 服务器拒绝了下一页：加载结束，再点末尾那一行仍会重新请求 */
    protected void assertLoadsMoreAgainAfterRefusal(AutoListView list, String command) {
        // A count of 12 means the ten rows plus two extra adapter items that the list adds beyond
        // the data rows.
        assertTrue(await(() -> list.getAdapter().getCount() == 12));
        tapFooter(list, "加载更多");
        // The second request is the refused next page. settle then lets the refusal be handled,
        // after which the footer reads 正在加载... and a tap sends a third request.
        assertTrue(await(() -> count(command) == 2));
        settle(300);
        tapFooter(list, "正在加载...");
        assertTrue(await(() -> count(command) == 3));
    }

    /** 替身服务器收到 command 的次数 */
    protected int count(String command) {
        // Counts every received request whose path matches command exactly. Query or body
        // differences are not considered.
        return (int) server.requests().stream().filter(r -> r.path.equals(command)).count();
    }

    protected DDZApplication app() {
        // Under Robolectric the application context is the app's own DDZApplication, which holds
        // the rights and the cache.
        return (DDZApplication) RuntimeEnvironment.getApplication().getApplicationContext();
    }

    /** 已登录的员工账号（带登录时取得的权限），企业地址指向替身服务器 */
    protected DDZCache login(String... rights) {
        // Rights are added to whatever the set already holds and are never removed here.
        app().getDdzRight().rights.addAll(java.util.Arrays.asList(rights));
        DDZCache cache = app().getDdzCache();
        cache.setEnterpriseUrl(server.getUrl());
        cache.setAccountEncryId("e1001");
        cache.setRealUserId(1001);
        cache.setRealName("张伟");
        cache.setLogined(true);
        return cache;
    }

    /** 推进主线程并等待后台请求，直到条件成立 */
    protected boolean await(BooleanSupplier done) {
        // The 10 s deadline is wall-clock time, not the simulated clock. Each round advances the
        // looper 50 ms, clears the click time, checks the condition, then sleeps 10 ms of real
        // time so background request threads can progress. It returns false on timeout or
        // interrupt, which is why callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            forgetClicks();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** 推进主线程一段时间，让请求和延时任务走完 */
    protected void settle(long ms) {
        // The do-while runs at least one step even when ms is zero or negative.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            forgetClicks();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the first touch.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** 下一个被启动的界面 */
    protected Intent nextStarted() {
        // Robolectric removes the Intent it returns, so each call yields the next one. It is null
        // when nothing was started, which tests assert after a refused tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * 像手指一样点：把控件滚到屏幕上，在它看得见的文字或图标的中心按下、抬起，事件交给它所在的窗口。
     * 控件不在屏幕上、没有大小，或中心被别的控件挡住，点击就落不到它身上。
     */
    public static void touch(View v) {
        // Pending layout and posted work run first, so sizes and positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        forgetClicks();
        View target = shown(v);
        // isShown also requires every ancestor to be visible. A view inside a hidden parent is
        // refused even if it has its own size.
        if (target == null || !v.isShown()) {
            throw new AssertionError("点不到 " + name(v) + "：不在屏幕上或没有大小");
        }
        // Asks scrolling parents to bring the whole target into view. The immediate flag skips
        // scroll animation.
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        // The centre of the target in window coordinates. A target at (100,200) sized 80x40 is
        // pressed at (140,220).
        float x = xy[0] + target.getWidth() / 2f;
        float y = xy[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("点不到 " + name(v) + "：在窗口外 (" + x + "," + y + ")");
        }
        long t = SystemClock.uptimeMillis();
        // Both events go to the root at the same point, so normal hit-testing decides which view
        // receives them. A view drawn over the centre takes the tap instead. The up event is
        // stamped 50 ms after the down.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        // Gives the click handler and anything it posts 200 simulated ms to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        forgetClicks();
    }

    /** 滑到列表底部，点末尾那一行（显示 footer 的文字） */
    protected static void tapFooter(AutoListView list, String footer) {
        // Scrolls half a screen at a time until the last adapter position is visible. After 100
        // scrolls it stops and touches whatever is shown.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        touch(list, footer);
    }

    /** 点屏幕上显示这段文字的地方 */
    public static void touch(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null) {
            throw new AssertionError("屏幕上没有“" + text + "”: " + texts(root));
        }
        touch(v);
    }

    /** 显示这段文字的视图 */
    public static View viewWithText(View v, String text) {
        // Depth-first in child order, returning the first match. Non-VISIBLE subtrees are skipped.
        // Matching is exact, so " 确定" with a leading space differs from "确定".
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = viewWithText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** 控件里用户看得见的第一段文字或第一个图标；都没有时是有大小的控件本身 */
    private static View shown(View v) {
        // A view that is not VISIBLE or has zero width or height cannot be hit, so it yields null.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shown(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        // An empty group with no background draws nothing, so the search moves on to its siblings.
        // A leaf without text or icon, or a group with a background, is the target itself.
        return v instanceof ViewGroup && v.getBackground() == null ? null : v;
    }

    private static String name(View v) {
        // Used only in failure messages. Views without an id fall back to toString.
        return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
    }

    /** 界面上看得见的文字 */
    public static List<String> texts(View v) {
        // Only VISIBLE TextViews with non-empty text, in depth-first order. Tests compare against
        // whole entries, not substrings.
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
