// Stand-in for Facebook Audience Network's com.facebook.ads.AdView: a banner view of one placement.
// loadAd fills it after a short delay on the main looper and reports onAdLoaded, then
// onLoggingImpression once it is shown (attached to a window); with the "no fill" switch (see
// StandIn) on it reports onError with AdError.NO_FILL. A click on the view is the ad's click.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener listener);

        AdViewLoadConfigBuilder withBid(String bid);

        AdViewLoadConfig build();
    }

    private static final class LoadConfig extends StandIn.LoadConfig<AdListener, AdViewLoadConfigBuilder, AdViewLoadConfig>
            implements AdViewLoadConfigBuilder, AdViewLoadConfig {
    }

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = ((LoadConfig) config).listener;
        StandIn.load(this, () -> listener, () -> destroyed || listener == null, () -> loaded = true, () -> {
            if (isAttachedToWindow()) {
                logImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            logImpression();
        }
    }

    private void logImpression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
