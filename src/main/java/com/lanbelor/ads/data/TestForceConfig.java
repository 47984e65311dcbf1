package com.lanbelor.ads.data;

/**
 * Test setting of one ad: it reports a load success after a delay, and may turn that success
 * into a failure.
 */
public class TestForceConfig {

    private long forceLoadSuccessDelay;
    private boolean forceLoadSuccess2Failure;

    public long getForceLoadSuccessDelay() {
        return forceLoadSuccessDelay;
    }

    public boolean getForceLoadSuccess2Failure() {
        return forceLoadSuccess2Failure;
    }
}
