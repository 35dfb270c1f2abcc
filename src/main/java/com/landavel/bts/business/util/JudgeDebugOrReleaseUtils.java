package com.landavel.bts.business.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 判断当前是否为可调试（debug）包
 */
public class JudgeDebugOrReleaseUtils {

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
