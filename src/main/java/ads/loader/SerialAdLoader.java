/*
 * Delivers a single ad, keeping the strategy's current pick in currentAd and sending every other
 * ready ad to AdCache. The pick reaches the listener through onAdReady once a load has been
 * requested or the strategy reports running. If every candidate reports through onAdBidded first,
 * a combined report joining their messages goes out instead. When the cache strategy is on for the
 * ad type, that combined report waits for startLoad. startLoad can also take an ad from the cache
 * when nothing is held. The lock is reentrant because deliver and tryDeliver are called while it
 * is already held.
 */
package ads.loader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.ControllerData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.bidding.BiddingCallback;
import ads.bidding.IdSequenceStrategy;
import ads.bidding.ListenerHost;
import ads.cache.Ad;
import ads.cache.AdCache;
import ads.chain.AbstractAd;
import ads.error.AdLoadError;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;

class SerialAdLoader extends BaseAdLoader implements ListenerHost{

    protected final ReentrantLock lock = new ReentrantLock();
    /**
     * Set before the first outcome reaches the listener; it stops any further delivery.
     */
    private boolean finished = false;
    /**
     * True only after an ad (not the combined report) went out; isFinished returns this.
     */
    private boolean delivered;
    /**
     * Set by startLoad and, in the timeout subclass, by its timer. Once set, a newly held ad is
     * delivered at once.
     */
    protected boolean loadRequested;
    protected Ad currentAd;
    protected int loadedCount = 0;
    private final List<String> loadedPlatforms = new ArrayList<>();
    private BiddingCallback strategy = new IdSequenceStrategy();
    /**
     * Holds the ad from the last onAdBidded report only once every candidate has reported, so
     * tryDeliver can send the combined report.
     */
    private Ad pendingAd = null;

    public SerialAdLoader(@NonNull BaseAdManager request, @NonNull AdLifecycleListener listener, @NonNull AdShowListener bidCallback, @NonNull ControllerData controllerData, @NonNull List<AdController> candidates) {
        super(request, listener, bidCallback, controllerData, candidates);
    }

    /**
     * The first check runs without the lock, and the cache-strategy flag is read before locking.
     * The report is sent once, and only when all candidates have reported, with the message list
     * joined by "#".
     */
    private void tryDeliver() {
        if (listener == null || finished || pendingAd == null) {
            return;
        }
        boolean cacheStrategy = AmberAdSdk.isEnableCacheStrategy(request.getAdType());
        lock.lock();
        try {
            // With the cache strategy on, the combined report is held until startLoad; startLoad
            // calls this again.
            if (cacheStrategy && !loadRequested) {
                return;
            }
            finished = true;
            listener.onAdBidded(pendingAd, AdLoadError.fromMessage(TextUtils.join("#", loadedPlatforms)));
        } finally {
            lock.unlock();
        }
    }

    private void deliver(@NonNull Ad ad) {
        lock.lock();
        // finished is set inside the lock just taken, before the listener call, so a re-entrant
        // callback cannot deliver twice.
        finished = true;
        try {
            delivered = true;
            // The delivered ad's owner is taken out of the strategy.
            strategy.unregister(AbstractAd.getOwnerController(ad));
            if (listener != null) {
                listener.onAdReady(ad);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called by the strategy through runOnMain, so a held ad goes out as soon as the strategy
     * starts running.
     */
    private void onReadyCallback() {
        deliverCurrent();
    }

    private void deliverCurrent() {
        if (currentAd != null && strategy.isRunning()) {
            deliver(currentAd);
        }
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        lock.lock();
        try {
            listener.onAdLoaded(ad);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setListener(@NonNull BiddingCallback strategy) {
        this.strategy = strategy;
        // Only strategies installed through setListener get this callback; the default
        // IdSequenceStrategy never does.
        this.strategy.runOnMain(this::onReadyCallback);
    }

    /**
     * Example: with no load requested and the strategy not running, a ready ad A that the strategy
     * accepts becomes currentAd but is not delivered. A later startLoad then delivers A.
     */
    @Override
    public void onAdReady(@NonNull Ad ad) {
        lock.lock();
        try {
            strategy.start(AbstractAd.getOwnerController(ad));
            // After delivery, each late ready ad is still registered with the strategy and then
            // cached.
            if (finished) {
                AdCache.INSTANCE.cacheAd(ad);
                return;
            }
            if (strategy.isReady()) {
                // the new ad replaces the current one, which goes back to the cache
                AdCache.INSTANCE.cacheAd(currentAd);
                currentAd = ad;
            } else {
                // An ad the strategy does not pick is cached, and the current pick is kept.
                AdCache.INSTANCE.cacheAd(ad);
            }
            // Delivers only if a load was requested or the strategy is running.
            if (currentAd != null && (loadRequested || strategy.isRunning())) {
                deliver(currentAd);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isFinished() {
        return delivered;
    }

    /**
     * The owner is registered before the finished check, so the strategy sees every report.
     */
    @Override
    public void onAdBidded(@NonNull Ad ad, @NonNull AdLoadError error) {
        lock.lock();
        try {
            strategy.register(AbstractAd.getOwnerController(ad));
            if (finished) {
                return;
            }
            loadedCount++;
            loadedPlatforms.add(error.getMessage());
            // On the last report the strategy is unregistered with null, and the combined report
            // is attempted. Earlier reports only try to deliver the held ad.
            if (loadedCount == candidateCount) {
                strategy.unregister(null);
                pendingAd = ad;
                tryDeliver();
            } else {
                // Sends the held ad if the strategy now reports running.
                deliverCurrent();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void startLoad() {
        lock.lock();
        try {
            // Set even when finished is already true, so a later combined report is never held
            // back for it.
            loadRequested = true;
            if (finished) {
                return;
            }
            Ad ad = currentAd;
            // The cache is asked only when nothing is held and the cache strategy is on; the
            // cached ad is then wired to the request's config.
            if (ad == null && AmberAdSdk.isEnableCacheStrategy(request.getAdType())) {
                ad = AdCache.INSTANCE.getCachedAd(request);
                if (ad != null) {
                    ((AbstractAd) ad).setAdListener(request.getConfig());
                }
            }
            if (ad != null) {
                deliver(ad);
            } else {
                // With no ad, this sends the combined report only if every candidate has already
                // reported.
                tryDeliver();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Identifies the serial strategy as 1; the timeout subclass overrides it with 0.
     */
    @Override
    public int getType() {
        return 1;
    }

}
