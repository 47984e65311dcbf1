/*
 * Asks the SDK singleton's isTestAd on every call, so nothing is cached here and a change shows at
 * once.
 */
package com.lanbelor.ads.test;

import com.lanbelor.ads.AmberAdSdk;

/**
 * Tells whether the SDK runs with test ads.
 */
public final class TestModeHelper {

    private static final TestModeHelper INSTANCE = new TestModeHelper();

    public static TestModeHelper getInstance() {
        return INSTANCE;
    }

    private TestModeHelper() {
    }

    public boolean isTestMode() {
        return AmberAdSdk.getInstance().isTestAd();
    }
}
