package app.settings;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import app.prefs.PreferenceUtils;

/**
 * Reads the system settings the app's features depend on: accessibility, usage access,
 * notification access and drawing over other apps.
 */
public class SettingsUtils {

    /**
     * True when one of this app's accessibility services is switched on.
     */
    public static boolean isAccessibilityGranted(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityPermissionOn(Context context) {
        return isAccessibilityGranted(context);
    }

    public static boolean hasAccessibilityAccess(Context context) {
        return isAccessibilityGranted(context);
    }

    public static boolean isAbilityEnabled(Context context) {
        return isAccessibilityGranted(context);
    }

    /**
     * True when the user allowed this app to read usage statistics.
     */
    public static boolean isUsageAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsageAccess(Context context) {
        return isUsageAccessGranted(context);
    }

    public static boolean hasUsageStatsAccess(Context context) {
        return isUsageAccessGranted(context);
    }

    /**
     * The boost needs usage access to see the running apps.
     */
    public static boolean isBoostNotificationOn(Context context) {
        return isUsageAccessGranted(context);
    }

    public static boolean hasAllPermissions(Context context) {
        return isUsageAccessGranted(context) && isAccessibilityGranted(context);
    }

    /**
     * True when this app may read the notifications (notification listener access).
     */
    public static boolean isNotificationAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName());
    }

    public static boolean isNotificationCleanerEnabled(Context context) {
        return isNotificationAccessGranted(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * A boost, saver or CPU cooling has been run before.
     */
    public static boolean isFeatureUsed(Context context) {
        return PreferenceUtils.getBoostScanCount(context) > 0
                || PreferenceUtils.getBatteryScanCount(context) > 0
                || PreferenceUtils.getCpuScanCount(context) > 0
                || PreferenceUtils.getBoolean(context, "boost_finished", false)
                || PreferenceUtils.getBoolean(context, "saver_finished", false)
                || PreferenceUtils.getBoolean(context, "cpu_finished", false);
    }
}
