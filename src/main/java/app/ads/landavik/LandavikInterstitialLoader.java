/*
 * Starts a Landavik interstitial load for its configured placement. When sdkPlacementId is null or
 * empty, it reports a load failure through adInfo at once. Otherwise each loadAd call creates a
 * new LandavikInterstitialAd that reports back to this controller as its owner.
 */
package app.ads.landavik;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;

import ad.config.ConfigTypeThree;
import ad.controller.OwnedAdController;
import ads.base.BaseAdManager;
import ads.error.AdError2;
import ads.exception.AdException;

public class LandavikInterstitialLoader extends OwnedAdController {

    public LandavikInterstitialLoader(@NonNull BaseAdManager owner, @NonNull ConfigTypeThree adConfig) throws AdException {
        super(owner, adConfig);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.warn("landavik placementId is null");

            adInfo.onAdLoadFailed(this, AdError2.fromMessage(this, "placementId is null"));
            return;
        }

        LandavikInterstitialAd realAd = new LandavikInterstitialAd(context, this);
        realAd.loadAd();
    }
}
