package ads.cache;

import androidx.annotation.NonNull;

import ad.config.AdConfig;

/**
 * One ad of a chain: a controller or the ad it loaded. The identity fields come from its AdConfig.
 */
public interface Ad {

    @NonNull
    String getAmberAppId();

    @NonNull
    String getAmberPlacementId();

    @NonNull
    String getSdkAppId();

    @NonNull
    String getSdkPlacementId();

    int getTransformedLoadMethod();

    int getAdTypeId();

    int getAdPlatformId();

    String getAdPlatformName();

    int getAdStep();

    @NonNull
    AdConfig getConfig();

    /**
     * Id shared by every ad of one manager's request.
     */
    String getUniqueChainId();

    default String getPlacementId() {
        return getSdkPlacementId();
    }

    default int getPlatformId() {
        return getAdPlatformId();
    }

    default String getPlatformName() {
        return getAdPlatformName();
    }

    default int getAdType() {
        return getAdTypeId();
    }

    default int getStep() {
        return getAdStep();
    }

    /**
     * The name the ad goes by in bidding reports: its platform's and type's names.
     */
    default String getName() {
        return getAdPlatformName();
    }

    /**
     * The key the ad is kept under: its network unit id.
     */
    default String getAdKey() {
        return getSdkPlacementId();
    }

    default String getPlatform() {
        return getAdPlatformName();
    }

    /**
     * The error code of a failed ad; 0 for an ad without error.
     */
    default int getErrorCode() {
        return 0;
    }

    default AdConfig getAdConfig() {
        return getConfig();
    }

    default String getUnitId() {
        return getSdkPlacementId();
    }

    /**
     * 1 for a native ad, 2 for a banner (its format), 0 for other types.
     */
    default int getAdStyle() {
        int type = getAdTypeId();
        return type == 1 ? 2 : type == 2 ? 1 : 0;
    }

    /**
     * The ad that shows: a controller's loaded ad, or this ad itself.
     */
    default Ad getAd() {
        return this;
    }

    default String getAppId() {
        return getAmberAppId();
    }

    default String getAppPlacementId() {
        return getAmberPlacementId();
    }
}
