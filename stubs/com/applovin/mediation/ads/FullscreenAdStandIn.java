// Part of the stand-in for AppLovin MAX's full-screen ads (MaxInterstitialAd, MaxRewardedAd): loadAd
// fills the ad unit after a short delay on the main looper, or fails with error 204 when the
// "no fill" switch of AppLovinSdk is on. The revenue of the ad follows the ad unit (an eCPM of 0.50
// to 4.49 USD). showAd reports the ad displayed, then hidden when it closes itself a moment later
// (nothing is drawn); an ad is shown once. Its load (load) is also MaxAdView's.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

abstract class FullscreenAdStandIn {

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAd loadedAd;
    private boolean destroyed;

    FullscreenAdStandIn(String adUnitId, MaxAdFormat adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        load(adUnitId, adFormat, (50 + Math.floorMod(String.valueOf(adUnitId).hashCode(), 400)) / 100.0,
                () -> destroyed || listener == null, () -> listener, ad -> {
                    loadedAd = ad;
                    listener.onAdLoaded(loadedAd);
                });
    }

    /**
     * Loads an ad of the ad unit after the load delay, unless stopped answers true by then: with the
     * "no fill" switch of AppLovinSdk on, the listener (read then; may be null) hears onAdLoadFailed
     * with error 204; else filled takes the new ad, whose revenue is the eCPM (USD per thousand)
     * per impression.
     */
    static void load(String adUnitId, MaxAdFormat adFormat, double ecpm, BooleanSupplier stopped,
                     Supplier<? extends MaxAdListener> listener, Consumer<MaxAd> filled) {
        AppLovinSdk.post(() -> {
            if (stopped.getAsBoolean()) {
                return;
            }
            if (AppLovinSdk.isNoFill()) {
                if (listener.get() != null) {
                    listener.get().onAdLoadFailed(adUnitId, error(AppLovinSdk.NO_FILL, "No Fill"));
                }
                return;
            }
            filled.accept(new MaxAd() {
                @Override
                public String getAdUnitId() {
                    return adUnitId;
                }

                @Override
                public MaxAdFormat getFormat() {
                    return adFormat;
                }

                @Override
                public double getRevenue() {
                    return ecpm / 1000;
                }
            });
        }, AppLovinSdk.LOAD_DELAY_MS);
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        final MaxAdListener l = listener;
        if (l == null) {
            return;
        }
        if (ad == null || destroyed) {
            AppLovinSdk.post(() -> l.onAdDisplayFailed(ad, error(-23, "Ad not ready")), 0);
            return;
        }
        loadedAd = null;
        AppLovinSdk.post(() -> {
            l.onAdDisplayed(ad);
            onShown(ad);
        }, 0);
        AppLovinSdk.post(() -> l.onAdHidden(ad), AppLovinSdk.CLOSE_DELAY_MS);
    }

    /**
     * Runs right after the ad is displayed.
     */
    void onShown(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }

    private static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
