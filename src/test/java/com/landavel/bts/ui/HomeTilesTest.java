/*
 * Runs the home screen once per function key. Each round serves a home list holding only that key,
 * opens MainActivity, checks that the first grid cell shows a bitmap icon, taps it and builds
 * whatever activity the tap started. Failures are collected per key instead of stopping at the
 * first, so one run names every broken tile. The second test serves one advert with an image URL
 * but no link, and checks that tapping it starts nothing.
 */
package com.landavel.bts.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.landavel.bts.AppTestBase;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页每个功能块（MainHomePage2Fragment.setHomeFunction 的每个 key）都打开它的界面；首页广告没有链接时点了不打开界面。
 */
public class HomeTilesTest extends AppTestBase {
    static final String[] KEYS = ("C7 C71 C8 W124 C9 C1 C2 C102 C6 C101 C80 C820 C5 W1 P1 P2 P6 P7 P3 P4 P32 P33 P34 P35 P5 W4 Q1 "
            + "C200 D1 O1 O2 W5 W9 W6 W7 W41 W42 W40 K1 K2 S11 S12 S13 S20 S14 S18 S17 S15 S16 M01 M02 M03 M04 W21 W22 W23 "
            + "W24 W25 W26 W27 W28 W29 W31 W32 W36 W34 W33 W35 W38 W37 W39").split(" ");

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        login(KEYS);
        // Rights for all keys are served once, before the loop, because every round needs the same
        // list.
        put("/basedata/getrights", "{\"rc\":0,\"rights\":[\"" + String.join("\",\"", KEYS) + "\"]}");
        List<String> failed = new ArrayList<>();
        for (String key : KEYS) {
            // Each round's home list holds one function, so the grid has one cell and child 0 is
            // this key's tile.
            put("/app/gethomefunction", "{\"rc\":0,\"modules\":[{\"moduleName\":\"全部\",\"functions\":[{\"functionKey\":\""
                    + key + "\",\"functionName\":\"" + key + "\",\"programName\":\"" + key + "\"}]}]}");
            put("/function/gettaskcount", "{\"rc\":0,\"functions\":[{\"functionId\":1,\"taskCount\":0}]}");
            try {
                MainActivity main = open(MainActivity.class);
                ViewGroup content = main.findViewById(R.id.ll_content);
                assertTrue(key, await(() -> content.getChildCount() > 0));
                GridView grid = content.getChildAt(0).findViewById(R.id.gv_functions);
                View cell = grid.getChildAt(0);
                assertTrue(key + ": 图标", ((ImageView) cell.findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable);
                touch(cell);
                settle(200);
                Intent next = nextStarted();
                // Intents without a component are skipped, so the first explicit activity start
                // counts as the tile's screen.
                while (next != null && next.getComponent() == null) {
                    next = nextStarted();
                }
                if (next == null) {
                    failed.add(key + ": 没有打开界面");
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the screen through its start-up, so a crash there lands in the
                // catch and is recorded for this key.
                Robolectric.buildActivity(cls, next).setup();
                settle(300);
                // Drains the starts made by the opened screen so they are not taken for the next
                // key's tile.
                while (nextStarted() != null) {
                }
            } catch (Throwable e) {
                // Reports the deepest cause with its top frame, and falls back to the outer
                // exception's top frame when that cause has none.
                StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
                Throwable c = e;
                while (c.getCause() != null) c = c.getCause();
                failed.add(key + ": " + c + " @ " + (c.getStackTrace().length > 0 ? c.getStackTrace()[0] : at));
            }
        }
        System.out.println("FAILED TILES:\n" + String.join("\n", failed));
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void bannerWithoutLinkOpensNothing() throws Exception {
        login();
        put("/advertisement/get", "{\"rc\":0,\"adImages\":[{\"imgUrl\":\"x\"}]}");
        MainActivity main = open(MainActivity.class);
        ViewPager banner = main.findViewById(R.id.vp_advertisement);
        assertTrue(await(() -> banner.getChildCount() > 0));
        // 没有链接的广告：点了不崩，也不打开 BannerActivity
        touch(banner.getChildAt(0));
        settle(200);
        assertNull(nextStarted());
    }
}
