// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase: loadAd fills the
// placement after a short delay on the main looper and reports onAdLoaded, or onError with
// AdError.NO_FILL when the "no fill" switch (see StandIn) is on. The filled texts name the
// placement (and the bid, when one was given); the ad has no images. A registered view logs one
// impression, and a click on a registered view is the ad's click.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdBase implements Ad {

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeAdLoadConfigBuilder withBid(String bid);

        NativeLoadAdConfig build();
    }

    private static final class LoadConfig extends StandIn.LoadConfig<NativeAdListener,
            NativeAdLoadConfigBuilder, NativeLoadAdConfig>
            implements NativeAdLoadConfigBuilder, NativeLoadAdConfig {
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String placementId;
    private NativeAdListener listener;
    private String bid;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * The context is not used in this stub, while the SDK needs it to build and show the ad.
     */
    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final LoadConfig loadConfig = (LoadConfig) config;
        listener = loadConfig.listener;
        bid = loadConfig.bid;
        StandIn.load(this, () -> listener, () -> destroyed, () -> {
            loaded = true;
            impressionLogged = false;
        }, () -> {
            if (listener != null) {
                listener.onMediaDownloaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * This stub returns a fixed name built from the placement, while the SDK returns the
     * advertiser name that came with the served ad.
     */
    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        if (!loaded) {
            return null;
        }
        return bid == null ? "Native ad for placement " + placementId
                : "Native ad for placement " + placementId + " (bid)";
    }

    /**
     * This stub always returns "Learn More", while the SDK returns the call-to-action text of the
     * served ad.
     */
    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    void register(View view, List<View> clickableViews) {
        unregisterView();
        registeredViews.addAll(clickableViews == null ? Collections.singletonList(view) : clickableViews);
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        if (loaded && !impressionLogged) {
            impressionLogged = true;
            StandIn.post(() -> {
                if (listener != null && !destroyed) {
                    listener.onLoggingImpression(this);
                }
            }, 0);
        }
    }

    public void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        unregisterView();
    }
}
