package com.lanbelor.ads.avazusdk;

import androidx.annotation.Nullable;

/**
 * The in-house offer network's SDK start: the device id it is given is sent with its clicks.
 */
public final class LandavikSdk {

    @Nullable
    private static String deviceId;

    private LandavikSdk() {
    }

    public static synchronized void initSdk(@Nullable String userId, @Nullable String deviceId, @Nullable String deviceModel, long firstOpenTime) {
        LandavikSdk.deviceId = deviceId;
    }

    @Nullable
    public static String getDeviceId() {
        return deviceId;
    }
}
