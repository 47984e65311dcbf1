/*
 * Runs one AppLovin interstitial through a bid. loadAd asks BidRequester for a bid, and both
 * outcomes are posted to the main thread. On success, onBid sets the eCPM, tells every registered
 * AdEvent listener, then builds and loads an AppLovinInterstitial from the payload. On failure,
 * the listeners are told and adInfo receives a load failure. The neighbour, winning and losing
 * price calls only log.
 */
package applovin.bidding;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.Bid;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import ad.config.AdConfig;
import ad.controller.OwnedAdController;
import ads.applovin.AppLovinInterstitial;
import ads.base.BaseAdManager;
import ads.error.AdError2;
import ads.exception.AdException;
import ads.protocol.AdEvent;
import ads.protocol.AdEventSink;

/**
 * AppLovin interstitial won through the Bidding Kit: the bid is requested with the SDK's bid token
 * (BidRequester), its price (in cents) becomes this controller's eCPM, and the ad is loaded from
 * the bid's payload. The bid's outcome goes to the bidding listeners, on the main thread.
 */
public class BiddingAdController extends OwnedAdController implements BidTarget, AdEventSink {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Filled by setEventListener; a listener added twice is told twice, and this class never
     * removes one.
     */
    private final List<AdEvent> listeners = new ArrayList<>();
    @Nullable
    private AppLovinInterstitial interstitialAd;

    public BiddingAdController(@NonNull BaseAdManager adManager, @NonNull AdConfig config) throws AdException {
        super(adManager, config);
    }

    @Override
    public void loadAd() {
        BidRequester.requestBid(this, new BidRequester.BidCallback() {
            @Override
            public void onSuccess(@NonNull AppLovinBidder bidder, @NonNull String requestId, @NonNull Bid bid) {
                // Posting moves the listener calls and the ad creation onto the main looper,
                // whatever thread BidRequester calls back on.
                MAIN.post(() -> onBid(bid));
            }

            @Override
            public void onFailure(@NonNull String msg) {
                MAIN.post(() -> onBidFailure(msg));
            }
        });
    }

    private void onBid(@NonNull Bid bid) {
        DebugLogger.debug("ApplovinBidding -> bid " + bid.getPrice() + " cents");
        // The price is divided by 100 before it becomes the eCPM, so the eCPM is in currency
        // units, not cents.
        setEcpm(bid.getPrice() / 100);
        // Iterating over a copy lets a listener register another during its callback without a
        // ConcurrentModificationException.
        for (AdEvent listener : new ArrayList<>(listeners)) {
            listener.onBiddingSuccess(this);
        }
        // Listeners hear of success before the interstitial loads, so their success means a bid
        // was won, not that an ad is ready.
        interstitialAd = new AppLovinInterstitial(context, this, bid.getPayload());
        interstitialAd.loadAd();
    }

    private void onBidFailure(@NonNull String msg) {
        DebugLogger.debug("ApplovinBidding -> " + msg);
        for (AdEvent listener : new ArrayList<>(listeners)) {
            listener.onBiddingFailure(this, msg);
        }
        // After the listeners, the failure also goes to adInfo as a load failure of this
        // controller, with the bid message as its error.
        adInfo.onAdLoadFailed(this, AdError2.create(this, msg));
    }

    @Override
    public void setEventListener(@NonNull AdEvent listener) {
        listeners.add(listener);
    }

    @Override
    public void setNeighborPrices(@Nullable String prevName, double prevPrice, @Nullable String nextName, double nextPrice) {
        // Only logged; neither the neighbour names nor their prices change this controller's
        // state.
        DebugLogger.debug("ApplovinBidding -> neighbor prices " + prevPrice + ", " + nextPrice);
    }

    @Override
    public void setWinningPrice(double price) {
        DebugLogger.debug("ApplovinBidding -> win at " + price);
    }

    @Override
    public void setLosingPrice(double price) {
        DebugLogger.debug("ApplovinBidding -> loss at " + price);
    }
}
