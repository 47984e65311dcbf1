package compat;

import android.os.Build;

import java.util.Locale;

/**
 * Device facts for the overlay permission checks.
 */
public final class PermissionUtils {

    /**
     * Upper case, as the brand list of OverlayPermissionManager spells most names.
     */
    public static final String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);

    private PermissionUtils() {
    }

    /**
     * MIUI keeps the overlay switch in its app ops on every version, so Settings.canDrawOverlays
     * does not tell the truth there.
     */
    public static boolean requiresAppOpsCheck() {
        return manufacturer.contains("XIAOMI");
    }

    /**
     * App ops, and with them an overlay switch, exist from Android 4.4 on.
     */
    public static boolean isOverlayRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
