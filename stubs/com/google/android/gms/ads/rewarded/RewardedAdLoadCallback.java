// Stand-in for Google Mobile Ads' pre-20 com.google.android.gms.ads.rewarded.RewardedAdLoadCallback:
// the load callbacks of a rewarded ad.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
    }
}
