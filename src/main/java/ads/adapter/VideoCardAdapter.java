/*
 * Wraps a VideoCardAd from the ad SDK as an AdBase adapter. The constructor creates the card with
 * the placement id and a listener for impressions and learn-more taps, then sets its display
 * options. Each loadAd call passes a fresh load listener. The first success or failure, guarded by
 * the shared handled flag, decides the outcome. On success the returned view becomes the ad view,
 * and the card's price is pushed to this adapter and its AdmixerAd owner before listeners are
 * told.
 */
package ads.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import ad.controller.AdController;

import ads.nativead.BaseAd;

import app.admixer.AdmixerAd;

import com.sdk.api.VideoCardAd;
import com.lanbelor.ads.bidding.BiddingCache;

import display.AdShowDelegate;
import display.BannerAdHolder;

import ads.error.AdError2;

import ads.protocol.AdEvent;

import ads.adapter.AdBase;

import ad.revenue.AdEventManager;

public class VideoCardAdapter extends AdBase implements BannerAdHolder {

    @NonNull
    private VideoCardAd videoCard;

    public VideoCardAdapter(@NonNull Context appContext, @NonNull AdController adController) {
        super(appContext, adController);
        createVideoCardView();
    }

    @Override
    public AdShowDelegate getShowDelegate() {
        return showDelegate;
    }

    @Override
    protected void onRelease() {
        // The card is destroyed before dispatchAttached runs.
        videoCard.destroy();
        dispatchAttached();
    }

    public void loadAd() {
        lifecycleListener.onAdLoadStart(this);
        showDelegate.onAdLoadStart(this);

        // The cached prefab eCPM is set on the card before load starts.
        videoCard.setPrefabEcpm(BiddingCache.getInstance().getPrefabEcpm(getBiddingKey(), 2));
        videoCard.load(new VideoCardAd.VideoCardAdLoadListener() {
            @Override
            public void onLoadSuccess(View adView, int width, int height) {
                // Once handled is set, later success or failure callbacks are ignored.
                if (handled) return;
                handled = true;

                // The reported width and height are not used; only the view is kept.
                setAdView(adView);
                // Price is recorded before onAdLoaded so listeners see it.
                reportPrice();
                lifecycleListener.onAdLoaded(VideoCardAdapter.this);
                showDelegate.onAdLoaded(VideoCardAdapter.this);
            }

            @Override
            public void onFailed(int errorCode) {
                if (handled) return;
                handled = true;
                // The error code serves as both code and message, e.g. 7 becomes "7".
                lifecycleListener.onAdLoadFailed(VideoCardAdapter.this, AdError2.create(VideoCardAdapter.this, errorCode, String.valueOf(errorCode)));
            }
        });
    }

    protected void createVideoCardView() {
        videoCard = new VideoCardAd(BaseAd.getAppContext(), getPlacementId(), new VideoCardAd.BrandVideoCardAdListener() {
            @Override
            public void onImpression() {
                showDelegate.onAdImpression(VideoCardAdapter.this);
                AdEventManager.getInstance().onAdImpression(VideoCardAdapter.this);
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onReplay() {
            }

            // A learn-more tap is reported as a click; the URL argument is not used here.
            @Override
            public void onLearnMore(String webUrl) {
                clickHandler.handleClick(VideoCardAdapter.this);
                showDelegate.onAdClick(VideoCardAdapter.this);
            }

            @Override
            public void onKeyPercentProgress(float percent) {
            }

            @Override
            public void onFinished() {
            }
        });
        // These options are applied once, after construction and before any loadAd call.
        videoCard.setRequestMode(2);
        videoCard.setHorizontalVideoForbidden(false);
        videoCard.setShowLearnMoreButton(true);
        videoCard.setShowSkipButton(false);
        videoCard.setVideoScaleType(1);
    }

    private void reportPrice() {
        setEcpm(videoCard.getPrice());

        // Throws ClassCastException if owner is not an AdmixerAd.
        AdmixerAd container = (AdmixerAd) owner;
        container.setEcpm(videoCard.getPrice());
        container.reportAdDisplay(this);
        for (AdEvent event : container.getEvents()) {
            if (event != null) {
                event.onBiddingSuccess(container);
            }
        }
    }
}
