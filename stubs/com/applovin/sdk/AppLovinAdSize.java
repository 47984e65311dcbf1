// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAdSize.
package com.applovin.sdk;

public final class AppLovinAdSize {

    /**
     * Only these two, unlike the SDK's many sizes.
     */
    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
