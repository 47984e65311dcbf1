// Stand-in for Google Mobile Ads' pre-20 com.google.android.gms.ads.rewarded.RewardedAd: the
// rewarded ad of one ad unit. loadAd fills it after a short delay on the main looper
// (onRewardedAdLoaded), or fails with ERROR_CODE_NO_FILL when StandIn's "no fill" switch is on;
// show reports onRewardedAdOpened and the paid event, then the reward and onRewardedAdClosed when
// the ad closes itself a moment later. An ad is shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StandIn;

public class RewardedAd {

    private final String adUnitId;
    private AdRequest request;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        this.request = adRequest;
        StandIn.post(() -> {
            if (StandIn.isNoFill()) {
                callback.onRewardedAdFailedToLoad(StandIn.noFill());
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        }, StandIn.LOAD_DELAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.post(() -> {
            callback.onRewardedAdOpened();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(StandIn.valueOf(adUnitId, request));
            }
        }, 0);
        StandIn.post(() -> {
            callback.onUserEarnedReward(new RewardItem("reward", 1));
            callback.onRewardedAdClosed();
        }, StandIn.CLOSE_DELAY_MS);
    }
}
