/*
 * Snapshot of an AdConfig that serves as the Ad identity of each ad. The constructor copies the
 * config's fields into final fields and the getters return them; only ecpm and priceMultiplier
 * change afterwards. Name getters look up the type and platform ids in AdTypeNames and
 * PlatformNames. The effective-id getters pick test ids when the SDK runs in test mode.
 */
package ads.chain;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ad.config.AdConfig;
import ads.cache.Ad;

import com.lanbelor.ads.AmberAdSdk;

import ads.names.PlatformNames;
import ads.names.AdTypeNames;

public abstract class AdInfoBase implements Ad {
    protected final int adStep;
    @NonNull
    protected final AdConfig config;
    protected final int transformedLoadMethod;

    protected final int adPlatformId;

    protected final int adTypeId;

    @NonNull
    protected final String amberAppId;
    @NonNull
    protected final String amberPlacementId;

    /**
     * @see #getSdkAppId()
     */
    @NonNull
    protected final String sdkAppId;
    /**
     * @see #getSdkPlacementId()
     */
    @NonNull
    protected final String sdkPlacementId;
    /**
     * @see #getEffectiveAppId()
     */
    @NonNull
    protected final String sdkTestAppId;
    /**
     * @see #getEffectivePlacementId()
     */
    @NonNull
    protected final String sdkTestPlacementId;

    /**
     * Raw price from config.ratio. getEcpm reports non-positive values as -1.0, while getFinalEcpm
     * scales it by priceMultiplier.
     */
    @NonNull
    protected double ecpm;
    /**
     * Defaults to 1.0, so getFinalEcpm equals ecpm until setPriceMultiplier is called.
     */
    protected double priceMultiplier = 1.0;


    /**
     * Each value is copied once, so reassigning a field of config later shows in getConfig() but
     * not in these copies. Field names differ from their sources, for example adTypeId comes from
     * format, so a new config field must be wired here by hand.
     */
    protected AdInfoBase(@NonNull AdConfig config) {
        this.config = config;
        this.adStep = config.requestType;
        this.adTypeId = config.format;
        this.adPlatformId = config.refreshSeconds;
        this.transformedLoadMethod = config.maxCount;
        this.amberAppId = config.category;
        this.amberPlacementId = config.subCategory;
        this.sdkAppId = config.slotName;
        this.sdkPlacementId = config.slotGroup;
        this.sdkTestAppId = config.tagOne;
        this.sdkTestPlacementId = config.tagTwo;
        this.ecpm = config.ratio;
    }

    @Override
    @NonNull
    public final String getAmberAppId() {
        return amberAppId;
    }

    @Override
    @NonNull
    public final String getAmberPlacementId() {
        return amberPlacementId;
    }

    @Override
    @NonNull
    public String getSdkAppId() {
        return sdkAppId;
    }

    @Override
    @NonNull
    public String getSdkPlacementId() {
        return sdkPlacementId;
    }

    @Override
    public final int getTransformedLoadMethod() {
        return transformedLoadMethod;
    }

    @Override
    public final int getAdTypeId() {
        return adTypeId;
    }

    public String getAdTypeName() {
        return AdTypeNames.getName(getAdTypeId());
    }

    @Override
    public int getAdPlatformId() {
        return adPlatformId;
    }

    @Override
    public String getAdPlatformName() {
        // Joined as the PlatformNames name of the platform id, an underscore, then the AdTypeNames
        // name of the type id.
        return PlatformNames.getName(getAdPlatformId()) + "_" + AdTypeNames.getName(getAdTypeId());
    }

    /**
     * Example: ecpm 2.5 gives 2.5, while 0 and -3 both give -1.0.
     */
    public double getEcpm() {
        return ecpm > 0 ? ecpm : -1.0;
    }

    /**
     * No clamping: ecpm 2.0 with multiplier 0.8 gives 1.6, and ecpm 0 gives 0.0 rather than the
     * -1.0 of getEcpm.
     */
    public double getFinalEcpm() {
        return ecpm * priceMultiplier;
    }

    /**
     * In test mode a non-empty sdkTestAppId wins. Outside test mode, or when the test id is null
     * or empty, sdkAppId is returned; for example, test mode with an empty test id still gives
     * sdkAppId.
     */
    public String getEffectiveAppId() {
        final String testAppId = AmberAdSdk.getInstance().isTestAd() ? sdkTestAppId : null;
        return TextUtils.isEmpty(testAppId) ? sdkAppId : testAppId;
    }

    /**
     * Makes the same choice as getEffectiveAppId, between sdkTestPlacementId and sdkPlacementId.
     */
    public final String getEffectivePlacementId() {
        final String testPlacementId = AmberAdSdk.getInstance().isTestAd() ? sdkTestPlacementId : null;
        return TextUtils.isEmpty(testPlacementId) ? sdkPlacementId : testPlacementId;
    }

    @Override
    public int getAdStep() {
        return adStep;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setPriceMultiplier(double priceMultiplier) {
        this.priceMultiplier = priceMultiplier;
    }

    @Override
    @NonNull
    public final AdConfig getConfig() {
        return config;
    }

    /**
     * mAdOriginLoadMethod prints config.title and mEcpm prints getFinalEcpm, not the raw ecpm.
     * getUniqueChainId comes from the subclass, so an AbstractAd prints its owner's chain id.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                 "UniqueChainId='" + getUniqueChainId() + '\'' +
                ", mAdStep=" + getAdStep() +
                ", mAdOriginLoadMethod=" + getConfig().title +
                ", mTransformedAdLoadMethod=" + getTransformedLoadMethod() +
                ", mAdTypeId=" + getAdTypeId() +
                ", mAdTypeName='" + getAdTypeName() + '\'' +
                ", mAdPlatformId=" + getAdPlatformId() +
                ", mAdPlatformName='" + getAdPlatformName() + '\'' +
                ", mAmberAppId='" + getAmberAppId() + '\'' +
                ", mAmberPlacementId='" + getAmberPlacementId() + '\'' +
                ", mSdkAppId='" + getSdkAppId() + '\'' +
                ", mSdkPlacementId='" + getSdkPlacementId() + '\'' +
                ", mSdkTestAppId='" + sdkTestAppId + '\'' +
                ", mSdkTestPlacementId='" + sdkTestPlacementId + '\'' +
                ", mEcpm='" + getFinalEcpm() + '\'' +
                '}';
    }
}
