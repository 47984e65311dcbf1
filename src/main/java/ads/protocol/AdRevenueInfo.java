package ads.protocol;

/**
 * A bidding ad whose price is given as a virtual eCPM.
 */
public interface AdRevenueInfo {

    double getVirtualEcpm();
}
