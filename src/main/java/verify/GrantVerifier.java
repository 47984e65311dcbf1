package verify;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

/**
 * Checks that a granted permission is also allowed by its app op, which some systems switch off
 * while the permission itself still reads as granted.
 */
public final class GrantVerifier {

    private GrantVerifier() {
    }

    public static boolean check(Activity activity, String permission) {
        return PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
