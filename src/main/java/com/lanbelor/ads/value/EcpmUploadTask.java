package com.lanbelor.ads.value;

import com.lanbelor.ads.utils.DebugLogger;

/**
 * The eCPM upload to the ad server, started once at SDK start. The server is not reached from
 * this build: the task only marks itself started.
 */
public final class EcpmUploadTask {

    private static final EcpmUploadTask INSTANCE = new EcpmUploadTask();

    private boolean started;

    private EcpmUploadTask() {
    }

    public static EcpmUploadTask getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        DebugLogger.debug("EcpmUploadTask started");
    }
}
