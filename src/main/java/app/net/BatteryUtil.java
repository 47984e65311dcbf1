package app.net;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The screen-brightness switch of the toolbar notification, one of the battery savers: the level
 * is the system brightness (0-255), auto mode the automatic brightness. Writing either needs the
 * WRITE_SETTINGS grant; without it the writes do nothing.
 */
public final class BatteryUtil {

    private static final int MAX_BRIGHTNESS = 255;

    /** Opens the system's battery saver settings. */
    public static void start(Context context) {
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No such settings page on this device.
        }
    }

    /** After the file access request, asks for the brightness (WRITE_SETTINGS) grant if it is missing. */
    public static void afterPermissionRequest(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No such settings page on this device.
        }
    }

    public static boolean isAutoMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void toggleAutoMode(Context context) {
        int mode = isAutoMode(context) ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        putSetting(context, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /** The brightness, 0-255. */
    public static int getLevel(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /** Sets the brightness as a fraction of the full range, e.g. 0.6f. */
    public static void setLevel(Context context, float fraction) {
        int level = Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_BRIGHTNESS);
        putSetting(context, Settings.System.SCREEN_BRIGHTNESS, level);
    }

    private static void putSetting(Context context, String name, int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (SecurityException e) {
            // The grant was taken back.
        }
    }
}
