package app.sysinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class DeviceUtils {

    /** A low-RAM device, as the system classes it. */
    public static boolean isLowEndDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /** Low-end devices get the simple notification layouts. */
    public static boolean useSimpleNotification(Context context) {
        return isLowEndDevice(context);
    }

    /** The manufacturer in lower case, e.g. "samsung". */
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
