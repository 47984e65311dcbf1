/*
 * Loads and renders a TTAdSdk express banner through TTAdNative. init creates the native loader
 * and picks the accepted size. loadAd builds a one-ad slot and signals load start, and this class
 * itself receives the load callbacks. The first callback, guarded by the shared handled flag,
 * either fails or takes the first ad, attaches interaction listeners and renders it. Success is
 * reported only from onRenderSuccess, which exposes the rendered view. When owner.platformId is
 * 50043, the ad's price is also reported to the owner as a PangleBidding, and reportBidResult
 * later passes the auction outcome to the ad.
 */
package ads.tiktok

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanbelor.ads.utils.DebugLogger
import com.lanbelor.ads.utils.DeviceInfo as UserIdUtils
import ad.config.IntExtraAdConfig
import ad.controller.AdController
import ad.revenue.AdEventManager
import ad.tt.PangleBidding
import ads.adapter.AdBase
import display.AdShowDelegate
import display.BannerAdHolder
import ads.chain.AbstractAd
import ads.error.AdError2

class TikTokBannerAd(context: Context, ownerController: AdController) : AdBase(
    context, ownerController
), TTAdNative.NativeExpressAdListener, BannerAdHolder {
    /**
     * Created in init from TTAdSdk's ad manager and used by each loadAd to request a banner.
     */
    private val adNative: TTAdNative
    /**
     * Accepted express view size, set by setAdSize during init and passed to every AdSlot.
     */
    private var adWidth = 0f
    private var adHeight = 0f
    /**
     * First ad of the last successful load; destroyed in onRelease and used for the price and the
     * win or loss reports.
     */
    private var nativeAd: TTNativeExpressAd? = null
    override fun getShowDelegate(): AdShowDelegate { return showDelegate }

    override fun onRelease() {
        nativeAd?.destroy()
        dispatchAttached()
    }

    fun loadAd() {
        // The slot asks for one ad, so only the first list entry matters in onNativeExpressAdLoad.
        val adSlot = AdSlot.Builder()
            .setCodeId(getEffectivePlacementId())
            .setExpressViewAcceptedSize(adWidth, adHeight)
            .setAdCount(1)
            .setSupportDeepLink(true)
            .setUserID(UserIdUtils.getUserId(AbstractAd.getAppContext()))
            .build()
        lifecycleListener.onAdLoadStart(this@TikTokBannerAd)
        showDelegate.onAdLoadStart(this@TikTokBannerAd)
        // This instance is the listener, so the result arrives in onError or
        // onNativeExpressAdLoad.
        adNative.loadBannerExpressAd(adSlot, this)
    }

    override fun onError(code: Int, message: String?) {
        if (handled) {
            return
        }
        // handled is shared with onNativeExpressAdLoad, so whichever result comes first wins and
        // the other is ignored.
        handled = true
        lifecycleListener.onAdLoadFailed(this@TikTokBannerAd, AdError2.create(this@TikTokBannerAd, code, message))
    }

    override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
        if (handled) {
            return
        }
        handled = true
        val ads = list?.toMutableList()
        // A null or empty list counts as failure with code -1; handled is already set, so no later
        // load callback can still succeed.
        if (ads == null || ads.isEmpty()) {
            lifecycleListener.onAdLoadFailed(this@TikTokBannerAd, AdError2.create(this@TikTokBannerAd, -1, "Ads is null"))
        } else {
            nativeAd = ads.get(0)
            nativeAd!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(view: View, type: Int) {
                    clickHandler.handleClick(this@TikTokBannerAd)
                    // Clicks always go to clickHandler, but showDelegate and impressions are
                    // notified only when adPlatformId is 50043, whereas the price report checks
                    // owner.platformId.
                    if (adPlatformId == 50043) {
                        showDelegate.onAdClick(this@TikTokBannerAd)
                    }
                }

                override fun onAdShow(view: View, type: Int) {
                    if (adPlatformId == 50043) {
                        showDelegate.onAdImpression(this@TikTokBannerAd)
                        AdEventManager.getInstance().onAdImpression(this@TikTokBannerAd)
                    }
                }

                override fun onRenderFail(view: View, msg: String?, code: Int) {
                    // Render failure is reported through lifecycleListener even though handled was
                    // already set by the load result.
                    lifecycleListener.onAdLoadFailed(this@TikTokBannerAd, AdError2.create(this@TikTokBannerAd, -1, "$code $msg"))
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    // The banner counts as loaded only here, and the exposed view is the rendered
                    // express view.
                    setAdView(view)
                    lifecycleListener.onAdLoaded(this@TikTokBannerAd)
                    showDelegate.onAdLoaded(this@TikTokBannerAd)
                }
            })
            // render() leads to onRenderSuccess or onRenderFail; the price report below does not
            // depend on either.
            nativeAd!!.render()
            if (owner.platformId == 50043) {
                reportBidPrice()
            }
        }
    }

    protected fun setAdSize() {
        // A config extra of 1003 requests 300x250; any other value requests 320x50.
        if ((config as? IntExtraAdConfig)?.extraInt == 1003) {
            adWidth = 300f
            adHeight = 250f
        } else {
            adWidth = 320f
            adHeight = 50f
        }
    }

    /**
     * 国际化报价上报
     */
    private fun reportBidPrice() {
        if (nativeAd != null) {
            var price = -1.0
            try {
                // The price is read from mediaExtraInfo["price"] through its string form: 12.5
                // parses to 12.5, while a missing key gives "null", the parse fails, and price
                // stays -1.0.
                price = nativeAd!!.mediaExtraInfo["price"].toString().toDouble()
            } catch (e: Exception) {
                DebugLogger.error("TT-International banner get price failed : price = " + nativeAd!!.mediaExtraInfo["price"], e)
            }
            setEcpm(price)
            // The owner must be a PangleBidding here; the same price is stored on this ad and on
            // the owner before the owner's reportBidResult runs.
            val pangleBidding = owner as PangleBidding
            pangleBidding.setEcpm(price)
            pangleBidding.reportBidResult(this@TikTokBannerAd)
            // Each cached entry is told bidding succeeded; null entries are skipped.
            for (listener in pangleBidding.getCachedAds()) {
                listener?.onBiddingSuccess(pangleBidding)
            }
        }
    }

    /**
     * 国际化竞价结果上报
     */
    fun reportBidResult(price: Double, isWin: Boolean) {
        if (isWin) {
            // Both calls do nothing when no ad has loaded; a loss passes the fixed code "102" and
            // an empty third argument.
            nativeAd?.win(price)
        } else {
            nativeAd?.loss(price, "102", "")
        }
    }

    init {
        // The loader is bound to the constructor's context, unlike the app context used for the
        // user ID in loadAd.
        adNative = TTAdSdk.getAdManager().createAdNative(context)

        // The ad size to request.
        setAdSize()
    }
}
