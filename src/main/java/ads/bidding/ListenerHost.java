package ads.bidding;

import androidx.annotation.NonNull;

/**
 * A loader whose choice among its ready ads is made by a {@link BiddingCallback}.
 */
public interface ListenerHost {

    void setListener(@NonNull BiddingCallback strategy);
}
