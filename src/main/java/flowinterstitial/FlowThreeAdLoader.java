/*
 * Controller for one interstitial flow ad: it takes the flow data from the config's extra field,
 * checks the placement id, the data and the network in turn, and then builds a FlowInterstitialAd
 * that reports its own load result.
 */
package flowinterstitial;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.NetworkUtils;
import com.lanbelor.ads.utils.DebugLogger;

import ad.config.ConfigTypeThree;
import ad.controller.AbstractAdController;
import ad.controller.OwnedAdController;
import ads.base.BaseAdManager;
import ads.error.AdError2;
import ads.exception.AdException;

/**
 * Loader for interstitial flow ads (a web ad or a source-set ad that opens its link when shown).
 */
public class FlowThreeAdLoader extends OwnedAdController {
    private final FlowAdData flowAd;

    public FlowThreeAdLoader(@NonNull BaseAdManager owner, @NonNull ConfigTypeThree adConfig) throws AdException {
        super(owner, adConfig);
        // The cast runs here, so an extra of another type throws in the constructor; a null extra
        // passes and is caught in loadAd.
        this.flowAd = (FlowAdData) adConfig.extra;
    }

    @Override
    public void loadAd() {
        // Each failed check reports one load failure and returns, so no ad is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.warn("flow interstitial placementId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        if (flowAd == null) {
            DebugLogger.warn("flow ad data is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "FlowAdData is null"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(AbstractAdController.getAppContext(), 1)) {
            DebugLogger.warn("the network is unavailable");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "the network is unavailable"));
            return;
        }
        new FlowInterstitialAd(context, this, flowAd).loadAd();
    }
}
