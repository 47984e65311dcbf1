// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAdView: a plain banner/MREC view.
// loadAd fills the ad unit after a short delay on the main looper, or fails with error 204 when
// the "no fill" switch of AppLovinSdk is on (see FullscreenAdStandIn.load). The revenue of the ad
// follows the ad unit (an eCPM of 0.20 to 2.19 USD, doubled for an MREC). The ad is displayed and
// clicked as AdViewStandIn says.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.adview.AdViewStandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends AdViewStandIn<MaxAd> {

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        final double ecpm = (20 + Math.floorMod(String.valueOf(adUnitId).hashCode(), 200)) / 100.0
                * (adFormat == MaxAdFormat.MREC ? 2 : 1);
        FullscreenAdStandIn.load(adUnitId, adFormat, ecpm, this::isDestroyed, () -> listener, ad -> fill(ad, () -> {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }));
    }

    @Override
    protected void onAdClicked(MaxAd ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    protected void onAdDisplayed(MaxAd ad) {
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
    }
}
