/*
 * Asks at runtime for every permission the app's manifest requests and reports the outcome to a
 * PermissionsResultAction. Permissions that are already granted are passed to the action straight
 * away, and the rest are requested in one system call. The action then waits in mPendingActions
 * until the screen forwards its onRequestPermissionsResult data to notifyPermissionsChange. An
 * action leaves the pending list as soon as its onResult returns true.
 */
package com.landavel.bts.ui.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 运行时权限申请。申请结果要由 Activity/Fragment 的 onRequestPermissionsResult
 * 转给 notifyPermissionsChange
 */
public class PermissionsManager {
    private static PermissionsManager mInstance;
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * 申请清单中声明的、尚未授予的全部权限；都已授予时直接 onGranted
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] permissions = getManifestPermissions(activity);
        action.registerPermissions(permissions);
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(permission);
            } else if (action.onResult(permission, Permissions.GRANTED)) {
                return;
            }
        }
        if (toRequest.isEmpty()) {
            // Reached when the manifest lists no permissions: registerPermissions added nothing,
            // so the empty-string result finds an empty set and fires onGranted.
            action.onResult("", Permissions.GRANTED);
            return;
        }
        mPendingActions.add(action);
        // Request code 1 is fixed, and notifyPermissionsChange never checks it.
        ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[0]), 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Every result goes to every pending action, whether or not that action registered the
        // permission, so one denial ends all waiting actions through onDenied. Pairs are read only
        // up to the length of the shorter array.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().onResult(permissions[i], results[i])) {
                    iterator.remove();
                }
            }
        }
    }

    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package lookup fails or the manifest declares no permissions, the empty array
        // returned here leads to an immediate onGranted.
        return new String[0];
    }
}
