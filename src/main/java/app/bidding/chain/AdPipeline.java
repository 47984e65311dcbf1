/*
 * Wraps a provider in an event chain. Each AdListener2 event passes through the pre-listeners,
 * then a PipelineAdapter that forwards it to the provider and to a provider resolved from it, then
 * the OUT-direction post-listeners. The request start/end and show start/end events skip the
 * adapter. applyConfig must run before any event reaches the adapter, because the adapter checks
 * the manager's destroyed flag on every forward, and that field stays unset until then. Once the
 * manager is destroyed, the adapter stops calling the primary provider but still notifies the
 * resolved one.
 */
package app.bidding.chain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AdConfigResolver;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import ad.config.AdConfig;
import ad.lifecycle.AdAnalyticsListener;
import ad.lifecycle.AdLogListener;
import ad.lifecycle.AdSdkReporter;
import ad.lifecycle.AdTrackingListener;
import ads.base.BaseAdManager;
import ads.cache.Ad;
import ads.cache.RewardedAd;
import app.ads.callback.AdCloseCallback;
import app.ads.callback.AdErrorCallback;
import app.ads.callback.AdShowCallback;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.listener.AdListener2;
import providers.BaseProvider;
import providers.RewardProvider;
import ads.action.AdAction;
import ad.params.AdLoadParams;

/**
 * 广告处理链。
 */
public class AdPipeline implements AdListener2 {
    private List<AdListener2> preListeners = new ArrayList<>();
    private List<AdListener2> postListeners = new ArrayList<>();

    @NonNull
    private PipelineAdapter chain;

    public AdPipeline(@NonNull BaseProvider listener) {
        chain = new PipelineAdapter(listener);

        AmberAdSdk.InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        // The analytics listener is added only when the SDK's initial config exists and has
        // bidding enabled. Otherwise the pre-listener list stays empty and each event goes
        // straight to the adapter.
        if (config != null && config.isBidEnabled()) {
            preListeners.add(new AdAnalyticsListener());
        }
        // Post-listener order is log, then tracking, then reporter, and every event below keeps
        // that order.
        postListeners.add(new AdLogListener(AdAction.OUT));
        postListeners.add(new AdTrackingListener(AdAction.OUT));
        postListeners.add(new AdSdkReporter(AdAction.OUT));
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdRequest(ad);
        }

        chain.onAdRequest(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdShown(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdShown(ad);
        }

        chain.onAdShown(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdShown(ad);
        }
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        // AdUtils.release is applied to the ad before any pre-listener, the adapter or any
        // post-listener sees the load.
        AdUtils.release(ad);
        for (AdListener2 listener : preListeners) {
            listener.onAdLoaded(ad);
        }

        // The listener event onAdLoaded maps to the adapter's onAdLoadSuccess.
        chain.onAdLoadSuccess(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdClicked(ad);
        }

        chain.onAdClick(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdClosed(ad);
        }

        chain.onAdClosed(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdClosed(ad);
        }
    }

    @Override
    public void onAdLoadFailed(@Nullable Ad ad, @NonNull AdError2 error) {
        for (AdListener2 listener : preListeners) {
            listener.onAdLoadFailed(ad, error);
        }

        // The adapter receives only the error. The possibly null ad reaches the listener lists but
        // not the providers.
        chain.onAdLoadError(error);

        for (AdListener2 listener : postListeners) {
            listener.onAdLoadFailed(ad, error);
        }
    }

    @Override
    public void onRequestStart(@Nullable AdLoadParams params, @NonNull AdConfig config) {
        // Request bracket events have no adapter step, so the providers never see them.
        for (AdListener2 listener : preListeners) {
            listener.onRequestStart(params, config);
        }

        for (AdListener2 listener : postListeners) {
            listener.onRequestStart(params, config);
        }
    }

    @Override
    public void onAdRewarded(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdRewarded(ad);
        }

        // dispatchRewarded casts the ad to RewardedAd, so any other ad type throws
        // ClassCastException here.
        chain.dispatchRewarded(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdRewarded(ad);
        }
    }

    @Override
    public void onShowStart() {
        for (AdListener2 listener : preListeners) {
            listener.onShowStart();
        }

        for (AdListener2 listener : postListeners) {
            listener.onShowStart();
        }
    }

    @Override
    public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        for (AdListener2 listener : preListeners) {
            listener.onAdShowFailed(ad, error);
        }

        // The adapter turns a show failure into a shown event followed by a closed event, and the
        // error is not passed on. With a target that is a RewardProvider but not an
        // AdShowCallback, the shown half becomes onRewardEarned.
        chain.dispatchShowFailed(ad, error);

        for (AdListener2 listener : postListeners) {
            listener.onAdShowFailed(ad, error);
        }
    }

    @Override
    public void onAdError(@NonNull AdChain chain) {
        for (AdListener2 listener : preListeners) {
            listener.onAdError(chain);
        }

        // The qualifier picks the adapter field, because the parameter named chain shadows it
        // here.
        this.chain.onAdError(chain);

        for (AdListener2 listener : postListeners) {
            listener.onAdError(chain);
        }
    }

    @Override
    public void onShowEnd() {
        for (AdListener2 listener : preListeners) {
            listener.onShowEnd();
        }

        for (AdListener2 listener : postListeners) {
            listener.onShowEnd();
        }
    }

    @Override
    public void onRequestEnd(@Nullable AdLoadParams params, @NonNull AdConfig config) {
        for (AdListener2 listener : preListeners) {
            listener.onRequestEnd(params, config);
        }

        for (AdListener2 listener : postListeners) {
            listener.onRequestEnd(params, config);
        }
    }

    /**
     * 设置广告配置。
     *
     * @param config 广告配置。
     */
    public void applyConfig(@NonNull BaseAdManager config) {
        // The manager is stored in the adapter first so its destroyed checks have something to
        // read. Each analytics pre-listener then gets prepareRequest with the same manager, and
        // other listener types are skipped.
        chain.setConfig(config);

        for (AdListener2 listener : preListeners) {
            if (listener instanceof AdAnalyticsListener) {
                AdAnalyticsListener adAnalyticsListener = (AdAnalyticsListener) listener;
                adAnalyticsListener.prepareRequest(config);
            }
        }
    }

    /**
     * 广告处理链适配器。
     */
    public static class PipelineAdapter implements BaseProvider, AdShowCallback<Ad>,
            AdCloseCallback<Ad>, AdErrorCallback, RewardProvider {

        /**
         * The primary provider, and the only recipient that the destroyed check gates.
         */
        @NonNull
        private BaseProvider target;
        /**
         * Filled only in the constructor, so it holds zero or one provider: the one resolved from
         * the target.
         */
        @NonNull
        private List<BaseProvider> listeners = new ArrayList<>();

        /**
         * Unset until setConfig is called, and every forwarding method reads it.
         */
        @NonNull
        private BaseAdManager config;

        public PipelineAdapter(BaseProvider listener) {
            target = listener;

            // A null result leaves the list empty, so events reach the target alone.
            BaseProvider src = AdConfigResolver.resolveProvider(listener);
            if (src != null && !listeners.contains(src)) {
                listeners.add(src);
            }
        }

        @Override
        public void onAdRequest(@NonNull Ad ad) {
            // The destroyed check covers only the target. The resolved listeners are notified
            // either way, and every forwarding method in this adapter follows this
            // target-then-listeners pattern.
            if (!config.isDestroyed()) {
                target.onAdRequest(ad);
            }

            for (BaseProvider listener : listeners) {
                listener.onAdRequest(ad);
            }
        }

        @Override
        public void onAdShown(@NonNull Ad ad) {
            // If the target is an AdShowCallback, the event goes to the target and to every
            // listener, each cast to AdShowCallback. If the target is instead a RewardProvider,
            // it is reported as reward earned and the ad must be a RewardedAd. Otherwise it is
            // dropped.
            if (target instanceof AdShowCallback) {
                if (!config.isDestroyed()) {
                    ((AdShowCallback) target).onAdShown(ad);
                }

                for (BaseProvider listener : listeners) {
                    ((AdShowCallback) listener).onAdShown(ad);
                }
            } else if (target instanceof RewardProvider) {
                onRewardEarned((RewardedAd) ad);
            }
        }

        @Override
        public void onAdLoadSuccess(@NonNull Ad ad) {
            // Reached from the pipeline's onAdLoaded, after release has run on the ad.
            if (!config.isDestroyed()) {
                target.onAdLoadSuccess(ad);
            }

            for (BaseProvider listener : listeners) {
                listener.onAdLoadSuccess(ad);
            }
        }

        @Override
        public void onAdClick(@NonNull Ad ad) {
            if (!config.isDestroyed()) {
                target.onAdClick(ad);
            }

            for (BaseProvider listener : listeners) {
                listener.onAdClick(ad);
            }
        }

        @Override
        public void onAdClosed(@NonNull Ad ad) {
            if (!config.isDestroyed()) {
                ((AdCloseCallback) target).onAdClosed(ad);
            }

            for (BaseProvider listener : listeners) {
                ((AdCloseCallback) listener).onAdClosed(ad);
            }
        }

        /**
         * The reward callbacks cast the target and every listener to RewardProvider, with the same
         * ClassCastException risk.
         */
        @Override
        public void onRewardLoaded(@NonNull RewardedAd ad) {
            if (!config.isDestroyed()) {
                ((RewardProvider) target).onRewardLoaded(ad);
            }

            for (BaseProvider listener : listeners) {
                ((RewardProvider) listener).onRewardLoaded(ad);
            }
        }

        @Override
        public void onRewardEarned(@NonNull RewardedAd ad) {
            if (!config.isDestroyed()) {
                ((RewardProvider) target).onRewardEarned(ad);
            }

            for (BaseProvider listener : listeners) {
                ((RewardProvider) listener).onRewardEarned(ad);
            }
        }

        @Override
        public void onAdLoadError(@NonNull AdError2 error) {
            // Reached from the pipeline's onAdLoadFailed with the error alone, as no ad is carried
            // here.
            if (!config.isDestroyed()) {
                target.onAdLoadError(error);
            }

            for (BaseProvider listener : listeners) {
                listener.onAdLoadError(error);
            }
        }

        @Override
        public void onRewardFailed(@NonNull RewardedAd ad) {
            if (!config.isDestroyed()) {
                ((RewardProvider) target).onRewardFailed(ad);
            }

            for (BaseProvider listener : listeners) {
                ((RewardProvider) listener).onRewardFailed(ad);
            }
        }

        @Override
        public void onAdError(@NonNull AdChain chain) {
            if (!config.isDestroyed()) {
                ((AdErrorCallback) target).onAdError(chain);
            }

            for (BaseProvider listener : listeners) {
                ((AdErrorCallback) listener).onAdError(chain);
            }
        }

        /**
         * Must be called before the first forwarded event, through AdPipeline.applyConfig.
         */
        public void setConfig(@NonNull BaseAdManager config) {
            this.config = config;
        }

        /**
         * Calls onAdShown and then onAdClosed on this adapter, so both pass through the destroyed
         * check and the listener loop. The error parameter is not used.
         */
        public void dispatchShowFailed(@NonNull Ad ad, @NonNull AdError2 error) {
            onAdShown(ad);
            onAdClosed(ad);
        }

        /**
         * Order is fixed: onRewardFailed reaches every recipient before onRewardLoaded does.
         */
        public void dispatchRewarded(@NonNull Ad ad) {
            onRewardFailed((RewardedAd) ad);
            onRewardLoaded((RewardedAd) ad);
        }
    }
}
