package ad.bid.auction;

/**
 * One entry of an auction's result: the bidder or waterfall entry and its price in CPM cents.
 */
public interface AuctionEntry {

    String getEntryName();

    double getCPMCents();
}
