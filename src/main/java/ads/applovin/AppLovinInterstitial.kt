/*
 * Loads one AppLovin interstitial for an ad token and shows it through an AppLovin dialog. loadAd
 * reports the request to ownerDelegate and asks the SDK ad service for the next ad. The load
 * listener then keeps the ad, builds the dialog with display and click listeners that forward to
 * adListener, and reports the load result. isReady and showAd rely on the fields set there, and
 * destroyAd clears them.
 */
package ads.applovin

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import ads.chain.AbstractAd
import ad.controller.AdController
import ads.error.AdError2
import ads.interstitial.AbstractInterstitialAd

class AppLovinInterstitial(
    context: Context,
    ownerController: AdController,
    private val adToken: String
) : AbstractInterstitialAd(context, ownerController) {

  private val adLoadListener = object : AppLovinAdLoadListener {
    override fun adReceived(ad: AppLovinAd?) {
      // loadCompleted lets only the first load callback, success or failure, through; any later
      // callback is dropped.
      if (loadCompleted) {
        return
      } else {
        loadCompleted = true
      }
      loadedAd = ad
      val appLovinSdk = AppLovinSdk.getInstance(AbstractAd.getAppContext())
      interstitialDialog = AppLovinInterstitialAd.create(appLovinSdk, context).apply {
        setAdDisplayListener(object: AppLovinAdDisplayListener {
          override fun adDisplayed(ad: AppLovinAd?) {
            adListener.onAdShown(this@AppLovinInterstitial)
          }

          override fun adHidden(ad: AppLovinAd?) {
            adListener.onAdClosed(this@AppLovinInterstitial)
          }
        })
        setAdClickListener(object: AppLovinAdClickListener {
          override fun adClicked(ad: AppLovinAd?) {
            adListener.onAdClicked(this@AppLovinInterstitial)
          }
        })
      }
      ownerDelegate.onAdLoaded(this@AppLovinInterstitial)
    }

    override fun failedToReceiveAd(errorCode: Int) {
      if (loadCompleted) {
        return
      } else {
        loadCompleted = true
      }
      // The numeric SDK code is also used as the error message, so code 5 gives the message "5".
      val error = AdError2.withCode(this@AppLovinInterstitial, errorCode, errorCode.toString())
      ownerDelegate.onAdLoadFailed(this@AppLovinInterstitial, error)
    }

  }

  private var loadedAd: AppLovinAd? = null

  private var interstitialDialog: AppLovinInterstitialAdDialog? = null

  init {
    onInitialize()
  }

  override fun isReady(): Boolean {
    return loadedAd != null
  }

  override fun destroyAd() {
    loadedAd = null
    interstitialDialog = null
    dispatchAttached()
  }

  override fun showAd(activity: Activity) {
    // showAndRender returns Unit, so the elvis branch runs only when no dialog exists, that is,
    // before a successful load or after destroyAd.
    interstitialDialog?.showAndRender(loadedAd) ?: adListener.onAdShowFailed(this, AdError2.withMessage(this, "Ad is null"))
  }

  override fun loadAd() {
    ownerDelegate.onAdRequest(this)
    val appLovinSdk = AppLovinSdk.getInstance(AbstractAd.getAppContext())
    appLovinSdk.adService.loadNextAdForAdToken(adToken, adLoadListener)
  }

  protected open fun onInitialize() {
  }
}
