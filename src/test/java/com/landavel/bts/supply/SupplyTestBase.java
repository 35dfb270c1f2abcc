/*
 * Helpers shared by these screen tests: reading the whole window as text, clicking by visible
 * text, waiting out the xUtils click window, and feeding results back.
 */
package com.landavel.bts.supply;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.landavel.bts.AppTestBase;

/** 本区测试的小工具：按文字点击、看整屏文字、取下一个带界面的 Intent。 */
abstract class SupplyTestBase extends AppTestBase {

    static String screen(Activity a) {
        // Texts are joined with "|", so a contains check can hit any view's text, but a phrase
        // split across two views will not match.
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** 点击屏幕上显示该文字的视图（标题栏右按钮、按钮、页签） */
    static void click(Activity a, String text) {
        touch(a.getWindow().getDecorView(), text);
    }

    /** xUtils 的 @Event 在 300ms（真实时钟）内只认第一次点击：两次 @Event 点击之间等过去 */
    static void later() throws InterruptedException {
        Thread.sleep(310);
    }

    /** 点击最近弹出的对话框里的按钮 */
    static void clickInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        touch(d.getWindow().getDecorView(), text);
    }

    /** 下一个启动的界面（跳过没有组件的 Intent） */
    Intent next() {
        Intent i = nextStarted();
        // Intents without a component are skipped, so null means no screen was started.
        while (i != null && i.getComponent() == null) {
            i = nextStarted();
        }
        return i;
    }

    static void result(Activity a, Intent request, Intent data) {
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }
}
