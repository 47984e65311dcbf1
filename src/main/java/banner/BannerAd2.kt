/*
 * Wraps the SDK's banner view as one ad of a controller. The init block sizes the view to full
 * width and 50 dp high. It also wires the SDK's load, display and click listeners, which turn SDK
 * events into calls on the lifecycle listener, the show delegate and the revenue event manager.
 * loadAd reports the start to both listeners and asks the view for its next ad; the outcome
 * arrives later through the load listener. onRelease destroys the view.
 */
package banner

import android.content.Context
import android.widget.FrameLayout
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdkUtils
import ad.controller.AdController
import ad.revenue.AdEventManager
import display.AdShowDelegate
import display.BannerAdHolder
import ads.chain.AbstractAd
import ads.adapter.AdBase
import ads.error.AdError2

/**
 * AppLovin SDK banner (without MAX): a full-width 50 dp AppLovinAdView.
 */
class BannerAd2(context: Context, ownerController: AdController) :
    AdBase(context, ownerController), BannerAdHolder {
    /**
     * The view is built on the application context rather than the constructor's context.
     */
    private val adView = AppLovinAdView(AppLovinAdSize.BANNER, AbstractAd.getAppContext())
    override fun getShowDelegate(): AdShowDelegate { return showDelegate }

    override fun onRelease() {
        adView.destroy()
        dispatchAttached()
    }

    fun loadAd() {
        lifecycleListener.onAdLoadStart(this@BannerAd2)
        showDelegate.onAdLoadStart(this@BannerAd2)
        adView.loadNextAd()
    }

    /**
     * All listeners are attached during construction, so they are in place before loadAd can start
     * a request.
     */
    init {
        adView.setLayoutParams(
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 50)
            )
        )
        adView.setAdLoadListener(object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                // Success and failure both set this, so only the first load outcome is reported.
                if (handled) {
                    return
                }
                handled = true
                // The view is handed to the base class only on success, so a failed load leaves no
                // view to show.
                setAdView(adView)
                lifecycleListener.onAdLoaded(this@BannerAd2)
                showDelegate.onAdLoaded(this@BannerAd2)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                if (handled) {
                    return
                }
                handled = true
                // Failure reaches the lifecycle listener only; the show delegate hears nothing.
                // The SDK's numeric code is also used as the message text, so a code of -1 becomes
                // the message "-1".
                lifecycleListener.onAdLoadFailed(
                    this@BannerAd2,
                    AdError2.create(this@BannerAd2, errorCode, errorCode.toString())
                )
            }
        })
        adView.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                // Each display callback counts as an impression for both the show delegate and the
                // global revenue event manager, while hiding does nothing.
                showDelegate.onAdImpression(this@BannerAd2)
                AdEventManager.getInstance().onAdImpression(this@BannerAd2)
            }

            override fun adHidden(ad: AppLovinAd?) {}
        })
        adView.setAdClickListener { ad: AppLovinAd? ->
            clickHandler.handleClick(this@BannerAd2)
            // A click goes first to the click handler and then to the show delegate.
            showDelegate.onAdClick(this@BannerAd2)
        }
    }
}
