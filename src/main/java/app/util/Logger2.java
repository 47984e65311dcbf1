/*
 * Thin static wrappers over android.util.Log at debug, info, warn and error levels. d and log go
 * through debug, and the calls without a tag log under TAG.
 */
package app.util;

import android.util.Log;

/**
 * Log output of the ad code. Calls without a tag log under "Logger2".
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }
}
