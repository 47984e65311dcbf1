package bid;

import androidx.annotation.Nullable;

/**
 * A controller whose network bids for the impression: it is handed the price of the bid and
 * reports it as the eCPM that its ad is loaded with.
 */
public interface BiddingController {

    /**
     * Null until a bid price has been set.
     */
    @Nullable
    Double getBidEcpm();

    void setBidPrice(double bidPrice);
}
