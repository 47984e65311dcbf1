/*
 * Wraps an AppLovin MAX banner or MREC view for the ad chain. The constructor picks the format
 * from adTypeId. setupView then sizes the view, puts it in a FrameLayout container, wires the MAX
 * listener and, when the owner has one, passes a bid eCPM. loadAd signals load start to
 * lifecycleListener and showDelegate before asking the view to load. The first load result,
 * guarded by the shared handled flag, either exposes the container as the ad view and reports a
 * revenue-based eCPM to the owning controller, or reports failure. Later callbacks feed
 * impressions and clicks, and onRelease destroys the view.
 */
package ads.max

import android.app.Activity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.lanbelor.ads.utils.DebugLogger
import applovin.AppLovinAdController
import ad.controller.AdController
import ad.revenue.AdEventManager
import ads.adapter.AdBase
import display.AdShowDelegate
import display.BannerAdHolder
import ads.chain.AbstractAd
import ads.error.AdError2
import bid.BiddingController

class MaxBannerAd(activity: Activity, ownerController: AdController) :
    AdBase(activity, ownerController), BannerAdHolder {
    /**
     * Format is fixed at construction: MREC when adTypeId is 1003, otherwise BANNER.
     */
    private val maxAdView: MaxAdView
    /**
     * Handed to setAdView on load instead of maxAdView itself; it holds maxAdView from setupView
     * onward.
     */
    private val container: FrameLayout
    override fun getShowDelegate(): AdShowDelegate { return showDelegate }

    override fun onRelease() {
        maxAdView.destroy()
        dispatchAttached()
    }

    fun loadAd() {
        lifecycleListener.onAdLoadStart(this@MaxBannerAd)
        showDelegate.onAdLoadStart(this@MaxBannerAd)
        maxAdView.loadAd()
    }

    protected fun setupView() {
        // Uses the same 1003 test as the format choice in init, so an MREC gets 300x250 dp and a
        // banner gets full width by 50 dp.
        if (adTypeId == 1003) {
            maxAdView.setLayoutParams(
                FrameLayout.LayoutParams(
                    AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 300),
                    AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 250)
                )
            )
        } else {
            maxAdView.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 50)
                )
            )
        }
        // The view is added once here, and every later load reuses it inside the same container.
        container.addView(maxAdView)
        maxAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                if (handled) {
                    return
                }
                // handled is shared with onAdLoadFailed, so only the first outcome of either kind
                // reaches the listeners.
                handled = true
                setAdView(container)
                reportRevenue(ad)
                lifecycleListener.onAdLoaded(this@MaxBannerAd)
                showDelegate.onAdLoaded(this@MaxBannerAd)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                if (handled) {
                    return
                }
                handled = true
                // Failure goes only to lifecycleListener; showDelegate, which received
                // onAdLoadStart, gets no call here.
                lifecycleListener.onAdLoadFailed(
                    this@MaxBannerAd,
                    AdError2.create(this@MaxBannerAd, error.code, error.message)
                )
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                showDelegate.onAdImpression(this@MaxBannerAd)
                AdEventManager.getInstance().onAdImpression(this@MaxBannerAd)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}
            override fun onAdClicked(ad: MaxAd?) {
                clickHandler.handleClick(this@MaxBannerAd)
                showDelegate.onAdClick(this@MaxBannerAd)
            }

            override fun onAdHidden(ad: MaxAd?) {}
            override fun onAdCollapsed(ad: MaxAd?) {}
            override fun onAdExpanded(ad: MaxAd?) {}
        })
        (owner as BiddingController).bidEcpm?.let { ecpm ->
            val ecpmValue = ecpm.toDouble()
            // Set only when the owner, cast to BiddingController, has a bid eCPM; the value is
            // sent as its Double string, so 1.5 becomes "1.5".
            maxAdView.setExtraParameter("jC7Fp", ecpmValue.toString())
            DebugLogger.debug(
                String.format(
                    "ApplovinDynamicBid---> BannerAd set eCPM: %f",
                    ecpmValue
                )
            )
        }
    }

    private fun reportRevenue(ad: MaxAd?) {
        // -1.0 marks unknown revenue when the callback gives no ad.
        var ecpm = -1.0
        if (ad != null) {
            // Scaled by 1000 into an eCPM, so revenue 0.002 yields 2.0.
            ecpm = 1000 * ad.revenue
        }
        setEcpm(ecpm)
        // Here the owner must be an AppLovinAdController, while setupView casts it to
        // BiddingController, so the owner has to pass both casts.
        val adController = owner as AppLovinAdController
        adController.setEcpm(ecpm)
        adController.notifyAdShown(this@MaxBannerAd)
        // Every registered listener is told that bidding succeeded; null entries are skipped.
        for (listener in adController.getListeners()) {
            listener?.onBiddingSuccess(adController)
        }
    }

    init {
        container = FrameLayout(AbstractAd.getAppContext())
        maxAdView = MaxAdView(
            getEffectivePlacementId(),
            if (adTypeId == 1003) MaxAdFormat.MREC else MaxAdFormat.BANNER,
            activity
        )
        // Runs after both fields are assigned, because setupView adds maxAdView to container.
        setupView()
    }
}
