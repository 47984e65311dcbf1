/*
 * Drives one AppLovin ad placement. It stores the bid price it is given and returns it scaled by a
 * price multiplier, and it collects event listeners. When asked to load, it validates the
 * placement and picks a loader class from the config format and the platform's test mode. The win,
 * loss and neighbour price callbacks only log. Load failures are reported through
 * adInfo.onAdLoadFailed instead of being thrown.
 */
package applovin

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import ad.config.AdConfig
import ad.controller.OwnedAdController
import ads.base.BaseAdManager
import ads.cache.Ad
import ads.interstitial.InterstitialAd2
import ads.max.MaxBannerAd
import banner.BannerAd2
import ads.protocol.AdEvent
import ads.protocol.AdEventSink
import bid.BiddingController
import com.lanbelor.ads.utils.DebugLogger
import ecpm.EcpmCalculator
import ads.error.AdError2
import ads.exception.AdException
import maxinterstitial.MaxInterstitialAd
import maxrewarded.MaxRewardedAd
import ads.names.PlatformNames
import ads.names.AdTypeNames
import rewarded.RewardedAd2
import display.BannerAdHolder

class AppLovinAdController @Throws(AdException::class) constructor(adManager: BaseAdManager, adConfig: AdConfig) : OwnedAdController(adManager, adConfig), AdEventSink, BiddingController {

    /**
     * This stays null until setBidPrice is called, and getBidEcpm returns null until then.
     */
    private var ecpm2: Double? = null
    private val listeners = ArrayList<AdEvent>()
    override fun setEventListener(listener: AdEvent) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    override fun getBidEcpm(): Double? {
        // The multiplier is looked up per ad type and placement on each call. Example: stored 2.0
        // and multiplier 1.5 give 3.0.
        val multiplier = EcpmCalculator.getPriceMultiplier(adTypeId, sdkPlacementId)
        val ecpm = ecpm2
        return if (ecpm != null) ecpm * multiplier else null
    }

    override fun setLosingPrice(bidEcpm: Double) {
        DebugLogger.log("ApplovinControler -> notifyLoss")
    }

    override fun setNeighborPrices(oppId: String?, spriceFloor: Double, extraInfo: String?, bidEcpm: Double) {
        DebugLogger.log("ApplovinControler -> notifyWinLossPlacement")
    }

    fun getListeners(): List<AdEvent?> {
        // The list is copied, so callers can iterate over it while new listeners are added.
        return ArrayList<AdEvent?>(listeners)
    }

    fun notifyAdShown(ad: Ad) {
        // Only a BannerAdHolder with a non-null showDelegate reports a show, using the config's
        // placement id. Any other ad is ignored.
        if (ad is BannerAdHolder) {
            val adHolder = ad
            val delegate = adHolder.showDelegate
            if (delegate != null) {
                delegate.reportShow(config.placementId, null, null)
            }
        }
    }

    override fun setWinningPrice(bidEcpm: Double) {
        DebugLogger.log("ApplovinControler -> notifyWin")
    }

    override fun setBidPrice(bidPrice: Double) {
        ecpm2 = bidPrice
    }

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // Null and empty placement ids both fail the load before any loader is created.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.logError(PlatformNames.nameOf(adPlatformId) + " " + AdTypeNames.nameOf(this.adTypeId) + " placementId is null.")
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"))
            return
        }
        val isTestMode = AppLovinPlatform.getPlatform().isTestMode()
        // The test-mode loaders need an Activity, because the context is cast to one below. This
        // check turns a cast failure into a reported load failure.
        if (isTestMode && context !is Activity) {
            DebugLogger.logError(getAdPlatformId().toString() + " Activity context is null")
            adInfo.onAdLoadFailed(this, AdError2.create(this, "Activity context is null"))
            return
        }
        val format = config.format
        // Format 2 uses the banner loaders, 3 the interstitial ones and 4 the rewarded ones. Test
        // mode picks the Max classes and otherwise the plain ones. Any other format fails the
        // load.
        if (format == 2) {
            if (isTestMode) {
                MaxBannerAd(context as Activity, this).loadAd()
            } else {
                BannerAd2(context, this).loadAd()
            }
        } else if (format == 3) {
            if (isTestMode) {
                MaxInterstitialAd(context as Activity, this).loadAd()
            } else {
                InterstitialAd2(context, this).loadAd()
            }
        } else if (format == 4) {
            if (isTestMode) {
                MaxRewardedAd(context as Activity, this).loadAd()
            } else {
                RewardedAd2(context, this).loadAd()
            }
        } else {
            adInfo.onAdLoadFailed(this, AdError2.create(this, "Don't support AdTypeId:" + config.format + "."))
        }
    }
}
