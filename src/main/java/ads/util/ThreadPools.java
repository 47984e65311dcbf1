package ads.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads of the bidding kit.
 */
public final class ThreadPools {

    /** Sends win and loss notices, one at a time. */
    public static final Executor notifyExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BidNotify");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPools() {
    }
}
