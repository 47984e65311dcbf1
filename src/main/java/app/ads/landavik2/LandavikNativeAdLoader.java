/*
 * Controller that checks, in order, the SDK placement id with the config, the ad unit id, and the
 * network. The first check that fails is reported to adInfo and ends the load. Only when every
 * check passes does it build a LandavikNativeAd with itself as controller and start that ad's
 * load.
 */
package app.ads.landavik2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.NetworkUtils;

import ad.config.ConfigTypeOne;
import ad.controller.AbstractAdController;
import ad.controller.OwnedAdController;
import ads.base.BaseAdManager;
import ads.error.AdError2;
import ads.exception.AdException;

public class LandavikNativeAdLoader extends OwnedAdController {

    public LandavikNativeAdLoader(@NonNull BaseAdManager adManager, @NonNull ConfigTypeOne config) throws AdException {
        super(adManager, config);
    }

    @Override
    public void loadAd() {
        // A missing placement id and a missing config share one error message.
        if (TextUtils.isEmpty(sdkPlacementId) || config == null) {
            DebugLogger.error("landavik native placementId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        if (TextUtils.isEmpty(amberPlacementId)) {
            DebugLogger.error("landavik adUnitId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "adUnitId is null"));
            return;
        }
        // Network availability is checked with the app context after the id checks, so bad ids are
        // reported even when offline.
        if (!NetworkUtils.isNetworkAvailable(AbstractAdController.getAppContext(), 1)) {
            DebugLogger.error("the network is unavailable");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "the network is unavailable"));
            return;
        }
        // The loader keeps no reference to the ad; results come back only through the callbacks
        // the ad fires.
        LandavikNativeAd nativeAd = new LandavikNativeAd(this.context, this);
        nativeAd.loadAd();
    }
}
