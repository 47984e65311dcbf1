// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd: load fills
// the ad unit after a short delay on the main looper, or reports ERROR_CODE_NO_FILL when the
// "no fill" switch of com.google.android.gms.ads.StandIn is on. show reports the showing, the
// impression and a paid event (value from StandIn.valueOf for this unit and request), then the
// dismissal when the ad closes itself a moment later. A second show fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StandIn;

public class InterstitialAd {

    private final String adUnitId;
    private final AdRequest adRequest;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private InterstitialAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        StandIn.post(() -> {
            if (StandIn.isNoFill()) {
                loadCallback.onAdFailedToLoad(StandIn.noFill());
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId, adRequest));
            }
        }, StandIn.LOAD_DELAY_MS);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                StandIn.post(() -> callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", AdError.UNDEFINED_DOMAIN)), 0);
            }
            return;
        }
        shown = true;
        StandIn.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(StandIn.valueOf(adUnitId, adRequest));
            }
        }, 0);
        StandIn.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }, StandIn.CLOSE_DELAY_MS);
    }
}
