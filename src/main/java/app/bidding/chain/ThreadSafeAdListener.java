/*
 * Adapts a target to AdListener2 for the IN or OUT direction, keeping typed views of whichever
 * callback interfaces the target implements. Most ad events are handed to a private deliver method
 * that runs immediately on the main thread, or is posted to a shared main-looper handler when
 * called elsewhere. Three volatile flags enforce one-shot delivery across threads: an IN request
 * is delivered once, only the first of load success or load failure is delivered, and a shown
 * event is delivered once. attachConfig passes a manager on only when the wrapped target is an
 * AdPipeline.
 */
package app.bidding.chain;

import ads.loader.AdLoaderSelector;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.thread.ThreadDispatcher;

import app.ads.callback.AdErrorCallback;
import ads.cache.Ad;
import ads.base.BaseAdManager;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.listener.AdLifecycleListener;
import ads.listener.AdListener2;
import ads.listener.AdShowListener;
import ads.action.AdAction;
import ad.params.AdLoadParams;
import ad.config.AdConfig;
import ads.controllerdata.AdTypeChecker;

/**
 * 包装 IN 或 OUT 行为的目标监听器，并在主线程上分发大部分回调。
 */
public class ThreadSafeAdListener implements AdListener2 {
    /**
     * One handler bound to the main looper, shared by every instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private AdErrorCallback wrapped;
    @NonNull
    private AdLifecycleListener<Ad> lifecycleListener;
    @NonNull
    private AdShowListener showListener;
    @NonNull
    private AdListener2 delegate;

    @NonNull
    private AdAction action;

    /**
     * Set by the first IN request, so later IN requests are dropped.
     */
    private volatile boolean consumed;
    /**
     * Shared by deliverStarted and deliverRendered, so only the first load outcome reaches the
     * lifecycle listener.
     */
    private volatile boolean dispatched;
    /**
     * Set only when a shown event is actually delivered.
     */
    private volatile boolean finished;

    public ThreadSafeAdListener(@NonNull Object target, @NonNull AdAction action) {
        this.action = action;

        // An AdListener2 target fills all four views. A target that is only a lifecycle listener
        // or only a show listener fills just that one view, and the others stay null. Any action
        // other than IN or OUT is rejected.
        if (action == AdAction.IN || action == AdAction.OUT) {
            if (target instanceof AdListener2) {
                wrapped = (AdErrorCallback) target;
                lifecycleListener = (AdLifecycleListener<Ad>) target;
                showListener = (AdShowListener) target;
                delegate = (AdListener2) target;
            } else if (target instanceof AdLifecycleListener) {
                lifecycleListener = (AdLifecycleListener<Ad>) target;
            } else if (target instanceof AdShowListener) {
                showListener = (AdShowListener) target;
            } else {
                throw new RuntimeException("target is error.");
            }
        } else {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {
        // OUT forwards every request directly on the caller's thread, with no main-thread hop.
        if (action == AdAction.OUT) {
            lifecycleListener.onAdRequest(ad);
        } else if (action == AdAction.IN) {
            if (!consumed) {
                consumed = true;
                // IN 行为只回调一次。
                lifecycleListener.onAdRequest(ad);
            }
        }
    }

    @Override
    public void onAdShown(@NonNull Ad ad) {
        // deliverLoaded forwards this as onAdShown to the show listener, subject to the finished
        // flag and the type checks.
        runOnMainThread(() -> deliverLoaded(ad));
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        // deliverStarted forwards this as onAdLoaded to the lifecycle listener.
        runOnMainThread(() -> deliverStarted(ad));
    }

    @Override
    public void onAdClicked(@NonNull Ad ad) {
        runOnMainThread(() -> deliverClosed(ad));
    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {
        runOnMainThread(() -> deliverFailed(ad));
    }

    @Override
    public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        runOnMainThread(() -> deliverRendered(ad, error));
    }

    @Override
    public void onRequestStart(@Nullable AdLoadParams params, @NonNull AdConfig config) {
        // Request start/end reach the delegate only for OUT. For IN they are dropped.
        if (action == AdAction.OUT) {
            delegate.onRequestStart(params, config);
        }
    }

    @Override
    public void onAdRewarded(@NonNull Ad ad) {
        runOnMainThread(() -> deliverDismissed(ad));
    }

    @Override
    public void onShowStart() {
        // onShowStart, onShowEnd and onAdError are called directly on the caller's thread, not
        // posted.
        showListener.onShowStart();
    }

    @Override
    public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        runOnMainThread(() -> deliverWithData(ad, error));
    }

    @Override
    public void onAdError(@NonNull AdChain chain) {
        wrapped.onAdError(chain);
    }

    @Override
    @MainThread
    public void onShowEnd() {
        showListener.onShowEnd();
    }

    @Override
    public void onRequestEnd(@Nullable AdLoadParams params, @NonNull AdConfig config) {
        if (action == AdAction.OUT) {
            delegate.onRequestEnd(params, config);
        }
    }

    public void attachConfig(@NonNull BaseAdManager config) {
        // Does nothing unless the wrapped target is an AdPipeline.
        if (wrapped instanceof AdPipeline) {
            ((AdPipeline) wrapped).applyConfig(config);
        }
    }

    private void deliverLoaded(Ad ad) {
        // The shown event passes only when AdTypeChecker does not support the ad type, or the
        // loader selector marks the ad as parallel. In any other case it is dropped, and finished
        // stays false, so a later shown event can still get through.
        if (!finished) {
            if (!AdTypeChecker.isSupported(ad.getAdType())) {
                finished = true;
                showListener.onAdShown(ad);
            } else if (AdLoaderSelector.isParallel(ad)) {
                finished = true;
                showListener.onAdShown(ad);
            }
        }
    }

    private void deliverStarted(Ad ad) {
        if (!dispatched) {
            dispatched = true;
            lifecycleListener.onAdLoaded(ad);
        }
    }

    private void deliverClosed(Ad ad) {
        showListener.onAdClicked(ad);
    }

    private void deliverFailed(Ad ad) {
        showListener.onAdClosed(ad);
    }

    private void deliverRendered(Ad ad, AdError2 error) {
        // For example, if onAdLoaded arrives and then onAdLoadFailed, only the loaded callback
        // reaches the listener.
        if (!dispatched) {
            dispatched = true;
            lifecycleListener.onAdLoadFailed(ad, error);
        }
    }

    private void deliverWithData(Ad ad, AdError2 error) {
        showListener.onAdShowFailed(ad, error);
    }

    private void deliverDismissed(Ad ad) {
        showListener.onAdRewarded(ad);
    }

    private void runOnMainThread(Runnable action) {
        // On the main thread the action runs inline, in step with the caller. Elsewhere it is
        // queued and runs later on the main thread in post order.
        if (ThreadDispatcher.isMainThread()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
