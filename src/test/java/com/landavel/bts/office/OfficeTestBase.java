/*
 * Helpers the office tests share on top of AppTestBase. start and started build and set up a
 * screen and remember its controller; sent and shows wait for a request body or visible text.
 * click taps by text, pickDate confirms the latest date dialog, and nextFor and reply cover
 * screens launched for a result.
 */
package com.landavel.bts.office;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 办公类测试共用：按启动方的 Intent 打开界面、点文字、取发出的请求
 */
abstract class OfficeTestBase extends AppTestBase {
    /**
     * Set on every started call, so it always refers to the last screen built through this class;
     * tests pause and resume it around receiveResult.
     */
    protected ActivityController<? extends Activity> controller;

    /** 以 key/value 交替给出的附加参数打开界面 */
    protected <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // extras must come in key/value pairs; Integer and Long values keep their type and
        // anything else is cast to String, so start(X, "TASK_ID", 11L) stores a long, while a
        // plain 11 would be an int that getLongExtra reads as 0.
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else if (v instanceof Long) {
                intent.putExtra((String) extras[i], (Long) v);
            } else {
                intent.putExtra((String) extras[i], (String) v);
            }
        }
        return started(cls, intent);
    }

    protected <T extends Activity> T started(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        return c.get();
    }

    /** 该命令发出的最后一个请求体 */
    protected JsonObject sent(String command) {
        assertTrue(command + " 未发送", await(() -> server.lastBody(command) != null));
        return JsonParser.parseString(server.lastBody(command)).getAsJsonObject();
    }

    /** 点击界面上显示该文字的控件 */
    protected void click(Activity a, String text) throws Exception {
        touch(a.getWindow().getDecorView(), text);
    }

    protected boolean shows(Activity a, String text) {
        return await(() -> texts(a.getWindow().getDecorView()).contains(text));
    }

    /** 在最近弹出的日期框里选定日期 */
    protected void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        touch(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs the date callback before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 界面为取结果而启动的下一个界面 */
    protected Intent nextFor(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** 被启动的界面带着 data 返回 */
    protected void reply(Activity a, Intent started, Intent data) {
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
    }
}
