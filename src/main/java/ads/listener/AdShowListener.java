package ads.listener;

import androidx.annotation.NonNull;

import ads.cache.Ad;
import ads.error.AdError2;

/**
 * Show events of an ad: shown, clicked and closed, and for the ads that have them reward, show
 * failure and the start and end of a show call.
 */
public interface AdShowListener {

    void onAdShown(@NonNull Ad ad);

    void onAdClicked(@NonNull Ad ad);

    void onAdClosed(@NonNull Ad ad);

    default void onAdRewarded(@NonNull Ad ad) {
    }

    default void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 error) {
    }

    default void onShowStart() {
    }

    default void onShowEnd() {
    }
}
