// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the ad events of a
// native ad loader and of the pre-20 InterstitialAd. Every method is a no-op.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
