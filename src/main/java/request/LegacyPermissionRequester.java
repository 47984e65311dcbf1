package request;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.PermissionRequest;
import core.PermissionCallback;

/**
 * Before Android 6 permissions are granted at install time and cannot be asked for, so the
 * request is answered from the current state.
 */
public class LegacyPermissionRequester {

    public void request(Context context, PermissionRequest request) {
        PermissionCallback callback = request.getCallback();
        if (callback == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : request.getRequestInfo().getPermissions()) {
            if (PermissionManager.getInstance().hasDeniedPermission(context, request.getRequestInfo().getFlags(), permission)) {
                denied.add(permission);
            } else {
                granted.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(0, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // Nothing can prompt for them, so they count as permanently denied.
            callback.onDenied(0, Collections.<String>emptyList(), denied);
        }
        callback.onComplete(denied.isEmpty() ? 1 : 3);
    }
}
