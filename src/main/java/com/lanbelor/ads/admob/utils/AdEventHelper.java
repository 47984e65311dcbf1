package com.lanbelor.ads.admob.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Records, for one AdMob ad, whether it was loaded on a test device and which view shows it.
 *
 * @param <T> the ad's type
 */
public class AdEventHelper<T> {

    @NonNull
    private final T ad;
    private boolean testDevice;
    @Nullable
    private WeakReference<View> adView;

    public AdEventHelper(@NonNull T ad) {
        this.ad = ad;
    }

    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    public void setAdView(@Nullable View view) {
        this.adView = view == null ? null : new WeakReference<>(view);
    }
}
