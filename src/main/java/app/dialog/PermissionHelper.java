/*
 * Chooses the permission path by SDK level. From Android 11 (API 30) it uses the all files access
 * check and request, and below that the two storage runtime permissions. Every request goes
 * through request, which packs the title and rationale into extras and hands them, with the
 * callback, to a PermissionManager builder.
 */
package app.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import arch.talent.permissions.PermissionManager;
import core.PermissionCallback;
import dialog.DialogPermissionInterceptor;

/**
 * File access for the screens: the storage permissions below Android 11, all files access from
 * Android 11 on. Requests go through PermissionManager; the message resource is shown by the
 * rationale dialogs (PermissionRationaleDialog as text, BlurayGuideDialog by id).
 */
public final class PermissionHelper {

    /**
     * Both read and write are required; hasPermissions is asked for the pair together.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    public static boolean hasPermission(Context context) {
        // On API 30 and later only all files access counts, so a storage runtime grant alone
        // returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? hasAllFilesAccess(context) : hasStoragePermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionManager.hasPermissions(context, STORAGE);
    }

    public static boolean hasAllFilesAccess(Context context) {
        // Lets the method be called below API 30, where isExternalStorageManager does not exist,
        // by falling back to the storage check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return hasStoragePermission(context);
        // Queried for the primary external storage directory.
        return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
    }

    public static void requestPermission(Context context, int messageRes, String title, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestAllFilesAccess(context, messageRes, title, callback);
        } else {
            requestStoragePermission(context, messageRes, title, callback);
        }
    }

    public static void requestStoragePermission(Context context, int messageRes, String title, PermissionCallback callback) {
        // The varargs carry both storage permissions as one request.
        request(context, messageRes, title, callback, STORAGE);
    }

    /**
     * Asks under the settings action's name, which SettingsPermissionHandler and
     * DialogPermissionInterceptor take (registered by AppInitializer on Android 11 and later).
     */
    public static void requestAllFilesAccess(Context context, int messageRes, String title, PermissionCallback callback) {
        request(context, messageRes, title, callback, DialogPermissionInterceptor.ALL_FILES_ACCESS);
    }

    /**
     * messageRes must be a string resource; getString throws Resources.NotFoundException for any
     * other id.
     */
    private static void request(Context context, int messageRes, String title, PermissionCallback callback, String... permissions) {
        Bundle extras = new Bundle();
        // The key strings must match the ones the dialogs look up exactly, including the
        // upper-case id key.
        extras.putString("key_title", title);
        extras.putString("key_rationale", context.getString(messageRes));
        extras.putInt("KEY_RATIONALE_RES_ID", messageRes);
        // A new builder is made for each call, and the callback receives the outcome from
        // PermissionManager.
        PermissionManager.getInstance().newRequestBuilder(context)
                .setPermissions(permissions)
                .setExtras(extras)
                .setCallback(callback)
                .build()
                .request();
    }
}
