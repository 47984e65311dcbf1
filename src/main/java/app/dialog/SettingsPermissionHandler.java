/*
 * Opens the system settings screen for this app's all-files-access permission. When no activity
 * resolves that intent, it opens the app's details settings screen instead. canHandle limits the
 * handler to API 30 and above and to one permission string.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import arch.talent.permissions.PendingRequest;

import app.permission.PermissionActivityLauncher;
import app.permission.SpecialPermissionHandler;

/**
 * 设置权限处理器
 * 处理通过系统设置页面授予的特殊权限
 */
public class SettingsPermissionHandler implements SpecialPermissionHandler {

    private static void launchForResult(PermissionActivityLauncher launcher, Intent intent, int requestCode) {
        launcher.startActivityForResult(intent, requestCode);
    }

    @Override
    @RequiresApi(api = 30)
    public void requestSpecialPermission(PermissionActivityLauncher launcher, PendingRequest pendingRequest, int requestCode) throws ActivityNotFoundException {
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        Context activity = launcher.getActivity();
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Both paths launch with the same requestCode, so the result handler cannot tell from the
        // code which screen was opened.
        if (activity.getPackageManager().resolveActivity(intent, 131072) != null) {
            launchForResult(launcher, intent, requestCode);
        } else {
            Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            detailsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            launchForResult(launcher, detailsIntent, requestCode);
        }
    }

    @Override
    public boolean canHandle(Context context, String permission) {
        // Below API 30 this returns false for every permission, so the API-30 request method is
        // not selected through this check.
        return Build.VERSION.SDK_INT >= 30 && "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION".equals(permission);
    }
}
