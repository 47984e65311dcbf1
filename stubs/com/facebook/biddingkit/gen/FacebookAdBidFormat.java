// Stand-in for Facebook Bidding Kit's com.facebook.biddingkit.gen.FacebookAdBidFormat.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    NATIVE, NATIVE_BANNER, INTERSTITIAL, REWARDED_VIDEO
}
