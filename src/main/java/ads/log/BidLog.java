/*
 * Thin wrappers over android.util.Log that write the bidding kit's messages at info, warning and
 * error level under the caller's tag.
 */
package ads.log;

import android.util.Log;

/**
 * Log of the bidding kit.
 */
public final class BidLog {

    private BidLog() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
