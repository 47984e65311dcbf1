// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdView: the container
// that registers a native ad's asset views. setNativeAd records the ad's impression; a click on
// the call-to-action view is the ad's click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * The impression is recorded at once, and only the call-to-action view is clickable; the SDK
     * waits until the ad is on screen and takes clicks on every asset view.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> {
                if (nativeAd != null) {
                    nativeAd.performClick();
                }
            });
        }
        if (ad != null) {
            ad.recordImpression();
        }
    }
}
