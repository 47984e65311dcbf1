/*
 * Turns a pending permission request into a dialog, and the user's button choice into a callback.
 * showRationale picks BlurayGuideDialog when bit 0 of the request flags is set, and otherwise a
 * PermissionRationaleDialog in first-ask mode. showSettingsRationale always uses
 * PermissionRationaleDialog in ask-again mode. A press of BUTTON_POSITIVE maps to granted or
 * confirmed, and any other button value maps to denied or cancelled.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.permission.PermissionGrantCallback;
import app.permission.PermissionRationaleHandler;
import app.permission.SettingsRationaleCallback;
import app.sysinfo.ActivityUtils;
import arch.talent.permissions.PendingRequest;

/**
 * 默认的权限说明处理器实现
 * 使用对话框形式展示权限说明和设置引导
 */
public class DialogPermissionRationaleHandler implements PermissionRationaleHandler {

    private static void handleRationaleResult(PermissionGrantCallback callback,
                                              PendingRequest request, DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, which both dialogs pass for their positive
        // button; BUTTON_NEGATIVE (-2) takes the else branch.
        if (which == -1) {
            callback.onPermissionGranted(request);
        } else {
            callback.onPermissionDenied(request);
        }
    }

    private static void handleRequestResult(PermissionGrantCallback callback,
                                            PendingRequest request, DialogInterface dialog, int which) {
        if (which == -1) {
            callback.onPermissionGranted(request);
        } else {
            callback.onPermissionDenied(request);
        }
    }

    private static void handleSettingsResult(SettingsRationaleCallback callback,
                                             PendingRequest request, DialogInterface dialog, int which) {
        if (which == -1) {
            callback.onSettingsConfirmed(request);
        } else {
            callback.onSettingsCancelled(request);
        }
    }

    @Override
    public void showRationale(@NonNull Activity activity, @NonNull PermissionGrantCallback grantCallback,
                              @NonNull PendingRequest pendingRequest) {
        Bundle options = pendingRequest.getExtras();
        int flags = pendingRequest.getFlags();
        // Example: flags 3 has bit 0 set and opens the guide dialog with the request extras; flags
        // 2 does not, and opens the rationale dialog, which also receives the flags.
        if ((flags & 1) != 0) {
            // When ActivityUtils.isActivityAlive reports false, no dialog is shown and neither
            // callback runs.
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            new BlurayGuideDialog(activity, options).setOnButtonClickListener((dialog, which) -> DialogPermissionRationaleHandler.handleRationaleResult(grantCallback, pendingRequest, dialog, which)).show();
        } else {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            new PermissionRationaleDialog(activity).setArguments(options).setAskAgain(false).setFlags(flags).setOnClickListener((dialog, which) -> DialogPermissionRationaleHandler.handleRequestResult(grantCallback, pendingRequest, dialog, which)).show();
        }
    }

    @Override
    public void showSettingsRationale(@NonNull Activity activity, SettingsRationaleCallback settingsCallback, @NonNull PendingRequest pendingRequest) {
        // Text options come from getOptions here rather than getExtras; askAgain true switches the
        // default message to the ask-again string.
        Bundle options = pendingRequest.getOptions();
        int flags = pendingRequest.getFlags();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        new PermissionRationaleDialog(activity).setArguments(options).setAskAgain(true).setFlags(flags).setOnClickListener((dialog, which) -> DialogPermissionRationaleHandler.handleSettingsResult(settingsCallback, pendingRequest, dialog, which)).show();
    }
}
