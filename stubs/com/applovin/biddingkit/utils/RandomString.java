// Stand-in for AppLovin Bidding Kit's com.applovin.biddingkit.utils.RandomString: a random request
// id.
package com.applovin.biddingkit.utils;

import java.util.UUID;

public final class RandomString {

    private RandomString() {
    }

    public static String get() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
