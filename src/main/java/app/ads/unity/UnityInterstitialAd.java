/*
 * Loads and shows an interstitial through the static UnityAds API by placement id and holds no SDK
 * ad object. loadAd tells the owner about the request, then calls UnityAds.load; the first load
 * result sets loadCompleted and reaches the owner delegate. showAd shows in the currently resumed
 * Activity, not the one passed in, and maps show events onto adListener. isReady returns the
 * loaded flag.
 */
package app.ads.unity;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.DebugLogger;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

import ad.controller.AdController;
import ads.interstitial.AbstractInterstitialAd;
import ads.error.AdError2;

public class UnityInterstitialAd extends AbstractInterstitialAd {

    /**
     * Set on a successful load and cleared when the ad is handed to UnityAds.show.
     */
    private boolean loaded = false;

    public UnityInterstitialAd(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);

        initAd();
    }

    @Override
    public boolean isReady(){
        return loaded;
    }

    @Override
    protected void destroyAd() {
        // There is no SDK object to release, so destroying only dispatches.
        dispatchAttached();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // When no Activity is resumed, the show fails without clearing loaded, so the ad stays
        // ready for a later attempt.
        Activity resumedActivity = ActivityLifeAware.INSTANCE.getResumedActivity();
        if(resumedActivity != null){
            // Cleared before the show call, so isReady turns false even if the show then fails.
            // Each load allows one show.
            loaded = false;
            UnityAds.show(resumedActivity, sdkPlacementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    DebugLogger.info("UnityInterstitialAdonUnityAdsShowFailure：" + s + " " + s1);

                    adListener.onAdShowFailed(UnityInterstitialAd.this, AdError2.fromMessage(UnityInterstitialAd.this, s + " " + s1));
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    DebugLogger.info("UnityInterstitialAdonUnityAdsShowStart：" + s);

                    // The ad counts as shown when playback starts, not when it completes.
                    adListener.onAdShown(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String s) {
                    DebugLogger.info("UnityInterstitialAdonUnityAdsShowClick：" + s);

                    adListener.onAdClicked(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    DebugLogger.info("UnityInterstitialAdonUnityAdsShowComplete：" + s);

                    // Every completion state is reported as a close.
                    adListener.onAdClosed(UnityInterstitialAd.this);
                }
            });
        }else{
            adListener.onAdShowFailed(this, AdError2.fromMessage(this, "RealAd is null."));
        }
    }

    public void loadAd() {
        DebugLogger.info("UnityInterstitialAdloadAd");

        // Unlike the Landavik variant, the owner hears about the request directly, before the load
        // begins.
        ownerDelegate.onAdRequest(this);

        UnityAds.load(sdkPlacementId, new UnityAdsLoadOptions(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // Only the first load result counts. A later success or failure cannot flip the
                // reported state.
                if (!loadCompleted) {
                    loadCompleted = true;
                    loaded = true;
                    ownerDelegate.onAdLoaded(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                if (!loadCompleted) {
                    loadCompleted = true;

                    // Only the SDK's message text becomes the AdError2 message.
                    ownerDelegate.onAdLoadFailed(UnityInterstitialAd.this,
                            AdError2.fromMessage(UnityInterstitialAd.this, s1));
                }
            }
        });
    }

    /**
     * Only logs; nothing is set up with the SDK until loadAd runs.
     */
    protected void initAd() {
        DebugLogger.info("UnityInterstitialAdinitAd");

        DebugLogger.debug("UnityInterstitialAdplacementId = " + sdkPlacementId);
    }
}
