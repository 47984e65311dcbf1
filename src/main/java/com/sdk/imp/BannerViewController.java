/*
 * Drives one banner ad load. It fetches offers through an AdLoader, or uses offers already queued
 * through addAd, and keeps them in a first-in, first-out queue. It renders the first usable offer
 * by decoding its Base64 html and handing it to a BannerController on a background thread. The
 * loading flag gates the outcome callbacks: load() sets it, and the failure, timeout and loaded
 * paths clear it, so only the first of these reaches the BannerControllerListener. When
 * needPrepareWebview is true, offers render as soon as they arrive; otherwise nothing renders
 * until the caller invokes prepareLoad(). The inner BannerCallbackImpl carries render, click and
 * deeplink events for one offer back into this controller.
 */
package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.click.ClickHandler;

import com.sdk.api.AdSdk;
import com.sdk.api.AdStatus;
import com.sdk.api.Const;
import com.sdk.imp.base.mraid.MraidBridge.MraidView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import banner.BannerWebView;
import loader.AdLoader;
import loader.AdResponse;
import loader.ClickTracker;
import loader.EventReporter;
import model.AdOffer;
import app.util.Logger2;
import utils.ScreenUtils;
import utils.TaskExecutor;

public class BannerViewController {

    private final String TAG = "UsBannerView";
    private Context context;
    private String posId;
    /**
     * Optional floor price; when non-null it is sent to the AdLoader as the "bidf" extra on each
     * network load.
     */
    private Double bidFloor;
    private BannerControllerListener controllerListener;
    /**
     * Offers waiting to be rendered, always taken from index 0; filled by network responses and
     * addAd, drained by loadNextCachedAd.
     */
    private List<AdOffer> adQueue = new ArrayList<>();
    /**
     * Handler for the offer most recently passed to parseHtmlData; adjustLayoutParams reads its
     * offer for sizing, so it must be set before a render completes.
     */
    private BannerCallbackImpl callbackHandler;
    private AdLoader.AdLoadListener loadListener;
    /**
     * Template id sent to the AdLoader; setShowType only accepts 1, 2 or 3.
     */
    private int templateType = 1;
    /**
     * Set once a rendered view passed layout and was delivered through onLoaded; nothing here
     * resets it.
     */
    private boolean loaded = false;
    /**
     * True from load() until a failure, timeout or loaded notification; guards against re-entering
     * load() and against duplicate outcome callbacks.
     */
    private boolean loading = false;
    /**
     * Default is 600 * 1000 = 600000 ms, which is ten minutes; setTimeout replaces it only with a
     * positive value.
     */
    private int timeoutMillis = 600 * 1000;
    private AdLoader adLoader;
    private int maxLoadAttempts = 1;
    private Timer timeoutTimer;
    /**
     * True means the queue head is rendered as soon as offers are available; false defers
     * rendering until prepareLoad().
     */
    private boolean needPrepareWebview = true;
    /**
     * Records that prepareLoad() has run at least once, which changes how later calls behave.
     */
    private boolean prepareStarted = false;

    private BannerWebView bannerView;
    /**
     * Kept only so destroy() can release the MRAID view found in a rendered FrameLayout.
     */
    private MraidView mraidView;
    private String html = "";
    private boolean mraidMode = false;

    public BannerViewController(Context context) {
        this.context = context;
        // Created once per controller; load() installs it on the AdLoader the first time a network
        // load is needed.
        this.loadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdResponse response) {
                if (response != null) {
                    Logger2.info(TAG, "banner ad response load success:" + needPrepareWebview);
                    // Offers are appended, so any offers already queued stay ahead of the new
                    // ones.
                    adQueue.addAll(response.getOffers());
                    // A non-empty queue triggers onAdPrepared. An empty result fails the prepare
                    // with 124 only in deferred mode, because in immediate mode loadNextCachedAd
                    // below reports 124 itself on an empty queue.
                    if (adQueue.size() > 0) {
                        notifyCachedAdsReady();
                    } else if (!needPrepareWebview) {
                        notifyPrepareFailed(124);
                    }

                    // In immediate mode the queue head is rendered right away instead of waiting
                    // for prepareLoad().
                    if (needPrepareWebview) {
                        loadNextCachedAd();
                    }
                    Map<String, String> extras = new HashMap<>();
                    extras.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
                    extras.put("ad_count", "" + response.getOffers().size());
                    EventReporter.report(Const.Event.BannerViewController_onAdLoaded, null, posId, 0, 0, extras);
                } else {
                    // Reached only with a null response, so onFailed falls back to error code 124.
                    onFailed(response);
                }
            }

            @Override
            public void onFailed(AdResponse response) {
                // 124 is used when no response is available; otherwise the response's own error
                // code is passed on.
                int errorCode = 124;
                if (response != null) {
                    errorCode = response.getErrorCode();
                    Logger2.error(TAG, "banner ad response load error :" + errorCode);
                }
                notifyPrepareFailed(errorCode);
                Map<String, String> extras = new HashMap<>();
                extras.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
                EventReporter.report(Const.Event.BannerViewController_onFailed, null, posId, 0, 0, extras);
            }
        };
    }

    /**
     * 准备预加载广告完成
     */
    private void notifyAdPrepared() {
        // In deferred mode, preparing is the whole job until prepareLoad(), so the timeout stops
        // here; in immediate mode it keeps running to cover rendering.
        if (!needPrepareWebview) {
            cancelTimeout();
        }
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading && controllerListener != null) {
                    // Peeks at index 0 when the posted task runs, not when this method was called;
                    // the offer is null if the queue is empty by then.
                    AdOffer temp = (adQueue == null || adQueue.isEmpty()) ? null : adQueue.get(0);
                    controllerListener.onAdPrepared(temp);
                }
            }
        });
    }

    private void notifyFailed(int errorCode) {
        // A render failure ends the load; the loading check inside the posted task makes this a
        // no-op if another outcome was already reported.
        cancelTimeout();
        final int errorCode2 = errorCode;
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    loading = false;
                    if (controllerListener != null) {
                        controllerListener.onFailed(errorCode2);
                    }
                }
            }
        });
    }

    /**
     * 加载成功完成
     */
    private void notifyLoaded(final int showType, final View view, int adIndex, AdOffer offer) {
        // Unlike the failure paths, this runs on the caller's thread. loading is cleared before
        // layout, so a layout failure also ends the load, and it is reported as onFailed(125)
        // instead of onLoaded.
        Logger2.info(TAG, "banner controller notifyLoaded:" + loading);
        cancelTimeout();
        if (loading) {
            loading = false;
            if (controllerListener != null) {
                if (adjustLayoutParams(showType, view)) {
                    loaded = true;
                    controllerListener.onLoaded(view, adIndex, offer);
                } else {
                    controllerListener.onFailed(125);
                }
            }
        }
    }

    /**
     * 准备失败
     */
    private void notifyPrepareFailed(int errorCode) {
        // Same shape as notifyFailed but routed to onAdPrepareFail; the codes used here are 129
        // for a missing position id, 124 for no usable data, 128 for a timeout, and server codes.
        cancelTimeout();
        final int errorCode2 = errorCode;
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    loading = false;
                    if (controllerListener != null) {
                        controllerListener.onAdPrepareFail(errorCode2);
                    }
                }
            }
        });
    }

    /**
     * 解析广告数据中的html,使用callbackHandler作为回调接口
     */
    private boolean parseHtmlData(AdOffer offer) {
        // The event is reported with the raw Base64 html before any validation, so it is logged
        // even when parsing then fails.
        Map<String, String> extras2 = new HashMap<>();
        extras2.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
        extras2.put("html", offer.getHtml());
        EventReporter.report(Const.Event.BannerViewController_parseHtmlData, null, posId, 0, 0, extras2);
        // A null context or empty html returns false, which makes loadNextCachedAd abandon this
        // offer and try the next.
        if (context != null && !TextUtils.isEmpty(offer.getHtml())) {
            byte[] raw;
            try {
                // Base64.decode throws IllegalArgumentException on malformed input; that is
                // treated as an unusable offer.
                raw = Base64.decode(offer.getHtml(), Base64.DEFAULT);
            } catch (Exception e) {
                Logger2.info(TAG, "banner Base64 decode html error");
                return false;
            }
            if (raw != null && raw.length != 0) {
                // Force mode ignores the decoded content entirely and renders the SDK's MRAID test
                // markup as MRAID.
                if (AdSdk.isForceUseMraidTestModel()) {
                    html = AdSdk.mraidTestModel;
                    mraidMode = true;
                } else {
                    html = new String(raw);
                    // Format 5 selects MRAID rendering; every other format renders as plain html.
                    mraidMode = offer.getFormat() == 5;
                    // In test-data mode, a non-empty TestConfig.testHtml replaces the decoded
                    // html, but the MRAID flag still follows the offer's format.
                    if (AdSdk.isTestDataEnable()) {//测试替换
                        if (!TextUtils.isEmpty(TestConfig.testHtml)) {
                            html = TestConfig.testHtml;
                        }
                    }
                }

                callbackHandler = new BannerCallbackImpl(offer);
                // The handler, html and flag are copied into finals so the background task renders
                // this offer even if a later call overwrites the fields.
                final BannerCallbackImpl renderHandler = callbackHandler;
                final String renderHtml = html;
                final boolean renderMraid = mraidMode;
                // Rendering is asynchronous: true only means it started, and the outcome arrives
                // later through BannerCallbackImpl.
                TaskExecutor.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        BannerController controller = new BannerController(context, renderHandler, renderHtml, renderMraid, posId);
                        controller.load();
                    }
                });

                return true;
            } else {
                Logger2.info(TAG, "banner parse html is empty");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 调整大小
     */
    private boolean adjustLayoutParams(int showType, View view) {
        // A show type of 0 or a missing view counts as failure, which makes notifyLoaded report
        // 125.
        if (showType == 0 || view == null)
            return false;

        FrameLayout.LayoutParams layoutParams = null;

        try {
            // Sizes come from the offer held by the callbackHandler field, converted to pixels for
            // this context.
            AdOffer offer = callbackHandler.offer;
            //获取广告图宽和高
            int adWidth = ScreenUtils.toPx(offer.getWidth(), context);
            int adHeight = ScreenUtils.toPx(offer.getHeight(), context);

            // If either dimension is zero or negative, no params are set and the view keeps its
            // own, yet the method still returns true.
            if (adWidth > 0 && adHeight > 0) {
                layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            }

            if (layoutParams != null) {
                //获取屏幕的宽和高
                int screenWidth = ScreenUtils.getScreenWidth(context);
                int screenHeight = ScreenUtils.getScreenHeight(context);

                // Scaling happens only when the ad exceeds the screen in either direction; one
                // side is clamped to the screen and the other is scaled to keep the ad's aspect
                // ratio.
                if (screenWidth < layoutParams.width || screenHeight < layoutParams.height) {
                    // Cross-multiplication tests whether the ad is wider in ratio than the screen.
                    // Example: a 1200x300 ad on a 1080x1920 screen gives 1200*1920 > 300*1080, so
                    // the width becomes 1080 and the height 1080/1200*300 = 270.
                    if (layoutParams.width * screenHeight > layoutParams.height * screenWidth) {
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) ((float) screenWidth / (float) adWidth * (float) adHeight);
                    } else {
                        // Example: a 600x2400 ad on a 1080x1920 screen gives 600*1920 < 2400*1080,
                        // so the height becomes 1920 and the width 1920/2400*600 = 480.
                        layoutParams.height = screenHeight;
                        layoutParams.width = (int) ((float) screenHeight / (float) adHeight * (float) adWidth);
                    }
                }

                //设置广告view大小
                view.setLayoutParams(layoutParams);
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from a null callbackHandler, turns into false and
            // therefore code 125.
            Log.e("stacktrace_tag", "stackerror:", e);
            return false;
        }
    }

    private void startTimeout() {
        // Cancelling first keeps at most one timer pending.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; notifyPrepareFailed then posts to the main
                // thread and reports 128 only if loading is still true.
                cancelTimeout();
                notifyPrepareFailed(128);
            }
        }, timeoutMillis);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startTimeout creates a fresh one.
            timeoutTimer.purge();
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 通知已有缓存广告
     */
    private void notifyCachedAdsReady() {
        // Only a non-empty queue triggers onAdPrepared; an empty queue reports nothing from here.
        if (adQueue != null && !adQueue.isEmpty()) {
            notifyAdPrepared();
        }
    }

    /**
     * 加载已有数据中的next广告
     */
    private void loadNextCachedAd() {
        // Removes offers from the front until one starts rendering. Each rejected offer is
        // reported ABANDON and the method recurses, so a queue with no usable offer ends in
        // prepare failure 124. A null entry is removed without trying the next one.
        if (adQueue != null && !adQueue.isEmpty()) {
            AdOffer ad = adQueue.remove(0);
            if (ad != null) {
                if (!handleAd(ad)) {
                    Logger2.info(TAG, "banner has cache ad data");
                    ClickTracker.reportStatus(posId, ad, AdStatus.ABANDON);
                    loadNextCachedAd();
                }
            }
        } else {
            notifyPrepareFailed(124);
        }

    }

    public void prepareLoad() {
        // The first call renders the next queued offer in either mode. Later calls do nothing in
        // immediate mode, where offers render on arrival; in deferred mode each later call renders
        // the next queued offer.
        if (!prepareStarted) {
            Logger2.info(TAG, "prepareLoad");
            //没有预加载准备主网页
            loadNextCachedAd();
            prepareStarted = true;
        } else {
            if (needPrepareWebview) {// it mean load data but no loadUrl
                //这个情况是调用两次预加载是无效的
                return;
            }

            loadNextCachedAd();//不断加载下一个广告预加载起来
        }

    }

    public void updateAdStatus(AdOffer offer) {
        if (offer != null) {
            Logger2.info(TAG, "banner ad to update AdStatus :" + offer.getAdId());
            // Status is reported under the offer's own position id, not this controller's posId.
            ClickTracker.reportAdStatus(offer.getPosId(), offer);
        }
    }

    public void setControllerListener(BannerControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void addAd(AdOffer adOffer) {
        if (adOffer != null) {
            adQueue.add(adOffer);
        }
    }

    public void setTimeout(int millisecond) {
        if (millisecond > 0) {
            timeoutMillis = millisecond;
        }
    }

    public void setNeedPrepareWebview(boolean prepareWebview) {
        needPrepareWebview = prepareWebview;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setBidFloor(Double floorPrice) {
        bidFloor = floorPrice;
    }

    public void setShowType(int showType) {
        // Any other value is ignored, keeping the previous template, which defaults to 1.
        if (showType == 1 || showType == 3 || showType == 2) {
            this.templateType = showType;
        }
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        Logger2.info(TAG, "banner controller destroy");
        // The timer is cancelled first so a late timeout cannot fire. Clearing controllerListener
        // turns every later notification into a no-op.
        cancelTimeout();
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (mraidView != null) {
            mraidView.destroy();
        }

        loadListener = null;
        callbackHandler = null;
        controllerListener = null;
    }

    public boolean isBannerAd(AdOffer offer) {
        // Show type 2 with non-empty html marks a renderable banner.
        return offer != null && offer.getShowType() == 2 && !offer.getHtml().isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        // A second call while a load is in progress is ignored.
        if (loading) {
            return;
        }

        loading = true;

        // The timer starts before the position id check; on that failure path, notifyPrepareFailed
        // cancels it again.
        startTimeout();//开始计时
        if (TextUtils.isEmpty(posId)) {
            notifyPrepareFailed(129);
            return;
        }

        // Queued offers skip the network: prepare is reported at once and, in immediate mode, the
        // queue head is rendered.
        if (!adQueue.isEmpty()) {
            Logger2.info(TAG, "banner has cache ad data");
            this.notifyAdPrepared();
            if (needPrepareWebview) {
                loadNextCachedAd();
            }
            return;
        }

        // The loader is created once per controller, with a maximum of 10 offers, and reused by
        // later loads.
        if (adLoader == null) {
            adLoader = new AdLoader(posId);
            adLoader.setMaxCount(10);
            adLoader.setListener(this.loadListener);
        }
        // The floor extra is set only when bidFloor is non-null.
        if (this.bidFloor != null) {
            Map<String, String> extras = new HashMap<>();
            extras.put("bidf", String.valueOf(this.bidFloor));
            adLoader.setExtras(extras);
        }
        adLoader.setTemplate(this.templateType);
        adLoader.load();
        Map<String, String> extras = new HashMap<>();
        EventReporter.report(Const.Event.BannerViewController_loadAd, null, posId, 0, 0, extras);
    }

    /**
     * 处理广告
     */
    public boolean handleAd(AdOffer offer) {
        if (offer == null) {
            return false;
        }

        // Rejected offers are reported with their extension and show type; the caller decides
        // whether to abandon them.
        if (!isBannerAd(offer))//invalid ad data
        {
            Logger2.error(TAG, offer.getAdId() + " is not banner ad,ad extension :" + offer.getExtension() + ",showtype:" + offer.getShowType());

            Map<String, String> extras2 = new HashMap<>();
            extras2.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
            extras2.put("ad_extension", offer.getExtension());
            extras2.put("showType", offer.getShowType() + "");
            EventReporter.report(Const.Event.BannerViewController_loadBannerFromAd, null, posId, 0, 0, extras2);

            return false;
        }

        return parseHtmlData(offer);
    }

    public boolean isNeedPrepareWebview() {
        return needPrepareWebview;
    }

    /**
     * Receives the load outcome. onAdPrepared, onAdPrepareFail and onFailed are posted to the main
     * thread through TaskExecutor, while onLoaded is called on whichever thread reported the
     * render.
     */
    public interface BannerControllerListener {
        void onLoaded(View view, int index, AdOffer adOffer);

        void onClicked();

        void onFailed(int errorCode);

        void onAdPrepareFail(int errorCode);

        void onAdPrepared(AdOffer offer);
    }

    /**
     * Bound to one offer when created; forwards BannerController events for that offer into this
     * controller's notify methods and view fields.
     */
    public class BannerCallbackImpl implements BannerController.BannerListener {
        private AdOffer offer;
        public BannerCallbackImpl(AdOffer offer) {
            this.offer = offer;
        }

        @Override
        public void onLoadFailed(int errorCode) {
            // Render failures go through notifyFailed, so the listener sees onFailed rather than
            // onAdPrepareFail.
            notifyFailed(errorCode);
        }

        /**
         * Makes a tap on the MRAID view open the offer's click URL; an empty URL leaves the tap
         * unhandled.
         */
        private void bindClickListener(final MraidView view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offer != null) {
                        String clickUrl = offer.getClickUrl();
                        if (TextUtils.isEmpty(clickUrl))
                            return;
                        Logger2.info(TAG, "banner mraid register perform click");
                        view.openClickUrl(clickUrl);
                    }
                }
            });
        }

        @Override
        public void onLoaded2(View view) {
            Logger2.info(TAG, "banner controller onBannerLoaded:" + view);
            // A BannerWebView is stored directly. For a FrameLayout, each MraidView child is
            // stored and wired for clicks, with the last one kept. Both fields let destroy()
            // release the views.
            if (view != null) {
                if (view instanceof BannerWebView) {
                    bannerView = (BannerWebView) view;
                } else if (view instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    for (int i = 0; i < frameLayout.getChildCount(); i++) {
                        View child = frameLayout.getChildAt(i);
                        if (child != null && child instanceof MraidView) {
                            MraidView mraid = (MraidView) child;
                            mraidView = mraid;
                            if (this.offer != null) {
                                bindClickListener(mraid);
                            }
                        }
                    }
                }
                // Passes this offer's show type and index, while the layout sizing reads the
                // controller's current callbackHandler.
                notifyLoaded(offer.getShowType(), view, offer.getIndex(), offer);
            }
        }

        @Override
        public void onClicked2() {
            // The click is tracked only when a controller listener is attached.
            if (controllerListener != null) {
                controllerListener.onClicked();
                if (offer != null) {
                    Logger2.info(TAG, "banner report clicktrackingurl");
                    ClickTracker.reportClickUrl(offer.getTrackingUrl());//click report
                }
            }
        }

        /**
         * 处理DeepLink,并且获取监测参数
         */
        @Override
        public void onDeeplink(Uri uri) {
            // Builds an offer from the deeplink's pkg, pkg_url and link parameters, with source 4,
            // and dispatches it as a click; any exception ends the load with code 126 if it is
            // still loading.
            if (uri != null) {
                Logger2.info(TAG, "banner handle deeplink");
                try {
                    String pkg = uri.getQueryParameter("pkg");
                    String pkgUrl = uri.getQueryParameter("pkg_url");
                    String link = uri.getQueryParameter("link");
                    AdOffer dummyAdOffer = AdOffer.createFromPackage(pkg);
                    dummyAdOffer.setSource(4);
                    dummyAdOffer.setPkgUrl(pkgUrl);
                    dummyAdOffer.setLink(link);
                    ClickHandler.dispatchClick(context, dummyAdOffer.getPosId(), dummyAdOffer, null);
                } catch (Exception e) {
                    notifyFailed(126);
                }
            }
        }
    }
}
