package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.root.clean.boost.explorer.filemanager.R;

import app.prefs.PreferenceStore;

/**
 * Small UI helpers of the document screens: toasts, a message with a retry action, and the storage
 * permission record.
 */
public class UiUtils {

    public static void showToast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    /** Shows the message with a retry action that runs the listener. */
    public static void showSnackbar(Activity activity, String message, View.OnClickListener action) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.snackbar_retry, (dialog, which) -> action.onClick(null))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void setStoragePermissionGranted(Context context) {
        PreferenceStore.markPermissionGranted(context);
    }
}
