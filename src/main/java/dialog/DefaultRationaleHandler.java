/*
 * Builds the permission library's rationale dialog and its settings dialog as plain,
 * non-cancelable AlertDialogs. createDialogBundle writes the text keys. showRationale reads them
 * from the request's extras, while showSettingsRationale reads them from its options. build and
 * text fill in library strings, or OK and Cancel, wherever a value is missing. The buttons answer
 * through the grant callback or the settings callback.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.permission.PermissionGrantCallback;
import app.permission.PermissionRationaleHandler;
import app.permission.SettingsRationaleCallback;
import arch.talent.permissions.PendingRequest;
import arch.talent.permissions.R$string;
import core.PermissionUtils;

/**
 * The permission library's own rationale and settings dialogs, plain alert dialogs built from
 * the bundle that createDialogBundle writes (the keys app.dialog.PermissionRationaleDialog reads).
 */
public class DefaultRationaleHandler implements PermissionRationaleHandler {

    /**
     * Any argument may be null or empty; the dialog then shows its default text for that field.
     */
    public static Bundle createDialogBundle(String title, String message, String positive,
                                            String negative, @StyleRes int themeRes) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putString("key_rationale", message);
        bundle.putString("key_positive", positive);
        bundle.putString("key_negative", negative);
        bundle.putInt("key_theme", themeRes);
        return bundle;
    }

    @Override
    public void showRationale(@NonNull Activity activity, @NonNull PermissionGrantCallback grantCallback,
                              @NonNull PendingRequest pendingRequest) {
        // With a dead or windowless activity it returns without showing anything, so neither
        // callback is called here.
        if (!PermissionUtils.canShowDialog(activity)) return;
        // The texts come from getExtras. The defaults are the rationale title and the ask text,
        // with OK and Cancel buttons.
        build(activity, pendingRequest.getExtras(), R$string.title_rationale, R$string.rationale_ask)
                .setPositiveButton(text(pendingRequest.getExtras(), "key_positive", activity.getString(android.R.string.ok)),
                        (dialog, which) -> grantCallback.onPermissionGranted(pendingRequest))
                .setNegativeButton(text(pendingRequest.getExtras(), "key_negative", activity.getString(android.R.string.cancel)),
                        (dialog, which) -> grantCallback.onPermissionDenied(pendingRequest))
                .show();
    }

    @Override
    public void showSettingsRationale(@NonNull Activity activity, SettingsRationaleCallback callback,
                                      @NonNull PendingRequest pendingRequest) {
        if (!PermissionUtils.canShowDialog(activity)) return;
        // The texts come from getOptions, not getExtras, so the bundle has to be placed there for
        // the settings dialog to use it.
        build(activity, pendingRequest.getOptions(), R$string.title_settings_dialog, R$string.rationale_ask_again)
                .setPositiveButton(text(pendingRequest.getOptions(), "key_positive", activity.getString(android.R.string.ok)),
                        (dialog, which) -> callback.onSettingsConfirmed(pendingRequest))
                .setNegativeButton(text(pendingRequest.getOptions(), "key_negative", activity.getString(android.R.string.cancel)),
                        (dialog, which) -> callback.onSettingsCancelled(pendingRequest))
                .show();
    }

    private static AlertDialog.Builder build(Activity activity, Bundle args, int titleRes, int messageRes) {
        // With no bundle or no key_theme the theme is 0, and AlertDialog.Builder then falls back
        // to the activity's default dialog theme.
        int theme = args == null ? 0 : args.getInt("key_theme");
        // Back presses and outside taps don't close the dialog, so it ends through one of its
        // buttons.
        return new AlertDialog.Builder(activity, theme)
                .setCancelable(false)
                .setTitle(text(args, "key_title", activity.getString(titleRes)))
                .setMessage(text(args, "key_rationale", activity.getString(messageRes)));
    }

    private static String text(Bundle args, String key, String fallback) {
        // A null bundle, a missing key or an empty string all give the fallback. For example,
        // key_positive set to "" still shows the system OK text.
        String value = args == null ? null : args.getString(key);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
