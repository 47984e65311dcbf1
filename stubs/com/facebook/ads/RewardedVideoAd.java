// Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd: loadAd fills the
// placement after a short delay on the main looper and reports onAdLoaded, or onError with
// AdError.NO_FILL when the "no fill" switch (see StandIn) is on. A loaded ad is invalidated by
// destroy or after an hour, as the SDK does.
package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;

public class RewardedVideoAd implements Ad {

    private static final long VALIDITY_MS = 60 * 60 * 1000;

    public interface RewardedVideoLoadAdConfig {
    }

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener);

        RewardedVideoAdLoadConfigBuilder withBid(String bid);

        RewardedVideoLoadAdConfig build();
    }

    private static final class LoadConfig extends StandIn.LoadConfig<RewardedVideoAdListener,
            RewardedVideoAdLoadConfigBuilder, RewardedVideoLoadAdConfig>
            implements RewardedVideoAdLoadConfigBuilder, RewardedVideoLoadAdConfig {
    }

    private final String placementId;
    private long loadedAt = -1;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        final RewardedVideoAdListener listener = ((LoadConfig) config).listener;
        StandIn.load(this, () -> listener, () -> destroyed, () -> loadedAt = SystemClock.elapsedRealtime(), null);
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return destroyed || (loadedAt >= 0 && SystemClock.elapsedRealtime() - loadedAt > VALIDITY_MS);
    }

    @Override
    public void destroy() {
        destroyed = true;
        loadedAt = -1;
    }
}
