// Stand-in for AppLovin SDK's com.applovin.adview.AppLovinAdView: a plain banner view. loadNextAd
// loads an ad of the view's size through the SDK's ad service (so it fails with error 204 when the
// "no fill" switch of AppLovinSdk is on); it is displayed and clicked as AdViewStandIn says.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends AdViewStandIn<AppLovinAd> {

    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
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
                if (isDestroyed()) {
                    return;
                }
                fill(ad, () -> {
                    if (loadListener != null) {
                        loadListener.adReceived(ad);
                    }
                });
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!isDestroyed() && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    @Override
    protected void onAdClicked(AppLovinAd ad) {
        if (clickListener != null) {
            clickListener.adClicked(ad);
        }
    }

    @Override
    protected void onAdDisplayed(AppLovinAd ad) {
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
