/*
 * Shows a short splash, then opens a screen chosen by the int extra type on top of the main
 * activity. onCreate drops the extras of a launch from recents, registers the eCPM factor callback
 * and calls launchTarget. launchTarget preloads a native ad, logs the open source, posts
 * SplashShownEvent, builds targetIntent and mainIntent, and schedules launchRunnable after
 * splashDelay. launchRunnable starts both intents as one stack and finishes the splash; finish
 * cancels a run that is still pending.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.install.analysis.AnalysisActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanNewActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.notification.flashlight.activity.FlashlightActivity;
import com.lanbelor.ads.AmberAdSdk;

import app.ads.AdManager;
import app.analytics.StatEvents;
import app.event.SplashShownEvent;
import app.init.AppInitializer;
import app.sysinfo.SystemUtils;
import app.sysinfo.TopicManager;
import org.greenrobot.eventbus.EventBus;
import ecpm.AdsFactorManager;
import ecpm.EcpmCallback;

import java.util.HashMap;

public class NotifySplashActivity extends BaseActivity {

    private Intent targetIntent;
    private Intent mainIntent;
    private Handler handler = new Handler();
    private int splashType;
    /**
     * Milliseconds before launchRunnable fires; it is public and static, so other code can change
     * it for later launches.
     */
    public static long splashDelay = 600;

    /**
     * Starts mainIntent first and targetIntent on top of it, so backing out of the target lands on
     * the main activity; it does nothing once the splash is finishing.
     */
    public Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainIntent != null && targetIntent != null && !isFinishing()) {
                startActivities(new Intent[] {mainIntent, targetIntent});
                finish();
            }
        }
    };

    private void launchTarget() {
        AdManager.getInstance().loadNativeAdWithLayout(this,R.string.FM_HomePage_New,false,true);
        Intent intent = getIntent();
         // A missing type reads as 0 and takes the default branch, whose target is the main
         // activity class.
         splashType = intent.getIntExtra("type", 0);
         android.util.Log.e("dbg","splashType"+splashType);
        trackOpenSource(intent);

        EventBus.getDefault().post(new SplashShownEvent());
        switch (splashType) {
            case 1: {
                targetIntent = new Intent(this, HiboardUnifiedActivity.class);
                break;
            }
            case 2: {
                targetIntent = new Intent(this, CleanActivity.class);
                break;
            }
            case 3: {
                targetIntent = new Intent(this, SimpleCloudScanNewActivity.class);
                break;
            }
            case 4: {
                targetIntent = new Intent(this, ChargingImproverActivity.class);
                break;
            }

            case 5: {
                targetIntent = new Intent(this, AnalysisActivity.class);
                break;
            }
            // 通知栏
            case 7: {
             targetIntent = new Intent(this, NotificationSettingActivity.class);
                targetIntent.putExtra("from", "notice");
                break;
            }
            // 闪光灯
            case 8: {
                targetIntent = new Intent(this, FlashlightActivity.class);
                break;
            }
            // Refreshes the widgets through SystemUtils before opening the main activity.
            case 9: {
                targetIntent = new Intent(this, AppInitializer.mainActivityClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SystemUtils.updateStorageWidgets(this);
                SystemUtils.updatePhoneStatusWidgets(this);
                SystemUtils.updateBatteryWidgets(this);
                SystemUtils.updateBoostWidgets(this);
                SystemUtils.updateTemperatureWidgets(this);
                break;
            }
            // Types 10 and 11 open the main activity on a given tab; mainIntent below is left
            // without a tab extra or flags for them.
            case 10: {
                targetIntent = new Intent(this, AppInitializer.mainActivityClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                targetIntent.putExtra("main_tab", 1);
                targetIntent.putExtra("show_medias", true);
                break;
            }
            case 11: {
                targetIntent = new Intent(this, AppInitializer.mainActivityClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                targetIntent.putExtra("main_tab", 2);
                targetIntent.putExtra("show_search", true);
                break;
            }
            default: {
                targetIntent = new Intent(this, AppInitializer.mainActivityClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            }
        }


        if (targetIntent == null) {
            return;
        }

        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Incoming extras, including type, are copied after the branch's own extras, so an
        // incoming key such as main_tab or from overrides the value set above.
        targetIntent.putExtras(intent);

        mainIntent = new Intent(this, AppInitializer.mainActivityClass);
        // For every other type, the main activity underneath opens on tab 0 and clears the
        // existing task.
        if (splashType != 10 && splashType != 11) {
            mainIntent.putExtra("main_tab", 0);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TASK);
        }
        handler.postDelayed(launchRunnable, splashDelay);
    }

    /**
     * Reduces come_from to a reporting label. Known popup sources become notice, known
     * notification-bar sources become noticebar, other values pass through, and a missing value
     * becomes others. TopicManager receives the raw value before this mapping.
     */
    private void trackOpenSource(Intent intent) {

        HashMap<String, String> data = new HashMap<>();
        String from = intent.getStringExtra("come_from");
        TopicManager.recordOpenSource(this,from);

        if (!TextUtils.isEmpty(from)){
            Log.e("=====from",from);
            switch (from){
                case "pop_from_saver":
                case "pop_from_uninstall":
                case "notice_uninstall_click":
                case "notifiy":
                case "pop_from_install":
                case "pop_from_cpu":
                case "pop_from_charge":
                case "pop_from_boost":
                case "pop_from_security":
                case "optimize":
                case "notiybar":
                case "pop_from_clean":
                    from = "notice";
                    break;
                case "from_notification_saver":
                case "from_notification_clean":
                case "from_notification_security":
                case "from_notification_booster":
                case "from_notification_cpu":
                    from = "noticebar";
                    break;
                default:
                    break;
            }
        }else {
            from = "others";
        }
        // The label is kept only when the intent carries source bounds and is replaced by others
        // otherwise. Example: come_from=pop_from_cpu reports notice with bounds and others without
        // them.
        data.put("from", intent.getSourceBounds() != null? from : "others");
        // Runs inside launchTarget, before onCreate sets the debug flag to true, so it reports the
        // flag's value from before this launch.
        data.put("alive_status", AppInitializer.isDebug() + "");
        StatEvents.sendEventWithParams(this, "opens_to_foreground", data);
    }


    /**
     * Passes each factor array supplied by AdsFactorManager to the ad SDK; null arrays are
     * ignored.
     */
    public void setupEcpmFactors() {
        AdsFactorManager.getInstance().setEcpmCallback(new EcpmCallback() {
            @Override
            public void onFactors(double[] params) {
                if (params != null) {
                    AmberAdSdk.getInstance().setBiddingEcpmFactors(params);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the callback stops a pending launchRunnable from starting activities after the
        // splash is gone.
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_splash);
        // A launch from recents replays the original intent. Clearing its extras makes type read 0
        // and come_from missing, so such a relaunch goes to the main activity and is logged as
        // others.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            getIntent().replaceExtras(new Bundle());
        }
        setupEcpmFactors();
        launchTarget();
        AppInitializer.setDebugFlag(true);
    }
}
