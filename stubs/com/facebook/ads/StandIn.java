// Stand-in for Facebook Audience Network: not a class of the SDK. It holds what the stand-in ads of
// this family share: the "no fill" switch (system property "stubs.facebook.nofill" = "true" makes
// every load fail with AdError.NO_FILL) and the short delay on the main looper before a load is
// reported (and before a shown full-screen ad closes itself); the load itself (load) and the load
// config each ad's builder hands back (LoadConfig).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /**
     * Reports the load of ad after the load delay, unless stopped answers true by then: with the
     * "no fill" switch on the listener hears onError with AdError.NO_FILL; else fill runs, the
     * listener hears onAdLoaded, then afterLoaded (if any) runs. The listener is read when the
     * load is reported and may be null.
     */
    static void load(Ad ad, Supplier<? extends AdListener> listener, BooleanSupplier stopped,
                     Runnable fill, Runnable afterLoaded) {
        post(() -> {
            if (stopped.getAsBoolean()) {
                return;
            }
            if (isNoFill()) {
                if (listener.get() != null) {
                    listener.get().onError(ad, AdError.NO_FILL);
                }
                return;
            }
            fill.run();
            if (listener.get() != null) {
                listener.get().onAdLoaded(ad);
            }
            if (afterLoaded != null) {
                afterLoaded.run();
            }
        }, LOAD_DELAY_MS);
    }

    /**
     * The load config of an ad and its builder in one: the listener (L) and the bid it is given.
     * Each ad's LoadConfig extends it with the ad's builder (B) and config (C) types.
     */
    abstract static class LoadConfig<L extends AdListener, B, C> {
        L listener;
        String bid;

        @SuppressWarnings("unchecked")
        public B withAdListener(L listener) {
            this.listener = listener;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B withBid(String bid) {
            this.bid = bid;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public C build() {
            return (C) this;
        }
    }
}
