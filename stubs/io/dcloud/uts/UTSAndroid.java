// Stand-in for the uni-app UTS runtime (the host of the androidUtsFile plug-in): the host's current activity, file paths and content URIs via the app's FileProvider (<package>.fileprovider).
package io.dcloud.uts;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UTSAndroid {
    private static Activity uniActivity;

    /** 宿主设置当前界面 */
    public static void setUniActivity(Activity activity) {
        uniActivity = activity;
    }

    public static Activity getUniActivity() {
        return uniActivity;
    }

    public static String convert2AbsFullPath(String path) {
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (!path.startsWith("/") && uniActivity != null) {
            path = new File(uniActivity.getFilesDir(), path).getPath();
        }
        return path;
    }

    public static Uri getFileProviderUri(File file) {
        if (uniActivity == null) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(uniActivity, uniActivity.getPackageName() + ".fileprovider", file);
    }
}
