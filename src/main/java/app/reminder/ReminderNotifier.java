/*
 * Builds and posts the app's reminder notifications: a public entry point picks a custom layout, a
 * fill method writes its texts, image and button actions, and postNotification creates the
 * matching channel and posts under id 101. showReminder and showChargingReminder both cancel the
 * app's notifications first, then choose a simple, compliance or regular layout from the device
 * flag, the new-install flag and the API level. The fill methods write the shared fields
 * clickIntents and contentText, and fillReminderViews also writes boostLevel; postNotification
 * reads the first two on API 31 and later, so the fill must run before posting on the same
 * instance. showCleanJunkReminder either opens an activity directly or routes through showReminder
 * with type 6, then records counters.
 */
package app.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pririvo.R;
import com.pririvo.app.reminder.NotificationCleanActivity;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import app.analytics.AnalyticsConfig;
import app.analytics.StatEvents;
import app.prefs.PreferenceUtils;
import app.sysinfo.DeviceUtils;
import app.sysinfo.SystemUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Used as a lazily created singleton through getInstance; its fields carry state from a fill
 * method to postNotification within one show call.
 */
public class ReminderNotifier {

  /**
   * Activity stack for the positive button and, on API 31 and later, for the notification tap. The
   * fill method that ran last sets it.
   */
  private Intent[] clickIntents;
  /**
   * Assigned only in cases 1 and 2 of fillReminderViews and read by buildReminderIntents to label
   * boost clicks; it keeps its last value across calls.
   */
  private int boostLevel;
  /**
   * Body text for the standard template that postNotification uses on API 31 and later, where the
   * custom RemoteViews are not shown.
   */
  private String contentText;

  /**
   * Returns a two-entry stack for PendingIntent.getActivities. NotifySplashActivity is the root
   * and NotificationCleanActivity sits on top, so the top one appears first when the stack is
   * launched.
   */
  private Intent[] buildCleanIntents(Context context, int type, String comeFrom) {
    Intent mainIntent = new Intent(context, NotifySplashActivity.class);
    mainIntent.putExtra("type", type);
    mainIntent.putExtra("come_from", comeFrom);
    mainIntent.setSourceBounds(new Rect());
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    Intent secondIntent = new Intent(context, NotificationCleanActivity.class);
    secondIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    String eventFrom = "";
    // Type 4 comes only from fillChargingViews, which passes comeFrom "notice". That value hits
    // the default branch below and leaves key_event_click empty, so this extra is what marks the
    // stack as coming from charging.
    if (type == 4) {
      secondIntent.putExtra("notify_clean_from", "charge");
    }
    // comeFrom must be non-null, because a switch on a String throws NullPointerException for
    // null. Any unlisted value, such as "notice", leaves the label empty.
    switch (comeFrom) {
      case "pop_from_cpu":
        eventFrom = "cpu";
        break;
      case "pop_from_charge":
        eventFrom = "charge";
        break;
      case "pop_from_boost":
        eventFrom = "boost";
        break;
      case "pop_from_clean":
        eventFrom = "clean";
        break;
      case "pop_from_saver":
        eventFrom = "saver";
        break;
      case "pop_from_uninstall":
        eventFrom = "uninstall";
        break;
      case "pop_from_security":
        eventFrom = "security";
        break;
      default:
        break;
    }
    secondIntent.putExtra("key_event_click", eventFrom);

    // Matches the id that postNotification passes to notify, so the activity on top receives the
    // id of the notification it was opened from.
    secondIntent.putExtra("notifyID", 101);
    return new Intent[] {mainIntent, secondIntent};

  }

  /**
   * Builds the same two-activity stack as buildCleanIntents but also puts FROM on the root. For
   * boost it reads boostLevel: showReminder(ctx, 2) sets boostLevel to 2 before this call, so the
   * label becomes "boost_3h".
   */
  private Intent[] buildReminderIntents(Context context, int type, String from, String comeFrom) {
    Intent mainIntent = new Intent(context, NotifySplashActivity.class);
    mainIntent.putExtra("type", type);
    mainIntent.putExtra("FROM", from);
    mainIntent.setSourceBounds(new Rect());

    mainIntent.putExtra("come_from", comeFrom);
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


    Intent secondIntent = new Intent(context, NotificationCleanActivity.class);
    String eventFrom = "";
    switch (comeFrom) {
      case "pop_from_cpu":
        eventFrom = "cpu";
        break;
      case "pop_from_charge":
        eventFrom = "charge";
        break;
      case "pop_from_boost":
        // Relies on the caller setting boostLevel first. Cases 1 and 2 of fillReminderViews assign
        // it on the line before calling this method.
        if (boostLevel == 1) {
          eventFrom = "boost_1d";
        } else if (boostLevel == 2) {
          eventFrom = "boost_3h";
        } else {
          eventFrom = "boost";
        }
        break;
      case "pop_from_clean":
        eventFrom = "clean";
        break;
      case "pop_from_saver":
        eventFrom = "saver";
        break;
      case "pop_from_uninstall":
        eventFrom = "uninstall";
        break;
      case "pop_from_security":
        eventFrom = "security";
        break;
      default:
        break;
    }
    secondIntent.putExtra("key_event_click", eventFrom);
    secondIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    secondIntent.putExtra("notifyID", 101);
    return new Intent[] {mainIntent, secondIntent};
  }

  /**
   * Builds the stack for the settings button in compliance layouts. The root type is fixed at 7,
   * and the short label goes under notify_clean_from instead of key_event_click. This switch has
   * no "pop_from_security" case, so that value would map to an empty label.
   */
  private Intent[] buildPopIntents(Context context, String comeFrom) {
    Intent mainIntent = new Intent(context, NotifySplashActivity.class);
    mainIntent.putExtra("type", 7);
    mainIntent.putExtra("come_from", comeFrom);
    mainIntent.setSourceBounds(new Rect());
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    Intent secondIntent = new Intent(context, NotificationCleanActivity.class);
    secondIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String eventFrom = "";
    switch (comeFrom) {
      case "pop_from_cpu":
        eventFrom = "cpu";
        break;
      case "pop_from_charge":
        eventFrom = "charge";
        break;
      case "pop_from_boost":
        eventFrom = "boost";
        break;
      case "pop_from_clean":
        eventFrom = "clean";
        break;
      case "pop_from_saver":
        eventFrom = "saver";
        break;
      case "pop_from_uninstall":
        eventFrom = "uninstall";
        break;
      default:
        break;
    }
    secondIntent.putExtra("notify_clean_from", eventFrom);
    secondIntent.putExtra("notifyID", 101);
    return new Intent[] {mainIntent, secondIntent};
  }

  /**
   * volatile lets the double-checked read in getInstance see a fully constructed object written by
   * another thread.
   */
  private static volatile ReminderNotifier instance;

  /**
   * Locks only while instance is still null. The second null check inside the lock stops two
   * threads that both passed the first check from creating two objects.
   */
  public static ReminderNotifier getInstance() {
    if (instance == null) {
      synchronized (ReminderNotifier.class) {
        if (instance == null) {
          instance = new ReminderNotifier();
        }
      }
    }
    return instance;
  }

  /**
   * Gives the large icon for the API 31+ template. 0 means none: types 7 and 8 and any unlisted
   * type get 0, and postNotification then skips setLargeIcon.
   */
  @DrawableRes
  private int getBgDrawable(int type) {
    int drawable = 0;
    switch (type) {
      case 0:
        drawable = R.drawable.notification_bg_cooldown_s;
        break;
      case 1:
      case 2:
        drawable = R.drawable.notification_bg_boost_s;
        break;
      case 3:
      case 4:
        drawable = R.drawable.notification_bg_battery_s;
        break;
      case 5:
      case 6:
        drawable = R.drawable.notification_bg_clean_s;
        break;
      case 10:
        drawable = R.drawable.notification_bg_charging_s;
        break;
      default:
        break;
    }
    return drawable;
  }

  /**
   * Maps the type to a channel id. The channel is created with high importance in group "100100"
   * only when getNotificationChannel finds none. Any type without a case keeps the default id
   * "10213", and no channel is created for it here.
   */
  private void postNotification(Context context, NotificationManagerCompat notificationManager,
      RemoteViews views, PendingIntent pendingIntent, int type) {
    String channelId = "10213";
    // Notification channels exist only on API 26 and later. Below that, NotificationCompat ignores
    // the channel id passed to the builder.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel channel = null;
      switch (type) {
        case 0:
          channelId = "10216";
          channel = notificationManager.getNotificationChannel(channelId);
          if (channel == null) {
            channel = new NotificationChannel(channelId, "CPU Overuse Reminder",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup("100100");
          }
          break;
        case 1:
        case 2:
          channelId = "10212";
          channel = notificationManager.getNotificationChannel(channelId);
          if (channel == null) {
            channel = new NotificationChannel(channelId, "Boost Reminder",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup("100100");
          }
          break;
        case 3:
        case 4:
          channelId = "10217";
          channel = notificationManager.getNotificationChannel(channelId);
          if (channel == null) {
            channel = new NotificationChannel(channelId, "Battery Draining Reminder",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup("100100");
          }
          break;
        case 5:
        case 6:
          channelId = "10215";
          channel = notificationManager.getNotificationChannel(channelId);
          if (channel == null) {
            channel = new NotificationChannel(channelId, "Junk Reminder",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup("100100");
          }
          break;
        case 7:
          channelId = "10220";
          channel = notificationManager.getNotificationChannel(channelId);
          if (channel == null) {
            channel = new NotificationChannel(channelId, "Security Reminder",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup("100100");
          }
          break;
        case 10:
          channelId = "10218";
          channel = notificationManager.getNotificationChannel(channelId);
          if (channel == null) {
            channel = new NotificationChannel(channelId, "Charge Optimization Reminder",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup("100100");
          }
          break;
        default:
          break;
      }
      // Sound and vibration are cleared only on new installs. The system applies these settings
      // when a channel is first created and keeps the user's settings on an existing channel.
      if (channel != null && SystemUtils.isNewInstallVersion(context)) {
        channel.setSound(null, null);
        channel.enableVibration(false);
      }
      if (channel != null) {
        // The group is registered before the channel because the channel refers to "100100".
        // Registering the same group id again updates it and does not add a second group.
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("100100", "Reminder"));
        notificationManager.createNotificationChannel(channel);
      }
    }

    // VISIBILITY_SECRET keeps the notification off the lock screen. PRIORITY_HIGH gives heads-up
    // behaviour on versions without channels.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    builder.setSmallIcon(R.mipmap.app_notify_icon).setPriority(
        NotificationCompat.PRIORITY_HIGH).setVisibility(
        NotificationCompat.VISIBILITY_SECRET);

    // From API 31 the standard template replaces the custom view. Text comes from contentText and
    // the tap opens clickIntents, and BigTextStyle lets long text expand. In this branch the views
    // and pendingIntent arguments are not attached.
    if (Build.VERSION.SDK_INT >= 31) {
      builder.setContentText(contentText).setAutoCancel(true);
      if (clickIntents != null) {
        PendingIntent contentIntent = PendingIntent.getActivities(context, 0, clickIntents,
            SystemUtils.getPendingIntentFlagsImmutable());
        builder.setContentIntent(contentIntent);
      }
      if (getBgDrawable(type) != 0) {
        builder.setLargeIcon(SystemUtils.getDrawableBitmap(context, getBgDrawable(type)));
      }
      builder.setStyle(new NotificationCompat.BigTextStyle());
    } else {
      // Below API 31 on a new install, the same views also serve as the heads-up view, and no
      // content intent is set. Taps then act only through the button intents inside the views.
      if (SystemUtils.isNewInstallVersion(context)) {
        //添加悬浮判断
        builder.setCustomHeadsUpContentView(views)
            .setCustomContentView(views).setVibrate(null).setSound(
            null);
      } else {
        // Otherwise the pendingIntent built by the caller handles taps on the body, opening
        // RemindActivity or ChargingImproverActivity.
        builder.setCustomContentView(views).setContentIntent(pendingIntent);
      }
    }
    Notification notification = builder.build();

    if (notificationManager != null) {
      // The fixed id 101 makes each reminder replace the previous one. The close broadcast and the
      // notifyID extras carry the same id.
      notificationManager.notify(101, notification);
    }
  }

  /**
   * For each type, the switch gathers a message template, an optional value for it, a button
   * label, an image, a click stack and an optional settings stack. It also records the shown time
   * in preferences and logs events. Only after the switch are these values written into views.
   */
  private void fillReminderViews(Context context, int type, RemoteViews views, boolean isSimpleVer,
      boolean isCompliance) {
    String content = "";
    String btnContent;
    int resId = 0;
    String finalContent = null;
    String percent = "";
    Intent[] settingIntents = null;
    // Both fields are reset before the switch, so an unlisted type leaves contentText empty and
    // clickIntents null. This keeps postNotification from reusing values from an earlier call.
    contentText = "";
    clickIntents = null;

    switch (type) {
      case 0:
        // The formatted temperature goes into the template only when isTemperatureComfortable
        // returns true; otherwise a template with no value is used.
        float temp = SystemUtils.getCpuTemperature();
        if (isCompliance) {
          if (SystemUtils.isTemperatureComfortable(temp)) {
            percent = PreferenceUtils.formatTemperature(context, temp);
            content = context.getString(R.string.reminder_text_cpu_compliance);
          } else {
            content = context.getString(R.string.reminder_text_cpu_zero_desc_compliance);
          }
          btnContent = context.getString(R.string.finishpage_action_boost);
          resId = R.mipmap.notification_bg_cooldown;
          // Compliance adds a settings-button stack. Both branches then share the positive-button
          // stack built on the line after the if.
          settingIntents = buildPopIntents(context, "pop_from_cpu");
        } else {
          if (SystemUtils.isTemperatureComfortable(temp)) {
            percent = PreferenceUtils.formatTemperature(context, temp);
            content = context.getString(R.string.finishpage_cpu_des);
          } else {
            content = context.getString(R.string.finishpage_cpu_zero_des);
          }
          btnContent = context.getString(R.string.reminder_button_cpu);
          resId = R.drawable.boost_ic_exit_cooler;
        }
        clickIntents = buildReminderIntents(context, 1, "cpu_cooler", "pop_from_cpu");
        PreferenceUtils.recordCpuReminderShown(context);
        reportPopupShow(context, "cpu");
        StatEvents.notifyEventSimple(context, "notice_cpucooler_show");
        break;
      case 1:
        // Set before buildReminderIntents so the click label becomes "boost_1d". Case 2 sets 2 for
        // "boost_3h".
        boostLevel = 1;
        clickIntents = buildReminderIntents(context, 1, "phone_boost", "pop_from_boost");
        PreferenceUtils.recordBoostDayReminderShown(context);
        if (isCompliance) {
          content = context.getString(R.string.reminder_text_boost_compliance);
          btnContent = context.getString(R.string.finishpage_action_boost);
          resId = R.mipmap.notification_bg_boost;
          settingIntents = buildPopIntents(context, "pop_from_boost");
        } else {
          content = context.getString(R.string.boost_notify_tip);
          btnContent = context.getString(R.string.reminder_button_boost_1);
          resId = R.drawable.boost_ic_exit_boost;
        }
        reportPopupShow(context, "boost_1d");
        StatEvents.notifyEventSimple(context, "notice_boost_show");
        break;
      case 2:
        boostLevel = 2;
        clickIntents = buildReminderIntents(context, 1, "phone_boost", "pop_from_boost");
        PreferenceUtils.recordBoostHourReminderShown(context);

        if (isCompliance) {
          content = context.getString(R.string.reminder_text_boost_compliance);
          btnContent = context.getString(R.string.finishpage_action_boost);
          resId = R.mipmap.notification_bg_boost;
          settingIntents = buildPopIntents(context, "pop_from_boost");
        } else {
          int memoryUsedPercent = SystemUtils.getMemoryUsedPercent(context);
          // At 10 percent or more the value is shown, for example 73 becomes "73%" in
          // finishpage_boost_des. Below 10, boost_zero_des is used with no number.
          if (memoryUsedPercent >= 10) {
            try {
              // Formats with the default locale's digits. If formatting throws, plain
              // concatenation is used instead.
              percent = String.format(Locale.getDefault(), "%d", memoryUsedPercent) + "%";
            } catch (Exception e) {
              percent = memoryUsedPercent + "%";
            }
            content = context.getString(R.string.finishpage_boost_des);
          } else {
            content = context.getString(R.string.boost_zero_des);
          }
          btnContent = context.getString(R.string.reminder_button_boost_2);
          resId = R.drawable.boost_ic_exit_boost;
        }
        reportPopupShow(context, "boost_3h");
        StatEvents.notifyEventSimple(context, "notice_boost_show");
        break;
      case 3:
        btnContent = context.getString(R.string.finishpage_action_boost);
        percent = context.getString(R.string.reminder_text_battery_1);
        clickIntents = buildReminderIntents(context, 1, "battery_saver", "pop_from_saver");
        PreferenceUtils.recordSaverReminderShown(context);
        resId = R.drawable.boost_ic_exit_saver;
        reportPopupShow(context, "saver");
        StatEvents.notifyEventSimple(context, "notice_saver_show");
        String locale = context.getResources().getConfiguration().locale.getLanguage();
        boolean simpleDevice = DeviceUtils.useSimpleNotification(context);
        // This condition equals the isSimpleVer value that showReminder computes, so the smaller
        // size applies exactly when the simple layout is in use.
        boolean oldCompliance = isCompliance && Build.VERSION.SDK_INT < 28;
        // Smaller text for Tamil on the simple layout
        if (TextUtils.equals(locale, "ta") && (simpleDevice || oldCompliance)) {
          views.setTextViewTextSize(R.id.reminder_text, TypedValue.COMPLEX_UNIT_SP, 10);
        }
        break;
      case 4:
        if (isCompliance) {
          content = context.getString(R.string.reminder_text_battery_compliance);
          btnContent = context.getString(R.string.reminder_button_boost_1);
          settingIntents = buildPopIntents(context, "pop_from_saver");
          resId = R.mipmap.notification_bg_battery;
        } else {
          content = context.getString(R.string.reminder_text_battery_2);
          btnContent = context.getString(R.string.reminder_button_battery);
          resId = R.drawable.boost_ic_exit_saver;
        }

        clickIntents = buildReminderIntents(context, 1, "battery_saver", "pop_from_saver");
        PreferenceUtils.recordSaverReminderShown(context);
        reportPopupShow(context, "saver");
        StatEvents.notifyEventSimple(context, "notice_saver_show");
        break;
      case 5:
        btnContent = context.getString(R.string.reminder_button_clean);
        percent = context.getString(R.string.reminder_text_clean_1);
        clickIntents = buildCleanIntents(context, 2, "pop_from_clean");
        PreferenceUtils.recordCleanReminderShown(context);
        resId = R.drawable.boost_ic_exit_clean;
        reportPopupShow(context, "clean");
        StatEvents.notifyEventSimple(context, "notice_cleanjunk_show");
        break;
      case 6:
        if (isCompliance) {
          content = context.getString(R.string.reminder_text_clean_compliance);
          percent = "";
          resId = R.mipmap.notification_bg_clean;
          btnContent = context.getString(R.string.reminder_button_clean);
          settingIntents = buildPopIntents(context, "pop_from_clean");
        } else {
          // Counts whole days since the last clean, or since first launch when no clean time is
          // recorded (0). Both are in seconds because currentTimeMillis is divided by 1000.
          // Integer division truncates, so an elapsed time of 2.5 times ONE_DAY_SECONDS gives 2.
          int days = (int) ((PreferenceUtils.getLastCleanTime(context) == 0 ?
              (System.currentTimeMillis() / 1000 - PreferenceUtils.getFirstLaunchTime(context))
                  / AnalyticsConfig.ONE_DAY_SECONDS :
              ((System.currentTimeMillis() / 1000 - PreferenceUtils.getLastCleanTime(context))
                  / AnalyticsConfig.ONE_DAY_SECONDS)));
          // Raises 0 or a negative result, for example from a clock set back, to 1 so the text
          // never shows zero days.
          if (days <= 0) {
            days = 1;
          }
          // The count is joined to the suffix with no separator: 1 uses mine_clean_day_tip3 and
          // any other count uses mine_clean_day_tip2, for example "4" + tip2.
          percent =
              days == 1 ? days + context.getString(R.string.mine_clean_day_tip3)
                  : days + context.getString(R.string.mine_clean_day_tip2);
          content = context.getString(R.string.reminder_text_clean_2);
          btnContent = context.getString(R.string.reminder_button_clean);
          resId = R.drawable.boost_ic_exit_clean;
        }
        clickIntents = buildCleanIntents(context, 2, "pop_from_clean");
        PreferenceUtils.recordCleanDaysReminderShown(context);
        reportPopupShow(context, "clean");
        StatEvents.notifyEventSimple(context, "notice_cleanjunk_show");
        break;
      case 7:
        // Same day count as case 6, measured from the last security scan, or from first launch
        // when none is recorded.
        int securityDays = (int) ((PreferenceUtils.getLastSecurityScanTime(context) == 0 ?
            (System.currentTimeMillis() / 1000 - PreferenceUtils.getFirstLaunchTime(context))
                / AnalyticsConfig.ONE_DAY_SECONDS :
            ((System.currentTimeMillis() / 1000 - PreferenceUtils.getLastSecurityScanTime(context))
                / AnalyticsConfig.ONE_DAY_SECONDS)));
        if (securityDays <= 0) {
          securityDays = 1;
        }
        percent = securityDays == 1 ?
            securityDays + context.getString(R.string.mine_clean_day_tip3)
            : securityDays + context.getString(R.string.mine_clean_day_tip2);
        content = context.getString(R.string.finishpage_security_des);
        btnContent = context.getString(R.string.reminder_button_security);
        resId = R.drawable.boost_ic_exit_security;
        clickIntents = buildCleanIntents(context, 3, "pop_from_security");
        PreferenceUtils.recordSecurityReminderShown(context);
        reportPopupShow(context, "security");
        StatEvents.notifyEventSimple(context, "notice_security_show");
        break;

      case 8:
        content = context.getString(R.string.uninstall_app_remind_app_txt);
        btnContent = context.getString(R.string.reminder_button_clean);
        resId = R.drawable.boost_ic_exit_clean;
        clickIntents = buildCleanIntents(context, 2, "pop_from_uninstall");
        StatEvents.notifyEventSimple(context, "notice_uninstall_show");
        reportPopupShow(context, "uninstall");
        break;
      // For an unlisted type no text, image or stack is chosen, so the layout keeps its defaults
      // and the positive button gets no click action.
      default:
        btnContent = "";
        break;
    }

    String closeText = context.getString(R.string.close);
    // Only the compliance layout that is not the simple one relabels the negative button; the
    // other layouts keep their own label.
    if (isCompliance && !isSimpleVer) {
      views.setTextViewText(R.id.btn_negative_action, closeText);
    }
    if (!TextUtils.isEmpty(content)) {
      if (!TextUtils.isEmpty(percent)) {
        // content is used as a format string with percent as its only argument. A template with no
        // specifier simply ignores the argument.
        finalContent = String.format(content, percent);
        contentText = finalContent;
        views.setTextViewText(R.id.reminder_text, finalContent);
      } else {
        finalContent = content;
        contentText = finalContent;
        views.setTextViewText(R.id.reminder_text, content);
      }
    }

    if (!TextUtils.isEmpty(btnContent)) {
      views.setTextViewText(R.id.btn_positive_action, btnContent);
    }
    // The simple layout always shows the app icon, overriding the image chosen for the type.
    if (isSimpleVer) {
      resId = R.mipmap.app_icon;
    }
    if (resId != 0) {
      views.setImageViewResource(R.id.reminder_image, resId);
    }
    if (clickIntents != null) {
      // PendingIntents match on request code and the last intent's component, action and data, not
      // its extras. This one therefore shares its identity with the API 31+ content intent built
      // from the same array in postNotification.
      PendingIntent contentIntent = PendingIntent.getActivities(context, 0, clickIntents,
          SystemUtils.getPendingIntentFlagsImmutable());
      views.setOnClickPendingIntent(R.id.btn_positive_action, contentIntent);
    }

    if (!isSimpleVer) {
      // The close button sends a broadcast carrying notifyID 101. Request code 1 keeps it separate
      // from the activity intents.
      Intent intent = new Intent(context, NotificationCleanReceiver.class);
      intent.putExtra("notifyID", 101);
      PendingIntent closePi = PendingIntent.getBroadcast(context, 1, intent,
          SystemUtils.getPendingIntentFlags());
      views.setOnClickPendingIntent(R.id.btn_negative_action, closePi);
    }

    if (settingIntents != null) {
      // Both stacks end at NotificationCleanActivity, so request code 3 keeps the settings
      // PendingIntent from matching the click PendingIntent at request code 0.
      PendingIntent settingPi = PendingIntent.getActivities(context, 3, settingIntents,
          SystemUtils.getPendingIntentFlags());
      views.setOnClickPendingIntent(R.id.btn_setting, settingPi);
    }
  }

  /**
   * The positive button always opens the "pop_from_charge" reminder stack. The button and title
   * labels apply only to non-simple layouts. The text depends on compliance, and the settings
   * button gets its own stack at request code 2.
   */
  private void fillChargingViews(Context context, RemoteViews views, boolean isSimpleVer,
      boolean isCompliance) {
    clickIntents = buildReminderIntents(context, 1, "battery_saver", "pop_from_charge");
    if (clickIntents != null) {
      PendingIntent reportPi = PendingIntent.getActivities(context, 0, clickIntents,
          SystemUtils.getPendingIntentFlagsImmutable());
      views.setOnClickPendingIntent(R.id.btn_positive_action, reportPi);
    }

    if (!isSimpleVer) {
      Intent intent = new Intent(context, NotificationCleanReceiver.class);
      intent.putExtra("notifyID", 101);
      PendingIntent closePi = PendingIntent.getBroadcast(context, 1, intent,
          SystemUtils.getPendingIntentFlagsImmutable());

      int btn_postive_action = R.id.btn_positive_action;
      int btn_negative_action = R.id.btn_negative_action;

      views.setOnClickPendingIntent(btn_negative_action, closePi);
      views.setTextViewText(btn_postive_action,
          context.getString(R.string.charging_improver));
      views.setTextViewText(btn_negative_action,
          context.getString(R.string.improve_later));
      views.setTextViewText(R.id.tv_notify_charging_title,
          context.getString(R.string.charging_improver));
    }
    // This value stays only in the compliance branch; the other branch overwrites contentText with
    // boost_charging_tip.
    String finalContent = context.getString(R.string.reminder_text_charging_compliance);
    contentText = finalContent;

    String btnContent;
    if (isCompliance) {
      views.setTextViewText(R.id.reminder_text, finalContent);
      // The charge image is set only on API 28 and later and only outside the simple layout.
      if (Build.VERSION.SDK_INT >= 28 && !isSimpleVer) {
        views.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_charge);
      }
      btnContent = context.getString(R.string.finishpage_action_boost);
      views.setTextViewText(R.id.btn_negative_action,
          context.getString(R.string.close));
      views.setTextViewText(R.id.btn_positive_action, btnContent);
    } else {
      finalContent = context.getString(R.string.boost_charging_tip);
      contentText = finalContent;
      views.setTextViewText(R.id.reminder_text, finalContent);
      btnContent = context.getString(R.string.improve);
      views.setTextViewText(R.id.btn_positive_action, btnContent);
    }

    // Built for type 4, whose extra marks the charge source, then replaced by the pop stack in
    // compliance mode. Request code 2 keeps it apart from the click (0) and close (1) intents.
    Intent[] charingIntents = buildCleanIntents(context, 4, "notice");
    if (isCompliance) {
      charingIntents = buildPopIntents(context, "pop_from_charge");
    }
    PendingIntent mainReportPi = PendingIntent.getActivities(context, 2, charingIntents,
        SystemUtils.getPendingIntentFlagsImmutable());
    views.setOnClickPendingIntent(R.id.btn_setting, mainReportPi);

    reportPopupShow(context, "charge");
  }

  /**
   * Logs a "popup_show" event whose "from" parameter names the reminder kind, for example "charge"
   * or "boost_3h".
   */
  private void reportPopupShow(Context context, String from) {
    HashMap<String, String> param = new HashMap<>();
    param.put("from", from);
    StatEvents.notifyEventParams(context, "popup_show", param);
  }

  /**
   * Uses the application context for every call below. It posts through channel type 10 and then
   * logs "batteryoptimize_use_show".
   */
  public void showChargingReminder(Context context) {

    Context cxt = context.getApplicationContext();
    Intent contentIntent = new Intent(cxt, ChargingImproverActivity.class);
    contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    boolean isCompliance = SystemUtils.isNewInstallVersion(cxt);
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(cxt);

    if (notificationManager != null) {
      // Clears every notification this app has posted, not only id 101, before the new one goes
      // up.
      notificationManager.cancelAll();
    }

    PendingIntent pendingIntent;
    // postNotification attaches pendingIntent only below API 31 and only when the app is not a new
    // install, so the Intent with no component built in this branch is never attached.
    if (isCompliance) {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      pendingIntent = PendingIntent.getActivity(cxt, 56214, intent,
          SystemUtils.getPendingIntentFlagsImmutable());
    } else {
      pendingIntent = PendingIntent.getActivities(cxt, 56214, new Intent[] {contentIntent},
          SystemUtils.getPendingIntentFlagsImmutable());
    }

    boolean isSimpleVer;
    int layoutId;

    // The simple layout is chosen when the device is flagged for it, or for a new install below
    // API 28.
    if (DeviceUtils.useSimpleNotification(cxt) || (Build.VERSION.SDK_INT < 28 && isCompliance)) {
      isSimpleVer = true;
      layoutId = R.layout.notification_charing_window_simple;
    } else {
      isSimpleVer = false;
      if (isCompliance) {
        layoutId = R.layout.notification_remind_window_new;
      } else {
        layoutId = R.layout.notification_charging_improver;
      }
    }

    RemoteViews views = new RemoteViews(cxt.getPackageName(), layoutId);
    // Passing null leaves the root layout with no click action of its own, so only the buttons
    // respond.
    views.setOnClickPendingIntent(R.id.remind_notification_layout, null);
    fillChargingViews(cxt, views, isSimpleVer, isCompliance);
    // Type 10 selects the charging channel and the charging large icon in postNotification.
    postNotification(cxt, notificationManager, views, pendingIntent, 10);

    StatEvents.notifyEventSimple(cxt, "batteryoptimize_use_show");
  }

  /**
   * type chooses the case in fillReminderViews: 0 CPU, 1 and 2 boost, 3 and 4 battery, 5 and 6
   * junk, 7 security, 8 uninstall.
   */
  public void showReminder(Context context, int type) {
    Intent contentIntent = new Intent(context, RemindActivity.class);
    contentIntent.putExtra("reminder_type", type);
    contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    boolean isCompliance = SystemUtils.isNewInstallVersion(context);
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

    if (notificationManager != null) {
      notificationManager.cancelAll();
    }

    PendingIntent pendingIntent;
    if (SystemUtils.isNewInstallVersion(context)) {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      pendingIntent = PendingIntent.getActivity(context, 56214, intent,
          SystemUtils.getPendingIntentFlagsImmutable());
    } else {
      pendingIntent = PendingIntent.getActivities(context, 56214, new Intent[] {contentIntent},
          SystemUtils.getPendingIntentFlagsImmutable());
    }

    boolean isSimpleVer;
    int layoutId;

    // Uses the same layout rule as showChargingReminder, with the reminder layouts in place of the
    // charging ones.
    if (DeviceUtils.useSimpleNotification(context) || (Build.VERSION.SDK_INT < 28 && isCompliance)) {
      isSimpleVer = true;
      layoutId = R.layout.notification_remind_window_simple;
    } else {
      isSimpleVer = false;
      if (isCompliance) {
        layoutId = R.layout.notification_remind_window_new;
      } else {
        layoutId = R.layout.notification_remind_window;
      }
    }

    RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
    views.setOnClickPendingIntent(R.id.remind_notification_layout, null);
    fillReminderViews(context, type, views, isSimpleVer, isCompliance);
    postNotification(context, notificationManager, views, pendingIntent, type);
  }

  /**
   * On API 28 or lower and not a new install, RemindActivity opens directly with type 6; otherwise
   * a type 6 notification is posted. If either path throws, the counters below are skipped and a
   * false "notice_show" value is stashed.
   */
  public void showCleanJunkReminder(Context context) {
    StatEvents.notifyEventSimple(context, "notice_cleanjunk");
    boolean isCompliance = SystemUtils.isNewInstallVersion(context);
    try {
      if ((Build.VERSION.SDK_INT <= 28) && !isCompliance) {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reminder_type", 6);
        context.startActivity(intent);
      } else {
        ReminderNotifier.getInstance().showReminder(context, 6);
      }

      // Runs only after the reminder was shown without an exception, so the counters never count a
      // failed attempt.
      SystemUtils.incrementNotifyShowCount(context);
      //通知通知管理器 更新通知状态
      NotificationUiService.startWithIcon(context, "update", "junk", true);
      StatEvents.stashEventParam(context, "notice_show", "show", String.valueOf(true));

      PreferenceUtils.recordCleanJunkNoticeShown(context);
      PreferenceUtils.recordNoticeShown(context);
    } catch (Exception e) {
      e.printStackTrace();
      StatEvents.stashEventParam(context, "notice_show", "show", String.valueOf(false));
    }
  }

}
