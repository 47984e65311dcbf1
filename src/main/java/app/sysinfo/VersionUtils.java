/*
 * Static helpers that read facts about the running app from its Context. The version name and
 * target SDK come from the package manager and the application info. Whether one of the app's own
 * services is running comes from the activity manager's running-service list. Dp-to-pixel
 * conversion is handed on unchanged to DisplayUtils.
 */
package app.sysinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.util.List;

public final class VersionUtils {

    /** Whether the toolbar may run as a foreground service; on unless something turns it off. */
    public static boolean foregroundServiceEnabled = true;

    public static int dpToPx(float dp, DisplayMetrics displayMetrics) {
        return DisplayUtils.dpToPx(dp, displayMetrics);
    }

    /** The app's version name, "" if unknown. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package with no versionName gives the same empty result as a failed lookup, so
            // callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Whether a service of this app with the given class name is running. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager or a null class name both count as not running, so the loop
        // below never calls equals on null.
        if (manager == null || className == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry, so a match is not lost to a cap on the list
        // size.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            // Both class and package must match, so another app's service with the same class name
            // does not count.
            if (className.equals(service.service.getClassName())
                    && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
