package checker;

import android.content.Context;

import app.permission.PrioritizedPermissionInterceptor;

/**
 * The check PermissionManager falls back on when no interceptor claims a permission: the
 * system's grant state.
 */
public class DefaultPermissionChecker implements PrioritizedPermissionInterceptor {

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public boolean canHandleRequest(Context context, String permission, int code) {
        return true;
    }

    @Override
    public boolean shouldInterceptRequest(Context context, String permission, int code) {
        return PermissionChecks.isGranted(context, permission);
    }
}
