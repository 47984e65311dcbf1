// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAdService: loads an ad for a size or an ad
// token after a short delay on the main looper, or fails with error 204 when the "no fill" switch
// of AppLovinSdk is on. The bid token is made from the app, the user id and the consent flags.
package com.applovin.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AppLovinAdService {

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public String getBidToken() {
        String raw = sdk.getApplicationContext().getPackageName() + "|" + sdk.getUserIdentifier()
                + "|" + AppLovinPrivacySettings.hasUserConsent(null)
                + "|" + AppLovinPrivacySettings.isDoNotSell(null);
        return Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(size, null, listener);
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        load(AppLovinAdSize.INTERSTITIAL, adToken, listener);
    }

    private void load(AppLovinAdSize size, String adToken, AppLovinAdLoadListener listener) {
        AppLovinSdk.post(() -> {
            if (AppLovinSdk.isNoFill()) {
                listener.failedToReceiveAd(AppLovinSdk.NO_FILL);
                return;
            }
            listener.adReceived(new AppLovinAd() {
                @Override
                public AppLovinAdSize getSize() {
                    return size;
                }

                @Override
                public String getAdToken() {
                    return adToken;
                }
            });
        }, AppLovinSdk.LOAD_DELAY_MS);
    }
}
