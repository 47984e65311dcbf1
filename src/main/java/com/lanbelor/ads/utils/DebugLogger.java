/*
 * Writes messages to Android's log under one tag, filtered by a java.util.logging Level threshold;
 * log, i and logError only forward to debug, info and error.
 */
package com.lanbelor.ads.utils;

import android.util.Log;

import java.util.logging.Level;

/**
 * Log of the ad SDK, tagged "AmberAd". Nothing is written until setLevel turns it on.
 */
public final class DebugLogger {

    private static final String TAG = "AmberAd";

    /**
     * OFF's int value is above every other level, so nothing passes the check until setLevel
     * lowers it; volatile so a change is seen on every thread.
     */
    private static volatile Level level = Level.OFF;

    private DebugLogger() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel == null ? Level.OFF : newLevel;
    }

    private static boolean on(Level at) {
        // A message passes when its level is at or above the threshold: at INFO (800), warn (900)
        // is written while debug (FINE, 500) is not.
        return level.intValue() <= at.intValue();
    }

    public static void verbose(Object msg) {
        if (on(Level.FINEST)) Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        if (on(Level.FINE)) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Object msg) {
        debug(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void info(Object msg) {
        if (on(Level.INFO)) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        if (on(Level.WARNING)) Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        if (on(Level.SEVERE)) Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Object msg) {
        error(msg);
    }

    public static void error(String msg, Throwable t) {
        if (on(Level.SEVERE)) Log.e(TAG, msg, t);
    }
}
