package bidinfo;

import androidx.annotation.Nullable;

/**
 * An ad that keeps the bid it was loaded for.
 */
public interface BidInfoHolder {

    @Nullable
    BidInfo bidInfo();

    interface BidInfo {
        void update(@Nullable String adUnitId, @Nullable String bidId, @Nullable String placementId);
    }
}
