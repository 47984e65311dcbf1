/*
 * Controller that checks a flow ad request and hands it to a concrete FlowAd. At the first failing
 * check it reports through adInfo.onAdLoadFailed with a short message and returns. The checks run
 * in order: empty placement id, missing FlowAdData, then no network. Otherwise it creates the ad
 * for the kind of data and calls that ad's loadAd; this method reports no success itself.
 */
package app.ads.web;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ad.config.IntExtraAdConfig;
import ad.controller.AbstractAdController;
import ad.controller.OwnedAdController;
import ads.base.BaseAdManager;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.DebugLogger;
import ads.error.AdError2;
import ads.exception.AdException;

public class FlowAdLoader extends OwnedAdController {
    private FlowAdData flowAd;
    public FlowAdLoader(@NonNull BaseAdManager owner, @NonNull IntExtraAdConfig adConfig) throws AdException {
        super(owner, adConfig);
        // extra must be FlowAdData, or this cast throws in the constructor. A null value
        // passes the cast and is rejected later in loadAd.
        this.flowAd = (FlowAdData) adConfig.extra;
    }

    @Override
    public void loadAd() {
        if(TextUtils.isEmpty(sdkPlacementId)){
            DebugLogger.warn("flow placementId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        if(flowAd == null){
            DebugLogger.warn("flow ad data is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "FlowAdData is null"));
            return;
        }
        boolean isNetworkAvailable = AdUtils.isNetworkAvailable(AbstractAdController.getAppContext());
        if (!isNetworkAvailable) {
            DebugLogger.warn( "the network is unavailable");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "the network is unavailable"));
            return;
        }

        // Pick the ad implementation by the kind of flow data.
        FlowAd flowBannerAd = null;
        // Web data is checked first, so data that passes both checks becomes a FlowWebAd. Data
        // matching neither check fails below.
        if(FlowAdData.isWebAd(flowAd)){
            flowBannerAd = new FlowWebAd(context, this, flowAd);
        } else if(FlowAdData.isSourceSetAd(flowAd)){
            flowBannerAd = new FlowBannerAd(context, this, flowAd);
        }

        if(flowBannerAd == null){
            adInfo.onAdLoadFailed(this, AdError2.create(this, "FlowBannerAd is null."));
        } else {
            flowBannerAd.loadAd();
        }
    }
}
