// Stand-in for Unity Ads' com.unity3d.ads.UnityAds: load fills the placement after a short delay on
// the main looper, or fails with NO_FILL when the system property "stubs.unity.nofill" is "true".
// show plays a loaded placement once: it reports the start, then the completion a moment later;
// a placement that is not loaded fails with NOT_READY. initialize accepts any non-empty game id.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public static final String NO_FILL_PROPERTY = "stubs.unity.nofill";
    private static final long LOAD_DELAY_MS = 200;
    private static final long CLOSE_DELAY_MS = 1000;

    public enum UnityAdsLoadError {
        INTERNAL_ERROR, NO_FILL
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        INTERNAL_ERROR, NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();

    private static boolean initialized;

    private UnityAds() {
    }

    /**
     * Initializes the game id after a short delay on the main looper; an empty game id fails.
     */
    public static void initialize(android.content.Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        MAIN.postDelayed(() -> {
            if (gameId == null || gameId.isEmpty()) {
                if (listener != null) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT,
                            "Game id is empty");
                }
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        }, LOAD_DELAY_MS);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        MAIN.postDelayed(() -> {
            if (Boolean.getBoolean(NO_FILL_PROPERTY)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL,
                        "No fill for placement " + placementId);
            } else {
                LOADED.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        }, LOAD_DELAY_MS);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!LOADED.remove(placementId)) {
            MAIN.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                    "Placement " + placementId + " is not ready"));
            return;
        }
        MAIN.post(() -> listener.onUnityAdsShowStart(placementId));
        MAIN.postDelayed(() -> listener.onUnityAdsShowComplete(placementId,
                UnityAdsShowCompletionState.COMPLETED), CLOSE_DELAY_MS);
    }
}
