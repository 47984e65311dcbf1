package com.lanbelor.ads.utils;

import android.content.Context;

import androidx.annotation.NonNull;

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
}
