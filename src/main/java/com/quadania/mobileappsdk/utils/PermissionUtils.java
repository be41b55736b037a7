/*
 * Checks runtime permissions for the current process through the Application returned by
 * Utils.getApp. The storage and phone group names are mapped to the single permission the SDK
 * needs from each group, and all of them must be granted.
 */
package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {

    private PermissionUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 参数可以是权限名，也可以是权限组名；组名换成 SDK 在该组里用到的权限。全部授予才返回 true。
     */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            for (String p : getPermissions(permission)) {
                // The check uses this process's own pid and uid. The first permission that is not
                // granted ends the loop with false, and an empty argument list returns true.
                if (Utils.getApp().checkPermission(p, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String[] getPermissions(String permission) {
        if ("android.permission-group.STORAGE".equals(permission)) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if ("android.permission-group.PHONE".equals(permission)) {
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        // Any other string, including an unknown group name, is checked as a permission name as it
        // is.
        return new String[]{permission};
    }
}
