/*
 * Decides when to show a charging popup and drives the charging notification's buttons. onCharging
 * must run first: it stores the application context and vibrator, then tries a popup; until then
 * onStart and onFileAccessCheck return early, and onUpdate, e and the observer's refreshes do
 * nothing. onFileAccessCheck steps a stored level through 0.2, 0.4, 0.6, 0.8, 1.0 and 0.0 from
 * BatteryUtil's current level, using pendingVibrate and popupPending to carry state from one tap
 * to the next, and switches auto mode on or off along the way. Shown popups are throttled by a
 * one-second guard and, for isNewVerJ, a four-hour cooldown kept in preferences.
 */
package app.charging;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import app.net.BatteryUtil;

import app.analytics.StatEvents;
import app.dialog.PermissionHelper;
import app.init.AppInitializer;
import app.reminder.ReminderNotifier;
import app.sysinfo.SystemUtils;

import com.amber.lib.systemcleaner.module.memory.MemoryManager;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import core.PermissionCallback;
import app.prefs.PreferenceUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 充电相关管理
 */
public class ChargingPopupManager implements ChargingListener,
        MemoryManager.OptListener {

    /**
     * Static, so it is shared by every instance; set only by the 500 ms vibration branch and
     * consumed by the next onFileAccessCheck, which then turns auto mode on instead of picking a
     * level.
     */
    public static boolean pendingVibrate = false;
    private Context context;
    /**
     * True after a tap turned auto mode on; the following tap, if auto mode is still on, turns it
     * off and stores level 0.
     */
    private boolean popupPending = false;
    private Vibrator vibrator;
    /**
     * Epoch milliseconds of the last popup attempt that passed the one-second and
     * isVersion188OrLater checks; starting at 0 lets the first call through.
     */
    private long lastPopupTime;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so onChange runs
     * there.
     */
    private final ContentObserver batteryObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshNotification();
        }
    };

    private void showChargingPopup(Context context) {
        boolean isNewVerJ = SystemUtils.isNewInstallVersion(context);

        if (System.currentTimeMillis() - lastPopupTime < 1000) { //if less than one second ignore
            return;
        }

        if (SystemUtils.isVersion188OrLater(context)) {
            return;
        }

        // Stamped before the remaining gates, so a second call within one second is dropped even
        // if this attempt shows nothing.
        lastPopupTime = System.currentTimeMillis();

        // For isNewVerJ, all of these must hold: cooler off, home display on, both notification
        // switches on, isReadyForPopup true, and the last push older than four hours.
        if (isNewVerJ) {
            //展示home开关
            boolean isDisplayHome = PreferenceUtils.getBoolean(context, "is_display_home", false);
            //冷却开关
            boolean isNotifyCoolerOpen = SystemUtils.isCpuCoolerEnabled(context);
            if (isNotifyCoolerOpen) {
                return;
            }
            if (!isDisplayHome) {
                return;
            }

            boolean mainNotifySwitch = PreferenceUtils.getBoolean(context, "notification_all_switch", true);
            boolean mainNotifyFuncSwitch = PreferenceUtils.getBoolean(context, "notification_func_all_switch", true);
            if (!mainNotifySwitch || !mainNotifyFuncSwitch) {
                return;
            }

            // A default of 0 makes the interval equal to the current time, so a first push passes
            // the four-hour check.
            long lastChargingPushTime = PreferenceUtils.getLong(context, "last_charging_push_time", 0);
            long chargingPushInterval = System.currentTimeMillis() - lastChargingPushTime;
            boolean isPopup = SystemUtils.isReadyForPopup(context);
            // Four hours is 14,400,000 ms; for example, a push three hours ago gives 10,800,000,
            // which takes the else branch and returns.
            if (isPopup && chargingPushInterval > TimeUnit.HOURS.toMillis(4)) { //大于4小时才展示
                StringBuilder builder = new StringBuilder();
                builder.append("距上次充电弹窗间隔时间为: ")
                        .append((chargingPushInterval / 1000))
                        .append("s,").append("大于4小时展示弹窗");
            } else {
                if (isPopup) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("距上次充电弹窗间隔时间为: ")
                            .append((chargingPushInterval / 1000))
                            .append("s,").append("小于充电弹窗冷却时间4小时不展示弹窗");
                }
                return;
            }


        }
        // All paths reaching here still need portrait orientation, neither AppInitializer flag
        // set, and the charging-popup preference enabled.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !AppInitializer.binderUsed
                && !AppInitializer.locked_by_other_app
                && PreferenceUtils.isChargingPopupEnabled(context)
        ) {
            // Only API 28 and lower without isNewVerJ opens the activity; NEW_TASK is required
            // when the context is not an Activity.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !isNewVerJ) {
                Intent chargingActivity = new Intent(context, ChargingImproverActivity.class);
                chargingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chargingActivity);
                StatEvents.notifyEventSimple(context, "batteryoptimize_use");
            } else {
                ReminderNotifier.getInstance().showChargingReminder(context);
            }
            // Recorded only when something was shown, feeding the four-hour cooldown above.
            PreferenceUtils.putLong(context,
                    "last_charging_push_time",
                    System.currentTimeMillis());
            SystemUtils.incrementNotifyShowCount(context);
        }
    }

    /**
     * 更新通知栏显示.
     */
    private void refreshNotification() {
        // context stays null until onCharging has run.
        if (context == null) {
            return;
        }
        NotificationUiService.startWithCommand(context, "update");
    }

    /**
     * 震动.
     */
    private void vibrate(int time) {
        // vibrator is null before onCharging, and getSystemService may return null.
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }


    @Override
    public void onStart() {
        if (context == null) {
            return;
        }
        vibrate(50);
        BatteryUtil.start(context);
    }

    @Override
    public void onUpdate() {
        refreshNotification();
    }

    /**
     * Keeps the application context for the notification buttons (onStart, onFileAccessCheck).
     */
    @Override
    public void onCharging(Context context) {
        this.context = context.getApplicationContext();
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Receives the caller's context, not the stored application context.
        showChargingPopup(context);
    }

    @Override
    public void onFileAccessCheck() {
        if (context == null) {
            return;
        }
        // Without permission, the tap only requests it, reports the result through analytics, and
        // leaves the level untouched.
        if (!PermissionHelper.hasPermission(context)) {
            PermissionHelper.requestPermission(context, R.string.storage_permission_tip_des, null, new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> perms, boolean fromSystem) {
                    StatEvents.sendEventWithParam(context, "fileaccess_popup", "access", String.valueOf(true));
                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> perms, @NonNull List<String> perms2) {
                    StatEvents.sendEventWithParam(context, "fileaccess_popup", "access", String.valueOf(false));
                }
            });

            BatteryUtil.afterPermissionRequest(context);
            return;
        }
        // A tap after the 500 ms top step turns auto mode on if it was off, and marks popupPending
        // for the next tap.
        if (ChargingPopupManager.pendingVibrate) {
            ChargingPopupManager.pendingVibrate = false;
            if (!BatteryUtil.isAutoMode(context)) {
                BatteryUtil.toggleAutoMode(context);
                refreshNotification();
                vibrate(50);
                popupPending = true;
                return;
            }
        }
        int level = BatteryUtil.getLevel(context);
        pendingVibrate = false;
        int num = 0;
        if (popupPending && BatteryUtil.isAutoMode(context)) {
            BatteryUtil.toggleAutoMode(context);
            BatteryUtil.setLevel(context, 0);
            vibrate(50);
            popupPending = false;
            return;
        }
        popupPending = false;
        // Example: level 100 is not below 25.5 or 76.5 but is below 127.5, so num is 6 and 0.6 is
        // stored; 200 gives num 10 and arms pendingVibrate; 230 or above leaves num at 0 and
        // stores 0.0.
        if (level < 25.5) {
            num = 2;
            vibrate(50);
        } else if (level < 76.5) {
            num = 4;
            vibrate(50);
        } else if (level < 127.5) {
            num = 6;
            vibrate(50);
        } else if (level < 178.5) {
            num = 8;
            vibrate(50);
        } else if (level < 229.5) {
            num = 10;
            vibrate(500);
            pendingVibrate = true;
        } else {
            vibrate(50);
        }
        // Choosing a manual level always leaves auto mode off.
        if (BatteryUtil.isAutoMode(context)) {
            BatteryUtil.toggleAutoMode(context);
        }
        // num / 10.0 maps the steps 0 to 10 onto 0.0 to 1.0.
        BatteryUtil.setLevel(context, (float) (num / 10.0));
        refreshNotification();
    }

    /**
     * The int argument is ignored; any memory-optimization callback just refreshes the
     * notification.
     */
    @Override
    public void e(int i) {
        refreshNotification();
    }

}
