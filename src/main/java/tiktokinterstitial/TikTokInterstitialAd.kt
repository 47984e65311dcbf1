/*
 * Loads one Pangle interaction express ad and then renders it. Success reaches the owner only from
 * onRenderSuccess. Failure can come from onError, an empty load or onRenderFail. When the owner's
 * platformId is 50043, the ad's price is read and passed to this ad, to the owner and to the
 * bidding listeners in the owner's cached list. reportBidResult later tells the SDK whether that
 * bid won.
 */
package tiktokinterstitial

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanbelor.ads.utils.DebugLogger
import com.lanbelor.ads.utils.DeviceInfo
import ad.revenue.AdEventManager
import ad.tt.PangleBidding
import ads.chain.AbstractAd
import ads.error.AdError2
import ads.interstitial.AbstractInterstitialAd

/**
 * Pangle interaction (interstitial) express ad. The ad counts as loaded once it has rendered; its
 * price is reported to the owning PangleBidding right after render is asked, like the banner.
 */
class TikTokInterstitialAd(context: Context, private val pangleOwner: PangleBidding) :
    AbstractInterstitialAd(context, pangleOwner), TTAdNative.NativeExpressAdListener {
    private val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)
    private var expressAd: TTNativeExpressAd? = null
    /**
     * Set only by onRenderSuccess; isReady needs it as well as a loaded ad.
     */
    private var rendered = false

    override fun loadAd() {
        // Asks for a single ad with a 300 by 450 express size, tagged with the device's user id.
        val adSlot = AdSlot.Builder()
            .setCodeId(getEffectivePlacementId())
            .setExpressViewAcceptedSize(300f, 450f)
            .setAdCount(1)
            .setSupportDeepLink(true)
            .setUserID(DeviceInfo.getUserId(AbstractAd.getAppContext()))
            .build()
        ownerDelegate.onAdRequest(this)
        adTracker.onLoadStart(this)
        adNative.loadInteractionExpressAd(adSlot, this)
    }

    override fun onError(code: Int, message: String?) {
        // Through loadCompleted, only the first of onError and onNativeExpressAdLoad is handled as
        // the load result.
        if (loadCompleted) return
        loadCompleted = true
        ownerDelegate.onAdLoadFailed(this, AdError2.create(this, code, message))
    }

    override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
        if (loadCompleted) return
        loadCompleted = true
        // Only the first ad in the list is used; a null or empty list is reported as a failure
        // with code -1.
        val ad = list?.firstOrNull()
        if (ad == null) {
            ownerDelegate.onAdLoadFailed(this, AdError2.create(this, -1, "Ads is null"))
            return
        }
        expressAd = ad
        ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                adListener.onAdClicked(this@TikTokInterstitialAd)
                adTracker.onAdClicked(this@TikTokInterstitialAd)
            }

            override fun onAdShow(view: View, type: Int) {
                adListener.onAdShown(this@TikTokInterstitialAd)
                adTracker.onAdImpression(this@TikTokInterstitialAd)
                AdEventManager.getInstance().onAdImpression(this@TikTokInterstitialAd)
            }

            override fun onRenderFail(view: View, msg: String?, code: Int) {
                // Render failures arrive after loadCompleted is already set and go straight to the
                // owner. The code and message are joined into one text, such as "1 timeout".
                ownerDelegate.onAdLoadFailed(this@TikTokInterstitialAd, AdError2.create(this@TikTokInterstitialAd, -1, "$code $msg"))
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                rendered = true
                ownerDelegate.onAdLoaded(this@TikTokInterstitialAd)
                adTracker.onAdLoaded(this@TikTokInterstitialAd)
            }

            override fun onAdDismiss() {
                adListener.onAdClosed(this@TikTokInterstitialAd)
            }
        })
        ad.render()
        // The price is read right after render is requested, without waiting for onRenderSuccess.
        if (pangleOwner.platformId == 50043) {
            reportBidPrice(ad)
        }
    }

    private fun reportBidPrice(ad: TTNativeExpressAd) {
        var price = -1.0
        try {
            // A missing price becomes the text "null", which fails to parse, so price stays -1.0.
            // A value of 1.25 is set as 1.25 on both this ad and the owner.
            price = ad.mediaExtraInfo["price"].toString().toDouble()
        } catch (e: Exception) {
            DebugLogger.error("TT-International interstitial get price failed : price = " + ad.mediaExtraInfo["price"], e)
        }
        setEcpm(price)
        pangleOwner.setEcpm(price)
        pangleOwner.reportBidResult(this)
        for (listener in pangleOwner.getCachedAds()) {
            listener?.onBiddingSuccess(pangleOwner)
        }
    }

    fun reportBidResult(price: Double, isWin: Boolean) {
        if (isWin) {
            // Acts only on a loaded ad; before a load or after destroyAd it does nothing.
            expressAd?.win(price)
        } else {
            expressAd?.loss(price, "102", "")
        }
    }

    override fun isReady(): Boolean = rendered && expressAd != null

    override fun showAd(activity: Activity) {
        val ad = expressAd
        if (!isReady() || ad == null) {
            adListener.onAdShowFailed(this, AdError2.create(this, -1, "ad is not ready"))
            return
        }
        ad.showInteractionExpressAd(activity)
    }

    override fun destroyAd() {
        // Clearing expressAd makes isReady false, so a later showAd reports a show failure.
        expressAd?.destroy()
        expressAd = null
        dispatchAttached()
    }
}
