// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd (see FullscreenAdStandIn
// for how it loads and shows).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAdStandIn {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
