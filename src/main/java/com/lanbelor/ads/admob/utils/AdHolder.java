package com.lanbelor.ads.admob.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.utils.DeviceInfo;

import ads.chain.AbstractAd;

/**
 * Holds the show rule of one AdMob full-screen ad: it is ready once the network's ad is there,
 * and it is shown only where the privacy policy allows ads (always on a test device).
 *
 * @param <T> the network's ad type
 */
public class AdHolder<T> {

    @NonNull
    private final Object owner;
    private boolean testMode;

    public AdHolder(@NonNull Object owner) {
        this.owner = owner;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isReady(@Nullable T ad) {
        return ad != null;
    }

    /**
     * Runs show when the ad may be shown, else noMatch.
     */
    public void show(@NonNull Runnable show, @NonNull Runnable noMatch) {
        if (testMode || DeviceInfo.isPrivacyCompliant(AbstractAd.getAppContext())) {
            show.run();
        } else {
            noMatch.run();
        }
    }
}
