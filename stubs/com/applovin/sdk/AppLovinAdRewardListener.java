// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAdRewardListener (the verified reward only).
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
}
