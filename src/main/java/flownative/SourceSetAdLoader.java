/*
 * Controller for one native flow ad: it reads the flow data from the config's extra, requires a
 * placement id, source-set flow data and a network, and then builds a SourceSetNativeAd that fills
 * its assets and reports the load.
 */
package flownative;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.NetworkUtils;
import com.lanbelor.ads.utils.DebugLogger;

import ad.config.ConfigTypeOne;
import ad.controller.AbstractAdController;
import ad.controller.OwnedAdController;
import ads.base.BaseAdManager;
import ads.error.AdError2;
import ads.exception.AdException;

/**
 * Loader for native flow ads built from source-set flow data (title, texts, icon and main image).
 */
public class SourceSetAdLoader extends OwnedAdController {
    private final FlowAdData flowAd;

    public SourceSetAdLoader(@NonNull BaseAdManager owner, @NonNull ConfigTypeOne adConfig) throws AdException {
        super(owner, adConfig);
        // The cast runs in the constructor, so an extra of another type throws there rather than
        // failing the load.
        this.flowAd = (FlowAdData) adConfig.extra;
    }

    @Override
    public void loadAd() {
        // Each check reports one failure and returns, so no ad is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.warn("flow native placementId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        // Flow data that FlowAdData.isSourceSetAd rejects is refused, since the native ad needs
        // its texts and images.
        if (!FlowAdData.isSourceSetAd(flowAd)) {
            DebugLogger.warn("flow native data is not a source-set ad");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "FlowAdData is not a source-set ad"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(AbstractAdController.getAppContext(), 1)) {
            DebugLogger.warn("the network is unavailable");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "the network is unavailable"));
            return;
        }
        new SourceSetNativeAd(context, this, flowAd).loadAd();
    }
}
