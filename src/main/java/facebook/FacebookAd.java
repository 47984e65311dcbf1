/*
 * Facebook controller that checks for a placement id and then hands loading to a new native or
 * rewarded-video ad object picked by config.format, reporting any failure to adInfo.
 */
package facebook;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;

import ad.config.AdConfig;
import ad.controller.OwnedAdController;
import ads.error.AdError2;
import ads.exception.AdException;
import ads.facebook.FacebookRewardedVideo;
import ads.manager.AdInstance;
import ads.names.PlatformNames;
import ads.names.AdTypeNames;
import facebook.nativead.FacebookNativeAd;

/**
 * Loads one Facebook ad, choosing the unit from config.format: 1 native, 4 rewarded video.
 */
public class FacebookAd extends OwnedAdController {

    protected FacebookAd(@NonNull AdInstance instance, @NonNull AdConfig config) throws AdException {
        super(instance, config);
    }

    @Override
    public void loadAd() {
        // An empty or null placement id fails the load at once, before any ad object is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.warn(String.format("%s %s placementId is null.", PlatformNames.getName(adPlatformId), AdTypeNames.getName(adTypeId)));
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }
        switch (config.format) {
            case 1:
                new FacebookNativeAd(context, this).loadAd();
                break;
            case 4:
                new FacebookRewardedVideo(context, this, null).loadAd();
                break;
            // Any other format, such as 2, fails with a message that prints config.format.
            default:
                adInfo.onAdLoadFailed(this,
                        AdError2.create(this, String.format("Don't support AdTypeId:%d.", config.format)));
        }
    }
}
