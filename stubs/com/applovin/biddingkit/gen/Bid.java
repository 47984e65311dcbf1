// Stand-in for AppLovin Bidding Kit's com.applovin.biddingkit.gen.Bid: a price (cents) and the
// payload to load the creative with.
package com.applovin.biddingkit.gen;

public interface Bid {
    double getPrice();

    String getPayload();
}
