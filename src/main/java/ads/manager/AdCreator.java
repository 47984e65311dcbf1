/*
 * Builds loader controllers for an ad manager from controller and ad data. Each entry point builds
 * a base config with buildRequest and a fixed format code, then extends it with its own builder.
 * createAd then picks a loader by platform and format. Two platforms are built in, and any other
 * platform goes to a creator registered with AmberAdSdk. createSpecialAd instead wraps its config
 * in a ControllerAdLoader directly.
 */
package ads.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.TestForceConfig;

import ad.config.AdConfig;
import ad.config.ConfigTypeFive;
import ad.config.ConfigTypeOne;
import ad.config.ConfigTypeThree;
import ad.config.IntExtraAdConfig;
import ad.config.VideoAdConfig;

import ad.controller.OwnedAdController;

import ads.base.BaseAdManager;

import bannerad.IntExtraAdLoader;

import ads.container.ControllerAdLoader;

import ads.exception.AdException;

import app.ads.web.FlowAdLoader;

import flowinterstitial.FlowThreeAdLoader;

import flownative.SourceSetAdLoader;

import app.ads.landavik.LandavikInterstitialLoader;

import ads.layout.NativeAdLayout2;

import ad.params.AdLoadParams;
import ad.params.IntExtraLoadParams;
import ad.params.OneLoadParams;
import ad.params.ThreeLoadParams;
import ad.params.VideoLoadParams;

import app.ads.landavik2.LandavikNativeAdLoader;

import app.ads.base.AdProvider;

public class AdCreator {

    /**
     * 按平台和请求类型创建对应的加载器，其余平台交给已注册的平台创建器
     */
    public static OwnedAdController createAd(@NonNull BaseAdManager ad, @NonNull AdConfig params) throws AdException {
        // Despite its name, request holds params.format, the adType that buildRequest set: 1 from
        // createAdWithSource, 2 from createAdWithParams, 3 from createAdFromParams.
        int request = params.format;
        // refreshSeconds carries adData.getPlatform(), copied in by buildRequest, so this switch
        // selects by platform.
        switch (params.refreshSeconds) {
            case 50010: {
                // extra holds adData.getFlowData(); if FlowAdData.isValid rejects it, no loader is
                // made.
                FlowAdData web = (FlowAdData) params.extra;
                if (FlowAdData.isValid(web)) {
                    switch (request) {
                        case 1:
                            // Format 1 is served on this platform only for a source-set ad;
                            // otherwise null is returned.
                            if (FlowAdData.isSourceSetAd(web)) {
                                return new SourceSetAdLoader(ad, (ConfigTypeOne) params);
                            }
                            return null;
                        case 3:
                            // Each cast matches the builder the entry point used; a config of
                            // another class would throw ClassCastException.
                            return new FlowThreeAdLoader(ad, (ConfigTypeThree) params);
                        case 2:
                            return new FlowAdLoader(ad, (IntExtraAdConfig) params);
                        default:
                            return null;
                    }
                }
                return null;
            }
            // Example: createAdWithParams with platform 50017 builds format 2 and reaches the
            // IntExtraAdLoader branch.
            case 50017: {
                switch (request) {
                    case 1:
                        return new LandavikNativeAdLoader(ad, (ConfigTypeOne) params);
                    case 2:
                        return new IntExtraAdLoader(ad, (IntExtraAdConfig) params);
                    case 3:
                        return new LandavikInterstitialLoader(ad, (ConfigTypeThree) params);
                }
                return null;
            }
            default: {
                // Other platforms are looked up by platform value; an unregistered platform yields
                // null.
                AdProvider platform = AmberAdSdk.getInstance().getAdPlatformCreators().get(params.refreshSeconds);
                return platform != null ? (OwnedAdController) platform.createAdapter(ad, params) : null;
            }
        }
    }

    @Nullable
    public static OwnedAdController createAdWithParams(@NonNull BaseAdManager ad, int request, int sort, @NonNull ControllerData controller, @NonNull AdData adData, @Nullable IntExtraLoadParams params) throws AdException {
        // sort is stored as the config's extra int on top of the format 2 base.
        IntExtraAdConfig config = IntExtraAdConfig.fromConfig(buildRequest(request, 2, ad.getPlacementId(), controller, adData, params))
                .setExtraInt(sort)
                .build();
        return createAd(ad, config);
    }

    @Nullable
    static OwnedAdController createAdFromParams(@NonNull BaseAdManager ad, int request, @NonNull ControllerData controller, @NonNull AdData adData, @Nullable ThreeLoadParams params) throws AdException {
        ConfigTypeThree config = ConfigTypeThree
                .builder(buildRequest(request, 3, ad.getPlacementId(), controller, adData, params))
                .build();
        return createAd(ad, config);
    }

    @Nullable
    static ControllerAdLoader createSpecialAd(@NonNull BaseAdManager ad, int request, @NonNull NativeAdLayout2 config, int sort, @NonNull ControllerData controller, @NonNull AdData adData, @Nullable VideoLoadParams params) throws AdException {
        // This path skips createAd: format 5 is not switched on there, and the config is passed
        // straight to ControllerAdLoader.
        VideoAdConfig videoConfig = VideoAdConfig.fromConfig(buildRequest(request, 5, ad.getPlacementId(), controller, adData, params))
                .setVideoSettings(config)
                .setVideoFlags(sort)
                .build();
        ControllerAdLoader controllerLoader = new ControllerAdLoader(ad, videoConfig, controller, adData);
        // A loader whose ad is missing is dropped, and null is returned.
        if (controllerLoader.isAdMissing()) {
            return null;
        }
        return controllerLoader;
    }

    @Nullable
    public static OwnedAdController createAdWithSource(@NonNull BaseAdManager ad, int request, @NonNull NativeAdLayout2 config, @NonNull ControllerData controller, @NonNull AdData adData, @Nullable OneLoadParams params) throws AdException {
        ConfigTypeOne imageConfig = ConfigTypeOne.fromConfig(buildRequest(request, 1, ad.getPlacementId(), controller, adData, params))
                .setSettings(config)
                .build();
        return createAd(ad, imageConfig);
    }

    @NonNull
    private static AdConfig buildRequest(int request, int adType, @NonNull String unitName, @NonNull ControllerData controllerData, @NonNull AdData adData, @Nullable AdLoadParams params) {
        // The config mixes controller data (config id, load methods, unit id), the manager's
        // placement id as category, and ad data (platform, app id, placement, eCPM, flow data).
        ConfigTypeFive.ConfigTypeFiveBuilder builder = ConfigTypeFive.builder()
                .setPlacementId(controllerData.getConfigId())
                .setRequestType(request)
                .setFormat(adType)
                .setTitle(String.valueOf(controllerData.getOriginLoadMethod()))
                .setMaxCount(controllerData.getLoadMethod())
                .setRefreshSeconds(adData.getPlatform())
                .setCategory(unitName)
                .setSubCategory(controllerData.getUnitId())

                .setSlotName(adData.getAppId())
                .setSlotGroup(adData.getPlacementId())
                .setRatio(adData.getEcpm())

                .setMediaSettings(params)
                .setExtra(adData.getFlowData());

        TestForceConfig testForceConfig = adData.getTestForceConfig();
        // Test force options are set only when the ad data carries a TestForceConfig; otherwise
        // they keep the builder's defaults.
        if (testForceConfig != null) {
            builder.setEnabledOption(true)
                    .setTimeoutOption(testForceConfig.getForceLoadSuccessDelay())
                    .setMutedOption(testForceConfig.getForceLoadSuccess2Failure());
        }

        return builder.build();
    }
}
