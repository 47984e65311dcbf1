/*
 * A 50 dp SDK banner filled from a bid's payload rather than from a plain request. The constructor
 * builds the AdView for a placement id derived from the effective id, the given id and the media
 * settings. loadBannerBid reports the request and the bid win, then loads with the payload. The
 * listener sends the first load outcome to the owner delegate, and sends clicks and impressions to
 * the ad listener and the value and revenue reporters. releaseResources destroys the view.
 */
package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.value.ValueReporter;

import ad.controller.AdController;
import ad.revenue.AdEventManager;
import ads.banner.BannerAdapter;
import ads.chain.AbstractAd;
import ads.error.AdError2;
import app.dratavik.BiddingAnalysis;
import placement.PlacementHelper;

/**
 * Facebook 50dp banner loaded with a bid's payload. The loaded AdView is the ad's view.
 */
public class FacebookBiddingBannerAd extends AbstractAd implements BannerAdapter {

    @NonNull
    private final AdView adView;
    /**
     * Set by whichever of success or error comes first and never reset, so a second load on the
     * same object reports no outcome.
     */
    private boolean loadCompleted;

    public FacebookBiddingBannerAd(@NonNull Context context, @NonNull AdController controller,
            @Nullable String placementId) {
        super(context, controller);
        adView = new AdView(AbstractAd.getAppContext(),
                PlacementHelper.buildPlacementId(getEffectivePlacementId(), placementId, getConfig().mediaSettings),
                AdSize.BANNER_HEIGHT_50);
    }

    public void loadBannerBid(@NonNull String payload) {
        DebugLogger.info("FacebookBiddingBannerAd：loadAd");
        ownerDelegate.onAdRequest(this);
        // The bid is counted as won as soon as the load starts, before the creative has loaded.
        BiddingAnalysis.INSTANCE.onBidWin(this);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the first of loaded or failed reaches the owner.
                if (loadCompleted) return;
                loadCompleted = true;
                // The SDK's error code and message are carried into the error unchanged.
                ownerDelegate.onAdLoadFailed(FacebookBiddingBannerAd.this,
                        AdError2.fromSdkError(FacebookBiddingBannerAd.this, adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoaded(FacebookBiddingBannerAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adListener.onAdClicked(FacebookBiddingBannerAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // A logged impression fans out to four receivers. The ad listener is told the ad
                // was shown, the value reporter and the revenue event manager record the
                // impression, and bidding analysis records the bid as shown.
                adListener.onAdShown(FacebookBiddingBannerAd.this);
                ValueReporter.reportImpression(FacebookBiddingBannerAd.this);
                AdEventManager.getInstance().onAdImpression(FacebookBiddingBannerAd.this);
                BiddingAnalysis.INSTANCE.onBidShown(FacebookBiddingBannerAd.this);
            }
        }).withBid(payload).build());
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        // The same view is returned before and after loading, and the container is not used.
        return adView;
    }

    @Override
    protected void releaseResources() {
        adView.destroy();
        dispatchAttached();
    }
}
