// Stand-in for AppLovin SDK's com.applovin.adview.AppLovinInterstitialAd: create gives a dialog
// whose showAndRender reports the ad displayed, then hidden when it closes itself a moment later
// (nothing is drawn). A null ad shows nothing.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdClickListener clickListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                if (ad == null) {
                    return;
                }
                final AppLovinAdDisplayListener listener = displayListener;
                if (listener != null) {
                    AppLovinSdk.post(() -> listener.adDisplayed(ad), 0);
                    AppLovinSdk.post(() -> listener.adHidden(ad), AppLovinSdk.CLOSE_DELAY_MS);
                }
            }
        };
    }
}
