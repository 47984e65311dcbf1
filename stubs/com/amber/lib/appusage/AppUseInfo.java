// Stand-in for the maker's app-usage library (com.amber.lib.appusage): keeps, in SharedPreferences,
// the days on which the app was active (counted in a set time zone offset) and how often it was
// opened, and tells listeners when a new active day begins. Its reports go to no server here: the
// events due on a report day are written to the log.
package com.amber.lib.appusage;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class AppUseInfo {
    private static final String TAG = "AppUseInfo";
    private static final String PREFS = "amber_app_use_info";
    private static final String KEY_DAYS = "active_days";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static final String KEY_REFERRER_SENT = "referrer_sent";
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;
    private static AppUseInfo instance;

    private final List<ActiveDayChangeListener> listeners = new ArrayList<>();
    private int zoneOffset = TimeZone.getDefault().getRawOffset();
    private int[] reportDays = new int[0];

    /**
     * start: the first active day (yyyy-MM-dd); day: days since then; dayValue: active days so far;
     * the rest: active days within the last 7, 10, 20 and 30 days.
     */
    public interface ActiveDayChangeListener {
        void onChange(String start, long day, long dayValue, long weekValue, long pre10Value,
                      long pre20Value, long pre30Value);
    }

    public static synchronized AppUseInfo getInstance() {
        if (instance == null) {
            instance = new AppUseInfo();
        }
        return instance;
    }

    /** The offset from UTC, in ms, at which days begin. */
    public void setDefaultZoneOffset(int offsetMillis) {
        zoneOffset = offsetMillis;
    }

    public synchronized void registerActiveDayChange(ActiveDayChangeListener listener) {
        listeners.add(listener);
    }

    /** The active-day counts on which a report is due. */
    public void setActiveReportController(int[] days) {
        reportDays = days.clone();
    }

    /** Records today as an active day; on a new one, tells the listeners and logs due reports. */
    public void startWork(String[] events) {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        long today = Math.floorDiv(System.currentTimeMillis() + zoneOffset, DAY_MILLIS);
        Set<String> stored = prefs.getStringSet(KEY_DAYS, new HashSet<>());
        if (stored.contains(String.valueOf(today))) {
            return;
        }
        Set<String> days = new HashSet<>(stored);
        days.add(String.valueOf(today));
        prefs.edit().putStringSet(KEY_DAYS, days).apply();

        long first = today;
        for (String d : days) {
            first = Math.min(first, Long.parseLong(d));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String start = format.format(new Date(first * DAY_MILLIS));
        long dayValue = days.size();
        long week = countSince(days, today - 6);
        long pre10 = countSince(days, today - 9);
        long pre20 = countSince(days, today - 19);
        long pre30 = countSince(days, today - 29);
        List<ActiveDayChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ActiveDayChangeListener listener : copy) {
            listener.onChange(start, today - first, dayValue, week, pre10, pre20, pre30);
        }
        for (int reportDay : reportDays) {
            if (reportDay == dayValue) {
                Log.i(TAG, "report " + Arrays.toString(events) + " on active day " + dayValue);
            }
        }
    }

    /** Logs the installer once per install; there is no server to send it to. */
    public void sendReferrer() {
        Context context = ActivityThread.currentApplication();
        if (context == null || prefs(context).getBoolean(KEY_REFERRER_SENT, false)) {
            return;
        }
        String installer;
        try {
            PackageManager pm = context.getPackageManager();
            installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            installer = null;
        }
        Log.i(TAG, "referrer: installed by " + installer);
        prefs(context).edit().putBoolean(KEY_REFERRER_SENT, true).apply();
    }

    /** Whether this install came by an update over an earlier one. */
    public boolean hasUpdate(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void addOpenCount() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(KEY_OPEN_COUNT, prefs.getInt(KEY_OPEN_COUNT, 0) + 1).apply();
    }

    private static long countSince(Set<String> days, long from) {
        long count = 0;
        for (String d : days) {
            if (Long.parseLong(d) >= from) {
                count++;
            }
        }
        return count;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
