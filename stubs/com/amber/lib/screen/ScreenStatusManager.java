// Stand-in for the maker's screen library (com.amber.lib.screen.ScreenStatusManager): registers one
// receiver for ACTION_SCREEN_ON/OFF on the GlobalConfig context when the first listener is added,
// and tells every listener.
package com.amber.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.amber.lib.config.GlobalConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenStatusManager {

    private static final ScreenStatusManager INSTANCE = new ScreenStatusManager();

    private final List<OnScreenStatusListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            for (OnScreenStatusListener listener : listeners) {
                if (on) {
                    listener.onScreenOn(context);
                } else {
                    listener.onScreenOff(context);
                }
            }
        }
    };

    public static ScreenStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnScreenStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (!registered && context != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
    }
}
