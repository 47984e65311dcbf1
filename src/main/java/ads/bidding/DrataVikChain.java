/*
 * Runs a whole-chain auction for a loader. register, for a failed or bid controller, and start,
 * for a ready one, both add the controller to the reported set; start also compares its eCPM with
 * the best so far. When the set first reaches the candidate count and a best ad exists, the
 * callback stored by runOnMain is posted once to the main looper. All methods that touch shared
 * state are synchronized.
 */
package ads.bidding;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ad.controller.AbstractAdController;
import ad.controller.AdController;
import ads.loader.BaseAdLoader;

/**
 * An auction over the whole chain: it waits until every candidate has reported (ready or failed)
 * and then lets the loader hand out the ready ad with the highest eCPM.
 */
public class DrataVikChain implements BiddingCallback {

    private final int candidateCount;
    private final Set<AdController> reported = new HashSet<>();
    @Nullable
    private AdController best;
    private boolean latestBest;
    @Nullable
    private Runnable onComplete;

    public DrataVikChain(@NonNull BaseAdLoader loader, @NonNull List<AdController> candidates) {
        // Only the number of candidates is kept. Completion is reached when that many distinct
        // controllers have reported.
        this.candidateCount = candidates.size();
    }

    @Override
    public void runOnMain(@Nullable Runnable runnable) {
        this.onComplete = runnable;
    }

    @Override
    public synchronized void register(@NonNull AdController controller) {
        report(controller);
    }

    @Override
    public synchronized void unregister(@Nullable AdController controller) {
        if (controller == null) {
            best = null;
        }
    }

    @Override
    public synchronized boolean isRunning() {
        // Both conditions must hold: a ready ad exists and every candidate has reported.
        return best != null && reported.size() >= candidateCount;
    }

    @Override
    public synchronized void start(@NonNull AdController controller) {
        // A strictly higher eCPM wins, so a tie keeps the earlier ad. For example, with a best of
        // 2.0 and a new ad at 1.5, this is false and the best stays. isReady then returns this
        // latest result.
        latestBest = best == null || ecpmOf(controller) > ecpmOf(best);
        if (latestBest) {
            best = controller;
        }
        report(controller);
    }

    @Override
    public synchronized boolean isReady() {
        return latestBest;
    }

    private void report(@NonNull AdController controller) {
        boolean wasComplete = reported.size() >= candidateCount;
        reported.add(controller);
        // For example, with three candidates: A fails, B is ready at 2.0, C is ready at 1.5. C's
        // report fills the set with B as best, and the callback is posted once. A controller that
        // reports twice is counted once, since the set ignores duplicates.
        if (!wasComplete && reported.size() >= candidateCount && best != null && onComplete != null) {
            new Handler(Looper.getMainLooper()).post(onComplete);
        }
    }

    private static double ecpmOf(@NonNull AdController controller) {
        // A controller that is not an AbstractAdController counts as eCPM 0, so it only becomes
        // best when none exists yet.
        return controller instanceof AbstractAdController ? ((AbstractAdController) controller).getEcpm() : 0;
    }
}
