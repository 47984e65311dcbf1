// Stand-in for AppLovin Bidding Kit's bidder type, the result of AppLovinBidder.Builder.build().
package com.applovin.biddingkit.bidders;

public interface Bidder {
    String getBidderName();
}
