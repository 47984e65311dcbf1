package display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.cache.Ad;

/**
 * Hears a banner-style ad's load start, load, click and impression, and the report that its
 * placement was displayed.
 */
public interface AdShowDelegate {

    void onAdLoadStart(@NonNull Ad ad);

    void onAdLoaded(@NonNull Ad ad);

    void onAdClick(@NonNull Ad ad);

    void onAdImpression(@NonNull Ad ad);

    void reportShow(@Nullable String placementId, @Nullable String impressionId, @Nullable String extra);
}
