/*
 * Answers SYSTEM_ALERT_WINDOW permission checks by handing them to one of two checkers.
 * canHandleRequest claims only that permission. shouldInterceptRequest picks the first checker, in
 * list order, that accepts the request, caches it, and returns that checker's result.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCheckInterceptor;
import app.permission.PrioritizedPermissionInterceptor;

public class OverlayPermissionManager implements PrioritizedPermissionInterceptor {

    /**
     * Package-private so that AppOpsOverlayChecker can match the device manufacturer against it.
     */
    static String[] oemBrands = {"HUAWEI", "MEIZU", "OPPO", "QiKU", "360", "VIVO", "XIAOMI"};
    private final List<PermissionCheckInterceptor> checkers = new ArrayList<>();
    private PermissionCheckInterceptor activeChecker = null;

    public OverlayPermissionManager() {
        checkers.add(new MarshmallowOverlayChecker());
        checkers.add(new AppOpsOverlayChecker());
    }

    @Override
    public boolean canHandleRequest(Context context, String permission, int requestType) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    @Override
    public boolean shouldInterceptRequest(Context context, String permission, int requestType) {
        // The choice is made on the first call and kept for the life of this instance; later calls
        // skip canHandleRequest entirely.
        if (activeChecker == null) {
            for (PermissionCheckInterceptor checker : checkers) {
                if (checker.canHandleRequest(context, permission, requestType)) {
                    activeChecker = checker;
                    break;
                }
            }
        }

        if (activeChecker != null) {
            return activeChecker.shouldInterceptRequest(context, permission, requestType);
        }

        // Reached when neither checker accepts, e.g. before M on a brand not in oemBrands with no
        // overlay restriction, where it returns true; on M and later it asks Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @Override
    public int priority() {
        return 60;
    }
}
