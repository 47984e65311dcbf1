package checker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.permission.PermissionStatusChecker;

/**
 * Reads the grant state the system holds for this app.
 */
public class DefaultPermissionStatusChecker implements PermissionStatusChecker {

    @Override
    public int checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
