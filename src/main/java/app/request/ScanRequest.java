/*
 * ScanRunnable checks whether the scan database is ready for the request's context, on whatever
 * thread runs it. It then posts the outcome to the main looper, where the request's observer gets
 * onReady or onError.
 */
package app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.observer.ScanObserver;
import app.urlhash.DatabaseManager;

/**
 * Gets a junk scan ready: builds the scan database off the main thread, then tells the observer
 * on the main thread.
 */
public class ScanRequest {
    private final Context context;
    public ScanObserver observer;

    public ScanRequest(Context context) {
        this.context = context;
    }

    public static class ScanRunnable implements Runnable {
        private final ScanRequest request;

        public ScanRunnable(ScanRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // A null context counts as not ready and ends in onError.
            final boolean ready = request.context != null && DatabaseManager.isDatabaseReady(request.context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The observer is read only when the posted task runs, so one set after
                    // posting still gets the result; null drops it.
                    ScanObserver observer = request.observer;
                    if (observer == null) {
                        return;
                    }
                    if (ready) {
                        observer.onReady();
                    } else {
                        observer.onError("scan database not ready");
                    }
                }
            });
        }
    }
}
