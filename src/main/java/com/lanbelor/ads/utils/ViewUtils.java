package com.lanbelor.ads.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * View helpers of the ad SDK.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Lets an ad container show its ad's views outside its own bounds (AdChoices badges and
     * shadows).
     */
    public static void setupAdView(@NonNull ViewGroup container) {
        container.setClipChildren(false);
        container.setClipToPadding(false);
    }
}
