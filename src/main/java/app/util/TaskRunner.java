package app.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, e.g. results that arrive on a network thread. */
public final class TaskRunner {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
