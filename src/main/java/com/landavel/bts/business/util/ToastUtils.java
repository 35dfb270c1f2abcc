package com.landavel.bts.business.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

    public static void makeText(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 屏幕居中显示；duration 可以是 Toast.LENGTH_SHORT/LONG，也可以是毫秒数
     * （3500 毫秒及以上按长提示显示）
     */
    public static void showTextInCenter(Context context, String text, int duration) {
        if (duration > Toast.LENGTH_LONG) {
            duration = duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
