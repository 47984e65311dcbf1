/*
 * Names the active network from the connectivity service and tells whether one is usable;
 * getNetworkType wraps getNetTypeName, turning its null for no connected network into "none".
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The device's network as the ad events report it.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    @Nullable
    private static NetworkInfo activeInfo(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * "wifi", "mobile", another type's name in lower case, or "none" without a connection.
     */
    @NonNull
    public static String getNetworkType(@NonNull Context context) {
        String name = getNetTypeName(context);
        return name == null ? "none" : name;
    }

    @Nullable
    public static String getNetTypeName(@NonNull Context context) {
        NetworkInfo info = activeInfo(context);
        // Null info and a network that is not yet connected both give null, so callers see no
        // name.
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Wifi and mobile are named directly; any other type, ethernet for instance, takes the
        // platform's type name in lower case, or null when it has none.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return info.getTypeName() == null ? null : info.getTypeName().toLowerCase();
        }
    }

    /**
     * Way 1 asks the active network's info; way 2 asks whether the active network has internet
     * capability.
     */
    public static boolean isNetworkAvailable(@NonNull Context context, int way) {
        // Only 2 picks the capability check; any other value, 1 included, falls through to the
        // NetworkInfo check below.
        if (way == 2) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            // No network, no capabilities or no internet capability all count as unavailable.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }
}
