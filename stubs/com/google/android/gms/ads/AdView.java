// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner view of one ad unit.
// loadAd fills it after a short delay on the main looper and reports onAdLoaded, then
// onAdImpression and the paid event once it is shown (attached to a window); with StandIn's
// "no fill" switch on it reports onAdFailedToLoad with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private AdRequest request;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        this.request = adRequest;
        StandIn.post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (StandIn.isNoFill()) {
                adListener.onAdFailedToLoad(StandIn.noFill());
                return;
            }
            loaded = true;
            adListener.onAdLoaded();
            if (isAttachedToWindow()) {
                reportImpression();
            }
        }, StandIn.LOAD_DELAY_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            reportImpression();
        }
    }

    private void reportImpression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StandIn.valueOf(adUnitId, request));
        }
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        onPaidEventListener = null;
    }
}
