/*
 * Binds one MAX interstitial, built for the effective placement id and the constructor's activity,
 * to the hooks of MaxFullscreenAd; load, readiness, show and destroy go straight to the SDK
 * object.
 */
package maxinterstitial

import android.app.Activity
import ad.controller.AdController
import ads.max.MaxFullscreenAd
import com.applovin.mediation.ads.MaxInterstitialAd as MaxSdkInterstitialAd

/**
 * AppLovin MAX interstitial (see MaxFullscreenAd for its load and revenue).
 */
class MaxInterstitialAd(activity: Activity, ownerController: AdController) :
    MaxFullscreenAd(activity, ownerController) {
    private val interstitialAd = MaxSdkInterstitialAd(getEffectivePlacementId(), activity)

    override fun loadMaxAd() {
        interstitialAd.loadAd()
    }

    override fun isReady(): Boolean {
        return interstitialAd.isReady
    }

    override fun showAd(activity: Activity) {
        interstitialAd.showAd()
    }

    override fun destroyMaxAd() {
        interstitialAd.destroy()
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay after interstitialAd.
     */
    init {
        interstitialAd.setListener(MaxListener())
    }
}
