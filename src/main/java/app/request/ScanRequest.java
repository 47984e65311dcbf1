package app.request;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.observer.ScanObserver;

/**
 * Checks, off the main thread, that external storage can be read, then tells the observer on the
 * main thread, where the scan tasks and their timers must be built.
 */
public class ScanRequest {
    private final Context context;
    public ScanObserver observer;

    public ScanRequest(Context context) {
        this.context = context;
    }

    void check() {
        String error = null;
        if (context == null) {
            error = "no context";
        } else {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                error = "storage " + state;
            }
        }
        final String message = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (observer == null) {
                    return;
                }
                if (message == null) {
                    observer.onReady();
                } else {
                    observer.onError(message);
                }
            }
        });
    }

    public static class ScanRunnable implements Runnable {
        private final ScanRequest request;

        public ScanRunnable(ScanRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            request.check();
        }
    }
}
