// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd (see FullscreenAdStandIn
// for how it loads and shows): the user is rewarded once the shown ad has played, before it closes.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAdStandIn {

    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    @Override
    void onShown(MaxAd ad) {
        if (listener != null) {
            listener.onUserRewarded(ad, new MaxReward() {
            });
        }
    }
}
