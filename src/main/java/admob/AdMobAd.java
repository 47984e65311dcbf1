/*
 * Starts an AdMob load for one configured ad. loadAd first checks that a placement id is present,
 * then picks a loader class by config.format and hands it the context and this controller. A
 * missing id or an unknown format is reported through adInfo.onAdLoadFailed and no load starts.
 */
package admob;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;

import ad.config.AdConfig;
import ad.controller.OwnedAdController;
import ads.error.AdError2;
import ads.exception.AdException;
import ad.params.ThreeLoadParams;
import ads.names.PlatformNames;
import ads.names.AdTypeNames;
import ads.admob.altinterstitial.AdmobAlternativeInterstitialAd;
import ads.admob.banner.AdmobBannerAd;
import ads.admob.nativead.AdmobAdvancedAd;
import ads.admob.rewarded.AdmobRewardedAd;
import ads.manager.AdInstance;
import app.ads.admob.AdmobInterstitialAd;

public class AdMobAd extends OwnedAdController {

    /**
     * Protected, and may throw AdException from the superclass; AdMobCreator.buildAd calls it and
     * turns that exception into a null controller.
     */
    protected AdMobAd(@NonNull AdInstance instance, @NonNull AdConfig config) throws AdException {
        super(instance, config);
    }

    @Override
    public void loadAd() {
        // An empty or null id stops here, so no loader is created, and the early return keeps the
        // failure callback from being followed by a load.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.warn(String.format("%s %s placementId is null.", PlatformNames.getName(adPlatformId), AdTypeNames.getName(adTypeId)));
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }

        switch (config.format) {
            case 1: {
                new AdmobAdvancedAd(context, this).loadAd();
                break;
            }

            case 3: {
                ThreeLoadParams settings = (ThreeLoadParams) config.mediaSettings;
                // Format 3 needs mediaSettings to be a ThreeLoadParams; null settings or
                // useAlternative false use AdmobInterstitialAd.
                if (null != settings && settings.useAlternative) {
                    new AdmobAlternativeInterstitialAd(context, this).loadAd();
                } else {
                    new AdmobInterstitialAd(context, this).loadAd();
                }
                break;
            }

            case 4: {
                new AdmobRewardedAd(context, this).loadAd();
                break;
            }

            case 2: {
                new AdmobBannerAd(context, this).loadAd();
                break;
            }

            // Any other format, for example 5, fails with the message "Don't support AdTypeId:5.".
            default: {
                adInfo.onAdLoadFailed(this,
                        AdError2.create(this, String.format("Don't support AdTypeId:%d.", config.format))
                );
            }
        }
    }
}
