/*
 * Prepares scanning on a new thread through a ScanRequest. Once its observer reports ready, it
 * builds a ScanTaskImpl on the application context and hands that task to the callback; errors
 * pass through as messages.
 */
package app.scan2;

import android.content.Context;

import app.observer.ScanObserver;

import app.request.ScanRequest;
import app.request.ScanRequest.ScanRunnable;

public class ScanLauncher {
    public static void launch(Context appContext, ResultCallback callback) {
        ScanRequest request = new ScanRequest(appContext);
        request.observer = new ScanObserver() {
            @Override
            public final void onReady() {
                Context context = appContext;
                // With a null context, onReady returns without calling back, so the caller hears
                // nothing.
                if (context != null) {
                    ScanTaskImpl task = new ScanTaskImpl(context.getApplicationContext());
                    callback.onSuccess(task);
                }
            }

            @Override
            public final void onError(String message) {
                callback.onError(message);
            }
        };
        new Thread(new ScanRunnable(request)).start();
    }
}
