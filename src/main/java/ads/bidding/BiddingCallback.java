package ads.bidding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.controller.AdController;

/**
 * Decides, as the controllers of a chain report, which loaded ad a loader hands out and when.
 * register hears a controller that failed or bid, start one whose ad is ready; isReady tells
 * whether that ready ad is the best so far, isRunning whether the best may be handed out now.
 */
public interface BiddingCallback {

    /**
     * The loader's callback for the moment the strategy decides on its own, off any report.
     */
    void runOnMain(@Nullable Runnable runnable);

    void register(@NonNull AdController controller);

    void unregister(@Nullable AdController controller);

    boolean isRunning();

    void start(@NonNull AdController controller);

    boolean isReady();
}
