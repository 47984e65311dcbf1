package com.lanbelor.ads.utils;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * System helpers of the ad SDK.
 */
public final class SysUtils {

    private SysUtils() {
    }

    /**
     * A new random id on each call.
     */
    @NonNull
    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }
}
