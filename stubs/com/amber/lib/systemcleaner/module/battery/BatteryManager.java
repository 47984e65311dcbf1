// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): reads the battery
// state (the sticky ACTION_BATTERY_CHANGED broadcast, else android.os.BatteryManager), estimates the
// minutes of use left and the minutes that stopping running user apps gives back, and stops them
// through MemoryManager. Sizes are in minutes. Work runs on a worker thread; listeners hear on the
// main looper.
package com.amber.lib.systemcleaner.module.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.memory.MemoryManager;
import com.amber.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.amber.lib.systemcleaner.time.TimeController;

import java.util.ArrayList;
import java.util.List;

public class BatteryManager {
    private static final String FUNCTION = "battery_saver";
    private static final long COOL_DOWN_MILLIS = 3 * 60 * 1000L;
    /** Minutes a full charge lasts when the current draw is unknown. */
    private static final long FULL_CHARGE_MINUTES = 10 * 60;
    /** Share of the drain that one running background app is taken to cause. */
    private static final double APP_SHARE = 0.02;
    private static BatteryManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BatteryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryManager o(Context context) {
        if (instance == null) {
            instance = new BatteryManager(context);
        }
        return instance;
    }

    /** Answers the battery level in percent; 100 while a save done within the cool-down holds. */
    public void a(Context context, IDataResult<Integer> result) {
        main.post(() -> {
            result.a(context);
            if (TimeController.inCoolDown(this.context, FUNCTION, COOL_DOWN_MILLIS)) {
                result.b(context, 100);
                return;
            }
            int level = level();
            if (level < 0) {
                result.c(context, -1, "no battery state");
                return;
            }
            result.b(context, level);
        });
    }

    public void i(Context context, IScanListener<AppClearInfo, Long> listener,
                  IDataResult<List<AppClearInfo>> result, TimeController controller) {
        new Thread(() -> {
            long startedAt = System.nanoTime();
            if (result != null) {
                main.post(() -> result.a(context));
            }
            if (listener != null) {
                main.post(() -> listener.e(context));
            }
            List<AppClearInfo> apps = MemoryManager.p(this.context).runningApps();
            long perApp = minutesPerApp();
            int total = apps.size();
            long found = 0;
            for (int k = 0; k < total; k++) {
                AppClearInfo app = apps.get(k);
                int index = k;
                long before = found;
                found += perApp;
                long after = found;
                if (listener != null) {
                    main.post(() -> listener.h(context, total, index, index * 100 / total, before, app));
                }
                if (controller != null) {
                    controller.pause(index);
                }
                if (listener != null) {
                    main.post(() -> listener.f(context, total, index + 1, (index + 1) * 100 / total,
                            perApp, after, app));
                }
            }
            if (controller != null) {
                controller.finish(startedAt);
            }
            long totalMinutes = found;
            if (listener != null) {
                main.post(() -> listener.c(context, total, totalMinutes, apps));
            }
            if (result != null) {
                main.post(() -> result.b(context, apps));
            }
        }, "battery-scan").start();
    }

    /** Stops the apps; d and b get the minutes left before, the minutes gained and those left after. */
    public void h(Context context, List<AppClearInfo> list, IExecListener<AppClearInfo, Long> listener,
                  TimeController controller) {
        List<AppClearInfo> apps = new ArrayList<>(list);
        new Thread(() -> {
            long startedAt = System.nanoTime();
            long left = minutesLeft();
            long perApp = minutesPerApp();
            MemoryManager memory = MemoryManager.p(this.context);
            long gained = 0;
            int count = apps.size();
            for (int k = 0; k < count; k++) {
                AppClearInfo app = apps.get(k);
                memory.stop(app);
                gained += perApp;
                int index = k;
                long done = gained;
                long now = left + gained;
                if (listener != null) {
                    main.post(() -> listener.g(context, count, index + 1, (index + 1) * 100 / count,
                            perApp, done, now, app));
                }
                if (controller != null) {
                    controller.pause(index);
                }
            }
            if (controller != null) {
                controller.finish(startedAt);
            }
            TimeController.markDone(this.context, FUNCTION);
            long done = gained;
            long after = left + gained;
            if (listener != null) {
                main.post(() -> {
                    listener.d(context, left, done, after);
                    listener.b(context, left, done);
                    listener.a(context);
                });
            }
        }, "battery-clean").start();
    }

    private long minutesPerApp() {
        return Math.round(minutesLeft() * APP_SHARE);
    }

    /**
     * Minutes of use left: the charge over the average current draw where the battery reports
     * both, else the level's share of a full charge; 0 when the level is unknown.
     */
    private long minutesLeft() {
        android.os.BatteryManager battery =
                (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (battery != null) {
            long charge = battery.getLongProperty(android.os.BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            long current = battery.getLongProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            // Charge in µAh over a draw in µA gives hours; a discharging battery reports a negative current.
            if (charge > 0 && current < 0 && current != Long.MIN_VALUE) {
                return charge * 60 / -current;
            }
        }
        int level = level();
        return level < 0 ? 0 : FULL_CHARGE_MINUTES * level / 100;
    }

    /** Battery level in percent, or -1 when nothing reports it. */
    private int level() {
        Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            int level = sticky.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
            int scale = sticky.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                return level * 100 / scale;
            }
        }
        android.os.BatteryManager battery =
                (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (battery != null) {
            int capacity = battery.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (capacity > 0 && capacity <= 100) {
                return capacity;
            }
        }
        return -1;
    }
}
