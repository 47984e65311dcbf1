// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinSdk: one SDK instance per application, its
// settings, mediation provider and user id; initializeSdk reports completion after a short delay
// on the main looper. This family's "no fill" switch is the system property
// "stubs.applovin.nofill" = "true" (NO_FILL_PROPERTY): every load of the stand-in AppLovin ads,
// MAX ads and bids then fails with error 204 (no fill).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    public static final String NO_FILL_PROPERTY = "stubs.applovin.nofill";
    public static final int NO_FILL = 204;
    public static final long LOAD_DELAY_MS = 200;
    public static final long CLOSE_DELAY_MS = 1000;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService;
    private String mediationProvider;
    private String userIdentifier;

    private AppLovinSdk(Context context) {
        this.context = context;
        adService = new AppLovinAdService(this);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        }, LOAD_DELAY_MS);
    }

    public static boolean isNoFill() {
        return Boolean.getBoolean(NO_FILL_PROPERTY);
    }

    public static void post(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    public Context getApplicationContext() {
        return context;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
