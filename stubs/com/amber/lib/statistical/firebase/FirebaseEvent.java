// Stand-in for the maker's statistics library (com.amber.lib.statistical.firebase.FirebaseEvent),
// the Firebase Analytics sink. Firebase's servers can't be had, so the events that its controller
// lets through, and the user properties, are recorded here. t(), s() and y() are the library's
// obfuscated names for getInstance(), setEventController() and setUserProperty().
package com.amber.lib.statistical.firebase;

import android.content.Context;

import com.amber.lib.statistical.EventAble;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.firebase.extra.DefaultEventController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseEvent implements EventAble {

    private static final FirebaseEvent INSTANCE = new FirebaseEvent();

    private DefaultEventController eventController = new DefaultEventController();
    private final List<String> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseEvent getInstance() {
        return INSTANCE;
    }

    public static FirebaseEvent t() {
        return getInstance();
    }

    public void setEventController(DefaultEventController controller) {
        this.eventController = controller == null ? new DefaultEventController() : controller;
    }

    public void s(DefaultEventController controller) {
        setEventController(controller);
    }

    /** Logs one event with its value under the key "value". */
    public void logEvent(String eventName, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value);
        sendEvent(null, eventName, params);
    }

    public void y(String name, String value) {
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }

    @Override
    public int getPosition() {
        return StatisticalManager.POSITION_FIREBASE;
    }

    @Override
    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        if (!eventController.isEventEnabled(context, eventName)) {
            return;
        }
        synchronized (loggedEvents) {
            loggedEvents.add(eventName + (params == null ? "{}" : params.toString()));
        }
    }

    /** Events reported so far, each as name{params}. */
    public List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
