package maxinterstitial

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import applovin.AppLovinAdController
import ad.controller.AdController
import ad.revenue.AdEventManager
import ads.error.AdError2
import ads.interstitial.AbstractInterstitialAd
import com.applovin.mediation.ads.MaxInterstitialAd as MaxSdkInterstitialAd

/**
 * AppLovin MAX interstitial. Like MaxBannerAd, the revenue of the loaded ad is its eCPM, which the
 * owner controller's bidding listeners hear of before the load is reported.
 */
class MaxInterstitialAd(activity: Activity, ownerController: AdController) :
    AbstractInterstitialAd(activity, ownerController) {
    private val interstitialAd = MaxSdkInterstitialAd(getEffectivePlacementId(), activity)

    override fun loadAd() {
        ownerDelegate.onAdRequest(this@MaxInterstitialAd)
        adTracker.onLoadStart(this@MaxInterstitialAd)
        interstitialAd.loadAd()
    }

    override fun isReady(): Boolean {
        return interstitialAd.isReady
    }

    override fun showAd(activity: Activity) {
        interstitialAd.showAd()
    }

    override fun destroyAd() {
        interstitialAd.destroy()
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
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                // Success and failure both set this, so only the first load outcome is reported.
                if (loadCompleted) {
                    return
                }
                loadCompleted = true
                reportRevenue(ad)
                adTracker.onAdLoaded(this@MaxInterstitialAd)
                ownerDelegate.onAdLoaded(this@MaxInterstitialAd)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                if (loadCompleted) {
                    return
                }
                loadCompleted = true
                ownerDelegate.onAdLoadFailed(
                    this@MaxInterstitialAd,
                    AdError2.create(this@MaxInterstitialAd, error.code, error.message)
                )
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                adTracker.onAdImpression(this@MaxInterstitialAd)
                AdEventManager.getInstance().onAdImpression(this@MaxInterstitialAd)
                adListener.onAdShown(this@MaxInterstitialAd)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
                adListener.onAdShowFailed(
                    this@MaxInterstitialAd,
                    AdError2.create(this@MaxInterstitialAd, error.code, error.message)
                )
            }

            override fun onAdClicked(ad: MaxAd?) {
                adTracker.onAdClicked(this@MaxInterstitialAd)
                adListener.onAdClicked(this@MaxInterstitialAd)
            }

            override fun onAdHidden(ad: MaxAd?) {
                adListener.onAdClosed(this@MaxInterstitialAd)
            }
        })
    }
}
