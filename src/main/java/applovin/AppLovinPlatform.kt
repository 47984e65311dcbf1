/*
 * Registers AppLovin as an ad provider. It builds a controller for each placement config and
 * initializes the AppLovin SDK and BiddingKit. buildAd returns a BiddingAdController when a config
 * carries 50035 and an AppLovinAdController otherwise. With test ads also enabled, it first swaps
 * in fixed unit ids by format. In test mode, initialization sets mediation, the user id and
 * privacy flags, then waits for the first Activity to be created. Otherwise it initializes at
 * once. getPlatform finds the single instance registered under code 50027.
 */
package applovin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.applovin.biddingkit.bridge.BiddingKit
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.AmberAdSdk
import lifecycle.ActivityLifecycleAdapter
import com.lanbelor.ads.utils.BuildConfigReader
import ad.config.AdConfig
import ad.config.ConfigTypeFour
import ad.config.ConfigTypeThree
import ad.config.IntExtraAdConfig
import ad.controller.AdController
import ads.base.BaseAdManager
import app.ads.base.BaseAdProvider
import applovin.bidding.BidTokenFetcher
import applovin.bidding.BiddingAdController
import callback.Callback
import ads.exception.AdException
import com.lanbelor.ads.utils.DeviceInfo

class AppLovinPlatform(private val testMode: Boolean = false) : BaseAdProvider() {
    override fun getPriority(): Int {
        // The priority is the integer in the build config under this key.
        return BuildConfigReader.getInt("LIB_AD_APPLOVIN_VERSION_CODE")
    }

    override fun buildAd(adManager: BaseAdManager, config: AdConfig): AdController? {
        // if test ad
        var adConfig = config
        // The unit ids are swapped only when the SDK-wide test-ad flag and this instance's
        // testMode are both on.
        if (AmberAdSdk.getInstance().isTestAd && testMode) {
            val format = config.format
            if (format == 2) {
                // For format 2 the config must be an IntExtraAdConfig or the cast throws. An
                // extraInt of 1003 picks the first banner string, and any other value picks the
                // second.
                adConfig = IntExtraAdConfig.fromConfig(config)
                    .setTagTwo(if ((config as IntExtraAdConfig).extraInt == 1003) "YOUR_APPLOVIN_BANNER_UNIT_ID_1" else "YOUR_APPLOVIN_BANNER_UNIT_ID_2")
                    .build()
            } else if (format == 3) {
                adConfig =
                    ConfigTypeThree.builder(config).setTagTwo("YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID").build()
            } else if (format == 4) {
                adConfig = ConfigTypeFour.builder(config).setTagTwo("YOUR_APPLOVIN_REWARDED_UNIT_ID").build()
            }
        }
        return try {
            // The choice reads the original config, not the rewritten one, so the swap never
            // changes which controller class is built. If the constructor throws AdException, this
            // returns null and no controller is built.
            if (config.refreshSeconds == 50035) {
                BiddingAdController(adManager, adConfig)
            } else {
                AppLovinAdController(adManager, adConfig)
            }
        } catch (e: AdException) {
            null
        }
    }

    protected override fun doInitialize(context: Context, applovinKey: String?) {
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(AmberAdSdk.getInstance().isTestAd)
        if (testMode) {
            // Do-not-sell is set to the opposite of consent, so a user who has not consented is
            // also marked do-not-sell.
            AppLovinSdk.getInstance(context).mediationProvider = "max"
            val userId = DeviceInfo.getUserId(context)
            AppLovinSdk.getInstance(context).userIdentifier = userId
            val hasUserConsent = DeviceInfo.hasUserConsent(context)
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)
            AppLovinPrivacySettings.setDoNotSell(!hasUserConsent, context)
            val app = context.applicationContext
            // The SDK start is deferred to InitCallback. If applicationContext is not an
            // Application, nothing is registered here.
            if (app is Application) {
                // initialize the SDK once the first activity is created
                app.registerActivityLifecycleCallbacks(InitCallback(app, this))
            }
        } else {
            // The success notification arrives from the SDK's completion callback, which can come
            // after doInitialize has returned.
            AppLovinSdk.initializeSdk(context) { notifyInitSuccess() }
        }
        BiddingKit.init(context)
        // This clears any callback set through setListener before this point.
        initCallbackHolder.setCallback(null)
    }

    @Synchronized
    fun setListener(l: Callback<String?>?) {
        initCallbackHolder.setCallback(l)
    }

    /**
     * It runs only once, because it unregisters itself after the first Activity is created and
     * initializes the SDK with that Activity.
     */
    private class InitCallback(
        private val application: Application,
        private val adPlatform: AppLovinPlatform
    ) : ActivityLifecycleAdapter() {
        @SuppressLint("MissingPermission")
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AppLovinSdk.initializeSdk(activity) { adPlatform.notifyInitSuccess() }
            application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    fun isTestMode(): Boolean {
        return testMode
    }

    override fun getPlatformName(): String {
        return "applovin"
    }

    override fun getPlacementType(): Int {
        // This code is also the key getPlatform uses to look up the registered instance.
        return 50027
    }

    // Bidding Kit placements (50035) come to this platform too; buildAd gives them the bidding
    // controller.
    override fun getAdFormat(): Int {
        return 50035
    }

    companion object {
        /**
         * The holder lives in the companion, so every instance and setListener share one callback
         * slot.
         */
        private val initCallbackHolder = BidTokenFetcher()

        @JvmStatic
        fun getPlatform(): AppLovinPlatform {
            // The cast throws if nothing is registered under 50027 or if the entry is not an
            // AppLovinPlatform.
            return AmberAdSdk.getInstance().adPlatformCreators.get(50027) as AppLovinPlatform
        }
    }
}
