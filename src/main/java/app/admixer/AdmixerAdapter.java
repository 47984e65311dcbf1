/*
 * Registers the ad SDK as an ad provider: doInitialize configures and starts the SDK, and buildAd
 * turns each ad config into an AdmixerAd controller. In test mode both steps change:
 * initialization turns on SDK logging and test data, and buildAd swaps the config's tag for a
 * fixed test app id before the controller is built.
 */
package app.admixer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.base.BaseAdProvider;

import ad.config.AdConfig;
import ad.config.ConfigTypeThree;
import ad.config.IntExtraAdConfig;
import ad.controller.AdController;

import ads.base.BaseAdManager;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.BuildConfigReader;

import com.lanbelor.ads.utils.DeviceInfo;

import ads.exception.AdException;

/**
 * Ad provider backed by the Admixer SDK.
 */
public class AdmixerAdapter extends BaseAdProvider {

    @Override
    public int getPriority() {
        // The build-config integer is returned unchanged as this provider's priority.
        return BuildConfigReader.getInt("LIB_AD_ADMIXER_VERSION_CODE");
    }

    @Nullable
    @Override
    protected AdController buildAd(@NonNull BaseAdManager adManager, @NonNull AdConfig config) {
        // Starts as the caller's config; only formats 2 and 3 in test mode are replaced by a
        // rebuilt config carrying the test app id, other formats pass through as given.
        AdConfig cloneConfig = config;

        if (AmberAdSdk.getInstance().isTestAd()) {
            switch (cloneConfig.format) {
                case 2:
                    cloneConfig = IntExtraAdConfig.fromConfig(cloneConfig).setTagOne("YOUR_TEST_APP_ID").build();
                    break;
                case 3:
                    cloneConfig = ConfigTypeThree.builder(cloneConfig).setTagOne("YOUR_TEST_APP_ID").build();
                    break;
            }
        }
        // AdmixerAd throws AdException for unsupported formats or extra values; that becomes a
        // null result, so callers get no controller rather than an exception.
        try {
            return new AdmixerAd(adManager, cloneConfig);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    protected void doInitialize(@Nullable Context context, String appId) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            AdSdk.enableLog();
            AdSdk.setTestDataEnable(true);
        }
        // Point the SDK loader host, path and base url at the custom ad exchange
        com.sdk.imp.internal.loader.a_2.b = "adx.adexchange.example";
        com.sdk.imp.internal.loader.a_2.c = "/sdk.aspx";
        Const.BASE_URL = "https://adx.adexchange.example";

        // Init receives this channel, the user id and a personalization flag derived from consent;
        // the endpoint fields above are assigned before this call.
        String channel = "amber";
        AdSdk.init(context, channel, DeviceInfo.getUserId(context)
                , AdSdk.isPersonalizationEnabled(context, DeviceInfo.getConsent(context)));

        // Success is reported right after init returns; this method has no failure path.
        notifyInitSuccess();
    }

    @Override
    public String getPlatformName() {
        return "admixer";
    }

    @Override
    public int getPlacementType() {
        return 50025;
    }
}
