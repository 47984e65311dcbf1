/*
 * Wraps one private SharedPreferences file with typed getters and setters, and builds named
 * settings on top of them: install data, each tool's last run time and run count, once-only report
 * flags, notification switches, reminder times and the temperature unit. Many methods are aliases
 * that read or write the same key under another name, so changing a key string in one place
 * changes every alias that shares it. Times from nowSeconds are whole seconds, saveTickUpdateTime
 * stores milliseconds, and the setters taking a time argument store it unchanged.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's settings and records, kept in the same private preferences file as PreferenceStore.
 * Writes use apply(), so reads see a new value at once. Tool times are stored in seconds; each
 * tool's time is written by its save*Time method and read under the names its screens use.
 */
public class PreferenceUtils {

    /**
     * Every read and write goes through this one file name in private mode; changing the name
     * would leave all values stored by earlier runs unread.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Integer division truncates, so 12,345,678 ms becomes 12,345 s; values made here must be
     * compared with other seconds, not with System.currentTimeMillis().
     */
    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Read then write: a missing key counts as 0, so the first call stores 1, and a stored 4
     * becomes 5.
     */
    private static void increaseInt(Context context, String key) {
        putInt(context, key, getInt(context, key, 0) + 1);
    }

    /**
     * SharedPreferences throws ClassCastException when a key is read with a getter of another type
     * than it was written with, so each key must keep one type across all the methods below.
     */
    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    /**
     * Each put opens its own editor and applies one key; methods that must store several keys
     * together build a single editor instead.
     */
    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * The two-argument form treats a missing key as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives the empty string rather than null, so an unset key and a stored empty
     * string read the same.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * hasSet and getCount are generic forms of getBoolean and getInt with false and 0 as defaults,
     * and increaseCount is the matching increment through increaseInt.
     */
    public static boolean hasSet(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static int getCount(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void increaseCount(Context context, String key) {
        increaseInt(context, key);
    }

    // First launch and install

    public static boolean isFirstLaunch(Context context) {
        // True while the stored first-launch time is still the default 0, which lasts until
        // saveFirstLaunchTime runs.
        return getFirstLaunchTime(context) == 0;
    }

    public static void saveFirstLaunchTime(Context context) {
        // Overwrites any earlier value, so a second call moves the first-launch time, and with it
        // the install time, forward.
        putLong(context, "first_launch_time", nowSeconds());
    }

    public static long getFirstLaunchTime(Context context) {
        return getLong(context, "first_launch_time", 0);
    }

    /**
     * The install time is the first-launch time in seconds, so it reads 0 before the first launch
     * has been saved.
     */
    public static long getInstallTime(Context context) {
        return getFirstLaunchTime(context);
    }

    /**
     * Records the version code installed at first launch; AppInitializer reads it as
     * "installed_version_code".
     */
    public static void saveFirstLaunchData(Context context) {
        // PackageInfoCompat returns the long version code on every API level; if the own package
        // is not found the exception is only printed and no code is stored.
        try {
            long versionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0));
            // Stored as a long, so reading it back needs getLong, not getInt.
            putLong(context, "installed_version_code", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new install starts with the 20 min, 24 h, 3 day and 7 day activity reports pending.
     */
    public static void saveFirstLaunchDefaults(Context context) {
        // All four flags go into one editor, so a single apply() stores them together.
        getPreferences(context).edit()
                .putBoolean("user_activity_20min", true)
                .putBoolean("user_activity_24h", true)
                .putBoolean("user_activity_3day", true)
                .putBoolean("user_activity_7day", true)
                .apply();
    }

    /**
     * Stored as an int under installed_days, replacing the earlier value rather than adding to it.
     */
    public static void setInstalledDays(Context context, int days) {
        putInt(context, "installed_days", days);
    }

    /**
     * Stored exactly as passed; no unit conversion happens here.
     */
    public static void setLastUninstallTime(Context context, long timeMillis) {
        putLong(context, "last_uninstall_time", timeMillis);
    }

    /**
     * The start page counts as a first open until the user has accepted the privacy terms.
     */
    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so a fresh install with nothing stored counts as a first open until
        // setPrivacyDeclined is called with false.
        return getBoolean(context, "privacy_declined", true);
    }

    public static void setPrivacyDeclined(Context context, boolean declined) {
        putBoolean(context, "privacy_declined", declined);
    }

    /**
     * Both record flags default to false when the key is absent.
     */
    public static boolean hasInstallRecord(Context context) {
        return getBoolean(context, "install_record", false);
    }

    public static boolean hasUpdateRecord(Context context) {
        return getBoolean(context, "update_record", false);
    }

    /**
     * Sets install_record to true; no method in this class sets it back to false.
     */
    public static void saveInstallRecord(Context context) {
        putBoolean(context, "install_record", true);
    }

    // Tool results: time of the last run (seconds) and number of runs

    public static void saveCleanTime(Context context) {
        putLong(context, "clean_time", nowSeconds());
    }

    /**
     * Seconds of the last clean, 0 if it has never run; getLastCleanTime and getTrashCleanTime
     * return this same key.
     */
    public static long getCleanTime(Context context) {
        return getLong(context, "clean_time", 0);
    }

    public static long getLastCleanTime(Context context) {
        return getCleanTime(context);
    }

    public static long getTrashCleanTime(Context context) {
        return getCleanTime(context);
    }

    /**
     * Overwrites boost_time with the current seconds, which getBoostTime and getLastBoostTime both
     * read.
     */
    public static void saveBoostTime(Context context) {
        putLong(context, "boost_time", nowSeconds());
    }

    public static long getBoostTime(Context context) {
        return getLong(context, "boost_time", 0);
    }

    public static long getLastBoostTime(Context context) {
        return getBoostTime(context);
    }

    /**
     * Writes saver_time, the key read by the three battery-named getters below.
     */
    public static void saveSaverTime(Context context) {
        putLong(context, "saver_time", nowSeconds());
    }

    public static long getBatterySaverTime(Context context) {
        return getLong(context, "saver_time", 0);
    }

    public static long getBatterySaveTime(Context context) {
        return getBatterySaverTime(context);
    }

    public static long getLastBatteryTime(Context context) {
        return getBatterySaverTime(context);
    }

    public static void saveSecurityTime(Context context) {
        putLong(context, "security_time", nowSeconds());
    }

    /**
     * Reads security_time, written by saveSecurityTime; three more getters return the same value.
     */
    public static long getVirusScanTime(Context context) {
        return getLong(context, "security_time", 0);
    }

    public static long getLastSecurityScanTime(Context context) {
        return getVirusScanTime(context);
    }

    public static long getSecurityScanTime(Context context) {
        return getVirusScanTime(context);
    }

    public static long getLastSecurityTime(Context context) {
        return getVirusScanTime(context);
    }

    /**
     * Writes cpu_time, read by both getCpuCoolTime and getLastCpuTime.
     */
    public static void saveCpuTime(Context context) {
        putLong(context, "cpu_time", nowSeconds());
    }

    public static long getCpuCoolTime(Context context) {
        return getLong(context, "cpu_time", 0);
    }

    public static long getLastCpuTime(Context context) {
        return getCpuCoolTime(context);
    }

    /**
     * Each increment method adds one to its tool's run count through increaseInt; a new install
     * starts every count at 0.
     */
    public static void incrementCleanScanCount(Context context) {
        increaseInt(context, "clean_scan_count");
    }

    public static int getCleanScanCount(Context context) {
        return getInt(context, "clean_scan_count", 0);
    }

    /**
     * Adds one to boost_scan_count, the key getBoostScanCount reads.
     */
    public static void incrementBoostScanCount(Context context) {
        increaseInt(context, "boost_scan_count");
    }

    public static int getBoostScanCount(Context context) {
        return getInt(context, "boost_scan_count", 0);
    }

    public static void incrementSaverScanCount(Context context) {
        increaseInt(context, "saver_scan_count");
    }

    /**
     * Only the saver count has a reset here; it stores 0 rather than removing the key, with the
     * same result for readers.
     */
    public static void resetSaverScanCount(Context context) {
        putInt(context, "saver_scan_count", 0);
    }

    /**
     * getBatteryScanCount returns this same saver_scan_count value.
     */
    public static int getBatterySaverCount(Context context) {
        return getInt(context, "saver_scan_count", 0);
    }

    public static int getBatteryScanCount(Context context) {
        return getBatterySaverCount(context);
    }

    /**
     * Adds one to security_scan_count, read by both getVirusScanCount and getSecurityScanCount.
     */
    public static void incrementSecurityScanCount(Context context) {
        increaseInt(context, "security_scan_count");
    }

    public static int getVirusScanCount(Context context) {
        return getInt(context, "security_scan_count", 0);
    }

    public static int getSecurityScanCount(Context context) {
        return getVirusScanCount(context);
    }

    /**
     * Adds one to cpu_scan_count, read by both getCpuCoolCount and getCpuScanCount.
     */
    public static void incrementCpuScanCount(Context context) {
        increaseInt(context, "cpu_scan_count");
    }

    public static int getCpuCoolCount(Context context) {
        return getInt(context, "cpu_scan_count", 0);
    }

    public static int getCpuScanCount(Context context) {
        return getCpuCoolCount(context);
    }

    /**
     * Boosts and cleans counted within one day; the screens restart them on a new day.
     */
    public static int getBoostCount(Context context) {
        // Unlike the scan counts, these daily counts are set as a whole by the caller; no method
        // here increments them or looks at the date.
        return getInt(context, "boost_count", 0);
    }

    public static void setBoostCount(Context context, int count) {
        putInt(context, "boost_count", count);
    }

    public static int getCleanCount(Context context) {
        return getInt(context, "clean_count", 0);
    }

    /**
     * Replaces clean_count with the given value; pass 0 to start a new day.
     */
    public static void setCleanCount(Context context, int count) {
        putInt(context, "clean_count", count);
    }

    /**
     * Adds the size of each clean to the total shown on the Me tab.
     */
    public static void saveJunkSize(Context context, long size) {
        // Running total: after cleans of 300 and 200 the stored value is 500; a negative size
        // lowers it.
        putLong(context, "cleaned_size", getCleanedSize(context) + size);
    }

    /**
     * Returns 0 until the first saveJunkSize call.
     */
    public static long getCleanedSize(Context context) {
        return getLong(context, "cleaned_size", 0);
    }

    /**
     * These three values read 0 until something writes them.
     */
    public static int getScanStyle(Context context) {
        return getInt(context, "scan_style", 0);
    }

    public static int getTodoShowCount(Context context) {
        return getInt(context, "todo_show_count", 0);
    }

    public static long getLastTodoTime(Context context) {
        return getLong(context, "last_todo_time", 0);
    }

    /**
     * Each tool has a finished flag and a result-shown flag; these methods only ever set them to
     * true, and nothing in this class sets them back to false.
     */
    public static void markCleanFinished(Context context) {
        putBoolean(context, "clean_finished", true);
    }

    public static void markCleanResultShown(Context context) {
        putBoolean(context, "clean_result_shown", true);
    }

    public static void markBoostFinished(Context context) {
        putBoolean(context, "boost_finished", true);
    }

    public static void markBoostResultShown(Context context) {
        putBoolean(context, "boost_result_shown", true);
    }

    public static void markSaverFinished(Context context) {
        putBoolean(context, "saver_finished", true);
    }

    public static void markSaverResultShown(Context context) {
        putBoolean(context, "saver_result_shown", true);
    }

    public static void markSecurityFinished(Context context) {
        putBoolean(context, "security_finished", true);
    }

    public static void markSecurityResultShown(Context context) {
        putBoolean(context, "security_result_shown", true);
    }

    public static void markCpuCoolFinished(Context context) {
        putBoolean(context, "cpu_finished", true);
    }

    public static void markCpuCoolResultShown(Context context) {
        putBoolean(context, "cpu_result_shown", true);
    }

    /**
     * A general result-shown flag, stored apart from the per-tool result-shown keys above.
     */
    public static void markResultShown(Context context) {
        putBoolean(context, "result_shown", true);
    }

    /**
     * Defaults to false, so the close event stays enabled when nothing is stored.
     */
    public static boolean isResultCloseEventDisabled(Context context) {
        return getBoolean(context, "result_close_event_disabled", false);
    }

    // Reports sent once

    public static boolean isDay2Reached(Context context) {
        // Day milestone flags default to false; their setters take a value, so a caller can clear
        // them as well as set them.
        return getBoolean(context, "day2_reached", false);
    }

    public static void setDay2Reached(Context context, boolean reached) {
        putBoolean(context, "day2_reached", reached);
    }

    public static boolean isDay8Reached(Context context) {
        return getBoolean(context, "day8_reached", false);
    }

    public static void setDay8Reached(Context context, boolean reached) {
        putBoolean(context, "day8_reached", reached);
    }

    public static boolean isDay31Reached(Context context) {
        return getBoolean(context, "day31_reached", false);
    }

    public static void setDay31Reached(Context context, boolean reached) {
        putBoolean(context, "day31_reached", reached);
    }

    /**
     * The "buyer_todo_1click" event is sent once, from the junk card or the home tab.
     */
    public static boolean isBuyerTodoClickReported(Context context) {
        // isBuyer and markBuyerShown use this same key, so marking a buyer shown also counts the
        // click event as reported.
        return getBoolean(context, "buyer_todo_1click", false);
    }

    public static void setBuyerTodoClickReported(Context context) {
        putBoolean(context, "buyer_todo_1click", true);
    }

    public static boolean isBuyer(Context context) {
        return isBuyerTodoClickReported(context);
    }

    public static void markBuyerShown(Context context) {
        setBuyerTodoClickReported(context);
    }

    /**
     * Defaults to false; setBuyerResultReported can only set it to true.
     */
    public static boolean isBuyerResultReported(Context context) {
        return getBoolean(context, "buyer_result", false);
    }

    public static void setBuyerResultReported(Context context) {
        putBoolean(context, "buyer_result", true);
    }

    /**
     * The storage and memory flags accept any value, while the cooler flag can only be set to
     * true.
     */
    public static boolean isStorage30Reported(Context context) {
        return getBoolean(context, "storage_30_reported", false);
    }

    public static void setStorage30Reported(Context context, boolean reported) {
        putBoolean(context, "storage_30_reported", reported);
    }

    public static boolean isMemoryLowReported(Context context) {
        return getBoolean(context, "memory_low_reported", false);
    }

    public static void setMemoryLowReported(Context context, boolean reported) {
        putBoolean(context, "memory_low_reported", reported);
    }

    public static boolean isCoolerTempReported(Context context) {
        return getBoolean(context, "cooler_temp_reported", false);
    }

    public static void setCoolerTempReported(Context context) {
        putBoolean(context, "cooler_temp_reported", true);
    }

    /**
     * Returns 0 when no report time has been stored; the value is whatever setLastAliveReportTime
     * was given.
     */
    public static long getLastAliveReportTime(Context context) {
        return getLong(context, "last_alive_report_time", 0);
    }

    public static void setLastAliveReportTime(Context context, long timeMillis) {
        putLong(context, "last_alive_report_time", timeMillis);
    }

    /**
     * These pending flags read false when absent, but saveFirstLaunchDefaults sets all four true,
     * so they are pending only after that method has run.
     */
    public static boolean isUserActivity20MinPending(Context context) {
        return getBoolean(context, "user_activity_20min", false);
    }

    /**
     * Passing false marks the 20 minute report as done; the 24 h, 3 day and 7 day flags below work
     * the same way.
     */
    public static void setUserActivity20MinPending(Context context, boolean pending) {
        putBoolean(context, "user_activity_20min", pending);
    }

    public static boolean isUserActivity24hPending(Context context) {
        return getBoolean(context, "user_activity_24h", false);
    }

    public static void setUserActivity24hPending(Context context, boolean pending) {
        putBoolean(context, "user_activity_24h", pending);
    }

    public static boolean isUserActivity3DayPending(Context context) {
        return getBoolean(context, "user_activity_3day", false);
    }

    public static void setUserActivity3DayPending(Context context, boolean pending) {
        putBoolean(context, "user_activity_3day", pending);
    }

    public static boolean isUserActivity7DayPending(Context context) {
        return getBoolean(context, "user_activity_7day", false);
    }

    public static void setUserActivity7DayPending(Context context, boolean pending) {
        putBoolean(context, "user_activity_7day", pending);
    }

    // Timer ticks and memory

    public static long getLastTickUpdateTime(Context context) {
        // Unlike the tool times, this is in milliseconds from System.currentTimeMillis(); 0 means
        // it was never saved.
        return getLong(context, "last_tick_update_time", 0);
    }

    public static void saveTickUpdateTime(Context context) {
        putLong(context, "last_tick_update_time", System.currentTimeMillis());
    }

    /**
     * The day and the count are stored as separate keys; nothing here resets the count when the
     * day changes, so the caller pairs them.
     */
    public static long getMemoryHighDay(Context context) {
        return getLong(context, "memory_high_day", 0);
    }

    public static void setMemoryHighDay(Context context, long timeMillis) {
        putLong(context, "memory_high_day", timeMillis);
    }

    public static int getMemoryHighCount(Context context) {
        return getInt(context, "memory_high_count", 0);
    }

    public static void setMemoryHighCount(Context context, int count) {
        putInt(context, "memory_high_count", count);
    }

    // Notification switches; each tool's switch also enables its reminder

    public static boolean isBoostNotifyOn(Context context) {
        // Every notification switch defaults to true, so a missing key means on.
        return getBoolean(context, "notification_boost_switch", true);
    }

    /**
     * Writes only the boost switch; isBoostReminderEnabled reads the same key, so there is no
     * separate reminder setting to keep in step.
     */
    public static void setBoostNotify(Context context, boolean on) {
        putBoolean(context, "notification_boost_switch", on);
    }

    public static boolean isBoostReminderEnabled(Context context) {
        return isBoostNotifyOn(context);
    }

    public static boolean isJunkNotifyOn(Context context) {
        return getBoolean(context, "notification_junk_switch", true);
    }

    public static void setJunkNotify(Context context, boolean on) {
        putBoolean(context, "notification_junk_switch", on);
    }

    /**
     * The trash reminder follows the junk switch rather than a key of its own.
     */
    public static boolean isTrashReminderEnabled(Context context) {
        return isJunkNotifyOn(context);
    }

    public static boolean isCpuNotifyOn(Context context) {
        return getBoolean(context, "notification_cpu_switch", true);
    }

    public static void setCpuNotify(Context context, boolean on) {
        putBoolean(context, "notification_cpu_switch", on);
    }

    public static boolean isCpuReminderEnabled(Context context) {
        return isCpuNotifyOn(context);
    }

    public static boolean isBatteryNotifyOn(Context context) {
        return getBoolean(context, "notification_battery_switch", true);
    }

    public static void setBatteryNotify(Context context, boolean on) {
        putBoolean(context, "notification_battery_switch", on);
    }

    public static boolean isBatteryReminderEnabled(Context context) {
        return isBatteryNotifyOn(context);
    }

    public static boolean isSecurityNotifyOn(Context context) {
        return getBoolean(context, "notification_security_switch", true);
    }

    public static void setSecurityNotify(Context context, boolean on) {
        putBoolean(context, "notification_security_switch", on);
    }

    public static boolean isSecurityReminderEnabled(Context context) {
        return isSecurityNotifyOn(context);
    }

    public static boolean isAnalysisNotifyOn(Context context) {
        return getBoolean(context, "notification_analysis_switch", true);
    }

    public static void setAnalysisNotify(Context context, boolean on) {
        putBoolean(context, "notification_analysis_switch", on);
    }

    /**
     * The install notification follows the analysis switch, and further down the charging popup
     * follows the charging switch.
     */
    public static boolean isInstallNotifyEnabled(Context context) {
        return isAnalysisNotifyOn(context);
    }

    public static boolean isChargingNotifyOn(Context context) {
        return getBoolean(context, "notification_charging_switch", true);
    }

    public static void setChargingNotify(Context context, boolean on) {
        putBoolean(context, "notification_charging_switch", on);
    }

    public static boolean isChargingPopupEnabled(Context context) {
        return isChargingNotifyOn(context);
    }

    /**
     * The toolbar switch of the notification settings (item 11).
     */
    public static boolean isToolbarSwitchOn(Context context) {
        // Also defaults to on; this class has no setter for notification_toolbar.
        return getBoolean(context, "notification_toolbar", true);
    }

    // Reminders: the time (seconds) each kind was last shown

    public static void recordCpuReminderShown(Context context) {
        // Reminder times are whole seconds from nowSeconds, and 0 means that kind has never been
        // shown.
        putLong(context, "cpu_reminder_time", nowSeconds());
    }

    public static long getCpuReminderTime(Context context) {
        return getLong(context, "cpu_reminder_time", 0);
    }

    public static void recordBoostDayReminderShown(Context context) {
        putLong(context, "boost_reminder_time", nowSeconds());
    }

    /**
     * The day and 1-day boost reminders are one record; both write only boost_reminder_time.
     */
    public static void recordBoost1dReminderShown(Context context) {
        recordBoostDayReminderShown(context);
    }

    /**
     * The 3 hour (memory) boost reminder also counts as a boost reminder.
     */
    public static void recordBoostHourReminderShown(Context context) {
        // One timestamp feeds both keys and one apply() writes them together, so after this call
        // the memory and boost reminder times are equal.
        long now = nowSeconds();
        getPreferences(context).edit()
                .putLong("memory_reminder_time", now)
                .putLong("boost_reminder_time", now)
                .apply();
    }

    public static void recordBoost3hReminderShown(Context context) {
        recordBoostHourReminderShown(context);
    }

    /**
     * Because the 3 hour reminder also writes this key, the value is the latest boost reminder of
     * either kind.
     */
    public static long getBoostReminderTime(Context context) {
        return getLong(context, "boost_reminder_time", 0);
    }

    public static long getMemoryReminderTime(Context context) {
        return getLong(context, "memory_reminder_time", 0);
    }

    /**
     * The saver reminder is stored under battery_reminder_time, which getBatteryReminderTime
     * reads.
     */
    public static void recordSaverReminderShown(Context context) {
        putLong(context, "battery_reminder_time", nowSeconds());
    }

    public static long getBatteryReminderTime(Context context) {
        return getLong(context, "battery_reminder_time", 0);
    }

    public static void recordCleanReminderShown(Context context) {
        putLong(context, "trash_reminder_time", nowSeconds());
    }

    /**
     * The days, 1-day, 3 hour and junk-notice variants all write trash_reminder_time, so any kind
     * of trash reminder restarts the same timer; unlike the boost 3 hour reminder, none of them
     * touches memory_reminder_time.
     */
    public static void recordCleanDaysReminderShown(Context context) {
        recordCleanReminderShown(context);
    }

    public static void recordClean1dReminderShown(Context context) {
        recordCleanReminderShown(context);
    }

    public static void recordClean3hReminderShown(Context context) {
        recordCleanReminderShown(context);
    }

    public static void recordCleanJunkNoticeShown(Context context) {
        recordCleanReminderShown(context);
    }

    public static long getTrashReminderTime(Context context) {
        return getLong(context, "trash_reminder_time", 0);
    }

    public static void recordSecurityReminderShown(Context context) {
        putLong(context, "security_reminder_time", nowSeconds());
    }

    /**
     * Returns 0 until recordSecurityReminderShown has run once.
     */
    public static long getSecurityReminderTime(Context context) {
        return getLong(context, "security_reminder_time", 0);
    }

    /**
     * Two general timestamps, last_reminder_time and last_notice_time, kept apart from the
     * per-kind reminder keys; recordNoticeShown is an alias of markNotifyShown.
     */
    public static void markReminderShown(Context context) {
        putLong(context, "last_reminder_time", nowSeconds());
    }

    public static void markNotifyShown(Context context) {
        putLong(context, "last_notice_time", nowSeconds());
    }

    public static void recordNoticeShown(Context context) {
        markNotifyShown(context);
    }

    // Temperature unit

    public static boolean isCelsius(Context context) {
        // Celsius is the default when nothing is stored.
        return getBoolean(context, "temperature_celsius", true);
    }

    public static void setCelsius(Context context, boolean celsius) {
        putBoolean(context, "temperature_celsius", celsius);
    }

    /**
     * Follows isCelsius, so the unit text always matches the value formatTemperature produces.
     */
    public static String getTemperatureUnit(Context context) {
        return isCelsius(context) ? "°C" : "°F";
    }

    /**
     * A Celsius reading in the chosen unit, rounded: 40.4 gives "40°C", or "105°F".
     */
    public static String formatTemperature(Context context, float celsius) {
        // Conversion happens before rounding: 37 becomes 98.6 in Fahrenheit, which Math.round
        // turns into 99, giving "99°F".
        float value = isCelsius(context) ? celsius : celsius * 9 / 5 + 32;
        return Math.round(value) + getTemperatureUnit(context);
    }

    // Guides and popups shown once

    public static boolean isPermissionGuideShown(Context context) {
        // Once-only flags: each mark or set method below stores true, and none of them is cleared
        // in this class.
        return getBoolean(context, "permission_guide_shown", false);
    }

    public static void markPermissionGuideShown(Context context) {
        putBoolean(context, "permission_guide_shown", true);
    }

    public static boolean isDuplicatePhotosOpened(Context context) {
        return getBoolean(context, "duplicate_photos_opened", false);
    }

    public static void markDuplicatePhotosOpened(Context context) {
        putBoolean(context, "duplicate_photos_opened", true);
    }

    public static boolean hasShownNewFeaturePopup(Context context) {
        return getBoolean(context, "new_feature_popup_shown", false);
    }

    public static void setNewFeaturePopupShown(Context context) {
        putBoolean(context, "new_feature_popup_shown", true);
    }

    /**
     * Defaults to false; setFileAccessRequested stores true.
     */
    public static boolean hasRequestedFileAccess(Context context) {
        return getBoolean(context, "file_access_requested", false);
    }

    public static void setFileAccessRequested(Context context) {
        putBoolean(context, "file_access_requested", true);
    }

    /**
     * The widget guide is not offered again once the widget page has been opened.
     */
    public static boolean hasShownFunctionGuide(Context context) {
        // Reads widget_page_shown, the key markWidgetPageShown writes, rather than a guide key of
        // its own.
        return getBoolean(context, "widget_page_shown", false);
    }

    public static void markWidgetPageShown(Context context) {
        putBoolean(context, "widget_page_shown", true);
    }
}
