/*
 * Drives the app end to end on Robolectric against a StandInServer started from the data directory
 * in start.data, printing each screen's texts and saving a PNG of each screen. The server URL is
 * written into both static URL fields of DDZGetJason before any activity starts, so the app's
 * requests reach it. Control moves from the start screen through the guide pager, then to login
 * with credentials from system properties, then to whichever activity login launches. The server
 * is stopped in finally, whether the run returns early or throws.
 */
package com.landavel.bts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.LoginActivity;
import com.landavel.bts.ui.form.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * 启动命令（见 README）：在 Robolectric 上从启动页起，经引导、登录，到主界面，打印每个界面显示的内容并截图。
 * 替身服务器的数据目录由 -Dstart.data 给出。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        // When start.data is unset, this falls back to the sample directory, resolved against the
        // working directory.
        File dataDir = new File(System.getProperty("start.data", "stubs/server/sample"));
        // Port 0 lets the server take any free port, and getUrl then reports the port it chose.
        StandInServer server = new StandInServer(dataDir).start(0);
        DDZGetJason.PLATFORM_URL = server.getUrl();
        DDZGetJason.KNOWLEDGE_URL = server.getUrl();
        System.out.println("替身服务器: " + server.getUrl() + "  数据: " + dataDir.getAbsolutePath());
        try {
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Gives the start screen 1.5 s of simulated main-looper time for its delayed work
            // before the guide pager is inspected.
            idle(1500);
            show(start);
            ViewPager guide = start.findViewById(R.id.vp_guide);
            if (guide != null) {
                // Jumps without animation to page index 3, then taps every pager child that has a
                // click listener, so no single child has to be picked by index.
                guide.setCurrentItem(3, false);
                idle(100);
                for (int i = 0; i < guide.getChildCount(); i++) {
                    if (guide.getChildAt(i).hasOnClickListeners()) {
                        AppTestBase.touch(guide.getChildAt(i));
                    }
                }
            }
            // Takes the Intent the start flow fired off the application's started-activity queue
            // and builds LoginActivity from it, so login receives the same extras.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            idle(300);
            ((EditText) login.findViewById(R.id.et_enterprise)).setText(System.getProperty("start.company", "8001"));
            ((EditText) login.findViewById(R.id.et_account)).setText(System.getProperty("start.user", "zhangwei"));
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("start.password", "123456"));
            show(login);
            View agree = login.findViewById(R.id.tv_select);
            AppTestBase.touch(agree);
            AppTestBase.touch(login.findViewById(R.id.btn_submit));
            Intent main = null;
            // Polls up to 200 times at 50 ms each, about 10 s of looper time plus real sleeps, for
            // the activity that login starts; the first Intent found ends the loop.
            for (int i = 0; i < 200 && main == null; i++) {
                idle(50);
                main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (main == null) {
                System.out.println("登录没有进入主界面");
                show(login);
                return;
            }
            // The next class is read from the Intent rather than assumed, so the run follows
            // whatever activity login chose.
            Class<? extends Activity> cls = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(cls, main).setup().get();
            // 40 idles of 50 ms give about 2 s for the home screen's replies to land before it is
            // printed and captured.
            for (int i = 0; i < 40; i++) {
                idle(50);
            }
            show(home);
            System.out.println("服务器收到的登录请求: " + server.lastBody("/employee/login"));
        } finally {
            server.stop();
        }
    }

    /**
     * Moves the main looper clock forward by ms, then sleeps 20 ms of real time so background
     * threads can post their results, then runs whatever they queued without advancing the clock
     * again.
     */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("==== " + a.getClass().getSimpleName());
        for (String t : AppTestBase.texts(root)) {
            System.out.println("  " + t);
        }
        // A decor view that was never laid out has zero size and cannot back a bitmap, so such
        // screens are printed as text only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // Files are named by the activity's simple name, so calling show on the login screen a
            // second time overwrites its first screenshot.
            File out = new File("target/start/" + a.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("  截图: " + out.getPath());
        }
    }
}
