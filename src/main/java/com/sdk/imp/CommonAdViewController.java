/*
 * Chooses and hosts a sub-controller for each offer based on its show type (1 native, 2 banner, 3
 * video), and places the resulting view into a container inflated from common_ad_layout. Every
 * sub-controller reports through a CommonAdControlImpl, which funnels its events into
 * notifyListener. notifyListener posts to the main thread and dispatches by an integer code to
 * CommonAdListener or WebViewReadyListener. preloadAds walks a list one offer at a time, warming
 * video controllers or native download URLs, and reports the success count once the list is
 * exhausted. posId must be set before loadAd or preloadAds, since each sub-controller receives it
 * at construction.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.download.DownloadCache;

import com.sdk.api.AdStatus;
import com.sdk.api.InternalAdError;
import com.sdk.api.R;
import com.sdk.imp.BaseAdController.BaseAdListener;

import java.util.List;

import loader.ClickTracker;
import model.AdOffer;
import utils.AsyncTaskRunner;
import app.util.Logger2;
import utils.TaskExecutor;

public class CommonAdViewController {
    private RelativeLayout container = null;
    private BaseAdController controller;
    private View rootView;
    private Context context;
    private String posId;
    /**
     * Counts successful preloads; it accumulates across preloadAds calls and is never reset here.
     */
    private int preparedCount = 0;
    /**
     * 展示类型
     */
    private AdViewType adViewType = AdViewType.Unknown;
    private PreloadListener preloadListener = null;
    /**
     * Copied onto banner offers in loadAd.
     */
    private boolean autoPreload = true;
    private WebViewReadyListener webViewReadyListener;
    private CommonAdListener commonAdListener;

    public CommonAdViewController(Context context) {
        this.context = context;
        // Listeners receive the inflated root on success, while the ad view itself goes into the
        // inner container.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_ad_layout, null);
        container = (RelativeLayout) rootView.findViewById(R.id.common_ad_container);
    }

    /**
     * Show type 2 means banner; the offer must be non-null here and in the two checks below.
     */
    private boolean isBannerAd(AdOffer offer) {
        return offer.getShowType() == 2;
    }

    private boolean isNativeAd(AdOffer offer) {
        return offer.getShowType() == 1;
    }

    private boolean isVideoAd(AdOffer offer) {
        return offer.getShowType() == 3;
    }


    /**
     * Codes for type: 1 success view, 2 failure, 3 webview ready, 4 impression, 5 click; errorCode
     * is only read for code 2.
     */
    private void notifyListener(final int type, final View view, final int errorCode) {
        // Returns early without a CommonAdListener, so the webview-ready event is also dropped
        // when only a WebViewReadyListener is set.
        if (commonAdListener == null) {
            return;
        }
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1://success view
                        if (container == null) {
                            return;
                        }
                        // Video ads get a black container background; other types keep the
                        // layout's default.
                        if (adViewType == AdViewType.Video) {
                            container.setBackgroundColor(context.getResources().getColor(R.color.common_ad_black_bg));
                        }
                        // The container is cleared first so the previous ad's view is replaced
                        // rather than stacked.
                        container.removeAllViews();
                        container.addView(view);
                        if (commonAdListener != null) {
                            commonAdListener.onViewPrepared(rootView);
                        }
                        break;
                    case 2://fail
                        if (commonAdListener != null) {
                            commonAdListener.onViewPrepareFailed(errorCode);
                        }
                        break;
                    case 3://webview ready
                        if (webViewReadyListener != null) {
                            webViewReadyListener.onWebViewReady();
                        }
                        break;
                    case 4://impression
                        if (commonAdListener != null) {
                            commonAdListener.onImpresssion();
                        }
                        break;
                    case 5://onclick
                        if (commonAdListener != null) {
                            commonAdListener.onAdClick();
                        }
                        break;
                }
            }
        });
    }

    private void reportAbandon(final AdOffer offer) {
        // The status report runs off the calling thread through AsyncTaskRunner.
        AsyncTaskRunner.runAsync(new Runnable() {
            public void run() {
                ClickTracker.reportStatus(posId, offer, AdStatus.ABANDON);
            }
        });
    }

    public void setWebViewReadyListener(WebViewReadyListener listener) {
        this.webViewReadyListener = listener;
    }

    public boolean isReady() {
        // False until loadAd has created a sub-controller; after that, the sub-controller decides.
        return controller != null && controller.isReady();
    }

    public void loadAd(AdOffer offer) {
        // Each call creates a new sub-controller, and that sub-controller replaces the controller
        // field.
        if (isNativeAd(offer)) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter commonAdControl isNative");
            this.adViewType = AdViewType.Native;
            controller = new NativeAdController(context, posId, new CommonAdControlImpl());
        } else if (isBannerAd(offer)) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter commonAdControl isIabBanner");
            this.adViewType = AdViewType.Banner;
            // Passes the autoPreload setting along with the offer into the banner path.
            offer.setAutoPreload(autoPreload);
            controller = new CommonBannerAdController(context, posId, new CommonAdControlImpl());
            ((CommonBannerAdController) controller).setLoadingView(rootView);
        } else if (isVideoAd(offer)) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter commonAdControl isVideo");
            this.adViewType = AdViewType.Video;
            controller = new VideoAdController(context, posId, new CommonAdControlImpl());
        } else {
            // Unsupported show type: failure 108 is posted and the offer is reported as abandoned.
            Logger2.info("CommonAdView", "CommonAdControllerCenter commonAdControl not support appshowtype:" + offer.getShowType());
            notifyListener(2, null, 108);
            reportAbandon(offer);
            return;
        }

        if (controller != null) {
            controller.loadAd(offer);
        }
    }


    public void destroy() {
        // The sub-controller is destroyed and the listener cleared, so later events are no longer
        // delivered.
        if (controller != null) {
            controller.destroy();
        }
        if (commonAdListener != null) {
            commonAdListener = null;
        }
    }


    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    public void resume() {
        if (controller != null) {
            controller.resume();
        }
    }

    public void preloadAds(final List<AdOffer> list) {
        // A null or empty list ends the chain and reports the accumulated preparedCount.
        if (list == null || list.isEmpty()) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter preLoadAds adlist is empty:" + preparedCount);
            if (preloadListener != null) {
                preloadListener.preloadListener(preparedCount);
            }
            return;
        }
        // remove(0) changes the caller's list in place, so the list must be modifiable. The next
        // offer starts only from the previous offer's callback, so the loads run one after
        // another.
        final AdOffer offer = list.remove(0);
        if (isVideoAd(offer)) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter preLoadAds:" + offer.getAdName());
            // This controller is used only for warming: only its prepare outcomes matter, and the
            // other events are ignored.
            VideoAdController adController = new VideoAdController(context, posId, new BaseAdListener() {
                @Override
                public void onViewPrepareFailed(int error) {
                    Logger2.info("CommonAdView", "CommonAdControllerCenter preLoadAds failed:" + offer.getAdName());
                    preloadAds(list);
                }

                @Override
                public void onViewPrepared(View view) {
                    Logger2.info("CommonAdView", "CommonAdControllerCenter preLoadAds success:" + offer.getAdName());
                    preparedCount++;
                    preloadAds(list);
                }

                @Override
                public void onImpresssion() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onWebViewReady() {

                }
            });
            adController.loadAd(offer);
        } else if (isNativeAd(offer)) {
            // For native offers, the download URL is fetched through DownloadCache; a cache hit
            // counts as a success too.
            String videoUrl = offer.getDownloadUrl();
            if (!TextUtils.isEmpty(videoUrl)) {
                DownloadCache.load(context, videoUrl, false, new DownloadCache.DownloadListener2() {
                    @Override
                    public void onSuccess(String url, String filePath, boolean isCache) {
                        preparedCount++;
                        preloadAds(list);
                    }

                    @Override
                    public void onError(String url, InternalAdError error) {
                        preloadAds(list);
                    }
                });
            } else {
                // Offers with nothing to download move straight on to the next offer, without
                // counting.
                preloadAds(list);
            }
        } else {
            Logger2.info("CommonAdView", "CommonAdControllerCenter preLoadAds:" + offer.getAdName() + " donnt need preload");
            preloadAds(list);
        }
    }

    public void preloadBannerWebView() {
        // Only a banner sub-controller can prepare; before loadAd, or for other ad types, this
        // does nothing.
        if (controller == null) {
            return;
        }
        if (controller instanceof CommonBannerAdController) {
            CommonBannerAdController adController = (CommonBannerAdController) controller;
            adController.prepareLoad();
        }
    }

    public void setAutoPreload(boolean autoLoad) {
        this.autoPreload = autoLoad;
    }

    public void setMuted(boolean muted) {
        if (this.controller != null) {
            // Applies to the current sub-controller only; a later loadAd creates a new controller
            // that does not inherit this setting.
            this.controller.setMute(muted);
        }
    }

    public void setCommonAdListener(CommonAdListener commonAdListener) {
        this.commonAdListener = commonAdListener;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPreloadListener(PreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    public interface WebViewReadyListener {
        void onWebViewReady();
    }

    public interface PreloadListener {
        void preloadListener(int count);
    }

    /**
     * Records which kind of sub-controller loadAd chose; only Video changes how the container is
     * drawn.
     */
    enum AdViewType {
        Unknown,
        Native,
        Banner,
        Video,
    }

    public interface CommonAdListener {
        void onViewPrepared(View view);

        void onImpresssion();

        void onAdClick();

        void onViewPrepareFailed(int error);
    }

    /**
     * Maps each BaseAdListener event to its notifyListener code, so every sub-controller event
     * reaches the app on the main thread.
     */
    private class CommonAdControlImpl implements BaseAdListener {

        @Override
        public void onViewPrepared(View view) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepared:" + view);
            notifyListener(1, view, 0);
        }

        @Override
        public void onViewPrepareFailed(int errorCode) {
            Logger2.info("CommonAdView", "CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepareFailed:" + errorCode);
            notifyListener(2, null, errorCode);
        }

        @Override
        public void onWebViewReady() {
            notifyListener(3, null, 0);
        }

        @Override
        public void onImpresssion() {
            notifyListener(4, null, 0);
        }

        @Override
        public void onAdClick() {
            notifyListener(5, null, 0);
        }
    }
}
