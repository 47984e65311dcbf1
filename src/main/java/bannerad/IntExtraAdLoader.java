package bannerad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.NetworkUtils;

import ad.config.IntExtraAdConfig;
import ad.controller.AbstractAdController;
import ad.controller.OwnedAdController;
import ads.base.BaseAdManager;
import ads.error.AdError2;
import ads.exception.AdException;

/**
 * Loader for Landavik banners: the SDK's native creative shown in the banner layout of the
 * config's size.
 */
public class IntExtraAdLoader extends OwnedAdController {

    public IntExtraAdLoader(@NonNull BaseAdManager adManager, @NonNull IntExtraAdConfig config) throws AdException {
        super(adManager, config);
    }

    @Override
    public void loadAd() {
        // Checks run in order and each returns on failure, as in the Landavik native loader.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.error("landavik banner placementId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        if (TextUtils.isEmpty(amberAppId)) {
            DebugLogger.error("landavik appId is null");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "appId is null"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(AbstractAdController.getAppContext(), 1)) {
            DebugLogger.error("the network is unavailable");
            adInfo.onAdLoadFailed(this, AdError2.create(this, "the network is unavailable"));
            return;
        }
        new LandavikBannerAd(context, this, ((IntExtraAdConfig) config).extraInt).loadAd();
    }
}
