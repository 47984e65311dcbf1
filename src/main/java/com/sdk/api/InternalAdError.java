/*
 * Immutable pairs of a code and a message, with shared constants for codes 100 to 106. withMessage
 * keeps the code and swaps the message, and toString joins the two as code: message.
 */
package com.sdk.api;

/** An error of the in-house SDK's downloads and requests: a code and a message. */
public class InternalAdError {

    public static final InternalAdError UNKNOWN_ERROR = new InternalAdError(100, "unknown error");
    public static final InternalAdError LUR_INIT_ERROR = new InternalAdError(101, "disk cache unavailable");
    public static final InternalAdError LRU_PUT_ERROR = new InternalAdError(102, "disk cache put failed");
    public static final InternalAdError NETWORK_URL_ERROR = new InternalAdError(103, "empty url");
    public static final InternalAdError NETWORK_OTHER_ERROR = new InternalAdError(104, "network error");
    public static final InternalAdError NETWORK_MAX_SIZE_ERROR = new InternalAdError(105, "file too large");
    public static final InternalAdError NETWORK_DISK_SPACE_ERROR = new InternalAdError(106, "not enough disk space");

    /**
     * Both fields are final, so callers cannot change the shared constants.
     */
    private final int errorCode;
    private final String message;

    public InternalAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** A copy of this error with another message. */
    public InternalAdError withMessage(String msg) {
        // Returns a new object, so the shared constant keeps its own message; e.g.
        // NETWORK_OTHER_ERROR.withMessage("timeout") prints 104: timeout.
        return new InternalAdError(errorCode, msg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // e.g. NETWORK_MAX_SIZE_ERROR prints 105: file too large.
        return errorCode + ": " + message;
    }
}
