/*
 * Holds one given offer for the host. loadCommonAd validates it and reports the result on the main
 * thread, and the getters expose the offer's fields. registerViewForInteraction wires click and
 * pre-draw impression handling to one host view. A click reports the tracking url, hands the offer
 * to ClickHandler and notifies the impression listener; the first visible frame reports the ad
 * status once. The destroyed flag, set by destroy, silences results still pending delivery, clicks
 * and impressions.
 */
package com.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.ad.ViewVisibilityChecker;
import app.click.ClickHandler;
import loader.ClickTracker;
import model.AdOffer;
import utils.TaskExecutor;

/**
 * A native in-house ad built from one offer (show type 1): its texts and images for the host's
 * view, and the impression and click reports of the view registered for interaction.
 */
public class NativeAd {

    /** The offer is not a native one. */
    public static final int ERROR_NOT_NATIVE = 108;
    /** No offer was given. */
    public static final int ERROR_NO_OFFER = 124;

    public interface NativeListener {
        void onAdLoaded(NativeAd nativeAd);

        void onFailed(int errorCode);
    }

    public interface NativeImpressionListener {
        void onAdClick();

        void onAdImpression();
    }

    private final String posId;
    private AdOffer offer;
    private NativeListener listener;
    private NativeImpressionListener impressionListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressed;
    private View registeredView;
    private ViewTreeObserver.OnPreDrawListener impressionCheck;

    public NativeAd(String posId) {
        this.posId = posId;
    }

    public void setCommonRawAd(AdOffer offer) {
        this.offer = offer;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setImpressionListener(NativeImpressionListener listener) {
        this.impressionListener = listener;
    }

    /** Checks the offer and reports the result on the main thread. */
    public void loadCommonAd() {
        // A missing offer gives 124 before the type is checked, a show type other than 1 gives
        // 108, and otherwise the code is 0.
        final int error = offer == null ? ERROR_NO_OFFER : (offer.getShowType() != 1 ? ERROR_NOT_NATIVE : 0);
        // Set at once, before the posted result runs, so isAvailAble is already right when the
        // listener is told.
        loaded = error == 0;
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Tested when the task runs, so a destroy between load and delivery drops the
                // result.
                if (listener == null || destroyed) {
                    return;
                }
                if (error == 0) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }

    /**
     * False after destroy or when the last load failed.
     */
    public boolean isAvailAble() {
        return loaded && !destroyed && offer != null;
    }

    public String getIconUrl() {
        return offer == null ? null : offer.getIconUrl();
    }

    public String getCoverImageUrl() {
        return offer == null ? null : offer.getPicUrl();
    }

    public String getTitle() {
        return offer == null ? null : offer.getTitle();
    }

    public String getAdBody() {
        return offer == null ? null : offer.getDesc();
    }

    public String getButtonTxt() {
        return offer == null ? null : offer.getButtonText();
    }

    /**
     * Clicks on view (and on its clickable children) go to the offer's click url and are
     * reported; the first time view is on screen counts as the impression.
     */
    public void registerViewForInteraction(View view) {
        if (view == null) {
            return;
        }
        // Removes the previous view's pre-draw listener, so only one view is watched for
        // impressions.
        unregister();
        registeredView = view;
        bindClick(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v.getContext());
            }
        });
        impressionCheck = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkImpression();
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(impressionCheck);
    }

    /**
     * Sets the listener on the view and recursively on each clickable child and each nested group,
     * so taps on buttons inside the ad are handled too; non-clickable leaves keep no listener.
     */
    private static void bindClick(View view, View.OnClickListener click) {
        view.setOnClickListener(click);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isClickable() || child instanceof ViewGroup) {
                    bindClick(child, click);
                }
            }
        }
    }

    private void handleClick(Context context) {
        // Clicks after destroy, or without an offer, do nothing.
        if (destroyed || offer == null) {
            return;
        }
        // Tracking is reported before the click is handed to ClickHandler and the listener.
        ClickTracker.reportClickUrl(offer.getTrackingUrl());
        ClickHandler.handleClick(context, posId, offer, null, null, null);
        if (impressionListener != null) {
            impressionListener.onAdClick();
        }
    }

    private void checkImpression() {
        // impressed is never reset, so this object reports at most one impression, even across
        // re-registration.
        if (impressed || destroyed || registeredView == null) {
            return;
        }
        // Visibility is judged by ViewVisibilityChecker with 50 passed in; until it passes, every
        // frame repeats the check.
        if (ViewVisibilityChecker.isViewVisible(registeredView.getContext(), registeredView, 50)) {
            impressed = true;
            ClickTracker.reportAdStatus(posId, offer);
            if (impressionListener != null) {
                impressionListener.onAdImpression();
            }
        }
    }

    private void unregister() {
        if (registeredView != null && impressionCheck != null) {
            registeredView.getViewTreeObserver().removeOnPreDrawListener(impressionCheck);
        }
        registeredView = null;
        impressionCheck = null;
    }

    public void onPause() {
    }

    public void onResume() {
        // The redraw runs the pre-draw impression check again once the view is shown.
        if (registeredView != null) {
            registeredView.invalidate();
        }
    }

    public void destroy() {
        // The flag is set before anything else so already queued load results and later clicks see
        // it.
        destroyed = true;
        unregister();
        listener = null;
        impressionListener = null;
    }
}
