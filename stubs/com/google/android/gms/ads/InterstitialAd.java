// Stand-in for Google Mobile Ads' pre-20 com.google.android.gms.ads.InterstitialAd (used by Unity's
// SCAR adapter): loadAd fills the ad unit after a short delay on the main looper and reports
// onAdLoaded, or onAdFailedToLoad with ERROR_CODE_NO_FILL when StandIn's "no fill" switch is on.
// show reports onAdOpened and onAdImpression, then onAdClosed when the ad closes itself a moment
// later; an ad is shown once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        StandIn.post(() -> {
            if (StandIn.isNoFill()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(StandIn.noFill());
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, StandIn.LOAD_DELAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdImpression();
            }
        }, 0);
        StandIn.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }, StandIn.CLOSE_DELAY_MS);
    }
}
