/*
 * Implements the SDK singleton in two steps. First, the private constructor reads the debug
 * status, installs the default image loader, registers activity lifecycle callbacks and creates
 * the compliance service. Then initSDK stores the InitialConfig, works out the first-open time,
 * sets the log level and probes the WebView. It then marks the SDK initialized and starts device
 * info, remote config, the event and eCPM trackers, limit config, controller data and every
 * registered network. Last, it forwards ad events to the config's listener. The debug flag also
 * serves as the test-ad flag, and most getters return their defaults until initSDK runs.
 */
package com.lanbelor.ads;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adevents.AdEvent;
import adevents.AdEventListener;
import adevents.BaseAdEventListener;
import analytics.AdPvAnalytics;
import compliance.AdCompliance;
import compliance.AdComplianceImpl;
import image.ImageLoader;
import image.ImageLoaderEngine;
import imageimpl.DefaultImageLoaderEngine;
import ads.manager.AdManagerFactory;
import ads.manager.AdPreferences;
import ads.manager.DefaultAdManagerFactory;
import app.ads.base.AdProvider;
import app.ads.base.ValidationCallback;
import ads.controllerdata.ControllerManager;
import remote.RemoteConfigHelper;
import ad.revenue.AdEventManager;
import valueevent.ValueEventTracker;
import version.AdVersion;

import com.amber.lib.config.GlobalConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbelor.ads.avazusdk.LandavikSdk;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEventDispatcher;
import com.lanbelor.ads.utils.AdEventTools;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.DeviceInfo;
import com.lanbelor.ads.utils.EventLogUtils;
import com.lanbelor.ads.value.EcpmUploadTask;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

@Keep
public class AmberAdSdkImpl extends AmberAdSdk {
    private static final String TAG = AmberAdSdk.class.getSimpleName();
    /**
     * Static, so isTestAd reflects it. It is set in the constructor by initAppDebuggable.
     */
    private static boolean DEBUG = false;
    private String appID;
    private long firstOpenTime;
    private AdCompliance mAdComplianceService;
    @Nullable
    private ValidationCallback mAdBlockPlugin;
    private int AD_CHOICES_PLACEMENT = 0;
    private boolean hasInit = false;
    private boolean isMockedAd = false;
    /**
     * initSDK replaces this with the config's own map. getAdPlatformCreators wraps whichever map
     * is current in a read-only view.
     */
    private Map<Integer, AdProvider> mAdPlatformCreators = new LinkedHashMap<>();
    private final ImageLoaderEngine DEFAULT_IMAGE_LOADER_ENGINE = new DefaultImageLoaderEngine();
    @NonNull
    private AdGlobalConfig mAdsGlobalConfig = new AdGlobalConfig();
    private long mFirstInstallTime;
    private InitialConfig mInitialConfig;
    private long mLastUpdateTime;
    private String mUserAgent;
    private boolean isMoPubBadDevice = false;
    /**
     * Taken from GlobalConfig at construction. The constructor casts it to Application to register
     * lifecycle callbacks.
     */
    private Context context = GlobalConfig.getInstance().getGlobalContext();

    // Reads the WebView user agent; a device whose WebView cannot be created is marked as bad.
    private void checkBadDevice() {
        WebView webView = null;
        try {
            try {
                webView = new WebView(this.context);
                WebSettings settings = webView.getSettings();
                if (settings != null) {
                    this.mUserAgent = settings.getUserAgentString();
                }
            } catch (Throwable e) {
                // Any Throwable is caught, so initSDK carries on. The user agent then stays null.
                e.printStackTrace();
                this.isMoPubBadDevice = true;
                Log.e(TAG, "MoPub bad device.");
            }
        } finally {
            // The WebView exists only to read the user agent, so it is destroyed whether or not
            // the read succeeded.
            if (webView != null) {
                try {
                    webView.destroy();
                } catch (Throwable destroyError) {
                    destroyError.printStackTrace();
                }
            }
        }
    }

    /**
     * The cast holds only when ImplUtil resolves AmberAdSdk to this class. Otherwise it throws
     * ClassCastException.
     */
    public static AmberAdSdkImpl getInnerInstance() {
        return (AmberAdSdkImpl) AmberAdSdk.getInstance();
    }

    private void initAppDebuggable() {
        // ApplicationInfo.FLAG_DEBUGGABLE
        DEBUG = (this.context.getApplicationInfo().flags & 2) != 0;
        // A debuggable build always counts as test mode. The manifest meta-data check runs only
        // for builds that are not debuggable.
        if (DEBUG) {
            return;
        }
        String packageName = this.context.getPackageName();
        try {
            // PackageManager.GET_META_DATA
            ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 128);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return;
            }
            // Any value other than exactly "release" turns debug mode on. For example, meta-data
            // that lacks this key gives null, which does not equal "release", so DEBUG becomes
            // true.
            DEBUG = !TextUtils.equals(applicationInfo.metaData.getString("_lib_ads_sdk_pkg_status"), "release");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initAppFirstInstallTimeAndLastUpdateTime() {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            this.mFirstInstallTime = packageInfo.firstInstallTime;
            this.mLastUpdateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves both times at 0, which makes isNewUser return false.
            this.mFirstInstallTime = 0L;
            this.mLastUpdateTime = 0L;
        }
    }

    @SuppressLint({"MissingPermission"})
    private void initFirebaseUserId() {
        // Errors are swallowed so that setting up analytics cannot abort initSDK.
        try {
            FirebaseAnalytics.getInstance(this.context).setUserId(DeviceInfo.getUserId(this.context));
        } catch (Exception e) {
        }
    }

    private void statisticalFirstOpenTime() {
        // The stored flag is set before the event is sent, so the event goes out once and later
        // calls return early.
        if (AdPreferences.isFotStatistical()) {
            return;
        }
        AdPreferences.setFotStatistical();
        Bundle bundle = new Bundle();
        bundle.putLong("first_install_time", this.mFirstInstallTime);
        bundle.putLong("first_open_time", AdPreferences.getFirstOpenTime());
        AdEventTools.sendEvent("lib_ad_fot", bundle, 4, false);
    }

    @Nullable
    public ValidationCallback getAdBlockPlugin() {
        return this.mAdBlockPlugin;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public int getAdChoicesPlacement() {
        return this.AD_CHOICES_PLACEMENT;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    @NonNull
    public AdCompliance getAdComplianceService() {
        return this.mAdComplianceService;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public AdManagerFactory getAdManagerFactory() {
        return DefaultAdManagerFactory.getInstance();
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public Map<Integer, AdProvider> getAdPlatformCreators() {
        // A read-only view, so callers cannot add or remove creators through it.
        return Collections.unmodifiableMap(this.mAdPlatformCreators);
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public AdPvAnalytics getAdPvAnalytics() {
        return analytics.AdPvAnalyticsHolder.get();
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public String getAppID() {
        return this.appID;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public Context getContext() {
        return this.context;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public long getFirstOpenTime() {
        return this.firstOpenTime;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    @NonNull
    public AdGlobalConfig getGlobalConfig() {
        return this.mAdsGlobalConfig;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    @Nullable
    public InitialConfig getInitialConfig() {
        return this.mInitialConfig;
    }

    public String getUserAgent() {
        return this.mUserAgent;
    }

    public boolean hasInit() {
        return this.hasInit;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    @MainThread
    public AmberAdSdk initSDK(@NonNull final InitialConfig initialConfig) {
        if (initialConfig == null) {
            throw new IllegalArgumentException("InitialConfig must be not null.");
        }
        // Order matters here. The install times must be read before statisticalFirstOpenTime sends
        // them and before the first-open fallback below. The first-open time must be recorded
        // before it is reported.
        initAppFirstInstallTimeAndLastUpdateTime();
        EventLogUtils.init();
        AdPreferences.recordFirstOpenTime();
        statisticalFirstOpenTime();
        this.mInitialConfig = initialConfig;
        this.appID = initialConfig.appId;
        this.firstOpenTime = AdPreferences.getFirstOpenTime();
        // If no first-open time is stored, the install time is used instead. For example, a stored
        // 0 and an install time of 1000 give a firstOpenTime of 1000.
        if (this.firstOpenTime <= 0) {
            this.firstOpenTime = this.mFirstInstallTime;
        }
        // The SDK shares the config's map rather than copying it.
        this.mAdPlatformCreators = initialConfig.adPlatformCreators;
        // Logging is fully on when the build is in debug mode or the host asked for logs, and off
        // otherwise.
        logLevel((DEBUG || initialConfig.logEnabled) ? Level.ALL : Level.OFF);
        ImageLoaderEngine imageLoader = initialConfig.imageLoader;
        // Without a custom loader, the default engine set in the constructor stays active.
        if (imageLoader != null) {
            ImageLoader.INSTANCE.setEngine(imageLoader);
        }
        // The WebView probe runs before hasInit turns true. So anything that checks hasInit finds
        // the user agent already read.
        checkBadDevice();
        this.hasInit = true;
        startup.StartupTasks.getInstance().run();
        // DeviceInfo is initialized before its ids are passed on in the next call.
        DeviceInfo.init(this.context);
        LandavikSdk.initSdk(DeviceInfo.getUserId(this.context), DeviceInfo.getDeviceId(this.context), DeviceInfo.getDeviceModel(), this.firstOpenTime);
        RemoteConfigHelper.init();
        AdEventManager.getInstance().start();
        EcpmUploadTask.getInstance().start();
        ValueEventTracker.getInstance().checkNow();
        com.lanbelor.ads.config.limit.AdLimitConfig.getInstance(this.context).load();
        // Controller data is initialized with the app id before the loop below asks it for each
        // network's app id.
        ControllerManager.getInstance().init(this.appID);
        // Each registered network starts its SDK with the app id the ad config gives it.
        for (Map.Entry<Integer, AdProvider> creator : this.mAdPlatformCreators.entrySet()) {
            // A creator stored under two different keys is started twice, each time with the app
            // id for that key.
            creator.getValue().loadAd(this.context, creator.getValue().getPriority(), ControllerManager.getInstance().getAppId(creator.getKey()), null);
        }
        com.lanbelor.ads.utils.ContextHolder.getInstance().init(this.context);
        analytics.AdPvTracker.getInstance().start();
        // Forwards ad events to the listener from the initial config, if one is set.
        AdEventDispatcher.getInstance().register(4096, new AdEventListener() {
            @Override // adevents.AdEventListener
            public void onEventAdded(int i, @NonNull AdEvent event) {
                // The listener is read from the config on every event, not captured once. So a
                // listener set on the config later still receives events.
                BaseAdEventListener listener = initialConfig.eventListener;
                if (listener != null) {
                    listener.onEventAdded(i, event);
                }
            }

            @Override // adevents.AdEventListener
            public void onEventsChanged(@NonNull List<Integer> list, @NonNull List<Integer> list2, @NonNull List<AdEvent> list3) {
                AdEventListener listener = initialConfig.eventListener;
                if (listener != null) {
                    listener.onEventsChanged(list, list2, list3);
                }
            }

            @Override // adevents.AdEventListener
            public void onEventsCleared() {
                BaseAdEventListener listener = initialConfig.eventListener;
                if (listener != null) {
                    listener.onEventsCleared();
                }
            }

            @Override // adevents.AdEventListener
            public void onEventRemoved(int i) {
                BaseAdEventListener listener = initialConfig.eventListener;
                if (listener != null) {
                    listener.onEventRemoved(i);
                }
            }
        });
        String platformVersionName = AdVersion.getInstance().getPlatformVersionName();
        if (TextUtils.isEmpty(platformVersionName)) {
            platformVersionName = "-";
        }
        initFirebaseUserId();
        com.lanbelor.ads.test.TestAdManager.getInstance().init();
        new StringBuilder().append("AdLibVersionCode ").append(platformVersionName);
        return this;
    }

    public boolean isAdComplianceInterceptEnabled() {
        InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        return initialConfig != null && initialConfig.isAdComplianceIntercept();
    }

    public boolean isMoPubBadDevice() {
        return this.isMoPubBadDevice;
    }

    public boolean isMockedAd() {
        // Mocked ads need test-ad (debug) mode as well as the flag.
        return this.isMockedAd && isTestAd();
    }

    public boolean isNewUser() {
        long firstInstallTime = this.mFirstInstallTime;
        // A user counts as new while the app has not been updated since install. For example,
        // install and update times of both 1000 give true. A later update time, or a zero install
        // time from a failed lookup, gives false.
        return firstInstallTime == this.mLastUpdateTime && firstInstallTime != 0;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public boolean isTestAd() {
        return DEBUG;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public void logLevel(Level level) {
        DebugLogger.setLevel(level);
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public void setAdBlockPlugin(@Nullable ValidationCallback validationCallback) {
        this.mAdBlockPlugin = validationCallback;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public void setAdChoicesPlacement(int placement) {
        this.AD_CHOICES_PLACEMENT = placement;
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    public void setBiddingEcpmFactors(double[] factors) {
        this.mAdsGlobalConfig.setBiddingEcpmFactors2(factors);
    }

    @Override // com.lanbelor.ads.AmberAdSdk
    @Deprecated
    public void unInit() {
        // This only clears the flag. Nothing that initSDK started is stopped here.
        this.hasInit = false;
    }

    /**
     * Runs before initSDK, so the debug flag, the default image loader and the compliance service
     * exist even if initSDK is never called.
     */
    private AmberAdSdkImpl() {
        initAppDebuggable();
        ImageLoader.INSTANCE.setEngine(this.DEFAULT_IMAGE_LOADER_ENGINE);
        ((Application) this.context).registerActivityLifecycleCallbacks(ActivityLifeAware.INSTANCE);
        this.mAdComplianceService = new AdComplianceImpl();
    }
}
