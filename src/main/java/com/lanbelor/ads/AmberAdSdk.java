/*
 * Defines the public face of the ad SDK: an abstract singleton fetched through ImplUtil, the
 * InitialConfig handed to initSDK, and a mutable global config that holds bidding eCPM factors.
 * Callers build an InitialConfig with its Builder and pass it to initSDK on the instance. Other
 * SDK code later reads it back through getInitialConfig, which can be null until then.
 * EventCallback lets the host receive named events with an optional Bundle.
 */
package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adevents.AdEventListener;
import analytics.AdPvAnalytics;
import compliance.AdCompliance;
import ads.container.AdContainer;
import ads.provider.BaseAdController;
import image.ImageLoaderEngine;
import interstitial.InterstitialAdInfo;
import ads.manager.AdManagerFactory;
import nativead.NativeAdInfo;
import app.ads.base.AdProvider;
import app.ads.base.ValidationCallback;
import providers.BannerProvider;
import providers.InterstitialProvider;
import providers.NativeProvider;
import providers.RewardProvider;
import providers.VideoProvider;
import reward.RewardAdInfo;

import com.amber.lib.protocol.impl.ImplUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

@Keep
public abstract class AmberAdSdk {
    public static final String KEY_FLOW_INTERSTITIAL_ACTIVITY = "key_flow_interstitial_activity";

    public interface EventCallback {
        void onEvent(@NonNull String name, @Nullable Bundle bundle);
    }

    /**
     * Holds the settings fixed at initialization. Instances are created through Builder, and code
     * in this package, such as the implementation and AdConfigResolver, reads the protected fields
     * directly.
     */
    public static class InitialConfig {
        /**
         * Each creator is stored under both its placement type and its ad format. Insertion order
         * is kept, so initSDK visits creators in the order they were registered, once for each
         * distinct key.
         */
        protected Map<Integer, AdProvider> adPlatformCreators = new LinkedHashMap<>();
        protected boolean adComplianceIntercept = false;
        protected String appId;
        /**
         * Bidding stays on unless setBidEnabled(false) is called.
         */
        protected boolean bidEnabled = true;
        /**
         * Read through isCacheStrategy. isEnableCacheStrategy honors it only for type 3.
         */
        private boolean cacheStrategy = false;
        @Nullable
        protected BannerProvider<BaseAdController> bannerProvider;
        protected AdEventListener eventListener;
        @Nullable
        protected EventCallback eventCallback;
        @Nullable
        protected InterstitialProvider<InterstitialAdInfo> interstitialProvider;
        @Nullable
        protected ImageLoaderEngine imageLoader;
        protected boolean logEnabled;
        @Nullable
        protected NativeProvider<NativeAdInfo> nativeProvider;
        @Nullable
        protected RewardProvider<RewardAdInfo> rewardProvider;
        @Nullable
        protected VideoProvider<AdContainer> videoProvider;

        @Nullable
        public EventCallback getEventCallback() {
            return this.eventCallback;
        }

        public boolean isAdComplianceIntercept() {
            return this.adComplianceIntercept;
        }

        public boolean isBidEnabled() {
            return this.bidEnabled;
        }

        public boolean isCacheStrategy() {
            return this.cacheStrategy;
        }

        private InitialConfig() {
        }

        public static class Builder {
            private InitialConfig config = new InitialConfig();

            /**
             * The app id and the logging flag are set up front. Every other field keeps its
             * initializer until a setter changes it.
             */
            public Builder(String appId, boolean logEnabled) {
                this.config.appId = appId;
                this.config.logEnabled = logEnabled;
            }

            public Builder addAdPlatformCreator(@NonNull AdProvider adProvider) {
                if (adProvider == null) {
                    throw new IllegalArgumentException("IAdPlatformCreator must be not null.");
                }
                // Registered under both keys; an already registered creator is kept.
                int placementType = adProvider.getPlacementType();
                // Example: creator A has placement 1 and format 2, and creator B is added later
                // with placement 1 and format 5. Key 1 stays with A, key 2 maps to A and key 5
                // maps to B.
                if (!this.config.adPlatformCreators.containsKey(placementType)) {
                    this.config.adPlatformCreators.put(placementType, adProvider);
                }
                int adFormat = adProvider.getAdFormat();
                if (!this.config.adPlatformCreators.containsKey(adFormat)) {
                    this.config.adPlatformCreators.put(adFormat, adProvider);
                }
                return this;
            }

            /**
             * Returns the same mutable instance on every call, so setters called after build still
             * change a config that was already handed out.
             */
            public InitialConfig build() {
                return this.config;
            }

            public Builder setBidEnabled(boolean enabled) {
                this.config.bidEnabled = enabled;
                return this;
            }

            public Builder setCacheStrategy(boolean enabled) {
                this.config.cacheStrategy = enabled;
                return this;
            }

            public Builder setEventCallback(@Nullable EventCallback eventCallback) {
                this.config.eventCallback = eventCallback;
                return this;
            }
        }
    }

    /**
     * Settings that can change at runtime, kept apart from InitialConfig. The implementation
     * updates them through setBiddingEcpmFactors.
     */
    public static class AdGlobalConfig {
        @Nullable
        private double[] biddingEcpmFactors;

        /**
         * Returns the stored array itself, or null if no factors have been set.
         */
        public double[] getBiddingEcpmFactors() {
            return this.biddingEcpmFactors;
        }

        public void setBiddingEcpmFactors2(@Nullable double[] factors) {
            this.biddingEcpmFactors = factors;
        }
    }

    /**
     * ImplUtil resolves the implementation. AmberAdSdkImpl casts this result in getInnerInstance.
     */
    public static AmberAdSdk getInstance() {
        return ImplUtil.getInstance(AmberAdSdk.class);
    }

    /**
     * True only for type 3 when a config exists and its cache strategy is on. For example, type 3
     * before initSDK gives false, because the config is still null.
     */
    public static boolean isEnableCacheStrategy(int type) {
        InitialConfig initialConfig = getInstance().getInitialConfig();
        return type == 3 && initialConfig != null && initialConfig.isCacheStrategy();
    }

    public abstract int getAdChoicesPlacement();

    @NonNull
    public abstract AdCompliance getAdComplianceService();

    public abstract AdManagerFactory getAdManagerFactory();

    public abstract Map<Integer, AdProvider> getAdPlatformCreators();

    public abstract AdPvAnalytics getAdPvAnalytics();

    public abstract String getAppID();

    public abstract Context getContext();

    public abstract long getFirstOpenTime();

    @NonNull
    public abstract AdGlobalConfig getGlobalConfig();

    /**
     * Null until initSDK has stored a config.
     */
    @Nullable
    public abstract InitialConfig getInitialConfig();

    public abstract AmberAdSdk initSDK(@NonNull InitialConfig initialConfig);

    public abstract boolean isTestAd();

    public abstract void logLevel(Level level);

    public abstract void setAdBlockPlugin(@Nullable ValidationCallback validationCallback);

    public abstract void setAdChoicesPlacement(int placement);

    public abstract void setBiddingEcpmFactors(double[] factors);

    @Deprecated
    public abstract void unInit();
}
