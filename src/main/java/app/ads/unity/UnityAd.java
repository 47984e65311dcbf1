/*
 * Turns a load request into a UnityInterstitialAd load when a placement id is set and the config
 * asks for format 3. In each other case it reports a load failure to adInfo at once.
 */
package app.ads.unity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;

import ad.config.AdConfig;
import ad.controller.OwnedAdController;
import ads.error.AdError2;
import ads.exception.AdException;
import ads.manager.AdInstance;
import ads.names.PlatformNames;
import ads.names.AdTypeNames;

/**
 * Loads one Unity ad; Unity serves interstitials (format 3) only.
 */
public class UnityAd extends OwnedAdController {

    public UnityAd(@NonNull AdInstance instance, @NonNull AdConfig config) throws AdException {
        super(instance, config);
    }

    @Override
    public void loadAd() {
        // A null or empty placement id fails the load before any SDK call; the return keeps the
        // format branch from running.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.warn(String.format("%s %s placementId is null.", PlatformNames.getName(adPlatformId), AdTypeNames.getName(adTypeId)));
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        if (config.format == 3) {
            // The interstitial loader is given this controller along with the context.
            new UnityInterstitialAd(context, this).loadAd();
        } else {
            // Any other format, e.g. 2, fails with a message naming that number.
            adInfo.onAdLoadFailed(this,
                    AdError2.create(this, String.format("Don't support AdTypeId:%d.", config.format)));
        }
    }
}
