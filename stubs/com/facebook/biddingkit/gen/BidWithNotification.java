// Stand-in for Facebook Bidding Kit's com.facebook.biddingkit.gen.BidWithNotification: a bid (price
// in cents, placement and the payload to load the creative with) that can be told it won or lost.
package com.facebook.biddingkit.gen;

public interface BidWithNotification {
    String getPlacementId();

    String getPayload();

    double getPrice();

    void notifyWin();

    void notifyLoss();
}
