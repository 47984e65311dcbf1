/*
 * Turns an uninstall event, passed as an intent extra, into a reminder: after preference and
 * cooldown checks it either opens AppUninstallActivity directly or posts a notification.
 * onStartCommand runs all the gating and picks the path. showUninstallPopup clears this app's
 * notifications, chooses a layout and has buildNotificationViews fill it and wire its buttons. It
 * then creates the channel, posts notification id 100 and logs the show event.
 * buildNotificationViews also stores the tap intent in notifyIntent, which showUninstallPopup
 * reads afterwards on Android 12+, so the views must be built before the builder is set up.
 */
package com.pririvo.mvp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pririvo.R;
import com.pririvo.app.reminder.NotificationCleanActivity;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.mvp.ui.activity.AppUninstallActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;

import app.analytics.StatEvents;
import lifecycle.ActivityTracker;
import app.locale.LocaleWrapper;
import app.prefs.PreferenceUtils;
import app.sysinfo.DeviceUtils;
import app.sysinfo.SystemUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UnInstallService extends Service {
    /**
     * Set to the service itself in onCreate; showUninstallPopup later replaces it with the
     * locale-wrapped context, so every later use goes through the wrapper.
     */
    private Context context;
    /**
     * Written only by buildNotificationViews and read in showUninstallPopup as the content intent
     * on Android 12+; it stays null until the views have been built once.
     */
    private PendingIntent notifyIntent;

    /**
     * 根据系统版本和设备性能配置Notification视图
     * @param context 上下文环境
     * @param contentView Notification的视图
     * @param removePkg 要移除的包名
     * @param isLocalDevice 是否使用简易通知布局
     * @param isNewVersion 是否为新版本
     */
    private void buildNotificationViews(Context context, RemoteViews contentView,
                                        String removePkg, boolean isLocalDevice, boolean isNewVersion) {
        // The title is replaced only when the string is non-empty, otherwise the layout's own text
        // stays.
        String titleText = context.getString(R.string.uninstall_reminder);
        if (!TextUtils.isEmpty(titleText)) {
            contentView.setTextViewText(R.id.reminder_text, titleText);
        }
        //新版本统一文案
        if (isNewVersion) {
            // The banner image is swapped only on Android 9+ with the full layout; in every other
            // case the layout keeps its own image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isLocalDevice) {
                contentView.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_uninstall);
            }
            contentView.setTextViewText(R.id.btn_negative_action, context.getString(R.string.close));
            contentView.setTextViewText(R.id.btn_positive_action, context.getString(R.string.reminder_button_clean));
        } else {
            contentView.setTextViewText(R.id.btn_negative_action, context.getString(R.string.dialog_exit));
            contentView.setTextViewText(R.id.btn_positive_action, context.getString(R.string.dialog_exit_clean_action));
        }
        //设置按钮点击事件
        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cleanIntent.putExtra("notify_clean_from", "uninstall");
        cleanIntent.putExtra("notifyID", 100);

        Intent clickIntent = new Intent(context, NotificationCleanActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra("key_event_click", "uninstall");
        clickIntent.putExtra("notifyID", 100);

        Intent uninstallIntent = new Intent(context, NotifySplashActivity.class);
        uninstallIntent.putExtra("type", 2);
        uninstallIntent.putExtra("come_from", "pop_from_uninstall");
        uninstallIntent.putExtra("come_start_time", System.currentTimeMillis());
        if (!TextUtils.isEmpty(removePkg)) {
            uninstallIntent.putExtra("remove_pkg", removePkg);
        }
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // getActivities starts the array as one stack: NotificationCleanActivity (the last intent)
        // is shown on top and NotifySplashActivity sits beneath it. Request code 0 keeps it apart
        // from codes 1 and 2 used below.
        PendingIntent clickCleanIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{uninstallIntent, clickIntent},
                SystemUtils.getPendingIntentFlagsImmutable());

        // Kept for Android 12+, where the standard template is used instead of these RemoteViews
        // and this intent becomes the tap action.
        notifyIntent = clickCleanIntent;
        //简易布局不设置关闭按钮
        if (isLocalDevice) {
            contentView.setOnClickPendingIntent(R.id.btn_positive_action, clickCleanIntent);
        } else {
            contentView.setOnClickPendingIntent(R.id.btn_positive_action, clickCleanIntent);
            // Only the full layout gets a negative-button handler, a broadcast to
            // NotificationCleanReceiver carrying the same notification id 100.
            Intent cancelIntent = new Intent(context, NotificationCleanReceiver.class);
            cancelIntent.putExtra("notifyID", 100);
            PendingIntent cleancancelIntent = PendingIntent.getBroadcast(context, 1,
                    cancelIntent, SystemUtils.getPendingIntentFlags());
            contentView.setOnClickPendingIntent(R.id.btn_negative_action, cleancancelIntent);
        }
        // The settings button opens NotifySplashActivity with type 7 and stacks the cleanIntent
        // activity above it, under request code 2.
        Intent settingIntent = new Intent(context, NotifySplashActivity.class);
        settingIntent.putExtra("type", 7);
        settingIntent.putExtra("come_from", "pop_from_uninstall");
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent settingPendingIntent = PendingIntent.getActivities(context, 2,
                new Intent[]{settingIntent, cleanIntent},
                SystemUtils.getPendingIntentFlags());
        contentView.setOnClickPendingIntent(R.id.btn_setting, settingPendingIntent);
    }

    private void showUninstallPopup(String removePkg) {
        Intent intent = new Intent(context, AppUninstallActivity.class);
        boolean isNewVersion = SystemUtils.isNewInstallVersion(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // cancelAll removes every notification this app has posted, not only earlier reminders,
        // before the new one goes up.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.cancelAll();
        }
        PendingIntent pendingIntent;
        if (isNewVersion) {
            pendingIntent = PendingIntent.getActivity(context, 100, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    SystemUtils.getPendingIntentFlagsImmutable());
        } else {
            pendingIntent = PendingIntent.getActivities(context,
                    100, new Intent[]{intent},
                    SystemUtils.getPendingIntentFlagsImmutable());
        }
        int nofityWindowId;
        boolean isLocalDevice;
        // Chooses the simple layout on low-end devices or for the new install version below
        // Android 9, and the new or legacy layout otherwise. Example: new version on API 27 gives
        // the simple layout with isLocalDevice true; old version on API 30 gives the legacy
        // uninstall layout.
        if (DeviceUtils.isLowEndDevice(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && isNewVersion)) {
            nofityWindowId = R.layout.notification_remind_window_simple;
            isLocalDevice = true;
        } else {
            nofityWindowId = isNewVersion ? R.layout.notification_remind_window_new : R.layout.notifiy_uninstall_reminder;
            isLocalDevice = false;
        }
        int minSDKVersion = Build.VERSION.SDK_INT;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), nofityWindowId);
        // Passing null clears any click action on the root container, so only the wired buttons
        // react.
        contentView.setOnClickPendingIntent(R.id.remind_notification_layout, null);
        // Strings for the views and the notification are read through the locale wrapper, so they
        // follow the app's chosen language.
        Context wraper_ctx = LocaleWrapper.wrap(context);
        context = wraper_ctx;
        buildNotificationViews(wraper_ctx, contentView, removePkg, isLocalDevice, isNewVersion);
        //创建渠道
        if (minSDKVersion >= android.os.Build.VERSION_CODES.O) {
            String channel_id = "20214";
            String channel_name = "App Uninstall Reminder";
            NotificationChannel channel = null;
            if (null != notificationManager) {
                channel = notificationManager.getNotificationChannel(channel_id);
            }
            if (channel == null) {
                channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
                channel.setGroup("200100");
            }
            if (isNewVersion) {
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder mBuilder;
        // This channel id must equal the one created above, or on Android 8+ the notification has
        // no channel to post to.
        mBuilder = new NotificationCompat.Builder(wraper_ctx, "20214");
        // VISIBILITY_SECRET keeps it off the lock screen; PRIORITY_HIGH is the pre-channel way to
        // request heads-up display.
        mBuilder.setSmallIcon(R.mipmap.app_notify_icon).setPriority(Notification.PRIORITY_HIGH).setVisibility(Notification.VISIBILITY_SECRET);
        // Android 12+ gets the standard template with text, large icon, auto-cancel and the stored
        // tap intent. Older versions get the custom RemoteViews, and new-version installs also get
        // them as a silent heads-up view.
        if (minSDKVersion >= Build.VERSION_CODES.S) {
            mBuilder.setContentText(wraper_ctx.getString(R.string.uninstall_reminder))
                    .setAutoCancel(true);
            if (null != notifyIntent) {
                mBuilder.setContentIntent(notifyIntent);
            }
            Bitmap bmp = SystemUtils.getDrawableBitmap(wraper_ctx, R.drawable.notification_bg_uninstall_s);
            if (null != bmp) {
                mBuilder.setLargeIcon(bmp);
            }
            mBuilder.setStyle(new NotificationCompat.BigTextStyle());
        } else {
            if (isNewVersion) {
                mBuilder.setCustomHeadsUpContentView(contentView);
                mBuilder.setSound(null).setVibrate(null);
            }
            mBuilder.setCustomContentView(contentView);
        }
        Notification notification = mBuilder.build();
        if (notificationManager != null) {
            // Id 100 matches the notifyID extras above and the cancel(100) in
            // AppUninstallActivity.onResume.
            notificationManager.notify(100, notification);
        }
        // Logs the same popup_show event with from=uninstall that AppUninstallActivity sends when
        // it opens.
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "uninstall");
        StatEvents.sendEventWithParams(wraper_ctx, "popup_show", map);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context makes every resource lookup in this service use the app's
        // locale.
        Context wraper_ctx = LocaleWrapper.wrap(base);
        super.attachBaseContext(wraper_ctx);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = UnInstallService.this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Does nothing while AppManagerActivity is running or the uninstall switch is off (it is
        // on by default).
        if (ActivityTracker.isActivityRunning(AppManagerActivity.class)
                || !PreferenceUtils.getBoolean(this, "uninstall_switch", true)) {
            //不进行监听
            return super.onStartCommand(intent, flags, startId);
        }
        // The defaults differ: notification_all_switch counts as on when unset, but
        // is_display_home counts as off, so new-version installs need it stored as true before
        // anything is shown.
        boolean alldisplay = PreferenceUtils.getBoolean(context, "notification_all_switch", true);
        boolean alltime_display = PreferenceUtils.getBoolean(context, "is_display_home", false);
        boolean isNewVersion = SystemUtils.isNewInstallVersion(context);
        if (isNewVersion && !alldisplay) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (isNewVersion && !alltime_display) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (isNewVersion) {
            // With no stored time the default 0 makes sub the current epoch time, so a first
            // reminder always passes the cooldown. Example: last push 120 s ago gives 120000 ≤
            // 180000, so nothing is shown.
            long sub = System.currentTimeMillis() - PreferenceUtils.getLong(context, "last_uninstall_push_time", 0);
            boolean readyForPopup = SystemUtils.isReadyForPopup(context);
            if (!readyForPopup || sub <= TimeUnit.MINUTES.toMillis(3)) {
                if (readyForPopup) {
                    new StringBuilder().append("距上次卸载弹窗间隔时间为: ").append(sub / 1000)
                            .append("s,小于卸载弹窗冷却时间3分钟不展示弹窗");
                }
                return super.onStartCommand(intent, flags, startId);
            }
            new StringBuilder().append("距上次卸载弹窗间隔时间为: ").append(sub / 1000)
                    .append("s,大于3分钟展示弹窗");
        }
        // Only intents flagged with IS_UNINSTALL_ACTION produce a reminder; any other start just
        // returns.
        if (intent != null) {
            boolean uninstallAction = intent.getBooleanExtra("IS_UNINSTALL_ACTION", false);
            if (uninstallAction) {
                String removePkg = intent.getStringExtra("remove_pkg");
                try {
                    // Re-checks the uninstall switch and also requires
                    // notification_Analysis_all_switch, which defaults to on.
                    if (!PreferenceUtils.getBoolean(this, "uninstall_switch", true)
                            || !PreferenceUtils.getBoolean(this, "notification_Analysis_all_switch", true)) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    // Old-version installs on Android 9 or lower open the activity directly; all
                    // other cases post the notification. Example: old version on API 28 opens the
                    // activity, on API 29 it posts the notification, and the new version always
                    // posts it.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !isNewVersion) {
                        //直接弹出卸载提醒页面
                        intent.putExtra("IS_UNINSTALL_ACTION", false);
                        Intent uninstall = new Intent(context, AppUninstallActivity.class);
                        if (!TextUtils.isEmpty(removePkg)) {
                            uninstall.putExtra("remove_pkg", removePkg);
                        }
                        uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uninstall.putExtra("reminder_type", 8);
                        context.startActivity(uninstall);
                    } else {
                        showUninstallPopup(removePkg);
                    }
                    // The time is stored after either path and feeds the three-minute cooldown
                    // above, which only the new version checks.
                    PreferenceUtils.putLong(context, "last_uninstall_push_time", System.currentTimeMillis());

                    SystemUtils.incrementNotifyShowCount(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the default Service start mode for every path.
        return super.onStartCommand(intent, flags, startId);
    }
}
