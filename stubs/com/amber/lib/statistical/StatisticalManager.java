// Stand-in for the maker's statistics library (com.amber.lib.statistical.StatisticalManager): hands
// each event to the registered EventAbles and keeps a record of every event sent, readable through
// getSentEvents(). Positions as the callers use them: 4 Firebase, 16 Facebook.
package com.amber.lib.statistical;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticalManager {

    public static final int POSITION_FIREBASE = 4;
    public static final int POSITION_FACEBOOK = 16;
    private static final int POSITION_ALL = POSITION_FIREBASE | POSITION_FACEBOOK;
    private static final int MAX_RECORDS = 500;

    private static final StatisticalManager INSTANCE = new StatisticalManager();

    private final List<EventAble> eventAbles = new CopyOnWriteArrayList<>();
    private final List<Event> sentEvents = new ArrayList<>();

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public void addEventAble(EventAble eventAble) {
        if (eventAble != null && !eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    public void sendAllEvent(Context context, boolean flagged, String eventName) {
        send(context, POSITION_ALL, flagged, eventName, null);
    }

    public void sendAllEvent(Context context, boolean flagged, String eventName, Map<String, String> params) {
        send(context, POSITION_ALL, flagged, eventName, params);
    }

    public void sendEvent(Context context, int position, String eventName) {
        send(context, position, false, eventName, null);
    }

    public void sendEvent(Context context, int position, String eventName, Map<String, String> params) {
        send(context, position, false, eventName, params);
    }

    public void sendEvent(Context context, int position, String eventName, Bundle params) {
        send(context, position, false, eventName, toMap(params));
    }

    public void sendEvent(Context context, int position, boolean flagged, String eventName, Bundle params) {
        send(context, position, flagged, eventName, toMap(params));
    }

    /** The events sent so far, oldest first (at most the last 500). */
    public List<Event> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }

    private void send(Context context, int position, boolean flagged, String eventName, Map<String, String> params) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        Map<String, String> copy = params == null ? Collections.<String, String>emptyMap() : new HashMap<>(params);
        synchronized (sentEvents) {
            if (sentEvents.size() >= MAX_RECORDS) {
                sentEvents.remove(0);
            }
            sentEvents.add(new Event(position, flagged, eventName, copy));
        }
        for (EventAble eventAble : eventAbles) {
            if ((eventAble.getPosition() & position) != 0) {
                eventAble.sendEvent(context, eventName, copy);
            }
        }
    }

    static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }

    /** One event as it was handed to the library. */
    public static final class Event {
        public final int position;
        public final boolean flagged;
        public final String name;
        public final Map<String, String> params;

        Event(int position, boolean flagged, String name, Map<String, String> params) {
            this.position = position;
            this.flagged = flagged;
            this.name = name;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return name + params;
        }
    }
}
