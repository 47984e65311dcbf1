// Stand-in for Google Mobile Ads (play-services-ads): not a class of the SDK. It holds what the
// stand-in classes of this family share: the "no fill" switch (system property
// "stubs.admob.nofill" = "true" makes every load fail with ERROR_CODE_NO_FILL), the short delay on
// the main looper before a load or a close is reported, and the paid-event value of an ad.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class StandIn {

    public static final String NO_FILL_PROPERTY = "stubs.admob.nofill";
    public static final long LOAD_DELAY_MS = 200;
    public static final long CLOSE_DELAY_MS = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static boolean isNoFill() {
        return Boolean.getBoolean(NO_FILL_PROPERTY);
    }

    public static void post(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdError.UNDEFINED_DOMAIN);
    }

    /**
     * The value of one impression, worked out from the request: an eCPM of 1.00 to 9.99 USD that
     * follows the ad unit id, halved for a non-personalized ("npa" = "1") request.
     */
    public static AdValue valueOf(String adUnitId, AdRequest request) {
        long ecpmCents = 100 + Math.floorMod(String.valueOf(adUnitId).hashCode(), 900);
        Bundle extras = request == null ? null : request.getNetworkExtrasBundle(AdMobAdapter.class);
        if (extras != null && "1".equals(extras.getString("npa"))) {
            ecpmCents /= 2;
        }
        // eCPM in cents for 1000 impressions -> micros for one: cents * 10^4 / 1000.
        return new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", ecpmCents * 10);
    }
}
