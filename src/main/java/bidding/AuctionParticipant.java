package bidding;

/**
 * A bidding ad that may hold its creative back until the auction tells it to load it or not.
 */
public interface AuctionParticipant {

    /**
     * True when the creative waits for onRequestCreative instead of loading with the bid.
     */
    boolean shouldIntercept();

    void onRequestCreative();

    void onNotRequestCreative();
}
