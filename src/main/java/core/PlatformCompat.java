package core;

import android.os.Build;

/**
 * Platform differences the permission library has to work around.
 */
public final class PlatformCompat {

    private PlatformCompat() {
    }

    /**
     * On Android 8.0 and 8.1 a permission granted on a settings page (overlays, for one) is
     * reported late, so the check after returning has to wait for the next main-loop turn.
     */
    public static boolean needsDelayedCheck() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }
}
