package ads.max

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import applovin.AppLovinAdController
import ad.controller.AdController
import ad.revenue.AdEventManager
import ads.error.AdError2
import ads.interstitial.AbstractInterstitialAd

/**
 * Base of the AppLovin MAX full-screen ads (interstitial, rewarded). Like MaxBannerAd, the revenue
 * of the loaded ad is its eCPM, which the owner controller's bidding listeners hear of before the
 * load is reported. A subclass holds the SDK ad and hands it a MaxListener.
 */
abstract class MaxFullscreenAd(activity: Activity, ownerController: AdController) :
    AbstractInterstitialAd(activity, ownerController) {

    /** Starts the load of the SDK ad. */
    protected abstract fun loadMaxAd()

    /** Destroys the SDK ad. */
    protected abstract fun destroyMaxAd()

    override fun loadAd() {
        ownerDelegate.onAdRequest(this@MaxFullscreenAd)
        adTracker.onLoadStart(this@MaxFullscreenAd)
        loadMaxAd()
    }

    override fun destroyAd() {
        destroyMaxAd()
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

    protected open inner class MaxListener : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            // Success and failure both set this, so only the first load outcome is reported.
            if (loadCompleted) {
                return
            }
            loadCompleted = true
            reportRevenue(ad)
            adTracker.onAdLoaded(this@MaxFullscreenAd)
            ownerDelegate.onAdLoaded(this@MaxFullscreenAd)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            if (loadCompleted) {
                return
            }
            loadCompleted = true
            ownerDelegate.onAdLoadFailed(
                this@MaxFullscreenAd,
                AdError2.create(this@MaxFullscreenAd, error.code, error.message)
            )
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            adTracker.onAdImpression(this@MaxFullscreenAd)
            AdEventManager.getInstance().onAdImpression(this@MaxFullscreenAd)
            adListener.onAdShown(this@MaxFullscreenAd)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            adListener.onAdShowFailed(
                this@MaxFullscreenAd,
                AdError2.create(this@MaxFullscreenAd, error.code, error.message)
            )
        }

        override fun onAdClicked(ad: MaxAd?) {
            adTracker.onAdClicked(this@MaxFullscreenAd)
            adListener.onAdClicked(this@MaxFullscreenAd)
        }

        override fun onAdHidden(ad: MaxAd?) {
            adListener.onAdClosed(this@MaxFullscreenAd)
        }
    }
}
