/*
 * Polls a view on the main thread until it has stayed at or above the callback's minimum share on
 * screen for the callback's minimum time, then reports it as viewed. The static checks map ties
 * each view to one current Runnable, so a later track call or a stop call makes an older Runnable
 * stop rescheduling itself. Each Runnable keeps the start time of its own unbroken visible
 * stretch, and resets it whenever the view drops below the share or tracking is paused.
 */
package viewability;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Checks a view on the main thread every {@value #CHECK_INTERVAL_MS} ms: how much of it is on
 * screen, and for how long without a break. A view has one check at a time, whichever tracker
 * started it, so tracking a view again replaces its earlier check.
 */
public class ViewabilityTracker {

    static final long CHECK_INTERVAL_MS = 100;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view that has been collected drop its entry; each value is the view's
     * pending check.
     */
    private static final Map<View, Runnable> checks = new WeakHashMap<>();

    public ViewabilityTracker(@NonNull Context context) {
    }

    public void track(@NonNull final View view, @NonNull final ViewabilityCallback callback) {
        stop(view);
        Runnable check = new Runnable() {
            // Uptime at which the current unbroken visible stretch began; -1 while no stretch is
            // running.
            private long visibleSince = -1;

            @Override
            public void run() {
                callback.onViewChecked(view);
                // A view already marked viewed ends its check here unless repeated tracking is
                // asked for.
                if (callback.isViewed() && !callback.trackRepeatedly()) {
                    checks.remove(view);
                    return;
                }
                long now = SystemClock.uptimeMillis();
                if (!callback.isTrackingPaused() && visiblePercent(view) >= callback.getMinViewablePercent()) {
                    if (visibleSince < 0) {
                        visibleSince = now;
                    }
                    if (now - visibleSince >= callback.getMinViewableMillis()) {
                        callback.markViewed();
                        callback.onViewable(view);
                        if (!callback.trackRepeatedly()) {
                            checks.remove(view);
                            return;
                        }
                        visibleSince = -1;
                    }
                } else {
                    visibleSince = -1;
                }
                if (checks.get(view) == this) {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        };
        checks.put(view, check);
        handler.post(check);
    }

    public void stop(@NonNull View view) {
        Runnable check = checks.remove(view);
        if (check != null) {
            handler.removeCallbacks(check);
        }
    }

    static int visiblePercent(@NonNull View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        // Example: a 200x100 view with a 200x50 visible rect gives 10000 * 100 / 20000 = 50.
        return (int) (visible * 100 / total);
    }
}
