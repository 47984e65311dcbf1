// Stand-in for the Adjust attribution SDK v4 (com.adjust.sdk.Adjust): Adjust's servers can't be
// had, so the events tracked after onCreate are recorded, readable through getTrackedEvents().
// Like the real SDK, events tracked before onCreate are dropped.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    private static AdjustConfig config;
    private static boolean resumed;
    private static final List<String> trackedEvents = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null || event == null) {
            return;
        }
        trackedEvents.add(event.eventToken);
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
