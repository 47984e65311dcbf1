package ad.bid.model;

/**
 * The OpenRTB auction type ("at") of a bid request.
 */
public enum AuctionType {
    FIRST_PRICE(1),
    SECOND_PRICE(2);

    private final int value;

    AuctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
