package com.lanbelor.ads.value;

import androidx.annotation.NonNull;

import ads.cache.Ad;
import ads.chain.AbstractAd;
import ads.manager.AdPreferences;

/**
 * Records each ad impression's time in the SDK's preferences (the last 50 are kept).
 */
public final class ValueReporter {

    private ValueReporter() {
    }

    public static void reportImpression(@NonNull Ad ad) {
        AdPreferences.recordAdImpression(AbstractAd.getAppContext());
    }
}
