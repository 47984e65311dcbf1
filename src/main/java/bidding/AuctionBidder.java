package bidding;

import ads.protocol.AdEventSink;
import ads.protocol.AdRevenueInfo;

/**
 * A bidding ad as the bidding matcher drives it: it reports its bid, is told the neighbouring
 * prices and whether it won or lost, and gives its price as a virtual eCPM.
 */
public interface AuctionBidder extends AdEventSink, AdRevenueInfo {
}
