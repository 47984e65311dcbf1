package maxrewarded

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.MaxError
import applovin.AppLovinAdController
import ad.controller.AdController
import ad.revenue.AdEventManager
import ads.error.AdError2
import ads.cache.RewardedAd
import ads.interstitial.AbstractInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd as MaxSdkRewardedAd

/**
 * AppLovin MAX rewarded ad. Like MaxBannerAd, the revenue of the loaded ad is its eCPM, which the
 * owner controller's bidding listeners hear of before the load is reported.
 */
class MaxRewardedAd(activity: Activity, ownerController: AdController) :
    AbstractInterstitialAd(activity, ownerController), RewardedAd {
    private val rewardedAd = MaxSdkRewardedAd.getInstance(getEffectivePlacementId(), activity)

    override fun loadAd() {
        ownerDelegate.onAdRequest(this@MaxRewardedAd)
        adTracker.onLoadStart(this@MaxRewardedAd)
        rewardedAd.loadAd()
    }

    override fun isReady(): Boolean {
        return rewardedAd.isReady
    }

    override fun showAd(activity: Activity) {
        rewardedAd.showAd()
    }

    override fun destroyAd() {
        rewardedAd.destroy()
        dispatchAttached()
    }

    private fun reportRevenue(ad: MaxAd?) {
        // Revenue is per impression, scaled to per thousand; a null ad leaves -1.0.
        val ecpm = if (ad != null) 1000 * ad.revenue else -1.0
        setEcpm(ecpm)
        val adController = owner as AppLovinAdController
        adController.setEcpm(ecpm)
        for (listener in adController.getListeners()) {
            listener?.onBiddingSuccess(adController)
        }
    }

    init {
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                // Success and failure both set this, so only the first load outcome is reported.
                if (loadCompleted) {
                    return
                }
                loadCompleted = true
                reportRevenue(ad)
                adTracker.onAdLoaded(this@MaxRewardedAd)
                ownerDelegate.onAdLoaded(this@MaxRewardedAd)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                if (loadCompleted) {
                    return
                }
                loadCompleted = true
                ownerDelegate.onAdLoadFailed(
                    this@MaxRewardedAd,
                    AdError2.create(this@MaxRewardedAd, error.code, error.message)
                )
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                adTracker.onAdImpression(this@MaxRewardedAd)
                AdEventManager.getInstance().onAdImpression(this@MaxRewardedAd)
                adListener.onAdShown(this@MaxRewardedAd)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
                adListener.onAdShowFailed(
                    this@MaxRewardedAd,
                    AdError2.create(this@MaxRewardedAd, error.code, error.message)
                )
            }

            override fun onAdClicked(ad: MaxAd?) {
                adTracker.onAdClicked(this@MaxRewardedAd)
                adListener.onAdClicked(this@MaxRewardedAd)
            }

            override fun onAdHidden(ad: MaxAd?) {
                adListener.onAdClosed(this@MaxRewardedAd)
            }

            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                adListener.onAdRewarded(this@MaxRewardedAd)
            }
        })
    }
}
