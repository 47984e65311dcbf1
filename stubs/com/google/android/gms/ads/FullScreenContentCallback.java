// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback: the show
// events of a full-screen ad. Every method is a no-op.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
