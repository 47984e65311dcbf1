/*
 * Serial loading with a deadline: at construction it schedules a main-thread timer for the
 * controller's maximum load time. When the timer fires it calls startLoad, so a held or cached ad,
 * or a complete failure report, goes out. In one case it only marks the load as requested and
 * keeps waiting. The timer is never cancelled; after delivery, startLoad returns early.
 */
package ads.loader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;

class TimeoutAdLoader extends SerialAdLoader {

    public TimeoutAdLoader(@NonNull BaseAdManager request, @NonNull AdLifecycleListener listener, @NonNull AdShowListener bidCallback, @NonNull ControllerData controllerData, @NonNull List<AdController> candidates) {
        super(request, listener, bidCallback, controllerData, candidates);
        final long timeout = controllerData.getLoadMaxTime();
        // The delay is getLoadMaxTime in milliseconds, and onTimeout runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::onTimeout, timeout);
    }

    private void onTimeout() {
        lock.lock();
        try {
            // keep waiting while the last candidate reported 50010 and others are still outstanding
            if (currentAd == null || currentAd.getStep() + 1 != candidateCount || currentAd.getErrorCode() != 50010 || loadedCount + 1 == candidateCount) {
                // Example: candidateCount 3, a held ad with step 2 and error code 50010, and
                // loadedCount 0. Because 0 + 1 is not 3, the else branch runs.
                startLoad();
            } else {
                // Setting only this makes onAdReady deliver the next picked ad at once without
                // forcing delivery now.
                loadRequested = true;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getType() {
        return 0;
    }
}
