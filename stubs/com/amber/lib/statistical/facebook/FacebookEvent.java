// Stand-in for the maker's statistics library (com.amber.lib.statistical.facebook.FacebookEvent),
// the Facebook app-events sink. Facebook's servers can't be had, so events are recorded here once
// init() has given it an app id. s() and e() are the library's
// obfuscated names for getInstance() and the purchase log.
package com.amber.lib.statistical.facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.amber.lib.statistical.EventAble;
import com.amber.lib.statistical.StatisticalManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookEvent implements EventAble {

    private static final FacebookEvent INSTANCE = new FacebookEvent();

    private String appId;
    private final List<String> loggedEvents = new ArrayList<>();

    public static FacebookEvent getInstance() {
        return INSTANCE;
    }

    public static FacebookEvent s() {
        return getInstance();
    }

    public void init(Application application, String appId) {
        this.appId = appId;
    }

    /** Starts the app-events session; with no server to reach there is nothing more to do than init(). */
    public void start() {
    }

    /** Logs an event with a value to sum, e.g. ad revenue. */
    public void logEvent(Context context, boolean flagged, String eventName, double valueToSum, Bundle params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, String.valueOf(params.get(key)));
            }
        }
        map.put("_valueToSum", String.valueOf(valueToSum));
        sendEvent(context, eventName, map);
    }

    /** Logs a purchase of the given amount. */
    public void e(Context context, BigDecimal amount, Currency currency) {
        Map<String, String> map = new HashMap<>();
        map.put("_valueToSum", amount.toPlainString());
        map.put("fb_currency", currency.getCurrencyCode());
        sendEvent(context, "fb_mobile_purchase", map);
    }

    @Override
    public int getPosition() {
        return StatisticalManager.POSITION_FACEBOOK;
    }

    @Override
    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        if (appId == null) {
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
