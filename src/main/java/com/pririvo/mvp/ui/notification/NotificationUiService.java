/*
 * Keeps an ongoing toolbar notification with shortcut buttons and live readings (CPU temperature,
 * memory use, battery alert) and reacts to string commands sent with startService. Static helpers
 * put a "COMMAND" extra on an intent and start the service through safeStart, which catches start
 * failures; onStartCommand then sends each command to stopNotify, refresh or updateNotify. Every
 * refresh or update builds a new RemoteViews through buildViews, which attaches a click
 * PendingIntent to each shortcut and fills in the readings. It is posted under the fixed
 * NOTIFY_ID, so each post replaces the last. The fields hideDetails and updateIconShow, set in
 * onCreate and by the "update" command, shape later rebuilds.
 */
package com.pririvo.mvp.ui.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import app.analytics.AnalyticsConfig;
import app.analytics.StatEvents;
import app.init.AppInitializer;
import app.sysinfo.SystemUtils;
import app.sysinfo.VersionUtils;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.CircleProgressbar;

import app.locale.LocaleWrapper;

import notify.ChannelHelper;
import notify.NotificationHelper;

import java.util.HashMap;
import java.util.Locale;

import app.prefs.PreferenceUtils;

public class NotificationUiService extends Service {

    /**
     * Refers to the service itself and serves as its Context in the instance methods, all of which
     * run from onCreate onward, after the base context is attached.
     */
    Context context = this;

    /**
     * One id is used both to post and to cancel, so each new post replaces the shown notification
     * and stopNotify removes it.
     */
    private static final int NOTIFY_ID = 9528;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder = null;
    private boolean foreground = false;

    /**
     * Read once in onCreate. When true, the memory gauge is skipped and only the security shortcut
     * is shown in place of the battery, CPU and boost ones.
     */
    private boolean hideDetails;
    private boolean tempRecorded;
    /**
     * Set by the "update" command and applied on the next rebuild, where it toggles the clean hint
     * dot.
     */
    private boolean updateIconShow;
    private String updateIcon;

    /**
     * Each shortcut opens NotifySplashActivity, with "type" and "COMMAND" extras naming the tool
     * and "come_from" naming the source. Each uses its own request code (boost 5, CPU 11, security
     * 14, clean 12, flashlight 2, battery 10); PendingIntent matching ignores extras, so shared
     * codes would make shortcuts share one intent.
     */
    private void bindClickIntents(RemoteViews view) {
        final Intent boostIntent = new Intent(context, NotifySplashActivity.class);
        boostIntent.putExtra("type", 1);
        boostIntent.putExtra("FROM", "phone_boost");
        boostIntent.putExtra("COMMAND", 5);
        if (PreferenceUtils.getBoostScanCount(context) == 0) {
            boostIntent.putExtra("needscan", true);
        } else {
            // Elapsed seconds since the stored boost time, which is kept in seconds; 10 * 60 is
            // ten minutes.
            long time = (System.currentTimeMillis() / 1000) - PreferenceUtils.getLastBoostTime(context);
            if (time > 10 * 60) {
                boostIntent.putExtra("needscan", true);
            } else {
                boostIntent.putExtra("needscan", true);
            }
        }
        boostIntent.putExtra("come_from", "from_notification_booster");
        // With launchSingleActivity the target is opened directly with getActivity; otherwise it
        // is wrapped as a one-element array for getActivities, with the same request code either
        // way.
        if (AppInitializer.launchSingleActivity) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, boostIntent, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_boost, pendingIntent);
        } else {
            Intent[] boostIntents = {boostIntent};
            PendingIntent pendingIntents = PendingIntent.getActivities(context, 5, boostIntents, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_boost, pendingIntents);
        }


        final Intent cpuIntent = new Intent(context, NotifySplashActivity.class);
        cpuIntent.putExtra("type", 1);
        cpuIntent.putExtra("COMMAND", 11);
        if (PreferenceUtils.getCpuScanCount(context) == 0) {
            cpuIntent.putExtra("needscan", true);
        } else {
            long time = (System.currentTimeMillis() / 1000) - PreferenceUtils.getLastCpuTime(context);
            if (time > 10 * 60) {
                cpuIntent.putExtra("needscan", true);
            } else {
                cpuIntent.putExtra("needscan", true);
            }
        }
        cpuIntent.putExtra("come_from", "from_notification_cpu");
        cpuIntent.putExtra("FROM", "cpu_cooler");
        if (AppInitializer.launchSingleActivity) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, cpuIntent, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_cpu, pendingIntent);
        } else {
            Intent[] cpuIntents = {cpuIntent};
            PendingIntent pendingIntents = PendingIntent.getActivities(context, 11, cpuIntents, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_cpu, pendingIntents);
        }

        final Intent securityIntent = new Intent(context, NotifySplashActivity.class);
        securityIntent.putExtra("type", 3);
        securityIntent.putExtra("COMMAND", 14);
        if (PreferenceUtils.getSecurityScanCount(context) == 0) {
            securityIntent.putExtra("needscan", true);
        } else {
            long time = (System.currentTimeMillis() / 1000) - PreferenceUtils.getLastSecurityTime(context);
            if (time > 10 * 60) {
                securityIntent.putExtra("needscan", true);
            } else {
                securityIntent.putExtra("needscan", true);
            }
        }
        securityIntent.putExtra("come_from", "from_notification_security");
        // Stamped when the notification views are built, not when the shortcut is tapped, so it
        // holds the time of the latest rebuild.
        securityIntent.putExtra("come_start_time", System.currentTimeMillis());
        if (AppInitializer.launchSingleActivity) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 14, securityIntent, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_security, pendingIntent);
        } else {
            Intent[] cleanIntents = {securityIntent};
            PendingIntent pendingIntents = PendingIntent.getActivities(context, 14, cleanIntents, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_security, pendingIntents);
        }

        final Intent cleanIntent = new Intent(context, NotifySplashActivity.class);
        cleanIntent.putExtra("type", 2);
        cleanIntent.putExtra("COMMAND", 12);
        if (PreferenceUtils.getCleanScanCount(context) == 0) {
            cleanIntent.putExtra("needscan", true);
        } else {
            long time = (System.currentTimeMillis() / 1000) - PreferenceUtils.getLastCleanTime(context);
            if (time > 10 * 60) {
                cleanIntent.putExtra("needscan", true);
            } else {
                cleanIntent.putExtra("needscan", true);
            }
        }
        cleanIntent.putExtra("come_from", "from_notification_clean");
        if (AppInitializer.launchSingleActivity) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 12, cleanIntent, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_clean, pendingIntent);
        } else {
            Intent[] cleanIntents = {cleanIntent};
            PendingIntent pendingIntents = PendingIntent.getActivities(context, 12, cleanIntents, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_clean, pendingIntents);
        }

        final Intent flashIntent = new Intent(context, NotifySplashActivity.class);
        flashIntent.putExtra("type", 8);
        flashIntent.putExtra("COMMAND", 2);
        // Unlike the other shortcuts, the flashlight one adds FLAG_ACTIVITY_NEW_TASK and always
        // uses getActivity, whatever launchSingleActivity says.
        flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        flashIntent.putExtra("come_from", "noticebar");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, flashIntent, SystemUtils.getPendingIntentFlagsImmutable());
        view.setOnClickPendingIntent(R.id.ll_action_flashlight, pendingIntent);

        final Intent batteryIntent = new Intent(context, NotifySplashActivity.class);
        batteryIntent.putExtra("type", 1);
        batteryIntent.putExtra("FROM", "battery_saver");
        if (PreferenceUtils.getBatteryScanCount(context) == 0) {
            batteryIntent.putExtra("needscan", true);
        } else {
            long time = (System.currentTimeMillis() / 1000) - PreferenceUtils.getLastBatteryTime(context);
            if (time > 10 * 60) {
                batteryIntent.putExtra("needscan", true);
            } else {
                batteryIntent.putExtra("needscan", true);
            }
        }
        batteryIntent.putExtra("come_from", "from_notification_saver");
        if (AppInitializer.launchSingleActivity) {
            PendingIntent batteryPendingIntent = PendingIntent.getActivity(context, 10, batteryIntent, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_battery, batteryPendingIntent);
        } else {
            Intent[] batteryIntents = {batteryIntent};
            PendingIntent pendingIntents = PendingIntent.getActivities(context, 10, batteryIntents, SystemUtils.getPendingIntentFlagsImmutable());
            view.setOnClickPendingIntent(R.id.ll_action_battery, pendingIntents);
        }
    }

    /**
     * Android 12 (S) and later get their own layout, which showNotification pairs with
     * DecoratedCustomViewStyle. With inflateNewViews false, only the click bindings are applied
     * and the readings keep the layout's defaults; both callers here pass true.
     */
    private RemoteViews buildViews(boolean inflateNewViews) {
        final int resId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? R.layout.layout_notification_tools_s : R.layout.layout_notification_tools;
        RemoteViews view = new RemoteViews(getPackageName(), resId);
        bindClickIntents(view);
        if (!inflateNewViews) return view;
        updateExtraViews(view);
        return view;
    }

    /**
     * Reads the CPU temperature once and uses that single value for the text colour, the one-time
     * report, the visibility switch and the displayed text. Example: 42.5 is at least 40.0, so the
     * reading is drawn in the warning colour.
     */
    private void updateExtraViews(RemoteViews view) {
        setFlashlightIcon(view);

        float cpuTemp = SystemUtils.getCpuTemperature();
        if (cpuTemp >= 40.0f) {
            view.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_warn_color));
        } else {
            view.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_normal_color));
        }

        boolean temperatureComfortable = SystemUtils.isTemperatureComfortable(cpuTemp);
        // The stored flag, not the field, decides the report, so it is sent at most once across
        // service restarts; the temperature value is added only when it counts as comfortable.
        tempRecorded = PreferenceUtils.isCoolerTempReported(context);
        if (!tempRecorded) {
            tempRecorded = true;
            PreferenceUtils.setCoolerTempReported(context);
            HashMap<String, String> params = new HashMap<>();
            params.put("valid", String.valueOf(temperatureComfortable));
            if (temperatureComfortable) {
                params.put("temp", String.valueOf(cpuTemp));
            }

            StatEvents.sendEventWithParams(context, "cooler_temperature_get", params);
        }
        // A comfortable reading shows the temperature text and hides the CPU icon; otherwise the
        // icon is shown in its place.
        view.setViewVisibility(R.id.tv_cpu_temp, temperatureComfortable ? View.VISIBLE : View.GONE);
        view.setViewVisibility(R.id.iv_cpu, temperatureComfortable ? View.GONE : View.VISIBLE);
        // Below S the labels are set in code; the S layout is left with its own text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            view.setTextViewText(R.id.tv_notify_boost, getResources().getString(R.string.memory));
            view.setTextViewText(R.id.tv_notify_cpu_cooler, getResources().getString(R.string.tool_cpu));
            view.setTextViewText(R.id.tv_notify_clean, getResources().getString(R.string.notifiction_clean));
            view.setTextViewText(R.id.tv_notify_battery, getResources().getString(R.string.tool_power));
            view.setTextViewText(R.id.tv_notify_flashlight, getResources().getString(R.string.flashlight));
            view.setTextViewText(R.id.tv_notify_securityy, getResources().getString(R.string.security));
        }

        // The security shortcut and the battery, CPU and boost shortcuts are shown in turn: one
        // side is visible and the other gone.
        boolean onlyViewSecurity = hideDetails || SystemUtils.isCpuCoolerEnabled(context);
        if (onlyViewSecurity) {
            view.setViewVisibility(R.id.ll_action_battery, View.GONE);
            view.setViewVisibility(R.id.ll_action_cpu, View.GONE);
            view.setViewVisibility(R.id.ll_action_boost, View.GONE);
            view.setViewVisibility(R.id.ll_action_security, View.VISIBLE);
        } else {
            view.setViewVisibility(R.id.ll_action_battery, View.VISIBLE);
            view.setViewVisibility(R.id.ll_action_cpu, View.VISIBLE);
            view.setViewVisibility(R.id.ll_action_boost, View.VISIBLE);
            view.setViewVisibility(R.id.ll_action_security, View.GONE);
        }

        // Formatted through PreferenceUtils and set even when the text view was just hidden, so it
        // is current if the next rebuild shows it.
        view.setTextViewText(R.id.tv_cpu_temp, PreferenceUtils.formatTemperature(NotificationUiService.this,cpuTemp));

        // Only clean_hint follows updateIconShow to the end; batter_hint is set again just below
        // by the battery check.
        if (updateIconShow) {
            view.setViewVisibility(R.id.clean_hint, View.VISIBLE);
            view.setViewVisibility(R.id.batter_hint, View.VISIBLE);

        } else {
            view.setViewVisibility(R.id.clean_hint, View.INVISIBLE);
            view.setViewVisibility(R.id.batter_hint, View.INVISIBLE);
        }

        // The stored battery time is in seconds. A value of 0 (never run) or an age above
        // BATTERY_SAVE_INTERVAL makes it not valid. Example: never run and a level of 25 gives the
        // alert icon and the hint dot; a level of 30 or more gives the normal icon.
        long batteryTime = PreferenceUtils.getLastBatteryTime(this);
        boolean isValidTime = true;
        if ((batteryTime == 0)
                || ((System.currentTimeMillis() / 1000) - batteryTime) > AnalyticsConfig.BATTERY_SAVE_INTERVAL) {
            isValidTime = false;
        }
        if (!isValidTime && SystemUtils.getBatteryLevel(this) < 30) {
            view.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_alert);

            view.setViewVisibility(R.id.batter_hint, View.VISIBLE);
        } else {
            view.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_no_alert);
            view.setViewVisibility(R.id.batter_hint, View.INVISIBLE);
        }

        // Draws the memory gauge in an inflated view that never joins a window, then turns it into
        // a bitmap, because RemoteViews cannot hold a custom view.
        if (!hideDetails) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.notify_progressbar, null, false);
            CircleProgressbar progressBar = null;
            try {
                progressBar = view1.findViewById(R.id.notify_progress_bar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView textView = view1.findViewById(R.id.notify_progress_tv);
            int progress = SystemUtils.getMemoryUsedPercent(this);
            if (progressBar != null) {
                progressBar.setMaxNum(100);
            }
            // Digits are formatted in Locale.ENGLISH, and only the side of the percent sign
            // follows the layout direction: 72 shows as "%72" in right-to-left locales and "72%"
            // otherwise.
            Locale locale = Locale.getDefault();
            if (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                textView.setText("%" + String.format(Locale.ENGLISH, "%d", progress));
            } else {
                textView.setText(String.format(Locale.ENGLISH, "%d", progress) + "%");
            }
            if (progressBar != null) {
                progressBar.setTextView(textView);
                progressBar.setProgress(progress, 0);
            }
            // At 70 percent or more, the bar, its background and the text switch to the warning
            // colours.
            if (progress >= 70) {
                if (progressBar != null) {
                    progressBar.setProgressColor(getResources().getColor(R.color.notify_warn_color));
                    progressBar.setBgColor(getResources().getColor(R.color.notify_bg_warn_color));
                }

                textView.setTextColor(getResources().getColor(R.color.notify_warn_color));
            } else {
                if (progressBar != null) {
                    progressBar.setProgressColor(getResources().getColor(R.color.notify_normal_color));
                    progressBar.setBgColor(getResources().getColor(R.color.notify_bg_normal_color));
                }

                textView.setTextColor(getResources().getColor(R.color.dark_light_normal_color));
            }
            // Below 10 percent no bitmap is set, so iv_boost keeps the layout's own image, since
            // each rebuild starts from a new RemoteViews.
            if (progress < 10) {
                return;
            }
            Bitmap bitmap = SystemUtils.viewToBitmap(view1);
            if (bitmap == null) return;
            view.setImageViewBitmap(R.id.iv_boost, bitmap);
        }
    }

    private void setFlashlightIcon(RemoteViews views) {
        views.setImageViewResource(R.id.iv_flashlight, R.drawable.ic_noti_flashight);
    }

    /**
     * Cancels the notification by its id and drops foreground state, with true also removing the
     * notification tied to it.
     */
    private void stopNotify() {
        NotificationHelper.cancel(context, NOTIFY_ID);
        stopForeground(true);
    }

    /**
     * Channels exist only from Android O, so older versions always report false; otherwise the
     * result is whether the channel id is known to the notification manager.
     */
    private boolean isChannelRegistered(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;

        NotificationChannel channel = NotificationManagerCompat.from(context).getNotificationChannel(channelId);

        if (channel != null) {
            String s = "isChannelRegistered: " + channel.getImportance();
        }

        return channel != null;
    }

    /**
     * True only when the app targets Android O or later and VersionUtils.foregroundServiceEnabled
     * is set.
     */
    public static boolean canShowNotify(Context context) {
        boolean supportBar = VersionUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O;
        return supportBar && VersionUtils.foregroundServiceEnabled;
    }

    /**
     * Registers the "notification_tools" channel, silent and without vibration or lights, only if
     * it is not registered yet. Its id must match the channel id used in showNotification.
     */
    private void reportChannel() {
        if (isChannelRegistered(this, "notification_tools")) {
            return;
        }
        ChannelHelper.Builder builder = new ChannelHelper.Builder();
        builder.setId("notification_tools")
                .enableVibration(false)
                .enableLights(false)
                .setGroupId("300100")
                .setName("ToolBar")
                .setSound(null, null)
                .setImportance(ChannelHelper.DEFAULT_IMPORTANCE)
                .build().register(context);
    }

    /**
     * Wraps the base context so that strings read from resources for the notification follow the
     * locale LocaleWrapper applies.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }


    /**
     * Reports at most once per day, as isDayPassed decides. The time is saved before sending.
     * day_to_firstopen is the whole number of days since the install day began, so 2.5 days gives
     * 2.
     */
    private void reportAlive(Context context) {
        long lastReportTs = PreferenceUtils.getLastAliveReportTime(context);
        if (SystemUtils.isDayPassed(lastReportTs)) {
            PreferenceUtils.setLastAliveReportTime(context, System.currentTimeMillis());
            HashMap<String, String> params = new HashMap<>(4);
            long diffInstallMillis = System.currentTimeMillis() - SystemUtils.getInstallDayStart(context);
            params.put("day_to_firstopen", String.valueOf((int) (diffInstallMillis / DateUtils.DAY_IN_MILLIS)));
            StatEvents.sendEventInternal(context, "service_alive", params);
        }
    }

    /**
     * Ongoing and alert-once, so the frequent reposts under NOTIFY_ID update the shade quietly.
     * The channel id matches the one reportChannel registers.
     */
    private void showNotification(RemoteViews view) {
        NotificationHelper.Builder builder = new NotificationHelper.Builder(context);
        builder.setSmallIcon(R.mipmap.app_notify_icon)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setGroup("com.weather.WORK_TOOLBAR").setChannelId("notification_tools")
                .setPriority(2).setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        builder.build().show(NOTIFY_ID);
    }


    /**
     * hideDetails is read only here, so a change to it takes effect after the service is created
     * again. The call below goes to the static helper with a Context argument, not to
     * Service.startForeground(int, Notification). It restarts this service with "key_foreground",
     * and when that start is accepted the notification is posted again.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        hideDetails = SystemUtils.isVersion188OrLater(this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        refresh();
        if (startForeground(context)) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        foreground = false;
        super.onDestroy();
    }

    /**
     * Goes ahead if either canShowNotify or the toolbar preference allows it, and then only when
     * the toolbar is enabled. Unlike updateNotify, it makes sure the channel is registered before
     * posting.
     */
    private void refresh() {
        if (!canShowNotify(context) && !PreferenceUtils.isToolbarSwitchOn(context)) return;

        if (SystemUtils.isNotifyToolbarEnabled(this)) {
            reportChannel();
            showNotification(buildViews(true));
        }
    }

    /**
     * Same checks as refresh, but it does not register the channel, so it relies on an earlier
     * refresh having done that.
     */
    private void updateNotify() {
        if (!canShowNotify(context) && !PreferenceUtils.isToolbarSwitchOn(context)) return;

        if (SystemUtils.isNotifyToolbarEnabled(this)) {
            showNotification(buildViews(true));
        }
    }


    /**
     * Every start reports liveness first. A null intent, as after a system restart, or one with
     * "key_foreground" only rebuilds the notification. Any other intent with no "COMMAND" string
     * is ignored. "deliver" starts the wrapped intent and then rebuilds.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int i = super.onStartCommand(intent, flags, startId);
        reportAlive(context);
        if (intent != null && !intent.getBooleanExtra("key_foreground", false)) {
            if (intent.getStringExtra("COMMAND") == null) {
                return i;
            }
            String command = intent.getStringExtra("COMMAND");
            switch (command) {
                case "hide_notify":
                    stopNotify();
                    break;
                case "show":
                    refresh();
                    break;
                case "update":
                    updateIcon = intent.getStringExtra("update_icon");
                    updateIconShow = intent.getBooleanExtra("update_icon_show", false);
                    updateNotify();
                    break;
                case "deliver":
                    Intent intent1 = intent.getParcelableExtra("extra_target_intent");
                    if (intent1 != null) {
                        safeStart(context, intent1);
                    }
                    updateNotify();
                    break;
                default:
                    updateNotify();
                    break;
            }
        } else {
            updateNotify();
        }

        return i;
    }

    /**
     * When the notification can show and this service is not running, the target is wrapped in a
     * "deliver" command so the service starts first and passes it on. Otherwise the target is
     * started directly. Either way it is started with startService, so it must name a service.
     */
    public static void startService(Context context, Intent intent) {
        if (intent == null) return;
        if (canShowNotify(context) && !VersionUtils.isServiceRunning(context, NotificationUiService.class.getName())) {
            Intent intent1 = new Intent(context, NotificationUiService.class);
            intent1.putExtra("COMMAND", "deliver");
            intent1.putExtra("extra_target_intent", intent);
            safeStart(context, intent1);
        } else {
            safeStart(context, intent);
        }
    }

    public static void startWithCommand(Context context, String command) {
        Intent intent = new Intent(context, NotificationUiService.class);
        intent.putExtra("COMMAND", command);
        safeStart(context, intent);
    }

    /**
     * The "update" command reads "update_icon" and "update_icon_show" from these extras.
     */
    public static void startWithIcon(Context context, String command, String path, boolean showIcon) {
        Intent intent = new Intent(context, NotificationUiService.class);
        intent.putExtra("COMMAND", command);
        intent.putExtra("update_icon", path);
        intent.putExtra("update_icon_show", showIcon);
        safeStart(context, intent);
    }

    /**
     * Returns true only when startForegroundService accepts the intent; errors are swallowed and
     * give false. When canShowNotify is false it sends an "update" command instead; when only the
     * toolbar is disabled it does nothing. Both of those return false.
     */
    @SuppressLint("NewApi")
    private static boolean startForeground(Context context) {
        boolean enable = NotificationUiService.canShowNotify(context);
        if (enable) {
            enable = SystemUtils.isNotifyToolbarEnabled(context);
            if (enable) {
                Intent intent = new Intent(context, NotificationUiService.class);
                intent.putExtra("key_foreground", true);
                try {
                    context.startForegroundService(intent);
                    return true;
                } catch (Throwable ignored) {
                }
            }
        } else {
            startWithCommand(context, "update");
        }

        return false;
    }

    /**
     * Failures to start are logged and swallowed, so the caller goes on as if the start had
     * worked.
     */
    private static void safeStart(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e("error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns no binder, so the service can only be started, not bound.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
