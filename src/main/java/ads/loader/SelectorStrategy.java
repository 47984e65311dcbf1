package ads.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.cache.Ad;
import ads.error.AdError2;
import ads.error.AdLoadError;
import ads.listener.AdLifecycleListener;
import ads.listener.AdListener2;
import ads.strategy.AdStrategy;

/**
 * Runs one request's chain through an {@link AdLoaderSelector}. Each controller reports its
 * request, load and failure to the loader (as a request, a ready ad and a failed bid), and the
 * loader's result goes to the request's listener: the ad it hands out as loaded, or one failure
 * once every candidate failed. Show events go from the ads to the request's show listener.
 */
public abstract class SelectorStrategy implements AdStrategy {

    @NonNull
    protected final BaseAdManager adManager;
    @NonNull
    protected final AdListener2 lifecycleListener;
    @NonNull
    protected final AdListener2 showListener;
    @NonNull
    protected final List<AdController> adChain;
    @NonNull
    protected final AdLoaderSelector selector;

    protected SelectorStrategy(@NonNull BaseAdManager adManager, @NonNull AdListener2 lifecycleListener,
                               @NonNull AdListener2 showListener, @NonNull ControllerData data,
                               @NonNull List<AdController> adChain) {
        this.adManager = adManager;
        this.lifecycleListener = lifecycleListener;
        this.showListener = showListener;
        this.adChain = adChain;
        this.selector = new AdLoaderSelector(adManager, new ResultListener(), showListener, data, adChain);
    }

    @Override
    public void init() {
        AdLifecycleListener<Ad> loaderListener = selector.getListener();
        for (AdController controller : adChain) {
            controller.setAdInfo(BaseAdManager.wrapListener(new ControllerListener(loaderListener)));
            controller.setAdListener(showListener);
        }
    }

    @Override
    public void load() {
        for (AdController controller : adChain) {
            controller.loadAd();
        }
    }

    @Override
    public void show() {
        selector.startLoad();
    }

    /**
     * A controller's events in the loader's terms.
     */
    private static class ControllerListener implements AdLifecycleListener<Ad> {
        @NonNull
        private final AdLifecycleListener<Ad> loader;

        ControllerListener(@NonNull AdLifecycleListener<Ad> loader) {
            this.loader = loader;
        }

        @Override
        public void onAdRequest(@NonNull Ad ad) {
            loader.onAdLoaded(ad);
        }

        @Override
        public void onAdLoaded(@NonNull Ad ad) {
            loader.onAdReady(ad);
        }

        @Override
        public void onAdLoadFailed(@Nullable Ad ad, @NonNull AdError2 error) {
            if (ad != null) {
                loader.onAdBidded(ad, AdLoadError.fromMessage(error.getMessage()));
            }
        }
    }

    /**
     * The loader's result in the request listener's terms.
     */
    private class ResultListener implements AdLifecycleListener<Ad> {

        @Override
        public void onAdLoaded(@NonNull Ad ad) {
            lifecycleListener.onAdRequest(ad);
        }

        @Override
        public void onAdReady(@NonNull Ad ad) {
            lifecycleListener.onAdLoaded(ad);
        }

        @Override
        public void onAdBidded(@NonNull Ad ad, @NonNull AdLoadError<Ad> error) {
            lifecycleListener.onAdLoadFailed(ad, AdError2.create(ad, error.getMessage()));
        }
    }
}
