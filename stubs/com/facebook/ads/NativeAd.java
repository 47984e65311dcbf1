// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd: a NativeAdBase whose views
// are registered with their media views (see NativeAdBase for what a load and a registration do).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView) {
        register(view, null);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        register(view, clickableViews);
    }
}
