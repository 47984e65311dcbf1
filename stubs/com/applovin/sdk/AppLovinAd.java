// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAd: a loaded ad, with the size or the ad
// token it was loaded for.
package com.applovin.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();

    String getAdToken();
}
