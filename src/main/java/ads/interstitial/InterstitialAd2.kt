/*
 * Wraps an AppLovin interstitial. The constructor builds one dialog and attaches its display and
 * click listeners. loadAd tells ownerDelegate about the request, then asks the SDK's ad service
 * for the next interstitial, and loadListener records the result. A received ad is kept in
 * loadedAd: isReady checks it, showAd hands it to the dialog, and destroyAd clears it. Display,
 * hide and click events go to adListener, while load success and failure go to ownerDelegate.
 */
package ads.interstitial

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import ads.interstitial.AbstractInterstitialAd
import ads.chain.AbstractAd
import ads.error.AdError2
import ad.controller.AdController

class InterstitialAd2(context: Context, ownerController: AdController) :
    AbstractInterstitialAd(context, ownerController) {
    /**
     * Created once in init and reused for every show; its listeners are attached before the
     * constructor returns.
     */
    private val adDialog: AppLovinInterstitialAdDialog
    /**
     * Null until adReceived fires; it is the only input to isReady and the ad passed to
     * showAndRender.
     */
    private var loadedAd: AppLovinAd? = null
    protected fun setupListeners() {
        adDialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                adListener.onAdShown(this@InterstitialAd2)
            }
            override fun adHidden(ad: AppLovinAd?) {
                adListener.onAdClosed(this@InterstitialAd2)
            }
        })
        adDialog.setAdClickListener { ad: AppLovinAd? -> adListener.onAdClicked(this@InterstitialAd2) }
    }

    private val loadListener: AppLovinAdLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            // Only the first load callback is handled.
            if (loadCompleted) {
                return
            }
            loadCompleted = true
            loadedAd = ad
            ownerDelegate.onAdLoaded(this@InterstitialAd2)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            // Only the first load callback is handled.
            if (loadCompleted) {
                return
            }
            loadCompleted = true
            // The SDK's numeric error code also serves as the message text, so code 204 becomes
            // message "204".
            ownerDelegate.onAdLoadFailed(
                this@InterstitialAd2,
                AdError2.create(
                    this@InterstitialAd2,
                    errorCode,
                    errorCode.toString()
                )
            )
        }
    }

    override fun isReady(): Boolean {
        return loadedAd != null
    }

    override fun destroyAd() {
        // Clearing the reference makes isReady return false until another load succeeds.
        loadedAd = null
        dispatchAttached()
    }

    override fun showAd(activity: Activity) {
        // Renders the ad kept by adReceived; isReady reports whether one is held.
        adDialog.showAndRender(loadedAd)
    }

    override fun loadAd() {
        // Reported before the SDK call, so ownerDelegate sees onAdRequest ahead of either load
        // callback.
        ownerDelegate.onAdRequest(this@InterstitialAd2)
        AppLovinSdk.getInstance(AbstractAd.getAppContext()).adService
            .loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener)
    }

    init {
        adDialog = AppLovinInterstitialAd.create(
            AppLovinSdk.getInstance(AbstractAd.getAppContext()),
            AbstractAd.getAppContext()
        )
        setupListeners()
    }
}
