package com.landavel.bts.supply;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavel.bts.AppTestBase;

/** 本区测试的小工具：按文字点击、看整屏文字、取下一个带界面的 Intent。 */
abstract class SupplyTestBase extends AppTestBase {

    static String screen(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** 点击屏幕上显示该文字的视图（标题栏右按钮、按钮、页签） */
    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("屏幕上没有“" + text + "”: " + screen(a));
        }
        touch(v);
    }

    /** xUtils 的 @Event 在 300ms（真实时钟）内只认第一次点击：两次 @Event 点击之间等过去 */
    static void later() throws InterruptedException {
        Thread.sleep(310);
    }

    /** 点击最近弹出的对话框里的按钮 */
    static void clickInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("对话框里没有“" + text + "”: " + texts(d.getWindow().getDecorView()));
        }
        touch(v);
    }

    private static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** 下一个启动的界面（跳过没有组件的 Intent） */
    Intent next() {
        Intent i = nextStarted();
        while (i != null && i.getComponent() == null) {
            i = nextStarted();
        }
        return i;
    }

    static void result(Activity a, Intent request, Intent data) {
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }
}
