// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdSdk: init keeps the context and config and
// reports success after a short delay on the main looper. This family's "no fill" switch is the
// system property "stubs.pangle.nofill" = "true" (NO_FILL_PROPERTY): every banner load then fails
// with error 20001 (no ad).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public static final String NO_FILL_PROPERTY = "stubs.pangle.nofill";
    public static final int NO_AD = 20001;
    public static final long LOAD_DELAY_MS = 200;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context context;
    private static volatile TTAdConfig config;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.context = context.getApplicationContext();
        TTAdSdk.config = config;
        post(() -> {
            if (callback != null) {
                callback.success();
            }
        }, LOAD_DELAY_MS);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** The application context init got, or null before init. */
    public static Context getContext() {
        return context;
    }

    /** The config init got, or null before init. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static boolean isNoFill() {
        return Boolean.getBoolean(NO_FILL_PROPERTY);
    }

    public static void post(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
