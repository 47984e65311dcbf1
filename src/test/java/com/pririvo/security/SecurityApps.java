/*
 * Helpers that put the Robolectric application into the states the security tests need: user apps
 * registered with its package manager, permissions it knows at a protection level, and all-files
 * access granted. Each helper works on the one application that context() returns. Anything set up
 * earlier in a test is therefore visible to every component built later from that application.
 */
package com.pririvo.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;

/** Installs user apps into Robolectric's package manager for the security tests. */
final class SecurityApps {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants all-files access, as the user does in the system settings. */
    static void grantAllFilesAccess() throws IOException {
        // A new temporary directory is created and registered as external storage on each call.
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        AppOpsManager appOps = context().getSystemService(AppOpsManager.class);
        // The grant is made for this application's own uid and package name, the pair the app-op
        // mode is keyed by.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context().getApplicationInfo().uid, context().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The returned PackageInfo is the object handed to the package manager, so callers can pass it
     * on, as InstallServiceTest does in its service intent; the permissions may be empty.
     */
    static PackageInfo install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.2";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel makes the label read back as this exact text without a string
        // resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(info);
        return info;
    }

    /** Makes the system know the permission with the given protection level. */
    static void definePermission(String name, int protectionLevel) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = name;
        permission.protectionLevel = protectionLevel;
        shadowOf(context().getPackageManager()).addPermissionInfo(permission);
    }

    /**
     * Not instantiable; every helper is static.
     */
    private SecurityApps() {
    }
}
