/*
 * Loads all candidates at once and exposes a single wrapper ad whose view is always the same
 * container. Each ready ad is passed to the bidding strategy. An accepted ad is wrapped, its view
 * replaces the container's child and the ad shown before it is destroyed; a rejected ad is
 * destroyed at once. The listener hears the wrapper once, on the first accepted ad. If every
 * candidate reports through onAdBidded before that happens, the listener instead gets one combined
 * report joining all messages. All three callbacks run under one lock, so the finished, count and
 * shown-ad state stay consistent across threads.
 */
package ads.loader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import ad.config.AdConfig;
import ad.config.ConfigTypeOne;
import ad.config.IntExtraAdConfig;
import ad.config.VideoAdConfig;
import ad.controller.AbstractAdController;
import ad.controller.AdController;
import ads.adapter.AdBase;
import ads.banner.BannerAdapter;
import ads.base.BaseAdManager;
import ads.bidding.BiddingCallback;
import ads.bidding.IdSequenceStrategy;
import ads.bidding.ListenerHost;
import ads.cache.Ad;
import ads.cache.ExpressAd;
import ads.cache.NativeAd;
import ads.chain.AbstractAd;
import ads.container.AdContainer;
import ads.error.AdLoadError;
import ads.nativead.BaseAd;
import ads.nativead.BindableNativeAd;
import ads.nativead.NativeAdapter;
import nativeview.NativeAdBindings;
import ads.release.AdDestroyer;
import ads.names.PlatformNames;
import viewability.ViewabilityCallback;
import viewability.ViewabilityTracker;
import ads.wrapper.AdWrapper;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;

/**
 * startLoad does nothing here; results depend only on the callbacks the candidates deliver.
 */
class ParallelAdLoader extends BaseAdLoader<Ad> implements ListenerHost{

    /**
     * Reentrant lock shared by onAdLoaded, onAdReady and onAdBidded, so the swap of the shown ad
     * and the count of reports never interleave.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Despite its name, it collects the error message of each onAdBidded report in arrival order;
     * they are joined with "#" for the final report.
     */
    private final List<String> loadedPlatforms = new ArrayList<>();
    /**
     * Set on the first accepted ad or on the final combined report. After that, no further
     * listener call is made from onAdReady or onAdBidded.
     */
    private boolean finished = false;
    private volatile int loadedCount = 0;
    /**
     * Becomes true once the strategy reports running after a start or register call; isFinished
     * returns this rather than finished.
     */
    private boolean hasResult;
    /**
     * Default strategy until setListener swaps it in; onAdReady uses isReady to accept or reject
     * each ad.
     */
    private BiddingCallback strategy = new IdSequenceStrategy();

    private final ViewGroup container;
    /**
     * The one Ad handed to the listener; it stays the same object while the ads it wraps are
     * replaced.
     */
    private Ad wrapperAd;
    /**
     * The ad currently displayed in the container, kept so it can be destroyed when a newer
     * accepted ad takes its place.
     */
    private Ad shownAd;

    private boolean viewed;

    /**
     * The wrapper type follows slotType: 1 gives an express wrapper, 2 a native wrapper and 5 a
     * container wrapper. The container is built on the application context so it does not hold the
     * caller's context.
     */
    public ParallelAdLoader(@NonNull BaseAdManager request, @NonNull AdLifecycleListener listener, @NonNull AdShowListener bidCallback, @NonNull ControllerData controllerData, @NonNull List<AdController> candidates) {
        super(request, listener, bidCallback, controllerData, candidates);
        this.container = new AdContainerView(context.getApplicationContext());
        switch (slotType) {
            case 1:
                wrapperAd = new ExpressWrapperAd(request, controllerData, this);
                break;
            case 2:
                wrapperAd = new NativeWrapperAd(request, controllerData, this);
                break;
            case 5:
                wrapperAd = new ParallelWrapperAd(request, controllerData, this);
                break;
            // Any other slot type leaves wrapperAd null.
            default:
                break;
        }
    }

    /**
     * Used through AdLoaderSelector.isParallel to tell a loader's wrapper from a candidate's own
     * ad.
     */
    public static boolean isWrapperAd(@NonNull Ad ad) {
        return ad instanceof ParallelAdLoader.ExpressWrapperAd || ad instanceof ParallelAdLoader.NativeWrapperAd || ad instanceof ParallelAdLoader.ParallelWrapperAd;
    }

    @Override
    void startLoad() {

    }

    /**
     * Calls bidCallback.onAdShow once the container has stayed at least 50% visible for 1000 ms,
     * then stops tracking. It runs only from the first accepted onAdReady, because finished is set
     * then.
     */
    private void startViewability(@NonNull View view) {
        ViewabilityTracker tracker = new ViewabilityTracker(view.getContext());
        tracker.track(view, new ViewabilityCallback() {
            @Override
            public void markViewed() {
                // The tracker reads and sets the viewed state only through these two callbacks.
                // The flag lives on the loader, and nothing here clears it.
                ParallelAdLoader.this.viewed = true;
            }

            @Override
            public boolean isViewed() {
                return viewed;
            }

            @Override
            public void onViewable(View view) {
                if (ParallelAdLoader.this.bidCallback != null) {
                    // Reports the show against the wrapper, not the ad it currently wraps, so the
                    // show is counted for the parallel slot as a whole.
                    ParallelAdLoader.this.bidCallback.onAdShown(wrapperAd);
                }
                // Tracking stops after the first viewable event, so onAdShown fires at most once
                // per tracking run.
                tracker.stop(view);
            }

            @Override
            public int getDurationMs() {
                return 1000;
            }

            @Override
            public int getAreaPercent() {
                return 50;
            }
        });
    }

    /**
     * Pure pass-through, but taken under the lock so it cannot interleave with a swap in
     * onAdReady.
     */
    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        lock.lock();
        try {
            listener.onAdLoaded(ad);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replacing the strategy mid-load keeps the current finished and hasResult state; only later
     * decisions use the new strategy.
     */
    @Override
    public void setListener(@NonNull BiddingCallback strategy) {
        this.strategy = strategy;
    }

    /**
     * Precondition: an ad the strategy accepts must be an AdWrapper whose owner controller is an
     * AbstractAdController, because both casts below rely on it. Example: A is accepted, so the
     * listener gets the wrapper, the container shows A and shownAd becomes A. B is accepted later,
     * so the container swaps to B and A is destroyed with no listener call. C is rejected, so C is
     * destroyed and B stays.
     */
    @Override
    public void onAdReady(@NonNull Ad ad) {
        lock.lock();
        try {
            // The owner controller identifies which candidate produced the ad; the strategy and
            // the log line both use it.
            AdController owner = AbstractAd.getOwnerController(ad);
            strategy.start(owner);
            // hasResult can become true even when this ad is rejected, because it follows
            // isRunning and not isReady.
            if (strategy.isRunning()) {
                hasResult = true;
            }
            if (strategy.isReady()) {
                // The branch is chosen by the wrapper's concrete type, so the wrapped ad must be
                // of the matching kind: ExpressAd for the express wrapper, NativeAd for the native
                // one, AdContainer for the container one.
                if (wrapperAd instanceof ExpressWrapperAd) {
                    ((ExpressWrapperAd) wrapperAd).setWrapped((AdWrapper) ad);
                } else if (wrapperAd instanceof NativeWrapperAd) {
                    ((NativeWrapperAd) wrapperAd).setWrapped((AdWrapper) ad);
                } else if (wrapperAd instanceof ParallelAdLoader.ParallelWrapperAd) {
                    ((ParallelWrapperAd) wrapperAd).setWrapped((AdWrapper) ad);
                }
                // The listener hears only the first accepted ad. Later accepted ads change the
                // container without another callback. A rejected ad leaves finished unset, so the
                // listener still hears of the first ad the strategy accepts.
                if (!finished && listener != null) {
                    listener.onAdReady(wrapperAd);
                    startViewability(container);
                }
                // Set after the check above, so the listener is notified only on the first
                // acceptance while later ones still swap the view.
                finished = true;
                AdUtils.prepare(ad);
                // Clearing first keeps the container holding only the newest accepted ad's view.
                container.removeAllViews();
                View adView = ((AdWrapper) ad).getView(null);
                // adView maybe null at view time.
                if (adView != null) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height,
                    // centred.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(adView, params);
                }
                DebugLogger.log(String.format("%s==>step:%d,platform:%s,ecpm:%f", "ParallelReplace", owner.getStep(), owner.getPlatform(), ((AbstractAdController) owner).getEcpm()));
                // The old ad is destroyed only after its view has left the container. On the first
                // acceptance shownAd is still null.
                AdDestroyer.destroyAd(shownAd);
                shownAd = ad;
            } else {
                // A rejected ad is never shown, so it is destroyed right away rather than kept.
                AdDestroyer.destroyAd(ad);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reports whether the strategy has started running, not whether the listener has been told
     * anything.
     */
    @Override
    public boolean isFinished() {
        return hasResult;
    }

    /**
     * Example with three candidates and nothing accepted yet: the first two reports only add their
     * messages; the third makes loadedCount equal 3, and the listener gets onAdBidded with the
     * last ad and a message such as "m1#m2#m3".
     */
    @Override
    public void onAdBidded(@NonNull Ad ad, @NonNull AdLoadError<Ad> error) {
        lock.lock();
        try {
            // The owner is registered with the strategy even after finished is set, so the
            // strategy still sees every report.
            strategy.register(AbstractAd.getOwnerController(ad));
            if (strategy.isRunning()) {
                hasResult = true;
            }
            // Once an ad has been accepted or the combined report sent, later reports change
            // neither the count nor the listener.
            if (finished) {
                return;
            }
            loadedCount++;
            loadedPlatforms.add(error.getMessage());
            // An exact match means the combined report fires once, on the report that brings the
            // count up to candidateCount.
            if (loadedCount == candidateCount) {
                if (listener != null) {
                    listener.onAdBidded(ad, AdLoadError.fromMessage(TextUtils.join("#", loadedPlatforms)));
                }
                finished = true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each wrapper's view getter returns this, so every view request for the wrapper yields the
     * same container whose child onAdReady swaps.
     */
    public View getContainer() {
        return container;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Express-format wrapper. Until setWrapped runs, its getters fall back to "", 0 or -1.
     */
    private static class ExpressWrapperAd extends BaseAd {

        @NonNull
        private ExpressAd wrappedAd;
        @NonNull
        private ParallelAdLoader parent;

        public ExpressWrapperAd(@NonNull BaseAdManager request, @NonNull ControllerData controllerData, @NonNull ParallelAdLoader parent) {
            // The EmptyAd controller carries a config built from the slot: format 1, request type
            // -1, the original load method as title, the load method as max count, and the
            // placement and unit ids as category and subcategory.
            super(request.getContext(), new EmptyAd(request, ConfigTypeOne.builder()
                    .setPlacementId(controllerData.getConfigId())
                    .setRequestType(-1)
                    .setTitle(String.valueOf(controllerData.getOriginLoadMethod()))
                    .setMaxCount(controllerData.getLoadMethod())
                    .setFormat(1)
                    .setRefreshSeconds(0)
                    .setCategory(request.getPlacementId())
                    .setSubCategory(request.getAdUnitId())
                    .setSlotName("")
                    .setSlotGroup("")
                    .build()));
            this.parent = parent;
        }

        /**
         * The wrapped ad must be an ExpressAd. Native display fields are copied only when it is
         * also a BindableNativeAd, so a plain express ad leaves them as they were.
         */
        void setWrapped(AdWrapper wrapper) {
            this.wrappedAd = (ExpressAd) wrapper;
            if (wrapper instanceof BindableNativeAd) {
                setTitle(((BaseAd) wrappedAd).getTitle());
                setImageUrl(((BaseAd) wrappedAd).getImageUrl());
                setIconUrl(((BaseAd) wrappedAd).getIconUrl());
                setDescription(((BaseAd) wrappedAd).getDescription());
                setAdChoices(((BaseAd) wrappedAd).getAdChoices());
                setCallToAction(((BaseAd) wrappedAd).getCallToAction());
                setRating(((BaseAd) wrappedAd).getRating());
                setExtra(((BaseAd) wrappedAd).getExtra());
            }
        }

        @NonNull
        @Override
        public String getAdKey() {
            return wrappedAd == null ? "" : wrappedAd.getAdKey();
        }

        /**
         * Destroying the wrapper also destroys the ad it currently wraps, if any.
         */
        @Override
        protected void releaseResources() {
            if (wrappedAd != null) {
                wrappedAd.destroy();
            }
            dispatchAttached();
        }

        @NonNull
        @Override
        public String getPlatform() {
            return wrappedAd == null ? "" : wrappedAd.getPlatform();
        }

        @Override
        public int getErrorCode() {
            return wrappedAd == null ? 0 : wrappedAd.getErrorCode();
        }

        @Nullable
        @Override
        public View getView(@Nullable ViewGroup container) {
            return parent.getContainer();
        }

        @Override
        public int getStep() {
            return wrappedAd == null ? -1 : wrappedAd.getStep();
        }

        /**
         * Bindings and view creation return null, and binding hooks do nothing, because the loader
         * fills and swaps the container itself.
         */
        @Override
        protected NativeAdBindings createBindings(@Nullable View container) {
            return null;
        }

        @Nullable
        @Override
        public View createAdView(@Nullable ViewGroup container) {
            return null;
        }

        @Override
        protected void unbindView(@Nullable View container) {

        }

        @Override
        public void prepareViewForInteraction(@Nullable View container, @Nullable List<View> views) {

        }
    }

    /**
     * Native-format wrapper built the same way as the express one, with format 2 and the request
     * priority as the config's extra int. It keeps no display fields of its own and forwards key,
     * platform, error code and step to the wrapped NativeAd.
     */
    private static class NativeWrapperAd extends AdBase {

        @NonNull
        private NativeAd wrappedAd;
        @NonNull
        private ParallelAdLoader parent;

        public NativeWrapperAd(@NonNull BaseAdManager request, @NonNull ControllerData controllerData, @NonNull ParallelAdLoader parent) {
            super(request.getContext(), new EmptyAd(request, IntExtraAdConfig.builder()
                    .setPlacementId(controllerData.getConfigId())
                    .setRequestType(-1)
                    .setTitle(String.valueOf(controllerData.getOriginLoadMethod()))
                    .setMaxCount(controllerData.getLoadMethod())
                    .setFormat(2)
                    .setRefreshSeconds(0)
                    .setCategory(request.getPlacementId())
                    .setSubCategory(request.getAdUnitId())
                    .setSlotName("")
                    .setSlotGroup("")
                    .setExtraInt(request.getPriority())
                    .build()));
            this.parent = parent;
        }

        /**
         * The wrapped ad must be a NativeAd, or the cast fails.
         */
        void setWrapped(AdWrapper wrapper) {
            this.wrappedAd = (NativeAd) wrapper;
        }

        @NonNull
        @Override
        public String getAdKey() {
            return wrappedAd == null ? "" : wrappedAd.getAdKey();
        }

        @Override
        protected void releaseResources() {
            if (wrappedAd != null) {
                wrappedAd.destroy();
            }
            dispatchAttached();
        }

        @NonNull
        @Override
        public String getPlatform() {
            return wrappedAd == null ? "" : wrappedAd.getPlatform();
        }

        @Override
        public int getErrorCode() {
            return wrappedAd == null ? 0 : wrappedAd.getErrorCode();
        }

        @Override
        public View getView(@Nullable ViewGroup container) {
            return parent.getContainer();
        }

        @Override
        public int getStep() {
            return wrappedAd == null ? -1 : wrappedAd.getStep();
        }
    }

    /**
     * Container-format wrapper using format 5, with the request priority as video flags. It
     * reports itself as neither banner nor native while forwarding the banner or native adapter of
     * the wrapped container.
     */
    private static class ParallelWrapperAd extends AdContainer {

        @NonNull
        private AdContainer wrappedAd;
        @NonNull
        private ParallelAdLoader parent;

        public ParallelWrapperAd(@NonNull BaseAdManager request, @NonNull ControllerData controllerData, @NonNull ParallelAdLoader parent) {
            super(request.getContext(), new EmptyAd(request, VideoAdConfig.builder()
                    .setPlacementId(controllerData.getConfigId())
                    .setRequestType(-1)
                    .setTitle(String.valueOf(controllerData.getOriginLoadMethod()))
                    .setMaxCount(controllerData.getLoadMethod())
                    .setFormat(5)
                    .setRefreshSeconds(0)
                    .setCategory(request.getPlacementId())
                    .setSubCategory(request.getAdUnitId())
                    .setSlotName("")
                    .setSlotGroup("")
                    .setVideoFlags(request.getPriority())
                    .build()));
            this.parent = parent;
        }

        /**
         * The wrapped ad must be an AdContainer. Its adapter is adopted as this wrapper's own
         * through the superclass setter.
         */
        void setWrapped(AdWrapper wrapper) {
            this.wrappedAd = (AdContainer) wrapper;
            if (wrappedAd != null) {
                super.setAdapter(wrappedAd.getAdapter());
            }
        }

        @NonNull
        @Override
        public String getAdKey() {
            return wrappedAd == null ? "" : wrappedAd.getAdKey();
        }

        @Override
        protected void releaseResources() {
            if (wrappedAd != null) {
                wrappedAd.destroy();
            }
            dispatchAttached();
        }

        @NonNull
        @Override
        public String getPlatform() {
            return wrappedAd == null ? "" : wrappedAd.getPlatform();
        }

        @Override
        public String getAdTypeName() {
            // Falls back to PlatformNames.getName(0) until an ad is wrapped.
            return wrappedAd == null ? PlatformNames.getName(0) : wrappedAd.getAdTypeName();
        }

        @Override
        public int getErrorCode() {
            return wrappedAd == null ? 0 : wrappedAd.getErrorCode();
        }

        /**
         * Returns null until the wrapped container is a banner, and getNativeAdapter works the
         * same way for native, so callers get an adapter only of the wrapped kind.
         */
        @Override
        public BannerAdapter getBannerAdapter() {
            return wrappedAd == null || !wrappedAd.isBanner() ? null : wrappedAd.getBannerAdapter();
        }

        @Override
        public NativeAdapter getNativeAdapter() {
            return wrappedAd == null || !wrappedAd.isNative() ? null : wrappedAd.getNativeAdapter();
        }

        /**
         * As with the other wrappers, the view is always the shared container, whatever the
         * container argument.
         */
        @Nullable
        @Override
        public View getAdView(@Nullable ViewGroup container) {
            return parent.getContainer();
        }

        @Nullable
        @Override
        public Ad getAdapter() {
            return wrappedAd == null ? null : wrappedAd.getAdapter();
        }

        @Override
        public int getStep() {
            return wrappedAd == null ? -1 : wrappedAd.getStep();
        }

        /**
         * isBanner and isNative are always false for the wrapper itself, even when the wrapped
         * container is a banner or native ad.
         */
        @Override
        public boolean isBanner() {
            return false;
        }

        @Override
        public boolean isNative() {
            return false;
        }
    }

    /**
     * A controller that only carries the wrapper's config: loadAd and setOwner do nothing and
     * getOwner returns null, so it never loads an ad of its own.
     */
    private static class EmptyAd extends AbstractAdController {

        public EmptyAd(@NonNull BaseAdManager request, @NonNull AdConfig adConfig) {
            super(request, adConfig);
        }

        @Override
        public void setOwner(@NonNull Ad owner) {

        }

        @Override
        public void loadAd() {

        }

        @Nullable
        @Override
        public Ad getOwner() {
            return null;
        }
    }

}
