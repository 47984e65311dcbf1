/*
 * Checks overlay permission with Settings.canDrawOverlays. It claims requests only on Android M
 * and later when no app-ops check is required, the opposite case to AppOpsOverlayChecker on those
 * versions.
 */
package permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import app.permission.PermissionCheckInterceptor;
import compat.PermissionUtils;

public class MarshmallowOverlayChecker implements PermissionCheckInterceptor {
    @Override
    public boolean canHandleRequest(Context context, String permission, int requestType) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.requiresAppOpsCheck();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean shouldInterceptRequest(Context context, String permission, int requestType) {
        return Settings.canDrawOverlays(context);
    }
}
