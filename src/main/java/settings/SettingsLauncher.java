package settings;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.PermissionActivityLauncher;

/**
 * Opens this app's details page in the system settings, where permissions are switched on by
 * hand; the result comes back under requestCode.
 */
public final class SettingsLauncher {

    private SettingsLauncher() {
    }

    public static void openForResult(PermissionActivityLauncher launcher, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", launcher.getActivity().getPackageName(), null));
        launcher.startActivityForResult(intent, requestCode);
    }
}
