// Stand-in for Facebook Bidding Kit's com.facebook.biddingkit.bidders.BidderWithNotifier.
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
