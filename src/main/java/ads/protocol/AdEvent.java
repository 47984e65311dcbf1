package ads.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.controller.AdController;

/**
 * The result of a bidding ad's auction.
 */
public interface AdEvent {

    void onBiddingFailure(@NonNull AdController controller, @Nullable String msg);

    void onBiddingSuccess(@NonNull AdController controller);
}
