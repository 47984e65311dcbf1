package tracking;

import androidx.annotation.Nullable;

/**
 * An ad whose reports carry the bid it was loaded for.
 */
public interface TrackableAd {

    @Nullable
    Tracker tracker();

    interface Tracker {
        void setBidInfo(@Nullable String adUnitId, @Nullable String bidId, @Nullable String placementId);
    }
}
