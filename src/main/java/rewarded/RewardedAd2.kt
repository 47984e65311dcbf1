/*
 * Wraps an AppLovin incentivized interstitial as a rewarded ad. loadAd reports the request to the
 * owner and then preloads. The load listener passes the first result to ownerDelegate, and the
 * reward, display and click callbacks given to show are forwarded to adListener. isReady asks the
 * SDK directly instead of keeping its own ready flag.
 */
package rewarded

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import ad.controller.AdController
import ads.cache.RewardedAd
import ads.chain.AbstractAd
import ads.error.AdError2
import ads.interstitial.AbstractInterstitialAd

/**
 * AppLovin SDK rewarded ad (without MAX), an incentivized interstitial.
 */
class RewardedAd2(context: Context, ownerController: AdController) :
    AbstractInterstitialAd(context, ownerController), RewardedAd {
    /**
     * Created on the app context from AbstractAd, not on the context passed to the constructor.
     */
    private val incentivizedAd = AppLovinIncentivizedInterstitial.create(AbstractAd.getAppContext())

    private val loadListener: AppLovinAdLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            // Only the first load callback is handled.
            if (loadCompleted) {
                return
            }
            loadCompleted = true
            ownerDelegate.onAdLoaded(this@RewardedAd2)
        }

        // The integer code is reused as the message text, so a code of 5 gives an error with code
        // 5 and message "5". The same loadCompleted latch as in adReceived drops any later result.
        override fun failedToReceiveAd(errorCode: Int) {
            if (loadCompleted) {
                return
            }
            loadCompleted = true
            ownerDelegate.onAdLoadFailed(
                this@RewardedAd2,
                AdError2.create(this@RewardedAd2, errorCode, errorCode.toString())
            )
        }
    }

    /**
     * Each call reports a reward; neither the ad nor the response is inspected.
     */
    private val rewardListener = AppLovinAdRewardListener { ad, response ->
        adListener.onAdRewarded(this@RewardedAd2)
    }

    private val displayListener = object : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd?) {
            adListener.onAdShown(this@RewardedAd2)
        }

        override fun adHidden(ad: AppLovinAd?) {
            adListener.onAdClosed(this@RewardedAd2)
        }
    }

    override fun isReady(): Boolean {
        return incentivizedAd.isAdReadyToDisplay
    }

    override fun destroyAd() {
        dispatchAttached()
    }

    override fun showAd(activity: Activity) {
        // The third argument is passed as null. The trailing lambda is the click listener and
        // reports each click to adListener.
        incentivizedAd.show(activity, rewardListener, null, displayListener) { ad: AppLovinAd? ->
            adListener.onAdClicked(this@RewardedAd2)
        }
    }

    override fun loadAd() {
        // The owner hears of the request before preload is called, so even a result delivered
        // during preload comes after the request report.
        ownerDelegate.onAdRequest(this@RewardedAd2)
        incentivizedAd.preload(loadListener)
    }
}
