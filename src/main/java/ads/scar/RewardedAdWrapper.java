/*
 * Holds a rewarded ad, a handler and a load listener, together with one show callback and one load
 * callback object; each callback is created once per wrapper and returned by its getter.
 */
package ads.scar;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.h_2;

import scar.core.LoadListener;

/**
 * Wrapper class to hold the Rewarded Ad & it's Load & Show Callbacks.
 */
public class RewardedAdWrapper {
    private RewardedAd rewardedAd;
    private h_2 handler;

    /**
     * Neither callback overrides any method, so their events get the default behaviour of the SDK
     * base classes.
     */
    private RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
    };
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
    };

    private LoadListener callback;

    public RewardedAdWrapper(RewardedAd rewardedAd, h_2 handler) {
        this.rewardedAd = rewardedAd;
        this.handler = handler;
    }

    public RewardedAdCallback getRewardedCallback() {
        return rewardedCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setListener(LoadListener callback) {
        this.callback = callback;
    }
}
