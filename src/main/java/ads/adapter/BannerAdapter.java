/*
 * Wraps a BannerView from the ad SDK as an AdBase adapter. The constructor builds and configures
 * the view. loadAd notifies listeners, attaches a cached prefab eCPM and starts the request. The
 * view's listener turns SDK callbacks into load, click and impression events. On the first load
 * result the banner becomes the ad view, and its price goes to this adapter and its AdmixerAd
 * owner before any listener hears of success.
 */
package ads.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import ad.controller.AdController;

import ads.nativead.BaseAd;

import app.admixer.AdmixerAd;

import com.sdk.api.BannerView;
import com.lanbelor.ads.bidding.BiddingCache;

import display.AdShowDelegate;
import display.BannerAdHolder;

import ads.error.AdError2;

import ads.protocol.AdEvent;

import ads.adapter.AdBase;

import preload.PreparableAd;

import ad.revenue.AdEventManager;

public class BannerAdapter extends AdBase implements PreparableAd, BannerAdHolder {

    @NonNull
    private BannerView banner;

    public BannerAdapter(@NonNull Context appContext, @NonNull AdController adController) {
        super(appContext, adController);
        createBannerView();
    }

    @Override
    public AdShowDelegate getShowDelegate() {
        return showDelegate;
    }

    @Override
    protected void onRelease() {
        // The SDK view is destroyed first; dispatchAttached runs after it.
        banner.destroy();
        dispatchAttached();
    }

    public void loadAd() {
        lifecycleListener.onAdLoadStart(this);
        showDelegate.onAdLoadStart(this);

        // The prefab eCPM is read from BiddingCache by this adapter's bidding key and set before
        // loadAd is called on the view.
        banner.setPrefabEcpm(BiddingCache.getInstance().getPrefabEcpm(getBiddingKey(), 2));
        banner.loadAd();
    }

    protected void createBannerView() {
        banner = new BannerView(BaseAd.getAppContext());
        banner.setRequestMode(2);
        banner.setNeedPrepareView(false);
        banner.setPosId(getPlacementId());
        banner.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView, int code) {
                // While handled is set, a later load or failure callback returns here, so
                // listeners hear of only one outcome.
                if (handled) return;
                handled = true;
                setAdView(bannerView);
                // The price is stored before onAdLoaded, so listeners that read the eCPM see the
                // banner's price.
                reportPrice();
                lifecycleListener.onAdLoaded(BannerAdapter.this);
                showDelegate.onAdLoaded(BannerAdapter.this);
            }

            @Override
            public void onBannerPrepared(BannerView bannerView) {}

            @Override
            public void onBannerClicked(BannerView bannerView) {
                clickHandler.handleClick(BannerAdapter.this);
                showDelegate.onAdClick(BannerAdapter.this);
            }

            @Override
            public void onBannerImpression(BannerView bannerView) {
                showDelegate.onAdImpression(BannerAdapter.this);
                AdEventManager.getInstance().onAdImpression(BannerAdapter.this);
            }

            @Override
            public void onBannerFailed(BannerView bannerView, int errorCode) {
                if (handled) return;
                handled = true;
                // The numeric error code is also used as the message text; code 3 gives message
                // "3".
                lifecycleListener.onAdLoadFailed(BannerAdapter.this, AdError2.create(BannerAdapter.this, errorCode, String.valueOf(errorCode)));
            }
        });
    }

    private void reportPrice() {
        setEcpm(banner.getPrice());

        // owner must be an AdmixerAd, or this cast throws ClassCastException.
        AdmixerAd container = (AdmixerAd) owner;
        container.setEcpm(banner.getPrice());
        container.reportAdDisplay(this);
        // Null entries in the owner's event list are skipped, and each other entry gets
        // onBiddingSuccess with the owner.
        for (AdEvent event : container.getEvents()) {
            if (event != null) {
                event.onBiddingSuccess(container);
            }
        }
    }

    @Override
    public void prepare() {
        banner.prepareLoad();
    }
}
