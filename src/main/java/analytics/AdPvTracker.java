package analytics;

import com.lanbelor.ads.utils.DebugLogger;

/**
 * Starts ad page-view tracking once per process, after the SDK is initialised.
 */
public final class AdPvTracker {

    private static final AdPvTracker INSTANCE = new AdPvTracker();

    private boolean started;

    private AdPvTracker() {
    }

    public static AdPvTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        DebugLogger.debug("AdPvTracker started");
    }
}
