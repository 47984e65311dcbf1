/*
 * Fans each ad lifecycle event out in a fixed order: the IN-direction pre-listeners (tracking,
 * then logging) run first, then the wrapped delegate, then the IN-direction SDK reporter as the
 * only post-listener. A successful load is also reported to the bidding manager singleton once
 * every listener has seen it.
 */
package app.bidding.chain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ad.lifecycle.AdLogListener;
import ad.lifecycle.AdSdkReporter;
import ad.lifecycle.AdTrackingListener;
import com.lanbelor.ads.bidding.BiddingManager;
import ads.listener.AdLifecycleListener;
import ads.listener.AdListener2;
import ads.action.AdAction;
import ads.cache.Ad;
import ads.error.AdError2;

public class AdEventDispatcher implements AdLifecycleListener<Ad> {
    /**
     * Built once in the constructor and never changed, so the pre and post order is fixed for the
     * dispatcher's lifetime.
     */
    private List<AdListener2> preListeners = new ArrayList<>();
    private List<AdListener2> postListeners = new ArrayList<>();

    @NonNull
    private AdLifecycleListener<Ad> delegate;

    public AdEventDispatcher(@NonNull AdLifecycleListener<Ad> delegate) {
        this.delegate = delegate;

        preListeners.add(new AdTrackingListener(AdAction.IN));
        preListeners.add(new AdLogListener(AdAction.IN));
        postListeners.add(new AdSdkReporter(AdAction.IN));
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdRequest(ad);
        }

        delegate.onAdRequest(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        for (AdListener2 listener : preListeners) {
            listener.onAdLoaded(ad);
        }

        delegate.onAdLoaded(ad);

        for (AdListener2 listener : postListeners) {
            listener.onAdLoaded(ad);
        }

        // This runs only for a successful load, after the delegate and the reporter. Requests and
        // load failures are not sent to the bidding manager.
        BiddingManager.getInstance().reportLoaded(ad);
    }

    @Override
    public void onAdLoadFailed(@Nullable Ad ad, @NonNull AdError2 error) {
        for (AdListener2 listener : preListeners) {
            listener.onAdLoadFailed(ad, error);
        }

        delegate.onAdLoadFailed(ad, error);

        for (AdListener2 listener : postListeners) {
            listener.onAdLoadFailed(ad, error);
        }
    }
}
