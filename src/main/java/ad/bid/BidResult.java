package ad.bid;

/**
 * 竞价结果
 */
public enum BidResult {

    WIN(0),

    TIMEOUT(2),

    NO_BID(9),

    OUTBID(102),

    DID_NOT_PARTICIPATE(2003);

    /**
     * getCodeString returns this code in decimal, e.g. OUTBID gives "102".
     */
    private final int code;

    BidResult(int code) {
        this.code = code;
    }

    /**
     * Returns string representation of the BidResult code.
     */
    public String getCodeString() {
        return Integer.toString(code);
    }

}
