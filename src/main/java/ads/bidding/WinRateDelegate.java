/*
 * Keeps four counters for one request chain (bids seen, bids won, loads seen and loads done) and
 * logs them after every report. The chain size is taken once from the list and is only used in the
 * log.
 */
package ads.bidding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.utils.DebugLogger;

import java.util.List;

import ad.controller.AdController;

/**
 * Counts a request chain's bids and loads, and logs the share of bids won and of loads that
 * succeeded.
 */
public class WinRateDelegate {

    private final int size;
    private int bids;
    private int bidsWon;
    private int loads;
    private int loadsDone;

    public WinRateDelegate(@NonNull List<AdController> controllers) {
        this.size = controllers.size();
    }

    public void onBiddingFailure(@NonNull AdController controller, @Nullable String msg) {
        bids++;
        log();
    }

    public void onBiddingSuccess(@NonNull AdController controller) {
        bids++;
        bidsWon++;
        log();
    }

    public void onLoadFailure(@NonNull AdController controller) {
        loads++;
        log();
    }

    public void onLoadSuccess(@NonNull AdController controller) {
        loads++;
        loadsDone++;
        log();
    }

    private void log() {
        // For example, after one lost bid, one won bid and one failed load, this logs "WinRate
        // chain=3 bids 1/2 loads 0/1" for a chain of three.
        DebugLogger.debug("WinRate chain=" + size + " bids " + bidsWon + "/" + bids + " loads " + loadsDone + "/" + loads);
    }
}
