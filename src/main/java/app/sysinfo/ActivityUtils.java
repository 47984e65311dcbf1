/*
 * Reports an activity as alive only when it is non-null, not finishing and not destroyed.
 */
package app.sysinfo;

import android.app.Activity;

public final class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        return !(activity.isFinishing() || activity.isDestroyed());
    }
}
