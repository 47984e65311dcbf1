package ad.bid;

import androidx.annotation.NonNull;

/**
 * Why a bid lost, as the OpenRTB loss reason code sent in a loss URL.
 */
public enum BidResult {
    /** No bid cleared the auction. */
    NO_BID(100),
    /** Another bid was higher. */
    OUTBID(102);

    private final int code;

    BidResult(int code) {
        this.code = code;
    }

    @NonNull
    public String getCodeString() {
        return String.valueOf(code);
    }
}
