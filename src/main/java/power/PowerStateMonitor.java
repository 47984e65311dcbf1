package power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the charger and the battery: plugging in and out, the battery level in percent, a full
 * battery and the start of charging. Each change is told once, when it happens.
 */
public class PowerStateMonitor {

    public interface Listener {
        void onConnected();

        /** The battery level changed; level in percent. */
        void onLevelChanged(int level);

        void onDisconnected();

        void onFull();

        /** The battery began charging. */
        void onChargingDetected();
    }

    private final Context context;
    private int lastLevel = -1;
    private boolean wasCharging;
    private boolean wasFull;

    public PowerStateMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(final Listener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    listener.onConnected();
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    listener.onDisconnected();
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    onBatteryChanged(intent, listener);
                }
            }
        };
        // Battery and power broadcasts are protected system broadcasts, so the receiver needs no
        // export.
        Intent sticky = context.registerReceiver(receiver, filter);
        if (sticky != null) {
            onBatteryChanged(sticky, listener);
        }
    }

    private void onBatteryChanged(Intent intent, Listener listener) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        if (level >= 0 && scale > 0) {
            int percent = level * 100 / scale;
            if (percent != lastLevel) {
                lastLevel = percent;
                listener.onLevelChanged(percent);
            }
        }
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        if (charging && !wasCharging) {
            listener.onChargingDetected();
        }
        wasCharging = charging;
        boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
        if (full && !wasFull) {
            listener.onFull();
        }
        wasFull = full;
    }
}
