package ad.bid;

import androidx.annotation.Nullable;

import ad.bid.auction.AuctionEntry;
import ad.bid.model.Bid2;

/**
 * One bidding network: a bid per auction, then the auction's winner and loss reports.
 */
public interface Bidder {

    @Nullable
    Bid2 requestBid(String auctionId);

    void notifyBidderWinner(String auctionId, @Nullable AuctionEntry entry, String contentId);

    void notifyDisplayWinner(String auctionId, @Nullable AuctionEntry entry, String contentId);

    void notifyLoss(String auctionId, @Nullable AuctionEntry entry, String contentId);
}
