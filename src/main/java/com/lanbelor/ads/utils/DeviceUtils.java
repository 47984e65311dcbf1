package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device facts that go into an ad request's id.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    @NonNull
    public static String getNetworkType(@NonNull Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static float getDensity(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's version name, or "" when the package can't be read. */
    @NonNull
    public static String getAppVersion(@NonNull Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** OpenRTB connection type: 2 wifi, 3 cellular, 1 ethernet, 0 unknown or none. */
    public static int getConnectionType(@NonNull Context context) {
        String name = NetworkUtils.getNetTypeName(context);
        if ("wifi".equals(name)) {
            return 2;
        }
        if ("mobile".equals(name)) {
            return 3;
        }
        if ("ethernet".equals(name)) {
            return 1;
        }
        return 0;
    }

    /** The advertising id, or "" when it can't be read. Blocks: call off the main thread. */
    @NonNull
    public static String getAdvertisingId(@NonNull Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
