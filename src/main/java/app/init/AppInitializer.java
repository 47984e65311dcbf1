/*
 * Sets up the app process once, through init(Application, Class), which is called on an instance.
 * It stores the context and singleton, wires analytics, privacy, ads, update and permission
 * libraries, and registers listeners for activity lifecycle, screen, power, time-tick and package
 * events. Those listeners write static counters and flags that the public getters read:
 * resumedCount, startedCount, remindFlag, screenOn, lastScreenOnTime and batteryLevel. The context
 * and singleton must be assigned before any other step, because the helpers and the callbacks that
 * run later read them through static fields.
 */
package app.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.amber.lib.app.AppsManager;
import com.amber.lib.app.Callback;
import com.amber.lib.app.PackageFilter;
import com.amber.lib.applive.AppLiveManager;
import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.config.GlobalConfig;
import com.amber.lib.config.domain.TopSmartDomainConfig;
import com.amber.lib.screen.OnScreenStatusListener;
import com.amber.lib.screen.ScreenStatusManager;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.facebook.FacebookEvent;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.statistical.firebase.extra.DefaultEventController;
import com.amber.lib.statistical.privacy.PrivacyManager;
import com.amber.lib.tools.ProcessUtil;
import com.amber.lib.update.AppUpdateRecoverManager;
import com.amber.lib.update.impl.channel.inapp.InAppChannel;
import com.pririvo.R;
import com.pririvo.install.service.InstallService;
import com.pririvo.mvp.service.TimeTickerReceiver;
import com.pririvo.mvp.service.UnInstallService;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.lanbelor.ads.AmberAdSdk;

import admob.AdMobCreator;
import applovin.AppLovinPlatform;
import ad.tt.TTInternationalAdapter;
import app.admixer.AdmixerAdapter;
import app.ads.AdManager;
import app.analytics.AnalyticsConfig;
import app.charging.ChargingListener;
import app.charging.ChargingPopupManager;
import dialog.DialogPermissionInterceptor;
import app.dialog.DialogPermissionRationaleHandler;
import app.dialog.SettingsPermissionHandler;
import event.AppRemovedEvent;
import fifthad.FifthAdCreator;
import lifecycle.ActivityLifecycleAdapter;
import app.permission.PrioritizedPermissionInterceptor;
import app.permission.PermissionResultChecker;
import app.permission.PermissionCallbacks;
import app.permission.PermissionChainCallback;
import app.permission.SpecialPermissionHandler;
import power.PowerStateMonitor;
import sixthad.SixthAdCreator;
import app.sysinfo.SystemUtils;
import facebook.FacebookAdPlatformCreator;

import arch.talent.permissions.PermissionManager;

import app.locale.LocaleWrapper;

import org.greenrobot.eventbus.EventBus;

import app.prefs.PreferenceUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Every static field lives for the whole process and is shared by all callers, so a second init
 * call replaces the stored context and instance.
 */
public class AppInitializer {
    private static boolean debugFlag;
    public static boolean flagJ;
    public static boolean flagL;
    public static boolean flagK;
    public static boolean flagM;
    /**
     * Starts true, is cleared while RemindActivity is resumed and is restored when it pauses or is
     * destroyed.
     */
    private static boolean remindFlag = true;
    /**
     * Starts true before any screen event arrives and is then kept current by the
     * ScreenStatusManager listener registered in init.
     */
    private static boolean screenOn = true;
    /**
     * Holds the wall-clock milliseconds of the latest screen-on event and stays 0 until the first
     * one arrives.
     */
    private static long lastScreenOnTime;

    private static AppInitializer instance;
    /**
     * Is null until init runs, so every static accessor and callback that reads it depends on init
     * having been called first.
     */
    private static Context appContext;
    public static Class mainActivityClass;
    private static boolean starting;
    public static boolean homeNotClicked, scanPageActive, reminderShowing, uninstallReminderShowing,
            launchSingleActivity, binderUsed, locked_by_other_app;
    private Executor executor;
    /**
     * Counts activities that are between onResume and onPause. isAppForeground treats any non-zero
     * value as foreground.
     */
    private static int resumedCount;
    /**
     * Counts activities that are between onStart and onStop. init does not reset it, unlike
     * resumedCount.
     */
    private static int startedCount;
    /**
     * Stays 0 until PowerStateMonitor reports its first level change.
     */
    private int batteryLevel;

    // Keeps the notification service alive through AppLiveManager
    private final Runnable launchTask = new Runnable() {
        // Always returns true, including when the notification toolbar setting is off and no
        // service is started.
        private static boolean startLiveService(Intent intent) {
            if (!SystemUtils.isNotifyToolbarEnabled(appContext)) {
                return true;
            }

            // From Android O on, a background app has to use startForegroundService. The call can
            // still throw on newer releases when the app is in the background, so the exception is
            // caught and printed instead of crashing startup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    appContext.startForegroundService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                appContext.startService(intent);
            }

            return true;
        }

        @Override
        public void run() {
            // Registers NotificationUiService with AppLiveManager and hands it startLiveService as
            // the way to launch it, so every restart passes the toolbar-setting check.
            AppLiveManager manager = AppLiveManager.getInstance();
            manager.addLiveService(NotificationUiService.class);
            manager.setServiceStarter(intent -> startLiveService(intent));
            manager.start();
        }
    };


    /** Set while the start page is showing. */
    public static void setStarting(boolean isStarting) {
        starting = isStarting;
    }

    /**
     * Reports the last screen state seen by the listener, so it is true by default until a
     * screen-off event arrives.
     */
    public static boolean isScreenOn() {
        return screenOn;
    }

    public static void setDebugFlag(boolean debug) {
        debugFlag = debug;
    }

    private void setupActiveDayTracking() {
        // Sets a fixed offset of -7 * 3600 * 1000 = -25,200,000 ms (seven hours behind UTC) for
        // deciding where an active day begins.
        AppUseInfo.getInstance().setDefaultZoneOffset(-7 * 3600 * 1000);

        AppUseInfo.getInstance().registerActiveDayChange(new AppUseInfo.ActiveDayChangeListener() {
            @Override
            public void onChange(String start, long day, long dayValue, long weekValue, long pre10Value, long pre20Value, long pre30Value) {
                // The else-if chain records at most one milestone per callback, and each one is
                // written only once because its stored flag is checked first. For example,
                // dayValue 8 sets only the day-8 flag.
                if (dayValue == 2 && !PreferenceUtils.isDay2Reached(appContext)) {
                    PreferenceUtils.setDay2Reached(appContext, true);
                } else if (dayValue == 8 && !PreferenceUtils.isDay8Reached(appContext)) {
                    PreferenceUtils.setDay8Reached(appContext, true);
                } else if (dayValue == 31 && !PreferenceUtils.isDay31Reached(appContext)) {
                    PreferenceUtils.setDay31Reached(appContext, true);
                }
            }
        });

        // Reporting milestones are passed as active-day counts 2, 8, 15 and 31, which is wider
        // than the three days the listener above records.
        AppUseInfo.getInstance().setActiveReportController(new int[]{2, 8, 15, 31});
        AppUseInfo.getInstance().startWork(new String[]{"daily_active", "daily_report"});
        AppUseInfo.getInstance().sendReferrer();
    }

    private void handleFirstLaunch() {
        // On first launch it stores the launch time and data and starts the installed-day count at
        // 0. On later launches it recomputes the count each time from the stored time.
        if (PreferenceUtils.isFirstLaunch(appContext)) {
            PreferenceUtils.saveFirstLaunchTime(appContext);
            PreferenceUtils.saveFirstLaunchData(appContext);
            PreferenceUtils.saveFirstLaunchDefaults(appContext);
            PreferenceUtils.setInstalledDays(appContext, 0);
        } else {
            // The current time is converted to seconds before subtracting, so the stored
            // first-launch time is compared as seconds. Integer division truncates, so a gap of
            // two and a half days yields 2.
            long firstInstallDays = (System.currentTimeMillis() / 1000 - PreferenceUtils.getFirstLaunchTime(appContext)) / AnalyticsConfig.SECONDS_PER_DAY;
            PreferenceUtils.setInstalledDays(appContext, (int) firstInstallDays);
        }
    }

    private void checkNewFunctionFlag() {
        long installedVersion = PreferenceUtils.getLong(appContext, "installed_version_code", 0L);
        // Only a stored version from 1 to 151 sets the flag. An absent value reads as 0 and is
        // skipped, and 152 or above is skipped too.
        if (installedVersion > 0 && installedVersion < 152 && !PreferenceUtils.getBoolean(appContext, "new_function")) {
            PreferenceUtils.putBoolean(appContext, "new_function", true);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    public static long getLastScreenOnTime() {
        return lastScreenOnTime;
    }

    @Nullable
    public static ChargingListener getChargingListener() {
        // Returns null when init has not run yet, because the singleton is only assigned there.
        AppInitializer app = AppInitializer.getInstance();
        return (app == null) ? null : app.chargingListener;
    }

    /**
     * Is created along with the instance and handed to initChargingListener, so charging callbacks
     * and getChargingListener share this object.
     */
    private final ChargingListener chargingListener = new ChargingPopupManager();

    private void initAdSdk() {
        // From API 28, each process that uses WebView needs its own data directory. Secondary
        // processes get their process name as the suffix, and the call throws if a WebView was
        // already used in the process, which is why it is caught.
        if (Build.VERSION.SDK_INT >= 28 && appContext.getApplicationInfo() != null) {
            String processName = Application.getProcessName();
            boolean isMainProcess = TextUtils.equals(processName, appContext.getPackageName());
            if (!isMainProcess) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Registers seven ad platform creators on one config, with bidding and caching on, and
        // then starts the SDK with it.
        String appKey = appContext.getString(R.string.amber_ad_app_id);
        AmberAdSdk.InitialConfig mInitialConfig = new AmberAdSdk.InitialConfig.Builder(appKey, true)
                .addAdPlatformCreator(new AdMobCreator())
                .addAdPlatformCreator(new AppLovinPlatform(true))
                .addAdPlatformCreator(new FacebookAdPlatformCreator())
                .addAdPlatformCreator(new AdmixerAdapter())
                .addAdPlatformCreator(new FifthAdCreator())
                .addAdPlatformCreator(new SixthAdCreator())
                .addAdPlatformCreator(new TTInternationalAdapter())
                .setBidEnabled(true)
                .setCacheStrategy(true)
                .setEventCallback(new AmberAdSdk.EventCallback() {
                    @Override
                    public void onEvent(@NonNull String event, @Nullable Bundle params) {
                        // Each matching SDK event name forwards one Adjust event token. The checks
                        // are independent, but one event string can match at most one of them.
                        if (TextUtils.equals("ecpm_user_ad_value_ac25_2", event)) {
                            AdjustEvent adjustEvent = new AdjustEvent("731qxq");
                            Adjust.trackEvent(adjustEvent);
                        }
                        if (TextUtils.equals("ecpm_user_ad_value_ac25_1", event)) {
                            AdjustEvent adjustEvent = new AdjustEvent("v9e6wh");
                            Adjust.trackEvent(adjustEvent);
                        }
                        if (TextUtils.equals("ecpm_user_ad_value_ac25_05", event)) {
                            AdjustEvent adjustEvent = new AdjustEvent("i77oa1");
                            Adjust.trackEvent(adjustEvent);
                        }
                    }
                })
                .build();

        AmberAdSdk.getInstance().initSDK(mInitialConfig);
        // Applies a factor of 1.0 to each of the three bidding eCPM values.
        AmberAdSdk.getInstance().setBiddingEcpmFactors(new double[]{1.0, 1.0, 1.0});
    }

    private void initUpdateChannel() {
        // Runs the update channel only in the main process, so secondary processes do not start a
        // second update worker.
        if (ProcessUtil.isMainProcess(appContext)) {
            AppUpdateRecoverManager manager = AppUpdateRecoverManager.getInstance();
            manager.addUpdateChannel(new InAppChannel()).startWork();
        }
    }

    private void initChargingListener(ChargingListener chargingListener) {
        // Only level changes and charging detection act. The connected, disconnected and full
        // callbacks are left empty.
        new PowerStateMonitor(appContext).register(new PowerStateMonitor.Listener() {

            @Override
            public void onConnected() {
            }

            @Override
            public void onLevelChanged(int batteryLevel) {
                // Stores the level for getBatteryLevel() before refreshing the battery widgets.
                AppInitializer.this.batteryLevel = batteryLevel;
                // Refreshes the battery widgets after storing the new level, so they see the
                // current value.
                SystemUtils.updateBatteryWidgets(getAppContext());
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onFull() {
            }

            @Override
            public void onChargingDetected() {
                // Passes the application context, not an activity, to the charging listener.
                chargingListener.onCharging(AppInitializer.getAppContext());
            }

        });
    }

    private void initFacebook(Application app) {
        FacebookEvent facebookEvent = FacebookEvent.getInstance();
        facebookEvent.init(app, appContext.getString(R.string.facebook_app_id));
        StatisticalManager.getInstance().addEventAble(facebookEvent);
    }

    private void initFirebase() {
        FirebaseEvent event = FirebaseEvent.getInstance();
        event.setEventController(new DefaultEventController() {
            @Override
            public boolean isEventEnabled(Context context, String str) {
                // Enables every Firebase event name without filtering.
                return true;
            }
        });
        StatisticalManager.getInstance().addEventAble(event);
    }

    private void scheduleTimeTicker(Context app) {
        // On Android 12 and above the live-service setup runs right away during init. On older
        // releases it is posted to the main looper and runs 10,000 ms later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            launchTask.run();
        } else {
            new Handler(Looper.getMainLooper())
                    .postDelayed(launchTask, 10_000L);
        }
    }

    private void initPermissions() {
        // Permission chain handling is configured only on Android 11 (API 30) and above, and
        // earlier releases keep the manager's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionManager.setConfigurator(new PermissionChainCallback() {
                @Override
                public void onPrioritizedPermissions(@NonNull List<PrioritizedPermissionInterceptor> interceptors) {
                    interceptors.add(new DialogPermissionInterceptor());
                }

                @Override
                public void onSpecialPermissions(@NonNull List<SpecialPermissionHandler> specialHandlers) {
                    specialHandlers.add(new SettingsPermissionHandler());
                }

                @Override
                public void onPermissionRequests(@NonNull List<PermissionResultChecker> stateCallbacks) {
                    // Passes the configurator itself, so the registered callbacks can reach the
                    // same chain.
                    PermissionCallbacks.registerCallbacks(this, stateCallbacks);
                }
            });
            PermissionManager.getInstance().setHandler(new DialogPermissionRationaleHandler() { });
        }
    }

    private void initPrivacy() {
        // Configures privacy level 2 and privacy version 1, together with the app icon, name and
        // the policy and terms URLs from resources.
        PrivacyManager.getInstance()
                .setPrivacyLevel(appContext, 2)
                .setIconRes(R.drawable.ic_launcher).setNameRes(R.string.app_name)
                .setPrivacyVersion(1)
                .setPrivacyUrl(appContext.getString(R.string.privacy_url))
                .setTermsOfUse(appContext.getString(R.string.terms_url));
    }

    public static boolean isDebug() {
        return debugFlag;
    }

    public boolean isRemindFlag() {
        return remindFlag;
    }


    /**
     * The call order matters: the context and instance come first, GlobalConfig is initialised
     * before the domain config is set, and Adjust is created before the lifecycle callbacks call
     * Adjust.onResume and onPause.
     */
    public void init(Application app, Class aClass2) {
        mainActivityClass = aClass2;
        appContext = app;
        instance = this;

        GlobalConfig.getInstance().init(app);
        GlobalConfig.getInstance().setDomainConfig(new TopSmartDomainConfig());

        // Debuggable builds report to the Adjust sandbox environment and all other builds report
        // to production.
        String environment = SystemUtils.isDebuggable(appContext)
                ? AdjustConfig.ENVIRONMENT_SANDBOX
                : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, "YOUR_ADJUST_APP_TOKEN", environment);
        Adjust.onCreate(config);

        initPrivacy();
        initFirebase();
        initFacebook(app);
        SystemUtils.checkAppVersion(app);
        SystemUtils.reportNewOrOldUser(app);
        SystemUtils.reportUserGroup(app);
        SystemUtils.assignAbTestGroups(app);
        FacebookEvent.getInstance().start();
        checkNewFunctionFlag();

        // Installed-day bookkeeping runs before ad and live-service setup, and the active-day
        // tracker is registered near the end of init.
        handleFirstLaunch();
        initAdSdk();
        scheduleTimeTicker(app);

        // Resets only the resumed count. startedCount keeps whatever value it already has.
        resumedCount = 0;
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                new StringBuilder().append("onActivityCreated: ").append(startedCount);
                // Enables interstitials only when NotifySplashActivity is created while no
                // activity is started, meaning the app was entered through that splash.
                if (startedCount == 0 && activity instanceof NotifySplashActivity) {
                    AdManager.getInstance().setInterstitialEnabled(true);
                }
                LocaleWrapper.apply(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Compares exact class names, so a subclass of RemindActivity does not change
                // remindFlag.
                if (activity.getClass().getName().equals(RemindActivity.class.getName())) {
                    AppInitializer.remindFlag = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                Adjust.onPause();
                // Is decremented on every pause and paired with the increment in
                // onActivityResumed, so it returns to 0 once no activity is resumed.
                resumedCount--;
                if (activity.getClass().getName().equals(RemindActivity.class.getName())) {
                    AppInitializer.remindFlag = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                Adjust.onResume();
                resumedCount++;
                // Clears remindFlag while the reminder screen is in front, and the pause and
                // destroy callbacks set it back to true.
                if (activity.getClass().getName().equals(RemindActivity.class.getName())) {
                    AppInitializer.remindFlag = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Together with onActivityStopped, counts visible activities. onActivityCreated
                // reads this count to detect an entry through the splash.
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                startedCount--;
            }
        });

        ScreenStatusManager.getInstance().addListener(new OnScreenStatusListener() {
            @Override
            public void onScreenOn(Context context) {
                // Records the time before setting the flag, so readers that see screenOn true also
                // have a current timestamp.
                AppInitializer.lastScreenOnTime = System.currentTimeMillis();
                AppInitializer.screenOn = true;
            }

            @Override
            public void onScreenOff(Context context) {
                AppInitializer.screenOn = false;
            }
        });

        initChargingListener(chargingListener);
        TimeTickerReceiver receiver = new TimeTickerReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, about once a
        // minute. From API 33 the receiver is registered as not exported, and it still receives
        // this system broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }

        // The filter below accepts every package, so each install, removal and update on the
        // device reaches these callbacks.
        AppsManager.getInstance().register(new Callback() {
            @Override
            public void onAppAdded(@NonNull String pkg, @Nullable PackageInfo pkgInfo) {
                Log.e("gtf", "onAppAdd: 1111111" + pkg);
                // The install notice is shown only when the user setting is on and the device is
                // in portrait. pkgInfo is attached only when it is non-null.
                if (PreferenceUtils.isInstallNotifyEnabled(appContext) && app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Context context = AppInitializer.getAppContext();
                    Intent msgIntent = new Intent(context, InstallService.class);
                    if (pkgInfo != null) {
                        msgIntent.putExtra("install_pkg_info", pkgInfo);
                    }
                    NotificationUiService.startService(context, msgIntent);
                }
            }

            @Override
            public void onAppRemoved(@NonNull String pkg, @Nullable PackageInfo pkgInfo) {
                Log.e("gtf", "onAppRemove: 11111");
                // The removal event is posted to EventBus for every package, before and apart from
                // the portrait check.
                EventBus.getDefault().post(new AppRemovedEvent(pkg));
                // Unlike the install path, this path does not check a user setting, only the
                // portrait orientation.
                if (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Context context = getAppContext();
                    Intent msgIntent = new Intent(context, UnInstallService.class);
                    msgIntent.putExtra("IS_UNINSTALL_ACTION", true);
                    // An empty package name leaves out the remove_pkg extra, and the service still
                    // starts with only the uninstall flag.
                    if (!TextUtils.isEmpty(pkg)) {
                        msgIntent.putExtra("remove_pkg", pkg);
                    }
                    NotificationUiService.startService(context, msgIntent);
                    // Records the uninstall time only when the uninstall notice was started.
                    PreferenceUtils.setLastUninstallTime(context, System.currentTimeMillis());
                }
            }

            @Override
            public void onAppUpdated(@NonNull String pkg, @Nullable PackageInfo pkgInfo) {
                Log.e("gtf", "onAppUpdate: 1111111111" );
            }
        }, new PackageFilter() {
            @Override
            public boolean accept(String pkg, PackageInfo pkgInfo) {
                return true;
            }
        });


        // The remaining setup starts after all the listeners are registered, and
        // SystemUtils.finishInit runs last.
        setupActiveDayTracking();
        initUpdateChannel();

        initPermissions();
        SystemUtils.finishInit(appContext);
    }


    /**
     * Is synchronized so that concurrent first calls create only one cached thread pool, which is
     * then reused for the life of the process.
     */
    public synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public int getResumedCount() {
        return resumedCount;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean isAppForeground() {
        // Any non-zero count counts as foreground, so an unbalanced pause and resume would keep
        // this true.
        boolean foreground = resumedCount != 0;
        new StringBuilder().append("isAppForeground: =").append(foreground);
        return foreground;
    }
}
