package com.lanbelor.ads.utils;

import androidx.annotation.NonNull;

/**
 * Reads an int constant of the ad SDK's BuildConfig; 0 when the SDK was built without it.
 */
public final class BuildConfigReader {

    private static final String BUILD_CONFIG = "com.lanbelor.ads.BuildConfig";

    private BuildConfigReader() {
    }

    public static int getInt(@NonNull String name) {
        try {
            return Class.forName(BUILD_CONFIG).getField(name).getInt(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }
}
