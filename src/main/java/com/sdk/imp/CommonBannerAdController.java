/*
 * Adapts a BannerView to the BaseAdController contract. loadAd creates a new BannerView per offer
 * and configures it with posId, the offer's prepare flag and the offer itself before starting
 * loadCommonAd. Banner and webview-prepare events are translated into BaseAdListener calls. A
 * loading view supplied by the caller is shown once the webview is prepared, and hidden when the
 * banner loads or the prepare fails.
 */
package com.sdk.imp;

import android.content.Context;
import android.view.View;

import com.sdk.api.BannerView;

import model.AdOffer;
import app.util.Logger2;

public class CommonBannerAdController extends BaseAdController {

    private BannerView bannerView;
    private View loadingView = null;

    public CommonBannerAdController(Context context, String posId, BaseAdListener listener) {
        super(context, posId, listener);
    }

    @Override
    public void loadAd(AdOffer offer) {
        // adView is the base-class field; bannerView holds the same object typed for
        // banner-specific calls.
        adView = new BannerView(context);
        bannerView = (BannerView) adView;
        bannerView.setPosId(posId);
        bannerView.setNeedPrepareView(offer.isNeedPrepareView());
        bannerView.setCommonRawAd(offer);
        bannerView.setBannerAdListener(new BannerEventListener());
        bannerView.setPrepareWebviewListener(new WebViewPrepareListener());
        bannerView.loadCommonAd();
    }

    @Override
    public boolean isReady() {
        return bannerView != null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        Logger2.info("CommonAdView", "CommonBannerAdController onDestroy");
        if (bannerView != null) {
            // Clearing the field turns isReady false and makes prepareLoad a no-op.
            bannerView.destroy();
            bannerView = null;
        }
    }

    public void prepareLoad() {
        if (bannerView != null) {
            bannerView.prepareLoad();
        }
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    private class BannerEventListener implements BannerView.BannerListener {

        @Override
        public void onBannerLoaded(BannerView bannerView, int caceh) {
            Logger2.info("CommonAdView", "CommonBannerAdController onBannerLoaded and pcache=" + caceh);
            // A successful load hides the loading view before the listener is told.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            if (listener != null) {
                listener.onViewPrepared(bannerView);
            }
        }

        @Override
        public void onBannerFailed(BannerView bannerView, int errorcode) {
            Logger2.info("CommonAdView", "CommonBannerAdController onBannerFailed");
            if (listener != null) {
                listener.onViewPrepareFailed(errorcode);
            }
        }

        @Override
        public void onBannerClicked(BannerView bannerView) {
            Logger2.info("CommonAdView", "CommonBannerAdController onBannerClicked");
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onBannerPrepared(BannerView bannerView) {
            Logger2.info("CommonAdView", "CommonBannerAdController onBannerPrepared");
            // Prepared and loaded both map to onViewPrepared; only the loaded event hides the
            // loading view.
            if (listener != null) {
                listener.onViewPrepared(bannerView);
            }
        }

        @Override
        public void onBannerImpression(BannerView banner) {
            Logger2.info("CommonAdView", "CommonBannerAdController onBannerImpression");
            if (listener != null) {
                listener.onImpresssion();
            }
        }
    }

    private class WebViewPrepareListener implements BannerView.BannerPrepareWebviewListener {

        @Override
        public void onWebViewPreparedSuccess() {
            Logger2.info("CommonAdView", "CommonBannerAdController onWebViewPreparedSuccess");
            // The loading view appears once the webview is ready, and is hidden again by
            // onBannerLoaded or by a prepare failure.
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onWebViewReady();
            }
        }

        @Override
        public void onWebViewPreparedFailed(int error) {
            Logger2.info("CommonAdView", "CommonBannerAdController onWebViewPreparedFailed");
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onViewPrepareFailed(error);
            }
        }
    }

}
