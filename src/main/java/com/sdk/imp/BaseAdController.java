package com.sdk.imp;

import android.content.Context;
import android.view.View;

import model.AdOffer;

/**
 * One in-house offer rendered in one format; CommonAdViewController makes the subclass the
 * offer's show type needs and hears its results through BaseAdListener.
 */
public abstract class BaseAdController {

    protected Context context;
    /** The position the offer was requested for (the banner controller's name for it). */
    protected String posId;
    /** The same position (the native and video controllers' name for it). */
    protected String pid;
    protected BaseAdListener listener;
    protected View adView;
    /** The SDK ad object that renders the offer. */
    protected Object commonAd;

    public BaseAdController(Context context, String posId, BaseAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.pid = posId;
        this.listener = listener;
    }

    public abstract void loadAd(AdOffer offer);

    public abstract boolean isReady();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    /** Only formats with sound act on it. */
    public void setMute(boolean mute) {
    }

    public interface BaseAdListener {
        void onViewPrepared(View view);

        void onViewPrepareFailed(int error);

        void onWebViewReady();

        void onImpresssion();

        void onAdClick();
    }
}
