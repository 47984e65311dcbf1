package com.lanbelor.ads.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One ad of a placement's configured chain: its platform, style, the network's app and placement
 * ids, the expected eCPM, and for house ads the flow data; a test config may force its result.
 */
public class AdData {

    private int platform;
    private int adStyle;
    @Nullable
    private String appId;
    @Nullable
    private String placementId;
    private double ecpm;
    @Nullable
    private FlowAdData flowData;
    @Nullable
    private TestForceConfig testForceConfig;

    public int getPlatform() {
        return platform;
    }

    public int getAdStyle() {
        return adStyle;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Nullable
    public FlowAdData getFlowData() {
        return flowData;
    }

    @Nullable
    public TestForceConfig getTestForceConfig() {
        return testForceConfig;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdData{platform=" + platform + ", adStyle=" + adStyle + ", appId=" + appId
                + ", placementId=" + placementId + ", ecpm=" + ecpm + "}";
    }
}
