/*
 * Runs a Facebook Bidding Kit auction for one ad slot and loads the creative that wins it. loadAd
 * validates the config, obtains a bidder token through the platform creator, builds a
 * FacebookBidder for the configured format and hands its results to BidResponseHandler, which
 * stores the bid back on this adapter and calls loadAdForBid or dispatchFailure. The auction
 * framework then drives it through setNeighborPrices, the creative request pair and the win or
 * loss pair. The requested and notified flags make each pair act once. Failures reach both the
 * registered listeners and the ad info record.
 */
package app.dratavik

import ads.chain.AbstractAd as BaseAd
import ad.controller.OwnedAdController as BaseAdAdapter
import android.text.TextUtils
import banner.FacebookBiddingBannerAd
import bidding.AuctionBidder
import bidding.AuctionParticipant
import ads.protocol.AdEvent as BidListener
import bidinfo.BidInfoHolder
import com.facebook.biddingkit.bidders.BidderWithNotifier
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.facebook.biddingkit.utils.MultiAsyncTaskExecutor
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.utils.DebugLogger as AdLogger
import ad.config.AdConfig
import ad.config.IntExtraAdConfig as NativeAdConfig
import ads.names.AdTypeNames
import ads.names.PlatformNames
import ads.error.AdError2 as AdError
import ads.exception.AdException
import facebook.FacebookAdPlatformCreator
import interstitial.FacebookBiddingInterstitialAd
import ads.base.BaseAdManager as AdManager
import facebook.nativead.FacebookNativeAd as FacebookBiddingNativeAd
import ads.facebook.FacebookRewardedVideo as FacebookBiddingRewardedVideoAd
import tracking.TrackableAd

class FacebookBiddingAdapter @Throws(AdException::class) constructor(adManager: AdManager, adConfig: AdConfig) :
    BaseAdAdapter(adManager, adConfig), AuctionBidder, AuctionParticipant {

    /**
     * Auction id from setNeighborPrices, later written into the loaded ad's bid info by
     * reportBidToAd.
     */
    private var bidId: String? = null
    internal val adManager: AdManager
    internal val listeners: MutableList<BidListener>
    /**
     * Set by BidResponseHandler on a valid bid; this is the bid that receives the win or loss
     * notification.
     */
    internal var winningBid: BidWithNotification? = null
    /**
     * Kept for onRequestCreative, so a creative held back by interception can still be loaded
     * later.
     */
    internal var pendingBid: BidWithNotification? = null
    private var placementIdHolder: String? = null
    /**
     * Win and loss prices start at -1.0, which getVirtualEcpm treats as unset.
     */
    private var winPrice: Double
    private var lossPrice: Double
    /**
     * Makes onRequestCreative and onNotRequestCreative mutually exclusive: whichever runs first
     * sets it, and the other then does nothing.
     */
    private var requested = false
    /**
     * Set by whichever of setWinningPrice or setLosingPrice runs first; later calls of either skip
     * notification.
     */
    @Volatile
    private var notified = false

    init {
        this.adManager = adManager
        listeners = mutableListOf()
        winPrice = -1.0
        lossPrice = -1.0
    }

    /**
     * Casts the creator registered under 50001 to FacebookAdPlatformCreator, so a creator of
     * another type there throws ClassCastException; the token it returns goes to onBidderCreated
     * along with the callback.
     */
    private fun createBidder(callback: (BidderWithNotifier?) -> Unit) {
        val creator = AmberAdSdk.getInstance().getAdPlatformCreators()[50001]
        (creator as FacebookAdPlatformCreator).requestBidderToken { onBidderCreated(callback, this@FacebookBiddingAdapter, it) }
    }

    /** Builds the bidder from the platform token, or hands null to the callback.  */
    private fun onBidderCreated(
        callback: (BidderWithNotifier?) -> Unit,
        adapter: FacebookBiddingAdapter,
        result: String?
    ) {
        // Check result.
        if (TextUtils.isEmpty(result)) {
            callback.invoke(null)
            return
        }

        // Pick the bid format for the ad type.
        val builder = adapter.getAdConfig()
        val fbTypeId: FacebookAdBidFormat
        // Format codes 1 to 4 choose native, native banner, interstitial or rewarded video; any
        // other code yields null, which loadAd reports as a failed bidder creation.
        when (builder.format) {
            1 ->
                fbTypeId = FacebookAdBidFormat.NATIVE
            2 ->
                fbTypeId = FacebookAdBidFormat.NATIVE_BANNER
            3 ->
                fbTypeId = FacebookAdBidFormat.INTERSTITIAL
            4 ->
                fbTypeId = FacebookAdBidFormat.REWARDED_VIDEO
            else -> {
                callback.invoke(null)
                return
            }
        }
        // Test mode follows the SDK-wide isTestAd flag.
        callback.invoke(
            FacebookBidder.Builder(
                adapter.getSdkAppId(),
                adapter.getSdkPlacementId(),
                fbTypeId,
                result
            )
                .setTestMode(AmberAdSdk.getInstance().isTestAd)
                .buildWithNotifier()
        )
    }

    /**
     * The checks run in this order: app id, placement id, then the extra int of a NativeAdConfig,
     * which must be 1001. The first check that fails dispatches a failure and stops before any
     * bidder token is requested.
     */
    override fun loadAd() {
        if (TextUtils.isEmpty(sdkAppId)) {
            AdLogger.warn("${PlatformNames.getName(adPlatformId)} ${AdTypeNames.getName(adTypeId)} appId is null.")
            dispatchFailure("AppId is null")
            return
        }
        if (TextUtils.isEmpty(sdkPlacementId)) {
            AdLogger.warn("${PlatformNames.getName(adPlatformId)} ${AdTypeNames.getName(adTypeId)} sdkPlacement is null.")
            dispatchFailure("placementId is null")
            return
        }
        if (config is NativeAdConfig) {
            val adConfig = config as NativeAdConfig
            if (adConfig.extraInt != 1001) {
                dispatchFailure("Don't support AdTypeId:${config.format}.")
                return
            }
        }
        createBidder { bidder ->
            bidder?.let {
                // The request is recorded and reported only once a bidder exists, so a missing
                // token or an unsupported format counts as no request.
                getAdInfo().recordRequest()
                BiddingAnalysis.onRequestBid(this)
                it.retrieveBidWithNotificationCompleted(BidResponseHandler(adapter = this))
            } ?: dispatchFailure("Auction bidder Create is null.")
        }
    }

    /**
     * 按广告类型用竞价结果的payload加载素材
     */
    internal fun loadAdForBid(bidWithNotification: BidWithNotification) {
        // Uses the same format codes as onBidderCreated. Each branch builds the ad with the bid's
        // placement id, copies this adapter's filter and attaches bid info before handing over the
        // payload, so tracking is set before loading starts.
        when (config.format) {
            1 -> {
                FacebookBiddingNativeAd(context, this, bidWithNotification.placementId).apply {
                    val filter = this@FacebookBiddingAdapter.getAdFilter()
                    setAdFilter(filter)
                    reportBidToAd(this)
                    loadAdWithBid(bidWithNotification.payload)
                }
            }
            2 -> {
                FacebookBiddingBannerAd(context, this, bidWithNotification.placementId).apply {
                    val filter = this@FacebookBiddingAdapter.getAdFilter()
                    setAdFilter(filter)
                    reportBidToAd(this)
                    val payload = bidWithNotification.payload
                    loadBannerBid(payload)
                }
            }
            3 -> {
                FacebookBiddingInterstitialAd(context, this, bidWithNotification.placementId).apply {
                    val filter = this@FacebookBiddingAdapter.getAdFilter()
                    setAdFilter(filter)
                    reportBidToAd(this)
                    loadInterstitialBid(bidWithNotification.payload)
                }
            }
            4 -> {
                FacebookBiddingRewardedVideoAd(context, this, bidWithNotification.placementId).apply {
                    val filter = this@FacebookBiddingAdapter.getAdFilter()
                    setAdFilter(filter)
                    reportBidToAd(this)
                    val payload = bidWithNotification.payload
                    loadAdWithBid(payload)
                }
            }
            else -> {
                dispatchFailure("Don't support AdTypeId:${config.format}.")
            }
        }
    }

    /**
     * virtualPrice becomes the win price and netPrice the loss price used by getVirtualEcpm, while
     * tp and placement feed reportBidToAd.
     */
    override fun setNeighborPrices(tp: String?, virtualPrice: Double, placement: String?, netPrice: Double) {
        bidId = tp
        winPrice = virtualPrice
        lossPrice = netPrice
        placementIdHolder = placement
    }


    override fun onNotRequestCreative() {
        if (!requested) {
            requested = true
            // Reports the load as failed, since no creative will be requested for this auction.
            adInfo.onAdLoadFailed(this, AdError.create(this, "Be notified do not request ad creative"))
        }
    }

    override fun onRequestCreative() {
        if (!requested) {
            requested = true
            // If no bid has arrived yet, the flag is still set, so a later call cannot trigger the
            // load.
            if (pendingBid != null) {
                loadAdForBid(pendingBid!!)
            }
        }
    }

    override fun setEventListener(eventListener: BidListener) {
        if (eventListener == null) return
        listeners.add(eventListener)
    }

    /**
     * Every registered listener hears of the failure before the ad info records it;
     * BidResponseHandler routes null, invalid and over-limit bids here too.
     */
    internal fun dispatchFailure(msg: String?) {
        for (listener in listeners) {
            listener.onBiddingFailure(this, msg)
        }
        adInfo.onAdLoadFailed(this, AdError.create(this, msg))
    }


    /** Estimates a price from the recorded win and loss prices, -1.0 when none applies. */
    override fun getVirtualEcpm(): Double {
        // For example, win 2.0 and loss 1.0 give (2.0 + 0.75) / 2 = 1.375; win 2.0 with loss -1.0
        // gives 1.0; win -1.0 with loss 1.0 gives 2.125. A price of exactly 0 matches no pricing
        // branch and yields -1.0.
        val virtualPrice = if (winPrice > 0 && lossPrice > 0) {
            (winPrice + lossPrice * 0.75) / 2
        } else if (winPrice > 0 && lossPrice < 0) {
            winPrice * (0.5)
        } else if (winPrice < 0) {
            if (lossPrice > 0) {
                lossPrice * (2 + 0.125)
            } else -1.0
        } else -1.0
        AdLogger.debug("TaiChi_Biding=>mWinPrice:$winPrice,mLossPrice:$lossPrice,virtualPrice:$virtualPrice")
        return virtualPrice
    }

    /**
     * True only when the transformed load method is 3, the config title is "9" and the format is 7
     * or 8; BidResponseHandler then skips the immediate load.
     */
    override fun shouldIntercept(): Boolean {
        return getTransformedLoadMethod() == 3
                && "9" == getAdConfig().title
                && getAdConfig().format.let { it == 7 || it == 8 }
    }

    /**
     * Only the first of this method or setWinningPrice sends anything, and the price argument is
     * not used.
     */
    override fun setLosingPrice(price: Double) {
        if (!notified) {
            notified = true
            AdLogger.debug("DrataVik notifyLoss")
            // The notification runs on the Bidding Kit general executor, off the calling thread;
            // if no bid was stored, nothing is sent.
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute {
                winningBid?.notifyLoss()
            }
        }
    }

    override fun setWinningPrice(price: Double) {
        if (!notified) {
            notified = true
            AdLogger.debug("DrataVik notifyWin")
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute {
                winningBid?.notifyWin()
            }
        }
    }

    /**
     * An ad may implement TrackableAd, BidInfoHolder, both or neither. Each interface it
     * implements receives the config subcategory, bidId and placementIdHolder, and a null ad is
     * skipped.
     */
    private fun reportBidToAd(ad: BaseAd?) {
        ad?.apply {
            (ad as? TrackableAd)?.tracker()
                    ?.setBidInfo(this@FacebookBiddingAdapter.config.subCategory, bidId, placementIdHolder)
            (ad as? BidInfoHolder)?.bidInfo()
                ?.update(this@FacebookBiddingAdapter.config.subCategory, bidId, placementIdHolder)
        }
    }
}
