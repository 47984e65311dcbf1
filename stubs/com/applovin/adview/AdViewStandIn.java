// Part of the stand-ins for AppLovin's banner views (AppLovinAdView, and MAX's MaxAdView): not a
// class of the SDK. The view holds the ad (of type A) it is filled with: the ad is displayed once
// it is loaded and the view is attached to a window; a click on the view is the ad's click.
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AdViewStandIn<A> extends FrameLayout {

    private A loadedAd;
    private boolean displayed;
    private boolean destroyed;

    protected AdViewStandIn(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loadedAd != null) {
                onAdClicked(loadedAd);
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                display();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Tells the view's listener of a click on the loaded ad.
     */
    protected abstract void onAdClicked(A ad);

    /**
     * Tells the view's listener that the loaded ad is displayed.
     */
    protected abstract void onAdDisplayed(A ad);

    protected boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Takes a newly loaded ad: reportLoaded tells the listener of the load, then the ad is displayed
     * if the view is attached.
     */
    protected void fill(A ad, Runnable reportLoaded) {
        loadedAd = ad;
        displayed = false;
        reportLoaded.run();
        if (isAttachedToWindow()) {
            display();
        }
    }

    private void display() {
        if (loadedAd != null && !displayed && !destroyed) {
            displayed = true;
            onAdDisplayed(loadedAd);
        }
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
