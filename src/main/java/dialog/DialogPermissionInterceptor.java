package dialog;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.permission.PrioritizedPermissionInterceptor;

/**
 * Checks the all-files-access request that SettingsPermissionHandler opens the settings page
 * for: the system grant state does not know that name.
 */
public class DialogPermissionInterceptor implements PrioritizedPermissionInterceptor {

    public static final String ALL_FILES_ACCESS = "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION";

    @Override
    public int priority() {
        return 50;
    }

    @Override
    public boolean canHandleRequest(Context context, String permission, int code) {
        return ALL_FILES_ACCESS.equals(permission);
    }

    @Override
    public boolean shouldInterceptRequest(Context context, String permission, int code) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }
}
