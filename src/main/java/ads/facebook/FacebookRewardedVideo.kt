/*
 * Wraps a Facebook RewardedVideoAd for the ad chain. The constructor builds the ad from a
 * placement id made from mPlacementId, extra and mExtraParams. It attaches one listener to a
 * load-config builder that is kept and reused by every load. Load results go to ownerDelegate and
 * mShowDelegate once, guarded by mLoadResultReported. Click, impression, close and reward
 * callbacks go to adListener, mShowDelegate, ValueReporter and BiddingAnalysis. loadAd and
 * loadAdWithBid both route through loadAdInternal and differ only in the bid string.
 */
package ads.facebook

import android.content.Context
import android.text.TextUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.lanbelor.ads.utils.DebugLogger
import ads.chain.AbstractAd
import ad.controller.AdController
import app.dratavik.BiddingAnalysis
import rewarded.AbstractRewardedAd
import display.AdShowDelegate
import display.BannerAdHolder
import ads.error.AdError2
import placement.PlacementHelper
import com.lanbelor.ads.value.ValueReporter

class FacebookRewardedVideo
constructor(
    context: Context,
    ownerController: AdController,
    extra: String? = null
) : AbstractRewardedAd(context, ownerController), BannerAdHolder {

	private val rewardedVideoAd: RewardedVideoAd
	private val loadConfigBuilder: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder

	init {
		rewardedVideoAd = RewardedVideoAd(AbstractAd.getAppContext(), PlacementHelper.buildPlacementId(mPlacementId, extra, mExtraParams))
		loadConfigBuilder = rewardedVideoAd.buildLoadAdConfig()
		DebugLogger.info("FBRewardVideoAd initAd placementId = $mPlacementId")
		loadConfigBuilder.withAdListener(object : RewardedVideoAdListener {
			override fun onAdClicked(ad: Ad?) {
				adListener.onAdClicked(this@FacebookRewardedVideo)
				mShowDelegate.onAdClick(this@FacebookRewardedVideo)
			}

			override fun onAdLoaded(ad: Ad?) {
				// mLoadResultReported is shared with onError, so only the first load outcome
				// reaches the delegates.
				if (!mLoadResultReported) {
					mLoadResultReported = true
					ownerDelegate.onAdLoaded(this@FacebookRewardedVideo)
					mShowDelegate.onAdLoaded(this@FacebookRewardedVideo)
				}
			}

			override fun onError(ad: Ad?, adError: AdError) {
				if (!mLoadResultReported) {
					mLoadResultReported = true
					val error = AdError2.withCode(this@FacebookRewardedVideo, adError.errorCode, adError.errorMessage)
					ownerDelegate.onAdLoadFailed(this@FacebookRewardedVideo, error)
				}
			}

			override fun onLoggingImpression(ad: Ad?) {
				adListener.onAdShown(this@FacebookRewardedVideo)
				mShowDelegate.onAdImpression(this@FacebookRewardedVideo)
				ValueReporter.reportImpression(this@FacebookRewardedVideo)
				BiddingAnalysis.onBidShown(this@FacebookRewardedVideo)
			}

			override fun onRewardedVideoClosed() {
				adListener.onAdClosed(this@FacebookRewardedVideo)
			}

			override fun onRewardedVideoCompleted() {
				adListener.onAdRewarded(this@FacebookRewardedVideo)
			}
		})
	}

	override val rewardListener: AdShowDelegate
		get() = mShowDelegate

	override fun isAdReady(): Boolean {
		// An ad that loaded but has since been invalidated by the SDK counts as not ready.
		return rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated
	}

	override fun loadAd() {
		loadAdInternal("")
	}

	fun loadAdWithBid(bid: String) {
		loadAdInternal(bid)
	}

	fun loadAdInternal(bid: String) {
		// An empty bid clears any bid set on the builder by an earlier call.
		if (!TextUtils.isEmpty(bid)) {
			loadConfigBuilder.withBid(bid)
		} else {
			loadConfigBuilder.withBid(null)
		}
		// The request and the bid win are recorded before the SDK load starts, and onAdLoadStart
		// is recorded after the load is issued.
		ownerDelegate.onAdRequest(this)
		BiddingAnalysis.onBidWin(this)
		rewardedVideoAd.loadAd(loadConfigBuilder.build())
		mShowDelegate.onAdLoadStart(this)
	}

	override fun releaseResources() {
		// The SDK ad is destroyed before finishRelease runs.
		rewardedVideoAd.destroy()
		finishRelease()
	}
}
