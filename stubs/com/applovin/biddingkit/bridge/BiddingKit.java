// Stand-in for AppLovin Bidding Kit's com.applovin.biddingkit.bridge.BiddingKit.
package com.applovin.biddingkit.bridge;

import android.content.Context;

public final class BiddingKit {

    private static Context context;

    private BiddingKit() {
    }

    public static synchronized void init(Context context) {
        BiddingKit.context = context.getApplicationContext();
    }
}
