/*
 * Unity Ads provider that builds a UnityAd controller for each config and starts the Unity SDK
 * with the app id when asked, turning the SDK's result into notifyInitSuccess or
 * notifyInitFailure.
 */
package fifthad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.BuildConfigReader;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import ad.config.AdConfig;
import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.exception.AdException;
import ads.init.InitError;
import app.ads.base.BaseAdProvider;
import app.ads.unity.UnityAd;

/**
 * Unity Ads platform: interstitials through the static UnityAds API, started with the game id.
 */
public class FifthAdCreator extends BaseAdProvider {

    @Override
    public int getPriority() {
        // Priority is the Unity library version code read from the build config.
        return BuildConfigReader.getInt("LIB_AD_UNITY_VERSION_CODE");
    }

    @Override
    protected AdController buildAd(@NonNull BaseAdManager manager, @NonNull AdConfig config) {
        // A config that UnityAd refuses with an AdException yields null instead of a controller.
        try {
            return new UnityAd(manager, config);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public String getPlatformName() {
        return "unity";
    }

    @Override
    public int getPlacementType() {
        return 50041;
    }

    @Override
    protected void doInitialize(@Nullable Context context, @Nullable String appId) {
        try {
            // Test mode follows the ad SDK's test-ad flag; the outcome arrives later through this
            // listener.
            UnityAds.initialize(context, appId, AmberAdSdk.getInstance().isTestAd(), new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    notifyInitSuccess();
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    notifyInitFailure(InitError.create(message));
                }
            });
        } catch (Exception e) {
            // An exception from initialize itself is reported as an init failure instead of
            // propagating.
            notifyInitFailure(InitError.create("Init Exception"));
        }
    }
}
