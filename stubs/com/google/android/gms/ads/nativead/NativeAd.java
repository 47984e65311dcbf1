// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd: a native ad filled
// for the ad unit that AdLoader asked for. Its texts name that unit; it has no images. Once shown
// through NativeAdView it reports the impression to the loader's AdListener and a paid event
// (value from StandIn.valueOf for this unit and request); a click on its call to action reports
// onAdClicked and onAdOpened.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StandIn;

import java.util.Collections;
import java.util.List;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    private final String adUnitId;
    private final AdRequest adRequest;
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(String adUnitId, AdRequest adRequest, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Native ad for ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public Image getIcon() {
        return null;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (impressionRecorded || destroyed) {
            return;
        }
        impressionRecorded = true;
        StandIn.post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(StandIn.valueOf(adUnitId, adRequest));
            }
        }, 0);
    }

    void performClick() {
        if (adListener != null && !destroyed) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }
}
