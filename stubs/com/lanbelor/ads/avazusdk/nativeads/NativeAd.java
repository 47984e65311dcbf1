// Stand-in for the Landavik (Avazu) ad SDK's com.lanbelor.ads.avazusdk.nativeads.NativeAd: loadAd
// reports onAdRequest, then after a short delay on the main looper fills the placement and reports
// onAdLoadSuccess, or onAdLoadFailure with AdError.NO_FILL when the "no fill" switch (see
// base.StandIn) is on. The filled texts name the placement; the ad has no images. createAdView
// inflates the binder's layout, renderAdView writes the texts into the binder's views, and a
// registered view reports onAdShow once and its clicks as the ad's clicks.
package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.base.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {

    private final Context context;
    private final String appId;
    private final String placementId;
    private final NativeAdViewBinder binder;
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener listener;
    private NativeAdData adData;
    private boolean destroyed;
    private boolean shown;

    public NativeAd(Context context, String appId, String placementId, NativeAdViewBinder binder) {
        this.context = context;
        this.appId = appId;
        this.placementId = placementId;
        this.binder = binder;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        StandIn.load(this, () -> listener, () -> destroyed, () -> {
            adData = new NativeAdData("Ad " + placementId, "Native ad for placement " + placementId,
                    null, null, "Learn More");
            shown = false;
        });
    }

    public NativeAdData getNativeAdData() {
        return adData;
    }

    public View createAdView(ViewGroup parent) {
        Context inflateContext = parent != null ? parent.getContext() : context;
        return LayoutInflater.from(inflateContext).inflate(binder.layoutId, parent, false);
    }

    public void renderAdView(View view) {
        if (view == null || adData == null) {
            return;
        }
        setText(view, binder.titleId, adData.getTitle());
        setText(view, binder.textId, adData.getDescription());
        setText(view, binder.callToActionId, adData.getCallToAction());
    }

    private static void setText(View root, int id, String text) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        if (view == null) {
            return;
        }
        registeredViews.addAll(clickableViews == null ? Collections.singletonList(view) : clickableViews);
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null && !destroyed) {
                    listener.onAdClicked(this);
                }
            });
        }
        if (adData != null && !shown) {
            shown = true;
            StandIn.post(() -> {
                if (listener != null && !destroyed) {
                    listener.onAdShow(this);
                }
            }, 0);
        }
    }

    private void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        destroyed = true;
        adData = null;
        unregisterView();
    }
}
