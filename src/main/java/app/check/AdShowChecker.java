package app.check;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;

/**
 * Whether a full-screen ad may be shown now: only on a screen that is on and unlocked.
 */
public final class AdShowChecker {

    private AdShowChecker() {
    }

    public static boolean canShow(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (power != null && !power.isInteractive()) {
            return false;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard == null || !keyguard.isKeyguardLocked();
    }
}
