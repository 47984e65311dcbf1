package internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs deferred permission checks on the main thread; clear drops the ones not run yet.
 */
public final class MainThreadExecutor {

    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
