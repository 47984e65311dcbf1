// Stand-in for Facebook Bidding Kit's com.facebook.biddingkit.bidders.BidResponseCallback.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bidResponse);

    void handleBidResponseFailure(String message);
}
