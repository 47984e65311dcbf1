/*
 * Wraps an Audience Network interstitial for the ad chain. The constructor resolves the placement
 * and creates the SDK ad. loadInterstitialBid registers one SDK listener that turns load, error,
 * show, click, close and impression events into calls on the inherited delegate, listener and
 * tracker, then starts the load, with a bid payload when one is given. isReady and showAd read the
 * SDK ad's state, and destroyAd releases it. The loadCompleted flag lets only the first load
 * outcome reach the owner.
 */
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.value.ValueReporter;

import ad.controller.AdController;
import ad.revenue.AdEventManager;
import ads.chain.AbstractAd;
import ads.error.AdError2;
import ads.interstitial.AbstractInterstitialAd;
import app.dratavik.BiddingAnalysis;
import placement.PlacementHelper;

/**
 * Facebook interstitial, loaded with a bid's payload (or without one through loadAd).
 */
public class FacebookBiddingInterstitialAd extends AbstractInterstitialAd {

    @NonNull
    private final InterstitialAd interstitialAd;

    public FacebookBiddingInterstitialAd(@NonNull Context context, @NonNull AdController controller,
            @Nullable String placementId) {
        super(context, controller);
        // The SDK ad is bound to the application context rather than the passed context. Its id
        // comes from PlacementHelper combining the effective placement id, the optional
        // placementId and the config's media settings.
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext(),
                PlacementHelper.buildPlacementId(getEffectivePlacementId(), placementId, getConfig().mediaSettings));
    }

    @Override
    public void loadAd() {
        // An empty payload makes loadInterstitialBid skip withBid, so this is a plain load without
        // a bid.
        loadInterstitialBid("");
    }

    public void loadInterstitialBid(@NonNull String payload) {
        DebugLogger.info("FacebookBiddingInterstitialAd：loadAd");
        InterstitialAd.InterstitialAdLoadConfigBuilder builder = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        adListener.onAdShown(FacebookBiddingInterstitialAd.this);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        adListener.onAdClosed(FacebookBiddingInterstitialAd.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Error and loaded share the loadCompleted flag: whichever arrives first
                        // is reported to the owner and sets it, and any later one of either kind
                        // returns here without a report.
                        if (loadCompleted) return;
                        loadCompleted = true;
                        ownerDelegate.onAdLoadFailed(FacebookBiddingInterstitialAd.this,
                                AdError2.fromSdkError(FacebookBiddingInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (loadCompleted) return;
                        loadCompleted = true;
                        ownerDelegate.onAdLoaded(FacebookBiddingInterstitialAd.this);
                        adTracker.onAdLoaded(FacebookBiddingInterstitialAd.this);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        adListener.onAdClicked(FacebookBiddingInterstitialAd.this);
                        adTracker.onAdClicked(FacebookBiddingInterstitialAd.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // One SDK impression fans out to the tracker, the value reporter, the
                        // revenue event manager and the bidding analysis, in that order.
                        adTracker.onAdImpression(FacebookBiddingInterstitialAd.this);
                        ValueReporter.reportImpression(FacebookBiddingInterstitialAd.this);
                        AdEventManager.getInstance().onAdImpression(FacebookBiddingInterstitialAd.this);
                        BiddingAnalysis.INSTANCE.onBidShown(FacebookBiddingInterstitialAd.this);
                    }
                });
        if (!TextUtils.isEmpty(payload)) {
            builder.withBid(payload);
        }
        // The request and the bid win are reported before the SDK load starts, and the tracker's
        // load start after it.
        ownerDelegate.onAdRequest(this);
        BiddingAnalysis.INSTANCE.onBidWin(this);
        interstitialAd.loadAd(builder.build());
        adTracker.onLoadStart(this);
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // Short-circuit: show() is tried only when the ad is loaded and not invalidated; failing
        // either check, or a false from show(), ends in onAdShowFailed with code -1.
        if (!isReady() || !interstitialAd.show()) {
            adListener.onAdShowFailed(this, AdError2.create(this, -1, "ad is not ready"));
        }
    }

    @Override
    protected void destroyAd() {
        interstitialAd.destroy();
        dispatchAttached();
    }
}
