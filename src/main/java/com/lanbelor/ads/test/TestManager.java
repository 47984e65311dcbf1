package com.lanbelor.ads.test;

import androidx.annotation.NonNull;

import app.bidding.chain.AdEventDispatcher;

/**
 * Test hooks of the ad SDK.
 */
public final class TestManager {

    private TestManager() {
    }

    /**
     * The listener the networks' load callbacks go to. Forced results are applied per ad through
     * the ad's TestForceConfig (AdCreator), so the dispatcher itself is handed on.
     */
    @NonNull
    public static Object createInLoadListenerProxy(@NonNull AdEventDispatcher dispatcher) {
        return dispatcher;
    }
}
