// Stand-in for Facebook Audience Network's com.facebook.ads.BidderTokenProvider: the bidder token
// that a bid request carries, made from the app's package name (the real one is opaque too).
package com.facebook.ads;

import android.content.Context;
import android.util.Base64;

public final class BidderTokenProvider {

    private BidderTokenProvider() {
    }

    public static String getBidderToken(Context context) {
        String seed = context.getPackageName() + ":" + context.getApplicationInfo().uid;
        return Base64.encodeToString(seed.getBytes(), Base64.NO_WRAP);
    }
}
