// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: loadAd fills the
// placement after a short delay on the main looper and reports onAdLoaded, or onError with
// AdError.NO_FILL when the "no fill" switch (see StandIn) is on. show reports the display and the
// impression, then the dismissal when the ad closes itself a moment later; an ad that is not
// loaded, or already shown, is not shown (show returns false). A loaded ad is invalidated by
// destroy or after an hour, as the SDK does.
package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;

public class InterstitialAd implements Ad {

    private static final long VALIDITY_MS = 60 * 60 * 1000;

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialAdLoadConfigBuilder withBid(String bid);

        InterstitialLoadAdConfig build();
    }

    private static final class LoadConfig extends StandIn.LoadConfig<InterstitialAdListener,
            InterstitialAdLoadConfigBuilder, InterstitialLoadAdConfig>
            implements InterstitialAdLoadConfigBuilder, InterstitialLoadAdConfig {
    }

    private final String placementId;
    private InterstitialAdListener listener;
    private long loadedAt = -1;
    private boolean shown;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = ((LoadConfig) config).listener;
        StandIn.load(this, () -> listener, () -> destroyed, () -> {
            loadedAt = SystemClock.elapsedRealtime();
            shown = false;
        }, null);
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return destroyed || (loadedAt >= 0 && SystemClock.elapsedRealtime() - loadedAt > VALIDITY_MS);
    }

    public boolean show() {
        if (!isAdLoaded() || isAdInvalidated() || shown) {
            return false;
        }
        shown = true;
        final InterstitialAdListener callback = listener;
        StandIn.post(() -> {
            if (callback != null) {
                callback.onInterstitialDisplayed(this);
                callback.onLoggingImpression(this);
            }
        }, 0);
        StandIn.post(() -> {
            if (callback != null) {
                callback.onInterstitialDismissed(this);
            }
        }, StandIn.CLOSE_DELAY_MS);
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loadedAt = -1;
    }
}
