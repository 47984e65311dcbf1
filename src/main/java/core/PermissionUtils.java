package core;

import android.app.Activity;

import app.sysinfo.ActivityUtils;

/**
 * Activity state checks of the permission library.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isActivityAlive(Activity activity) {
        return ActivityUtils.isActivityAlive(activity);
    }

    /**
     * A dialog needs a live activity that has a window to attach to.
     */
    public static boolean canShowDialog(Activity activity) {
        return isActivityAlive(activity) && activity.getWindow() != null;
    }
}
