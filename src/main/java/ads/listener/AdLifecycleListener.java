package ads.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.cache.Ad;
import ads.error.AdError2;
import ads.error.AdLoadError;

/**
 * Load events of an ad. A controller reports request, load and failure; a loader strategy reports
 * to its listener which ad is ready to hand out (onAdReady) or that every candidate failed
 * (onAdBidded). Each side overrides the events it hears.
 */
public interface AdLifecycleListener<T extends Ad> {

    default void onAdRequest(@NonNull T ad) {
    }

    void onAdLoaded(@NonNull T ad);

    default void onAdLoadFailed(@Nullable T ad, @NonNull AdError2 error) {
    }

    default void onAdReady(@NonNull T ad) {
    }

    default void onAdBidded(@NonNull T ad, @NonNull AdLoadError<T> error) {
    }
}
