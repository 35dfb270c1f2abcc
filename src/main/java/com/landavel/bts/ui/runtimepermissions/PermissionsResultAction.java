/*
 * Tracks which permissions of one request are still unanswered and turns the incoming results into
 * a single onGranted or onDenied.
 */
package com.landavel.bts.ui.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 一次权限申请的结果：全部授予时 onGranted，任一被拒时 onDenied（各只回调一次）
 */
public abstract class PermissionsResultAction {
    /**
     * Permissions not yet granted; duplicates from the manifest collapse into one entry.
     */
    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    synchronized boolean onResult(String permission, int result) {
        // Maps a raw PackageManager result to the enum; any value other than PERMISSION_GRANTED
        // counts as denied.
        return onResult(permission, result == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED);
    }

    /**
     * @return true 表示本次申请已有结论，之后不再需要通知
     */
    synchronized boolean onResult(String permission, Permissions result) {
        // Removing a permission that was never registered does nothing, so a grant for it still
        // fires onGranted if the set is already empty.
        mPermissions.remove(permission);
        if (result == Permissions.GRANTED) {
            if (mPermissions.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        onDenied(permission);
        return true;
    }
}
