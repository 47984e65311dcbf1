/*
 * Wraps a lazily built BannerViewController: the setters store the position, the prepare flag, a
 * floor price and a given offer, and the controller is created with the values set by the first
 * load or prepareLoad. The controller calls back through ControllerListener. It puts the rendered
 * view into this frame, starts a pre-draw visibility check and forwards results to the two
 * listeners. The impression reaches the controller and the banner listener at most once per loaded
 * view. destroy tears down the controller, the check and the children, and drops both listeners.
 */
package com.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.sdk.imp.BannerViewController;

import app.ad.ViewVisibilityChecker;
import model.AdOffer;

/**
 * An in-house banner: it fetches offers for its position (loadAd) or takes one given offer
 * (loadCommonAd) and shows the rendered HTML/MRAID view, reporting load, click and impression.
 */
public class BannerView extends FrameLayout {

    /**
     * Host callbacks; load, failure and click come from ControllerListener, impression from the
     * pre-draw check.
     */
    public interface BannerListener {
        void onBannerLoaded(BannerView bannerView, int code);

        void onBannerFailed(BannerView bannerView, int errorCode);

        void onBannerClicked(BannerView bannerView);

        void onBannerPrepared(BannerView bannerView);

        void onBannerImpression(BannerView bannerView);
    }

    /**
     * Told whether the loaded view was added; the controller's onFailed reaches it as well as the
     * banner listener.
     */
    public interface BannerPrepareWebviewListener {
        void onWebViewPreparedSuccess();

        void onWebViewPreparedFailed(int error);
    }

    private String posId;
    private boolean needPrepareView = true;
    private int requestMode = 1;
    private double prefabEcpm;
    private AdOffer commonRawAd;
    /**
     * The offer behind the view now shown; replaced on each load and passed to the controller with
     * the impression.
     */
    private AdOffer shownOffer;
    private BannerListener bannerListener;
    private BannerPrepareWebviewListener prepareWebviewListener;
    /**
     * Built on first use by controller(); destroy sets it back to null, so a later load builds a
     * fresh one.
     */
    private BannerViewController controller;
    /**
     * Reset whenever a new view loads, so each loaded view can count one impression.
     */
    private boolean impressed;
    private ViewTreeObserver.OnPreDrawListener impressionCheck;

    public BannerView(Context context) {
        super(context);
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    /** When false, a loaded offer waits for prepareLoad before it renders. */
    public void setNeedPrepareView(boolean need) {
        this.needPrepareView = need;
    }

    /** How the host asks for offers; the in-house server answers each mode alike. */
    public void setRequestMode(int mode) {
        this.requestMode = mode;
    }

    /** The price the bidding cache expects; it becomes the request's floor. */
    public void setPrefabEcpm(double ecpm) {
        this.prefabEcpm = ecpm;
    }

    public void setCommonRawAd(AdOffer offer) {
        this.commonRawAd = offer;
    }

    public void setBannerAdListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void setPrepareWebviewListener(BannerPrepareWebviewListener listener) {
        this.prepareWebviewListener = listener;
    }

    /** The price of the offer shown, else of the offer given, else 0. */
    public double getPrice() {
        AdOffer offer = shownOffer != null ? shownOffer : commonRawAd;
        return offer == null ? 0 : offer.getPrice();
    }

    /**
     * Settings are copied only when the controller is built, so setPosId or setNeedPrepareView
     * called after the first load or prepareLoad do not reach it.
     */
    private BannerViewController controller() {
        if (controller == null) {
            controller = new BannerViewController(getContext());
            controller.setPosId(posId);
            controller.setShowType(2);
            controller.setNeedPrepareWebview(needPrepareView);
            controller.setControllerListener(new ControllerListener());
        }
        return controller;
    }

    /** Fetches offers for the position from the ad server. */
    public void loadAd() {
        BannerViewController c = controller();
        // A floor is passed only for a positive price; the default of 0 leaves the controller's
        // floor untouched by this call.
        if (prefabEcpm > 0) {
            c.setBidFloor(prefabEcpm);
        }
        c.load();
    }

    /** Shows the offer given by setCommonRawAd, without asking the server. */
    public void loadCommonAd() {
        BannerViewController c = controller();
        // The stored offer is handed over before load; without an earlier setCommonRawAd the value
        // passed is null.
        c.addAd(commonRawAd);
        c.load();
    }

    public void prepareLoad() {
        controller().prepareLoad();
    }

    public void destroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        // The pre-draw listener goes before the children, so a late frame cannot report an
        // impression.
        stopImpressionCheck();
        removeAllViews();
        bannerListener = null;
        prepareWebviewListener = null;
    }

    private void startImpressionCheck() {
        // Removes any previous check first so only one pre-draw listener is registered at a time.
        stopImpressionCheck();
        impressed = false;
        impressionCheck = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The impressed flag makes this report fire once; visibility is judged by
                // ViewVisibilityChecker with 50 passed in.
                if (!impressed && ViewVisibilityChecker.isViewVisible(getContext(), BannerView.this, 50)) {
                    impressed = true;
                    if (controller != null) {
                        controller.updateAdStatus(shownOffer);
                    }
                    if (bannerListener != null) {
                        bannerListener.onBannerImpression(BannerView.this);
                    }
                }
                // Returning true lets every frame draw; the listener stays registered after the
                // impression, and only the flag test runs then.
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(impressionCheck);
    }

    private void stopImpressionCheck() {
        if (impressionCheck != null) {
            getViewTreeObserver().removeOnPreDrawListener(impressionCheck);
            impressionCheck = null;
        }
    }

    private class ControllerListener implements BannerViewController.BannerControllerListener {

        @Override
        public void onLoaded(View view, int index, AdOffer adOffer) {
            shownOffer = adOffer;
            // Clears the earlier banner and detaches view from any former parent, since addView
            // throws when a child already has a parent.
            removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
            // Restarts the visibility check so the new offer can count its own impression.
            startImpressionCheck();
            if (prepareWebviewListener != null) {
                prepareWebviewListener.onWebViewPreparedSuccess();
            }
            if (bannerListener != null) {
                bannerListener.onBannerLoaded(BannerView.this, index);
            }
        }

        @Override
        public void onClicked() {
            if (bannerListener != null) {
                bannerListener.onBannerClicked(BannerView.this);
            }
        }

        @Override
        public void onFailed(int errorCode) {
            if (prepareWebviewListener != null) {
                prepareWebviewListener.onWebViewPreparedFailed(errorCode);
            }
            if (bannerListener != null) {
                bannerListener.onBannerFailed(BannerView.this, errorCode);
            }
        }

        /**
         * A preparing failure reaches only the banner listener, not the webview prepare listener.
         */
        @Override
        public void onAdPrepareFail(int errorCode) {
            if (bannerListener != null) {
                bannerListener.onBannerFailed(BannerView.this, errorCode);
            }
        }

        @Override
        public void onAdPrepared(AdOffer offer) {
            if (bannerListener != null) {
                bannerListener.onBannerPrepared(BannerView.this);
            }
        }
    }
}
