package utils;

/** Runs a job off the calling thread. */
public class AsyncTaskRunner {

    public static void runAsync(Runnable runnable) {
        TaskExecutor.runInBackground(runnable);
    }
}
