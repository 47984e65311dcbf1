// Stand-in for the Landavik (Avazu) ad SDK: not a class of the SDK. It holds what the stand-in ads
// of this family share: the "no fill" switch (system property "stubs.landavik.nofill" = "true"
// makes every load fail with AdError.NO_FILL) and the short delays on the main looper before a
// load is reported and before a shown interstitial closes, and the load the ads share.
package com.lanbelor.ads.avazusdk.base;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public final class StandIn {

    public static final String NO_FILL_PROPERTY = "stubs.landavik.nofill";
    public static final long LOAD_DELAY_MS = 200;
    public static final long CLOSE_DELAY_MS = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static boolean isNoFill() {
        return Boolean.getBoolean(NO_FILL_PROPERTY);
    }

    public static void post(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /**
     * An ad's load: onAdRequest now, then after the load delay onAdLoadFailure with NO_FILL when
     * the switch is on, else fill runs and onAdLoadSuccess follows. Nothing is reported for a
     * destroyed ad; the listener is read as each report is made.
     */
    public static void load(Ad ad, Supplier<AdListener> listener, BooleanSupplier destroyed, Runnable fill) {
        if (destroyed.getAsBoolean()) {
            return;
        }
        if (listener.get() != null) {
            listener.get().onAdRequest(ad);
        }
        post(() -> {
            if (destroyed.getAsBoolean()) {
                return;
            }
            if (isNoFill()) {
                if (listener.get() != null) {
                    listener.get().onAdLoadFailure(ad, AdError.NO_FILL);
                }
                return;
            }
            fill.run();
            if (listener.get() != null) {
                listener.get().onAdLoadSuccess(ad);
            }
        }, LOAD_DELAY_MS);
    }
}
