/*
 * Reports, as strings, the ad library version and the highest version among registered platform
 * providers, plus the adaptive banner height stored by the provider under 50002. Both version
 * numbers are cached lazily in synchronized getters, with 0 meaning not yet computed.
 */
package version;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.BuildConfigReader;

import app.ads.base.AdProvider;

import java.util.Map;

/**
 * 广告版本库的版本信息
 */
public class AdVersion {
    private static final AdVersion instance = new AdVersion();
    private AdVersion() {}

    /**
     * 当前库版本
     */
    private int sdkVersionCache = 0;

    /**
     * 可用平台的最大版本
     */
    private int maxPlatformVersion = 0;

    private synchronized int getSdkVersionCode() {
        // A build-config value of 0 or less is not cached and is read again on the next call.
        if (sdkVersionCache > 0) {
            return sdkVersionCache;
        }

        sdkVersionCache = BuildConfigReader.getInt("AD_SDK_VERSION_CODE");
        return sdkVersionCache;
    }

    public static AdVersion getInstance() {
        return instance;
    }

    private synchronized int getMaxPlatformVersion() {
        if (maxPlatformVersion > 0) {
            return maxPlatformVersion;
        }

        // Starts from the library version and raises it to the highest provider priority; for
        // example, library 120 with priorities 95 and 130 gives 130. Once the result is positive
        // it is kept, so providers added later are not counted.
        maxPlatformVersion = getSdkVersionCode();
        Map<Integer, AdProvider> adPlatformCreators = AmberAdSdk.getInstance().getAdPlatformCreators();
        for (AdProvider adCreator : adPlatformCreators.values()) {

            int priority = adCreator.getPriority();
            if (priority > maxPlatformVersion) {
                maxPlatformVersion = priority;
            }
        }
        return maxPlatformVersion;
    }

    /**
     * 获取自适应Banner设置的Height
     */
    public int getAdaptiveBannerHeight() {
        AdProvider provider = AmberAdSdk.getInstance().getAdPlatformCreators().get(50002);
        if (null != provider) {
            Bundle extras = provider.getExtras();
            if (null != extras) {
                return extras.getInt("key_admob_adaptive_ad_size_height", 0);
            }
        }
        return 0;
    }

    /**
     * 获取广告库版本
     *
     * @return 广告版本
     */
    public synchronized String getSdkVersionName() {
        int sdkVersionCode = getInstance().getSdkVersionCode();
        // A non-positive code yields null here, while getPlatformVersionName yields an empty
        // string instead.
        return sdkVersionCode > 0 ? String.valueOf(sdkVersionCode) : null;
    }

    /**
     * 获取广告平台版本
     *
     * @return 广告平台版本
     */
    public synchronized String getPlatformVersionName() {
        int maxPlatformVersion = getInstance().getMaxPlatformVersion();
        return maxPlatformVersion > 0 ? String.valueOf(maxPlatformVersion) : "";
    }
}
