/*
 * Picks one of three load strategies from the controller data's load method and then acts as a
 * thin facade over it. The constructor builds a ParallelAdLoader, a SerialAdLoader or, for any
 * other value, a TimeoutAdLoader, and can install a bidding strategy on it. The listener that
 * getListener hands out forwards every lifecycle callback to that loader, so ad reports reach
 * whichever strategy was picked. Callers drive it through startLoad and poll isFinished. A later
 * bindBidding call replaces whatever strategy the constructor set.
 */
package ads.loader;

import androidx.annotation.NonNull;

import com.lanbelor.ads.bidding.BidErrorCodes;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.bidding.BiddingAdMatcher;
import ads.bidding.DrataVikChain;
import ads.bidding.ListenerHost;
import ads.cache.Ad;
import ads.error.AdLoadError;
import ads.controllerdata.AdTypeChecker;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;

/**
 * A selector holds exactly one loader for its whole life, and it never changes after construction.
 */
public class AdLoaderSelector {
    @NonNull
    private final ForwardingListener listener;
    private BaseAdLoader loader;

    @NonNull
    private List<AdController> candidates;

    public AdLoaderSelector(@NonNull BaseAdManager request, @NonNull AdLifecycleListener listener, @NonNull AdShowListener callback, @NonNull ControllerData controllerData, @NonNull List<AdController> candidates) {
        this.candidates = candidates;
        int loadMethod = controllerData.getLoadMethod();
        // Parallel and serial are tested first, so a method value that matches neither falls
        // through to the timeout-based serial loader.
        if (AdTypeChecker.isParallel(loadMethod)) {
            loader = new ParallelAdLoader(request, listener, callback, controllerData, candidates);
        } else if (AdTypeChecker.isSerial(loadMethod)) {
            loader = new SerialAdLoader(request, listener, callback, controllerData, candidates);
        } else {
            loader = new TimeoutAdLoader(request, listener, callback, controllerData, candidates);
        }
        // Every loader built here is a ListenerHost, since TimeoutAdLoader extends SerialAdLoader.
        // The strategy is swapped only when the load method falls in the bid range; otherwise each
        // loader keeps its default IdSequenceStrategy.
        if (loader instanceof ListenerHost) {
            if (BidErrorCodes.isErrorCodeRange(loadMethod)) {
                ((ListenerHost) loader).setListener(new BiddingAdMatcher(loader, candidates));
            }
        }
        this.listener = new ForwardingListener();
    }

    /**
     * True only for the wrapper ads that a ParallelAdLoader builds, never for a candidate's own
     * ad.
     */
    public static boolean isParallel(@NonNull Ad ad) {
        return ParallelAdLoader.isWrapperAd(ad);
    }

    @NonNull
    public AdLifecycleListener<Ad> getListener() {
        return this.listener;
    }

    public boolean isFinished() {
        return loader.isFinished();
    }

    public void startLoad() {
        loader.startLoad();
    }

    /**
     * Overrides any BiddingAdMatcher set by the constructor. On a serial loader it also hooks the
     * loader's ready callback onto the new strategy.
     */
    public void bindBidding() {
        if (loader instanceof ListenerHost) {
            ((ListenerHost) loader).setListener(new DrataVikChain(loader, candidates));
        }
    }

    private class ForwardingListener implements AdLifecycleListener<Ad> {

        @Override
        public void onAdLoaded(@NonNull Ad ad) {
            loader.onAdLoaded(ad);
        }

        @Override
        public void onAdReady(@NonNull Ad ad) {
            loader.onAdReady(ad);
        }

        @Override
        public void onAdBidded(@NonNull Ad ad, @NonNull AdLoadError<Ad> error) {
            loader.onAdBidded(ad, error);
        }
    }
}
