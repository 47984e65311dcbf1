/*
 * Wraps a Landavik SDK InterstitialAd as an AbstractInterstitialAd. SDK request and load events go
 * to the owner delegate; show, click and close events go to adListener. The loadCompleted flag
 * guards the two load callbacks, so only the first success or failure reaches the owner. isReady,
 * showAd, loadAd and destroyAd hand straight off to the SDK object built in initAd.
 */
package app.ads.landavik;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialAd;
import com.lanbelor.ads.utils.DebugLogger;

import ad.controller.AdController;
import ads.chain.AbstractAd;
import ads.interstitial.AbstractInterstitialAd;
import ads.error.AdError2;

/**
 * Interstitial backed by the Landavik SDK. The SDK ad and its listener are created once, in the
 * constructor.
 */
public class LandavikInterstitialAd extends AbstractInterstitialAd {

    private InterstitialAd interstitialAd;

    public LandavikInterstitialAd(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);

        initAd();
    }

    @Override
    public boolean isReady(){
        // Readiness is whatever the SDK object reports as loaded.
        return interstitialAd.isLoaded();
    }

    @Override
    protected void destroyAd() {
        DebugLogger.info("LandavikInterstitialAd：destroy");

        interstitialAd.destroy();

        dispatchAttached();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        interstitialAd.show();
    }

    /**
     * The owner's onAdRequest is triggered later by the SDK's onAdRequest callback, not by this
     * method.
     */
    public void loadAd() {
        DebugLogger.info("LandavikInterstitialAd：loadAd");

        interstitialAd.loadAd();
    }

    protected void initAd() {
        DebugLogger.info("LandavikInterstitialAd：initAd==>AmberAppId " + amberAppId
                + " AmberAdUnitId " + amberPlacementId + " SdkAppId " + sdkAppId
                + " SdkPlacementId " + sdkPlacementId);

        // The SDK ad is built from the app context, amberAppId and sdkPlacementId; sdkAppId is
        // only logged here.
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext(), amberAppId, sdkPlacementId);
        interstitialAd.setAdListener(new com.lanbelor.ads.avazusdk.base.AdListener() {
            @Override
            public void onAdRequest(com.lanbelor.ads.avazusdk.base.Ad ad) {
                ownerDelegate.onAdRequest(LandavikInterstitialAd.this);
            }

            @Override
            public void onAdLoadSuccess(com.lanbelor.ads.avazusdk.base.Ad ad) {
                // If the SDK reports a success after a failure, or reports twice, the owner still
                // hears only the first result.
                if (!loadCompleted) {
                    loadCompleted = true;
                    ownerDelegate.onAdLoaded(LandavikInterstitialAd.this);
                }
            }

            @Override
            public void onAdLoadFailure(com.lanbelor.ads.avazusdk.base.Ad ad, AdError error) {
                if (!loadCompleted) {
                    loadCompleted = true;
                    // The SDK error's code and message are carried over into the AdError2 passed
                    // to the owner.
                    ownerDelegate.onAdLoadFailed(LandavikInterstitialAd.this,
                            AdError2.fromCode(LandavikInterstitialAd.this, error.getErrorCode(),
                                    error.getErrorMessage()));
                }
            }

            @Override
            public void onAdShow(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdShown(LandavikInterstitialAd.this);
            }

            @Override
            public void onAdClicked(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdClicked(LandavikInterstitialAd.this);
            }

            @Override
            public void onAdClose(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdClosed(LandavikInterstitialAd.this);
            }
        });

    }
}
