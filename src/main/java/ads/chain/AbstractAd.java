/*
 * Base for one ad bound to an AdController owner. The superclass copies the owner's config. The
 * constructor wraps the owner's lifecycle and show listeners in two DelegatingAdListener instances
 * that share one AdTimingRecorder, then registers this ad with the owner through setOwner. Unless
 * the cache strategy is on for the ad type or the ad is an AdContainer, the ad watches the owner's
 * load-state destroyed LiveData and destroys itself when that turns true. destroy guards with a
 * flag and hands cleanup to the subclass's releaseResources.
 */
package ads.chain;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import ads.response.AdResponse;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.DebugLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.config.AdConfig;
import ad.controller.AdController;
import ads.cache.Ad;
import ads.contract.AdProvider;
import ads.manager.AdInstance;
import app.ads.base.ValidationCallback;
import app.ads.callback.AdRequestCallback;
import app.ads.callback.AdTypeMarker;
import app.ads.callback.Destroyable;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.listener.AdLifecycleListener;
import ads.listener.AdListener2;
import ads.listener.AdShowListener;
import ad.params.AdLoadParams;

public abstract class AbstractAd extends AdInfoBase implements Destroyable, AdTypeMarker, AdProvider {

    /**
     * Returns the process-wide context from GlobalConfig, not the context held weakly by
     * contextRef.
     */
    @NonNull
    public static final Context getAppContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * Resolves any Ad to its controller: an AbstractAd yields its owner and an AdController is its
     * own controller. Every other Ad type throws a RuntimeException, so callers must pass one of
     * those two kinds.
     */
    @NonNull
    public static AdController getOwnerController(@NonNull Ad ad) {
        if (ad instanceof AbstractAd) {
            return ((AbstractAd) ad).getOwner();
        }
        if (ad instanceof AdController) {
            return (AdController) ad;
        }
        throw new RuntimeException("Can not get OwnerController.");
    }

    @NonNull
    protected AdController owner;
    /**
     * Starts as a DelegatingAdListener over the owner's listeners. If setAdListener replaces it,
     * show events no longer stamp the shared timing through this field.
     */
    @NonNull
    protected AdShowListener adListener;
    /**
     * Kept apart from adListener so lifecycle events still reach the owner after adListener is
     * replaced.
     */
    @NonNull
    protected AdLifecycleListener ownerDelegate;

    private final List<AdRequestCallback> listeners = new ArrayList<>();

    private volatile boolean destroyed;

    /**
     * Held weakly so the ad does not keep an Activity alive; getActivity returns null once it is
     * collected.
     */
    @NonNull
    protected final WeakReference<Context> contextRef;

    /**
     * One recorder per ad, shared by both delegates, so request, show and close times land in one
     * place whichever listener fires.
     */
    private final AdTimingRecorder timing = new AdTimingRecorder();

    @Nullable
    protected List<Object> attachments = new CopyOnWriteArrayList<>();

    /**
     * The ad-block plugin handed on by the controller that built this ad.
     */
    @Nullable
    protected ValidationCallback adFilter;


    /**
     * The owner's config reaches AdInfoBase before this.owner is assigned. observeOwnerFinish runs
     * last because it needs getAdTypeId from the superclass and getLoadState, which reads owner.
     */
    public AbstractAd(@NonNull Context context, @NonNull AdController owner) {
        super(owner.getConfig());
        this.owner = owner;

        ownerDelegate = new DelegatingAdListener(owner.getAdInfo2(), owner.getAdListener(), timing);
        adListener = new DelegatingAdListener(owner.getAdInfo2(), this.owner.getAdListener(), timing);

        this.contextRef = new WeakReference<>(context);
        this.owner.setOwner(this);

        observeOwnerFinish();
    }

    /**
     * Ties this ad's lifetime to the load state. On the first true emission the ad destroys itself
     * and removes the observer, so observeForever no longer holds it. androidx LiveData requires
     * observeForever on the main thread, so this path needs the constructor to run there.
     */
    private void observeOwnerFinish() {
        if (AmberAdSdk.isEnableCacheStrategy(getAdTypeId())) {
            return;
        }

        if (this instanceof ads.container.AdContainer) {
            return;
        }

        // Throws ClassCastException if the owner's AdInstance is not an ads.manager.AbstractAd.
        final ads.manager.AbstractAd ad = (ads.manager.AbstractAd) getLoadState();
        ad.getDestroyedLiveData().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDestroyed) {
                if (isDestroyed) {
                    destroy();
                    ad.getDestroyedLiveData().removeObserver(this);
                }
            }
        });
    }

    @Override
    @Nullable
    public String getUniqueChainId() {
        return owner.getUniqueChainId();
    }

    /**
     * Returns null when the context was collected or is not an Activity, for example an
     * application context.
     */
    @Nullable
    public final Activity getActivity() {
        final Context context = contextRef.get();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @NonNull
    public AdTimingRecorder getTiming() {
        return timing;
    }

    @NonNull
    public AdController getOwner() {
        return owner;
    }

    protected void dispatchAttached() {
        for (AdRequestCallback listener : listeners) {
            listener.onAdRequest(this);
        }
    }

    /**
     * Once the flag is set, later calls return at once, so sequential calls run releaseResources a
     * single time. Ads with type id 5 skip the debug log line.
     */
    @Override
    public final void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (getAdTypeId() != 5) {
            DebugLogger.log("Recycle => Try destroy ad: " + this);
        }
        releaseResources();
    }

    /**
     * Release resources
     */
    protected abstract void releaseResources();

    public void setAdFilter(@Nullable ValidationCallback adFilter) {
        this.adFilter = adFilter;
    }

    public void setAdListener(@NonNull AdShowListener listener) {
        this.adListener = listener;
    }

    @NonNull
    public AdInstance getLoadState() {
        return owner.getAdData();
    }

    @NonNull
    @Override
    public AdResponse getAdInfo() {
        return ((AdProvider) owner).getAdInfo();
    }

    /**
     * Forwards request and load events to the owner's lifecycle listener and show events to its
     * show listener.
     */
    public static class DelegatingAdListener implements AdListener2 {
        @NonNull
        private AdLifecycleListener lifecycleListener;
        @NonNull
        private AdShowListener showListener;
        @NonNull
        private AdTimingRecorder timing;

        public DelegatingAdListener(@NonNull AdLifecycleListener lifecycleListener, @NonNull AdShowListener showListener, @NonNull AdTimingRecorder timing) {
            this.lifecycleListener = lifecycleListener;
            this.showListener = showListener;
            this.timing = timing;
        }

        @Override
        public void onRequestEnd(@Nullable AdLoadParams params, @NonNull AdConfig config) {
            // This chain-level callback, like onAdError(AdChain) and onRequestStart,
            // always throws when called on a delegate.
            throw new RuntimeException("Delegate onAdRequestStartFailure should be not execute.");
        }

        @Override
        public void onAdError(@NonNull AdChain chain) {
            throw new RuntimeException("Delegate onAdChainBeginRun should be not execute.");
        }

        /**
         * Request, show and close stamp the shared timing before forwarding. Each mark keeps only
         * its first time, so repeated events still forward but leave the timestamp unchanged.
         */
        @Override
        public void onAdRequest(@NonNull Ad ad) {
            timing.markRequested();
            lifecycleListener.onAdRequest(ad);
        }

        @Override
        public void onRequestStart(@Nullable AdLoadParams params, @NonNull AdConfig config) {
            throw new RuntimeException("Delegate onAdRequestStartSuccess should be not execute.");
        }

        @Override
        public void onShowStart() {
            showListener.onShowStart();
        }

        @Override
        public void onAdLoaded(@NonNull Ad ad) {
            lifecycleListener.onAdLoaded(ad);
        }

        @Override
        public void onAdLoadFailed(@Nullable Ad ad, @NonNull AdError2 error) {
            lifecycleListener.onAdLoadFailed(ad, error);
        }

        @Override
        public void onAdShown(@NonNull Ad ad) {
            timing.markShown();
            showListener.onAdShown(ad);
        }

        @Override
        public void onShowEnd() {
            showListener.onShowEnd();
        }

        @Override
        public void onAdClosed(@NonNull Ad ad) {
            timing.markClosed();
            showListener.onAdClosed(ad);
        }

        @Override
        public void onAdClicked(@NonNull Ad ad) {
            showListener.onAdClicked(ad);
        }

        @Override
        public void onAdRewarded(@NonNull Ad ad) {
            showListener.onAdRewarded(ad);
        }

        @Override
        public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 error) {
            showListener.onAdShowFailed(ad, error);
        }
    }
}
