// Stand-in for Facebook Audience Network: not a class of the SDK. It holds what the stand-in ads of
// this family share: the "no fill" switch (system property "stubs.facebook.nofill" = "true" makes
// every load fail with AdError.NO_FILL) and the short delay on the main looper before a load is
// reported (and before a shown full-screen ad closes itself).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class StandIn {

    static final String NO_FILL_PROPERTY = "stubs.facebook.nofill";
    static final long LOAD_DELAY_MS = 200;
    static final long CLOSE_DELAY_MS = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static boolean isNoFill() {
        return Boolean.getBoolean(NO_FILL_PROPERTY);
    }

    static void post(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
