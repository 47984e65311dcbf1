/*
 * Binds the MAX rewarded ad for the effective placement id to the hooks of MaxFullscreenAd. Load,
 * readiness, show and destroy go straight to the SDK object, and its listener adds the reward
 * callback.
 */
package maxrewarded

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import ad.controller.AdController
import ads.cache.RewardedAd
import ads.max.MaxFullscreenAd
import com.applovin.mediation.ads.MaxRewardedAd as MaxSdkRewardedAd

/**
 * AppLovin MAX rewarded ad (see MaxFullscreenAd for its load and revenue).
 */
class MaxRewardedAd(activity: Activity, ownerController: AdController) :
    MaxFullscreenAd(activity, ownerController), RewardedAd {
    private val rewardedAd = MaxSdkRewardedAd.getInstance(getEffectivePlacementId(), activity)

    override fun loadMaxAd() {
        rewardedAd.loadAd()
    }

    override fun isReady(): Boolean {
        return rewardedAd.isReady
    }

    override fun showAd(activity: Activity) {
        rewardedAd.showAd()
    }

    override fun destroyMaxAd() {
        rewardedAd.destroy()
    }

    init {
        // The listener extends the base class's MaxListener and adds onUserRewarded, which passes
        // the grant to adListener without the reward's amount. This block must stay after
        // rewardedAd, since initializers run in order.
        rewardedAd.setListener(object : MaxListener(), MaxRewardedAdListener {
            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                adListener.onAdRewarded(this@MaxRewardedAd)
            }
        })
    }
}
