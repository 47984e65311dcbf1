package com.lanbelor.ads.utils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import adevents.AdEventListener;

/**
 * The listeners of the SDK's ad event list, one per key; a listener registered again under the
 * same key replaces the earlier one.
 */
public final class AdEventDispatcher {

    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();

    private final Map<Integer, AdEventListener> listeners = new TreeMap<>();

    private AdEventDispatcher() {
    }

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int key, @NonNull AdEventListener listener) {
        listeners.put(key, listener);
    }
}
