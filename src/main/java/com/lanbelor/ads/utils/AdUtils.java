package com.lanbelor.ads.utils;

import androidx.annotation.Nullable;

import ads.cache.Ad;

/**
 * Log points of the loaders for a loaded ad.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /**
     * Logs the ad a loader is about to put on screen.
     */
    public static void prepare(@Nullable Ad ad) {
        if (ad != null) {
            DebugLogger.debug("prepare " + ad.getAdPlatformName() + " " + ad.getSdkPlacementId());
        }
    }

    /**
     * Logs the loaded ad as it leaves the loader.
     */
    public static void release(@Nullable Ad ad) {
        if (ad != null) {
            DebugLogger.debug("release " + ad.getAdPlatformName() + " " + ad.getSdkPlacementId());
        }
    }
}
