/*
 * Logs once whether the SDK runs in test-ad mode; any later init call returns at once without
 * logging.
 */
package com.lanbelor.ads.test;

import com.lanbelor.ads.utils.DebugLogger;

/**
 * Test-ad mode of the SDK, set up once at SDK start.
 */
public final class TestAdManager {

    private static final TestAdManager INSTANCE = new TestAdManager();

    private boolean initialised;

    private TestAdManager() {
    }

    public static TestAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialised) {
            return;
        }
        // The flag is set under the instance lock before logging, so concurrent callers log only
        // once.
        initialised = true;
        DebugLogger.debug("test ads " + (TestModeHelper.getInstance().isTestMode() ? "on" : "off"));
    }
}
