package ad.bid.model;

/**
 * A network's answer to a bid request: who bid, the ad markup and the price.
 */
public interface Bid2 {

    String getBidderName();

    String getPayload();

    double getPrice();
}
