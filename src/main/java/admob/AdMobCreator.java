/*
 * Registers AdMob as an ad platform. The constructor stores the adaptive banner height in the
 * provider's extras, buildAd wraps each config in an AdMobAd controller, and doInitialize starts
 * the Mobile Ads SDK and reports success or failure through the base provider's notify methods.
 * When the SDK is in test-ad mode, buildAd first swaps the config's ids for fixed test ids chosen
 * by format.
 */
package admob;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.BuildConfigReader;

import ad.config.AdConfig;
import ad.config.ConfigTypeFour;
import ad.config.ConfigTypeOne;
import ad.config.ConfigTypeThree;
import ad.config.IntExtraAdConfig;
import ad.controller.AdController;
import ads.exception.AdException;
import ads.init.InitError;
import ads.base.BaseAdManager;
import app.ads.base.BaseAdProvider;

/**
 * Admob广告实现实例
 */
public class AdMobCreator extends BaseAdProvider {
    public AdMobCreator() {
        super();

        // The height is computed once here from the global context and is read later by
        // AdVersion.getAdaptiveBannerHeight under the same key; it is in pixels, not dp.
        Context globalContext = GlobalConfig.getInstance().getGlobalContext();

        // 自适应尺寸
        AdSize adSize = AdMobUtils.getAdaptiveBannerSize(globalContext);
        Bundle bundle = getExtras();
        bundle.putInt("key_admob_adaptive_ad_size_height", adSize.getHeightInPixels(globalContext));
    }

    @Override
    public int getPriority() {
        // The build-config version code doubles as the priority, and AdVersion takes the largest
        // priority across providers as the platform version.
        return BuildConfigReader.getInt("LIB_AD_ADMOB_VERSION_CODE");
    }

    @Override
    protected AdController buildAd(@NonNull BaseAdManager manager, @NonNull AdConfig config) {
        // Only formats 1 to 4 get a rebuilt config; any other format keeps the config as given and
        // still reaches AdMobAd, which then reports it as unsupported.
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Test ads replace the configured app id and unit id
            switch (config.format) {
                case 1:
                    config = ConfigTypeOne.fromConfig(config)
                            .setTagOne("ca-app-pub-3940256099942544")
                            .setTagTwo("ca-app-pub-3940256099942544/2247696110")
                            .build();
                    break;
                case 2:
                    config = IntExtraAdConfig.fromConfig(config)
                            .setTagOne("ca-app-pub-3940256099942544")
                            .setTagTwo("ca-app-pub-3940256099942544/6300978111")
                            .build();
                    break;
                case 3:
                    config = ConfigTypeThree.builder(config)
                            .setTagOne("ca-app-pub-3940256099942544")
                            .setTagTwo("ca-app-pub-3940256099942544/1033173712")
                            .build();
                    break;
                case 4:
                    config = ConfigTypeFour.builder(config)
                            .setTagOne("ca-app-pub-3940256099942544")
                            .setTagTwo("ca-app-pub-3940256099942544/5224354917")
                            .build();
                    break;
                default:
            }
        }
        // A failing constructor yields null rather than an exception, so callers must handle a
        // null controller.
        AdController ad = null;
        try {
            ad = new AdMobAd(manager, config);
        } catch (AdException e) {
            // ad stays null when the controller can't be created
        }
        return ad;
    }

    @Override
    public String getPlatformName() {
        return "admob";
    }

    @Override
    public int getPlacementType() {
        // AdVersion.getAdaptiveBannerHeight uses this same number as its lookup key.
        return 50002;
    }

    @Override
    protected void doInitialize(@Nullable Context context, @Nullable String appId) {
        // Init Admob.
        try {
            // Only an exception thrown by the initialize call itself reports failure; once the
            // callback fires, onInitComplete reports success without inspecting the status.
            MobileAds.initialize(context, this::onInitComplete);
        } catch (Exception e) {
            notifyInitFailure(InitError.create("Init Exception"));
        }
    }

    private void onInitComplete(InitializationStatus status) {
        notifyInitSuccess();
    }
}
