// Stand-in for AppLovin Bidding Kit's com.applovin.biddingkit.gen.AppLovinAdFormat.
package com.applovin.biddingkit.gen;

public enum AppLovinAdFormat {
    INTERSTITIAL
}
