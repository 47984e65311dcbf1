package ads.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A bidding ad: it reports its auction result to the listener and is told the prices around it,
 * and whether it won or lost and at which price.
 */
public interface AdEventSink {

    void setEventListener(@NonNull AdEvent listener);

    void setNeighborPrices(@Nullable String prevName, double prevPrice, @Nullable String nextName, double nextPrice);

    void setWinningPrice(double price);

    void setLosingPrice(double price);
}
