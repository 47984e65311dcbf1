/*
 * Listens for screen-on, screen-off and battery broadcasts through one shared receiver. Screen
 * changes go out to registered ScreenListeners, and the battery percentage is stored in
 * IntentUtils. Listeners are added and removed under a shared lock. Nothing is received until
 * register has been called with a context.
 */
package com.sdk.utils.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import app.util.IntentUtils;

public class ReceiverUtils extends BroadcastReceiver {
    private static ReceiverUtils instance = null;
    /**
     * Guarded by lock in this class. addListener never adds null.
     */
    public static List<ScreenListener> listeners = new ArrayList<>();
    private static final Object lock = new Object();

    public static void addListener(ScreenListener listener) {
        synchronized (lock) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public static void register(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        // Created on first use and reused for every later registration.
        if (instance == null) {
            instance = new ReceiverUtils();
        }
        context.registerReceiver(instance, filter);
    }

    public static void removeListener(ScreenListener listener) {
        synchronized (lock) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int i = 0;
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            synchronized (lock) {
                // The loop runs over a snapshot, so a listener that removes itself during its
                // callback does not disturb the iteration.
                List<ScreenListener> current = new ArrayList<>(listeners);
                while (i < current.size()) {
                    ScreenListener screenListener = current.get(i);
                    if (screenListener != null) {
                        screenListener.onScreenOff();
                    }
                    i++;
                }
            }
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            synchronized (lock) {
                List<ScreenListener> current = new ArrayList<>(listeners);
                while (i < current.size()) {
                    ScreenListener screenListener2 = current.get(i);
                    if (screenListener2 != null) {
                        screenListener2.onScreenOn();
                    }
                    i++;
                }
            }
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Battery level as a percentage of the reported scale.
            int level = intent.getIntExtra("level", 0);
            // For example, level 45 on a scale of 50 gives 90, and integer division truncates, so
            // level 1 on a scale of 3 gives 33. A missing level counts as 0, and a missing scale
            // defaults to 100.
            IntentUtils.setBatteryLevel((level * 100) / intent.getIntExtra("scale", 100));
        }
    }

    public interface ScreenListener {
        void onScreenOff();

        void onScreenOn();
    }
}
