/*
 * Runs one bid-based ad load for a controller and then reports the auction outcome to whichever ad
 * it created. loadAd checks the context and the placement id, then, by config.format, builds and
 * loads either a TikTokBannerAd or a TikTokInterstitialAd, passing this controller to it and
 * keeping it in a field. setWinningPrice and setLosingPrice share the biddingNotified flag, so
 * only the first of them forwards a result, and only to ads that loadAd has already created.
 */
package ad.tt

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import ads.protocol.AdEvent
import ads.protocol.AdEventSink
import ad.controller.OwnedAdController
import ads.base.BaseAdManager
import ads.cache.Ad
import ad.config.AdConfig
import ad.config.IntExtraAdConfig
import ads.exception.AdException
import ads.error.AdError2
import display.BannerAdHolder
import ads.tiktok.TikTokBannerAd
import tiktokinterstitial.TikTokInterstitialAd
import ads.names.PlatformNames
import ads.names.AdTypeNames
import com.lanbelor.ads.utils.DebugLogger

class PangleBidding @Throws(AdException::class) constructor(
    private val adManager: BaseAdManager,
    adConfig: AdConfig
) : OwnedAdController(adManager, adConfig), AdEventSink {

  companion object {
    private const val TAG = "Pangle Bidding"
  }

  /**
   * Set by the first win or loss call even when its price is not positive, so setLosingPrice(0.0)
   * followed by setWinningPrice(1.5) reports nothing to either ad.
   */
  private var biddingNotified = false
  private var bidFirstAd: TikTokBannerAd? = null
  private var bidSecondAd: TikTokInterstitialAd? = null
  private val cachedAds = ArrayList<AdEvent>()

  override fun setEventListener(adEvent: AdEvent) {
    if (adEvent != null) {
      cachedAds.add(adEvent)
    }
  }

  /**
   * Returns a copy, so callers cannot change the list that setEventListener fills.
   */
  fun getCachedAds(): List<AdEvent> {
    return ArrayList(cachedAds)
  }

  override fun setLosingPrice(price: Double) {
    if (!biddingNotified) {
      biddingNotified = true
      DebugLogger.debug("$TAG notifyLoss price = $price")
      if (price > 0) {
        bidFirstAd?.reportBidResult(price, false)
        bidSecondAd?.reportBidResult(price, false)
      }
    }
  }

  override fun setNeighborPrices(
      winPlacementId: String?, winPrice: Double, winCurrency: String?, secondPrice: Double
  ) {
    DebugLogger.debug("TTInternationalController -> notifyWinLossPlacement")
  }

  override fun setWinningPrice(price: Double) {
    if (!biddingNotified) {
      biddingNotified = true
      DebugLogger.debug("$TAG notifyWin price = $price")
      if (price > 0) {
        bidFirstAd?.reportBidResult(price, true)
        bidSecondAd?.reportBidResult(price, true)
      }
    }
  }

  /**
   * Only an ad that is a BannerAdHolder with a non-null showDelegate gets a show report, tagged
   * with this config's placementId; any other ad is ignored.
   */
  fun reportBidResult(ad: Ad) {
    (ad as? BannerAdHolder)?.showDelegate?.reportShow(config.placementId, null, null)
  }

  @SuppressLint("MissingPermission")
  override fun loadAd() {
    // Format 3 needs an Activity context, and this check runs before the placement id is checked.
    if (config.format == 3 && context !is Activity) {
      adInfo.onAdLoadFailed(this, AdError2.withMessage(this, "activity is null"))
      return
    }
    if (TextUtils.isEmpty(sdkPlacementId)) {
      DebugLogger.warn(PlatformNames.nameOf(adPlatformId) + " " +
          AdTypeNames.nameOf(adTypeId) + " placementId is null.")
      adInfo.onAdLoadFailed(this, AdError2.withMessage(this, "placementId is null"))
      return
    }
    when (config.format) {
      2 -> {
        // The cast throws if a format 2 config is not an IntExtraAdConfig; only extraInt 1003
        // loads a banner, and any other value fails the load.
        val stringExtra = (config as IntExtraAdConfig).extraInt
        when (stringExtra) {
          1003 -> {
            bidFirstAd = TikTokBannerAd(context, this)
            bidFirstAd!!.loadAd()
          }
          else -> adInfo.onAdLoadFailed(
              this, AdError2.withMessage(this, "Don't support AdTypeId:" + config.format + ".")
          )
        }
      }
      3 -> {
        bidSecondAd = TikTokInterstitialAd(context, this)
        bidSecondAd!!.loadAd()
      }
      else -> adInfo.onAdLoadFailed(
          this, AdError2.withMessage(this, "Don't support AdTypeId:" + config.format + ".")
      )
    }
  }
}
