/*
 * Tells whether a permission is granted, by comparing what PermissionStatusChecker.Holder reports
 * with PERMISSION_GRANTED.
 */
package checker;

import android.content.Context;
import android.content.pm.PackageManager;

import app.permission.PermissionStatusChecker;

public final class PermissionChecks {

    private PermissionChecks() {
    }

    public static boolean isGranted(Context context, String permission) {
        return PermissionStatusChecker.Holder.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
