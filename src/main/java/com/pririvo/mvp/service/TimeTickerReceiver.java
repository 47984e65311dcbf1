/*
 * Reacts to broadcasts with an action. On a minute tick in portrait, with no activity resumed, the
 * remind flag set and more than ten minutes since the last refresh, it refreshes widgets and
 * starts the notification service, but only when online and idle. On every tick with the screen
 * on, it refreshes phone-status widgets. For any action it sends at most one pending user-activity
 * milestone event and runs TickTaskRunner. SystemUtils.onTimeTick runs for every call, even when
 * the intent or action is null.
 */
package com.pririvo.mvp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.net.NetworkUtils;

import com.pririvo.mvp.ui.notification.NotificationUiService;

import app.sysinfo.SystemUtils;

import app.init.AppInitializer;

import app.analytics.StatEvents;

import app.prefs.PreferenceUtils;

import tick.TickTaskRunner;

public class TimeTickerReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getAction() != null) {
      long currentTime = System.currentTimeMillis();
      long installTime = SystemUtils.getFirstInstallTime(context);
      if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
          //判断是否有Activity处于resumed状态
          boolean isRunBackground = AppInitializer.getInstance().getResumedCount() == 0;
          // A resumed count of zero means no activity is in the foreground, so refreshes happen
          // only while the app is in the background.
          if (isRunBackground) {
            // 10 * 60 * 1000 = 600,000 ms. The refresh time is saved only after a successful
            // refresh, so an offline or busy tick is retried on the next tick.
            if ((currentTime - PreferenceUtils.getLastTickUpdateTime(context)) > 10 * 60 * 1000
                    && AppInitializer.getInstance().isRemindFlag()) {
              if (!NetworkUtils.isNetworkAvailable(context)) {
                // Offline ticks skip only this refresh; milestone events, TickTaskRunner and
                // onTimeTick still run.
              } else if (SystemUtils.isIdleLongEnough()) { //检查空闲状态
                SystemUtils.updateStorageWidgets(context);
                SystemUtils.updateBoostWidgets(context);
                SystemUtils.updateTemperatureWidgets(context);
                Intent notificationIntent = new Intent(context, TimeTickerService.class);
                notificationIntent.putExtra("IS_UNINSTALL_ACTION", false);
                NotificationUiService.startService(context, notificationIntent);
                // Saving the time restarts the ten-minute window.
                PreferenceUtils.saveTickUpdateTime(context);
              }
            }
          }
        }
        // Runs outside the orientation and background checks, so each tick refreshes phone-status
        // widgets whenever the screen is on.
        if (AppInitializer.isScreenOn()) {
          SystemUtils.updatePhoneStatusWidgets(context);
        }
      }

      //用户活跃度
      if (PreferenceUtils.isUserActivity20MinPending(context)
              && (currentTime - installTime) > 20 * TimeTickerService.minuteSeconds * 1000) {
        // The pending flag is cleared before the event is sent, so each milestone is reported
        // once. In the else-if chain, only the first due milestone fires per call. A first tick
        // eight days after install sends the 20-minute event, and the later milestones follow on
        // later ticks. The products are int math: 7 * 86,400 * 1000 = 604,800,000, which still
        // fits in int.
        PreferenceUtils.setUserActivity20MinPending(context,false);
        StatEvents.notifyEventSimple(context, "user_activiy_20min");
      } else if (PreferenceUtils.isUserActivity24hPending(context)
              && (currentTime - installTime) > TimeTickerService.daySeconds * 1000) {
        PreferenceUtils.setUserActivity24hPending(context,false);
        StatEvents.notifyEventSimple(context, "user_activiy_24h");
      } else if (PreferenceUtils.isUserActivity3DayPending(context)
              && (currentTime - installTime) > 3 * TimeTickerService.daySeconds * 1000) {
        PreferenceUtils.setUserActivity3DayPending(context,false);
        StatEvents.notifyEventSimple(context, "user_activiy_3day");
      } else if (PreferenceUtils.isUserActivity7DayPending(context)
              && (currentTime - installTime) > 7 * TimeTickerService.daySeconds * 1000) {
        PreferenceUtils.setUserActivity7DayPending(context,false);
        StatEvents.notifyEventSimple(context, "user_activiy_7day");
      }

      TickTaskRunner.run(context);
    }
    // Outside the null check, so this runs for every broadcast, even one with no action.
    SystemUtils.onTimeTick(context);
  }
}
