// Stand-in for Google Mobile Ads' pre-20 com.google.android.gms.ads.rewarded.RewardedAd: the
// rewarded ad of one ad unit (the code only holds it).
package com.google.android.gms.ads.rewarded;

import android.content.Context;

public class RewardedAd {

    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
