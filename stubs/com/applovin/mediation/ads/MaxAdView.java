// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAdView: a plain banner/MREC view.
// loadAd fills the ad unit after a short delay on the main looper, or fails with error 204 when
// the "no fill" switch of AppLovinSdk is on. The revenue of the ad follows the ad unit (an eCPM of
// 0.20 to 2.19 USD, doubled for an MREC). The ad is displayed once it is loaded and the view is
// attached to a window; a click on the view is the ad's click.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAd loadedAd;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        setOnClickListener(v -> {
            if (listener != null && loadedAd != null) {
                listener.onAdClicked(loadedAd);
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

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        AppLovinSdk.post(() -> {
            if (destroyed) {
                return;
            }
            if (AppLovinSdk.isNoFill()) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError() {
                        @Override
                        public int getCode() {
                            return AppLovinSdk.NO_FILL;
                        }

                        @Override
                        public String getMessage() {
                            return "No Fill";
                        }
                    });
                }
                return;
            }
            final double ecpm = (20 + Math.floorMod(String.valueOf(adUnitId).hashCode(), 200)) / 100.0
                    * (adFormat == MaxAdFormat.MREC ? 2 : 1);
            loadedAd = new MaxAd() {
                @Override
                public String getAdUnitId() {
                    return adUnitId;
                }

                @Override
                public MaxAdFormat getFormat() {
                    return adFormat;
                }

                @Override
                public double getRevenue() {
                    return ecpm / 1000;
                }
            };
            displayed = false;
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
            if (isAttachedToWindow()) {
                display();
            }
        }, AppLovinSdk.LOAD_DELAY_MS);
    }

    private void display() {
        if (loadedAd != null && !displayed && !destroyed) {
            displayed = true;
            if (listener != null) {
                listener.onAdDisplayed(loadedAd);
            }
        }
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
