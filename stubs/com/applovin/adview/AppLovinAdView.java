// Stand-in for AppLovin SDK's com.applovin.adview.AppLovinAdView: a plain banner view. loadNextAd
// loads an ad of the view's size through the SDK's ad service (so it fails with error 204 when the
// "no fill" switch of AppLovinSdk is on); the ad is displayed once it is loaded and the view is
// attached to a window; a click on the view is the ad's click.
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd loadedAd;
    private boolean displayed;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (clickListener != null && loadedAd != null) {
                clickListener.adClicked(loadedAd);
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

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(adSize, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (destroyed) {
                    return;
                }
                loadedAd = ad;
                displayed = false;
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
                if (isAttachedToWindow()) {
                    display();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    private void display() {
        if (loadedAd != null && !displayed && !destroyed) {
            displayed = true;
            if (displayListener != null) {
                displayListener.adDisplayed(loadedAd);
            }
        }
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
