package com.lanbelor.ads.utils;

import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * The names of the last ad events sent, kept in memory and written to the debug log.
 */
public final class EventLogUtils {

    private static final int MAX = 100;
    private static final LinkedList<String> EVENTS = new LinkedList<>();

    private EventLogUtils() {
    }

    public static synchronized void init() {
        EVENTS.clear();
    }

    public static synchronized void record(@NonNull String eventName) {
        EVENTS.addLast(eventName);
        if (EVENTS.size() > MAX) {
            EVENTS.removeFirst();
        }
        DebugLogger.verbose("event " + eventName);
    }
}
