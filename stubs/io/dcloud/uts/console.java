// Stand-in for the uni-app UTS runtime: console.log writes its arguments to the Android log.
package io.dcloud.uts;

import android.util.Log;

public class console {
    public static void log(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            line.append(line.length() > 0 ? " " : "").append(arg);
        }
        Log.i("console", line.toString());
    }
}
