package com.landavel.bts.business.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：同一个控件在间隔内的再次点击视为重复
 */
public class SGXClickUtil {
    private static long mLastClickTime;
    private static int mLastClickViewId;

    /**
     * @param intervalMillis 间隔毫秒，如 3000
     * @return true 表示重复点击，应忽略；否则记下本次点击
     */
    public static boolean isFastDoubleClick(View v, long intervalMillis) {
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();
        if (viewId == mLastClickViewId && time - mLastClickTime < intervalMillis) {
            return true;
        }
        mLastClickTime = time;
        mLastClickViewId = viewId;
        return false;
    }
}
