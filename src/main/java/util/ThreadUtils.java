package util;

import utils.TaskExecutor;

/** Main-thread posting for the download cache. */
public class ThreadUtils {

    public static void runOnMainThread(Runnable runnable) {
        TaskExecutor.runOnMainThread(runnable);
    }
}
