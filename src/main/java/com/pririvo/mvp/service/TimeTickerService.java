/*
 * A queued service that decides on each start whether to show a single reminder. checkReminders
 * tries the candidates in a fixed order: CPU cooling, memory boost, periodic boost, battery, junk
 * clean, then security. The first one whose conditions hold is shown and ends the run. Elapsed
 * times are stored times from PreferenceUtils subtracted from the current epoch second and
 * compared with the second constants below. When no reminder fires, the run records memory,
 * storage and RAM statistics and refreshes the notification. The context field is set in onCreate
 * and read throughout checkReminders.
 */
package com.pririvo.mvp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.net.StorageUtils;

import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import app.locale.LocaleWrapper;

import app.dialog.PermissionHelper;

import app.sysinfo.SystemUtils;

import app.analytics.StatEvents;

import app.reminder.ReminderNotifier;

import app.init.AppInitializer;

import app.prefs.PreferenceUtils;

import reminder.TrashNotifier;

public class TimeTickerService extends IntentService {
    /**
     * Second counts: 60, 3,600 and 86,400. They are public static and not final, and
     * TimeTickerReceiver multiplies them by 1000 to get milliseconds.
     */
    public static int minuteSeconds = 60;
    public static int hourSeconds = 60 * minuteSeconds;
    public static int daySeconds = 24 * hourSeconds;
    /**
     * 8 h = 28,800 s and 6 h = 21,600 s; reminderSeconds, 3 h = 10,800 s, is the usual gap between
     * repeat reminders.
     */
    public int maxReminderSeconds = 8 * hourSeconds;
    public int midReminderSeconds = 6 * hourSeconds;
    public int reminderSeconds = 3 * hourSeconds;
    /**
     * Compared directly with the value from getCpuTemperature.
     */
    private int temperatureThreshold = 40;
    /**
     * A percentage; it is divided by 100f and compared with a used-memory ratio, so 70 becomes
     * 0.70.
     */
    private int boostThreshold = 70;
    /**
     * Compared with AppInitializer's battery level, so a level of 32 or below qualifies.
     */
    private int batteryThresholdPercent = 32;
    private Context context;

    public TimeTickerService() {
        super("TimeTickService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time; the intent's extras
        // are not read.
        checkReminders();
    }

    /**
     * Shows at most one reminder per run; otherwise records usage statistics and
     * refreshes the notification.
     */
    private void checkReminders() {
        // Epoch seconds; each elapsed-time check below subtracts a stored time from this value.
        long curSeconds = System.currentTimeMillis() / 1000;
        if (!SystemUtils.shouldShowFunctionNotify(context)) {
            return;
        }
        boolean notifyAllOn = PreferenceUtils.getBoolean(this, "notification_all_switch", true);
        boolean alreadyOnApp = PreferenceUtils.getBoolean(context, "is_display_home", false);
        boolean installVerOverCompliance = SystemUtils.isNewInstallVersion(context);
        boolean showTemp = SystemUtils.isVersion188OrLater(context) || SystemUtils.isCpuCoolerEnabled(context);
        // For install versions that isNewInstallVersion flags, the run goes on only when the
        // all-notifications switch is on and "is_display_home" is true; other versions skip both
        // checks.
        if (installVerOverCompliance) {
            if (!notifyAllOn) {
                return;
            }
            if (!alreadyOnApp) {
                return;
            }

        }
        //温度
        float temperature = SystemUtils.getCpuTemperature();
        boolean shouldCoolDown = !SystemUtils.isTemperatureComfortable(temperature);
        //CPU降温
        long time = shouldCoolDown ? daySeconds : reminderSeconds;
        // When showTemp is true, this branch and the boost and battery branches are all skipped;
        // only the trash and security branches and the statistics can run.
        if (!showTemp && PreferenceUtils.isCpuReminderEnabled(context)
                && (temperature >= temperatureThreshold || shouldCoolDown
        ) && (curSeconds - PreferenceUtils.getCpuCoolTime(context)) >= time
                && (curSeconds - PreferenceUtils.getCpuReminderTime(context)) >= hourSeconds) {
            StatEvents.notifyEventSimple(context, "notice_cpucooler");
            try {
                // On API 28 or lower with a version not flagged as new, a full-screen
                // RemindActivity opens and a notification is shown; otherwise ReminderNotifier
                // shows the reminder. The number passed in both paths is the same reminder_type
                // code.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance) {
                    Intent intent = new Intent(context, RemindActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("reminder_type", 0);
                    context.startActivity(intent);
                    NotificationUiService.startWithIcon(context, "update",
                            "cpu", true);
                    StatEvents.stashEventParam(context, "notice_show", "show",
                            String.valueOf(true));
                } else {
                    ReminderNotifier.getInstance().showReminder(context, 0);
                }
                // This bookkeeping runs only when showing did not throw. A failure skips it and
                // logs "notice_show" as false instead.
                PreferenceUtils.markReminderShown(context);
                PreferenceUtils.markNotifyShown(context);
                SystemUtils.incrementNotifyShowCount(context);
            } catch (Exception e) {
                e.printStackTrace();
                StatEvents.stashEventParam(context, "notice_show", "show",
                        String.valueOf(false));
            }
            // Returns whether or not showing succeeded, so each run makes at most one reminder
            // attempt.
            return;
        }
        if (!showTemp) {
            float memoryRatio = SystemUtils.getMemoryUsedRatio(TimeTickerService.this);
            // Memory boost: used ratio at least 0.70, 3 hours since the last memory reminder and
            // an hour since the last boost reminder.
            if (PreferenceUtils.isBoostReminderEnabled(context)
                    && memoryRatio >= boostThreshold / 100f
                    && (curSeconds - PreferenceUtils.getMemoryReminderTime(context)) >= reminderSeconds
                    && (curSeconds - PreferenceUtils.getBoostReminderTime(context)) >= hourSeconds) {
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance) {
                        Intent intent = new Intent(context, RemindActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("reminder_type", 2);
                        context.startActivity(intent);
                        NotificationUiService.startWithIcon(context, "update",
                                "boost", true);
                        StatEvents.stashEventParam(context, "notice_show", "show",
                                String.valueOf(true));
                    } else {
                        ReminderNotifier.getInstance().showReminder(context, 2);
                    }
                    PreferenceUtils.markReminderShown(context);
                    PreferenceUtils.markNotifyShown(context);
                    SystemUtils.incrementNotifyShowCount(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    StatEvents.stashEventParam(context, "notice_show", "show",
                            String.valueOf(false));
                }
                return;
                //加速
            }else if (PreferenceUtils.isBoostReminderEnabled(context)
                    && (curSeconds - PreferenceUtils.getBoostTime(context)) >= daySeconds
                    && (curSeconds - PreferenceUtils.getBoostReminderTime(context)) >= daySeconds) {
                StatEvents.notifyEventSimple(context, "notice_boost");
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance) {
                        Intent intent = new Intent(context, RemindActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("reminder_type", 1);
                        context.startActivity(intent);
                        NotificationUiService.startWithIcon(context, "update",
                                "boost", true);
                        StatEvents.stashEventParam(context, "notice_show", "show",
                                String.valueOf(true));
                    } else {
                        ReminderNotifier.getInstance().showReminder(context, 1);
                    }
                    PreferenceUtils.markReminderShown(context);
                    PreferenceUtils.markNotifyShown(context);
                    SystemUtils.incrementNotifyShowCount(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    StatEvents.stashEventParam(context, "notice_show", "show",
                            String.valueOf(false));
                }
                return;
            }
        }
        if (!showTemp) {
            //省电
            int batteryLeftPercent = AppInitializer.getInstance().getBatteryLevel();
            StringBuilder sb = new StringBuilder();
            sb.append("当前电池量: ").append(batteryLeftPercent);
            // Battery at or below 32%, 3 hours since the last battery save and an hour since the
            // last battery reminder.
            if (PreferenceUtils.isBatteryReminderEnabled(context)
                    && batteryLeftPercent <= batteryThresholdPercent
                    && (curSeconds - PreferenceUtils.getBatterySaveTime(context)) >= reminderSeconds
                    && (curSeconds - PreferenceUtils.getBatteryReminderTime(context)) >= hourSeconds) {
                StatEvents.notifyEventSimple(context, "notice_saver");
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance) {
                        Intent intent = new Intent(context, RemindActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("reminder_type", 4);
                        context.startActivity(intent);
                        NotificationUiService.startWithIcon(context, "update",
                                "battery", true);
                        StatEvents.stashEventParam(context, "notice_show", "show",
                                String.valueOf(true));
                    } else {
                        ReminderNotifier.getInstance().showReminder(context, 4);
                    }
                    PreferenceUtils.markReminderShown(context);
                    PreferenceUtils.markNotifyShown(context);
                    SystemUtils.incrementNotifyShowCount(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    StatEvents.stashEventParam(context, "notice_show", "show",
                            String.valueOf(false));
                }
                return;
            }
        }
        // The checks from here on run even when showTemp is true.
        boolean hasFilePermission = PermissionHelper.hasPermission(context);
        StringBuilder filePermissionBuilder = new StringBuilder();
        filePermissionBuilder.append("是否有文件访问权限: ").append(hasFilePermission);
        // The new-style trash notifier is used only for flagged versions that already have file
        // permission.
        boolean isNewInstalled = hasFilePermission && installVerOverCompliance;
        // Flagged versions without file permission wait a day between trash reminders; all others
        // wait 3 hours. Both also need 2 days since the last clean.
        long trashTime = installVerOverCompliance && !hasFilePermission ?
                daySeconds : reminderSeconds;
        if (PreferenceUtils.isTrashReminderEnabled(context) &&
                (curSeconds - PreferenceUtils.getTrashCleanTime(context)) >= daySeconds * 2
                && (curSeconds - PreferenceUtils.getTrashReminderTime(context)) >= trashTime) {
            if (isNewInstalled) {
                TrashNotifier.getInstance().show(context);
            } else {
                ReminderNotifier.getInstance().showCleanJunkReminder(context);
            }
            return;
        } else if (!installVerOverCompliance && PreferenceUtils.isSecurityReminderEnabled(context)
                && (curSeconds - PreferenceUtils.getSecurityScanTime(context)) >= daySeconds * 2
                && (curSeconds - PreferenceUtils.getSecurityReminderTime(context)) >= reminderSeconds) {
            StatEvents.notifyEventSimple(context, "notice_security");
            try {
                Log.e("TickerLog", "installVerOverCompliance" + installVerOverCompliance);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance) {
                    Intent intent = new Intent(context, RemindActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("reminder_type", 7);
                    context.startActivity(intent);
                    StatEvents.stashEventParam(context,"notice_show", "show", String.valueOf(true));
                } else {
                    ReminderNotifier.getInstance().showReminder(context, 7);
                }
                PreferenceUtils.markReminderShown(context);
                PreferenceUtils.markNotifyShown(context);
                SystemUtils.incrementNotifyShowCount(context);
            } catch (Exception e) {
                e.printStackTrace();
                StatEvents.stashEventParam(context, "notice_show", "show",
                        String.valueOf(false));
            }
            return;
        }
        // Counts high-memory readings per day. For each reading of at least 0.7, a new day resets
        // the count to 1; otherwise the count goes up by one. The event fires only when the count
        // reaches exactly 3, so at most once a day.
        if (showTemp) {
            float memoryUsedRatio = SystemUtils.getMemoryUsedRatio(this);
            StringBuilder ratioBuilder = new StringBuilder();
            ratioBuilder.append("onStartCommand: ").append(memoryUsedRatio);
            if (memoryUsedRatio >= 0.7f) {
                if (SystemUtils.isDayPassed(PreferenceUtils.getMemoryHighDay(context))) {
                    PreferenceUtils.setMemoryHighDay(context,System.currentTimeMillis());
                    PreferenceUtils.setMemoryHighCount(context,1);
                }else {
                    int count = PreferenceUtils.getMemoryHighCount(context);
                    PreferenceUtils.setMemoryHighCount(context, ++count);
                    if (count == 3) {
                        StatEvents.notifyEventSimple(context, "memory_3oneday");
                    }
                }
            }
        }
        float storagePercent = StorageUtils.getStorageUsageRatio(this);
        StringBuilder percentBuilder = new StringBuilder();
        percentBuilder.append("storagePercent").append(storagePercent);
        // The persisted flag limits "storage_30" to a single report, sent the first time the usage
        // ratio is below 0.3.
        if (!PreferenceUtils.isStorage30Reported(context) && storagePercent < 0.3f) {
            StatEvents.notifyEventSimple(this, "storage_30");
            PreferenceUtils.setStorage30Reported(context,true);
        }
        StringBuilder totalMemoryBuilder = new StringBuilder();
        totalMemoryBuilder.append("totalMemory: ").append(SystemUtils.getTotalMemory(this));
        // Guarded by a persisted flag, so "memory_low" is reported at most once.
        if (!PreferenceUtils.isMemoryLowReported(context) && SystemUtils.getTotalMemory(this) < 0L) {
            StatEvents.notifyEventSimple(this, "memory_low");
            PreferenceUtils.setMemoryLowReported(context, true);
        }
        // Reached only when no reminder branch returned earlier.
        NotificationUiService.startWithCommand(this, "update");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleWrapper before the service uses it, so every resource
        // lookup goes through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent call, so checkReminders always sees this field
        // set.
        context = this;
    }
}
