/*
 * Loads and shows an AdMob interstitial through the older InterstitialAd API. loadAd builds a
 * fresh InterstitialAd and attaches one listener that turns the network's callbacks into owner,
 * listener and tracker reports, then starts the request. showAd only goes ahead once isLoaded is
 * true, so loadAd must come first. The loadCompleted flag lets only the first load result reach
 * the owner, and destroyAd drops the InterstitialAd reference.
 */
package ads.admob.altinterstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.DeviceInfo;
import com.lanbelor.ads.value.ValueReporter;

import ad.controller.AdController;
import ad.revenue.AdEventManager;
import admob.AdMobUtils;
import ads.chain.AbstractAd;
import ads.error.AdError2;
import ads.interstitial.AbstractInterstitialAd;

/**
 * AdMob interstitial on the older InterstitialAd API, used when the load params ask for the
 * alternative interstitial.
 */
public class AdmobAlternativeInterstitialAd extends AbstractInterstitialAd {

    @Nullable
    private InterstitialAd interstitialAd;

    public AdmobAlternativeInterstitialAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
    }

    @Override
    public void loadAd() {
        DebugLogger.info("AdmobAlternativeInterstitialAd：loadAd");
        boolean isTestDevice = DeviceInfo.isTestDevice(AbstractAd.getAppContext());
        Activity activity = getActivity();
        // An Activity is used when one is available, else the app context. Each call replaces any
        // earlier InterstitialAd, so isReady then reflects only the newest request.
        interstitialAd = new InterstitialAd(activity == null ? AbstractAd.getAppContext() : activity);
        interstitialAd.setAdUnitId(getEffectivePlacementId());
        // The listener is set before loadAd so that every callback of this request reaches it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once a loaded or failed result has been handled, later load callbacks are
                // dropped, so the owner sees one outcome per load.
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoaded(AdmobAlternativeInterstitialAd.this);
                adTracker.onAdLoaded(AdmobAlternativeInterstitialAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoadFailed(AdmobAlternativeInterstitialAd.this,
                        AdError2.create(AdmobAlternativeInterstitialAd.this,
                                loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdImpression() {
                // The old API has no paid event, so the impression is the value report.
                adListener.onAdShown(AdmobAlternativeInterstitialAd.this);
                adTracker.onAdImpression(AdmobAlternativeInterstitialAd.this);
                ValueReporter.reportImpression(AdmobAlternativeInterstitialAd.this);
                AdEventManager.getInstance().onAdImpression(AdmobAlternativeInterstitialAd.this);
            }

            @Override
            public void onAdClicked() {
                adListener.onAdClicked(AdmobAlternativeInterstitialAd.this);
                adTracker.onAdClicked(AdmobAlternativeInterstitialAd.this);
            }

            @Override
            public void onAdClosed() {
                adListener.onAdClosed(AdmobAlternativeInterstitialAd.this);
            }
        });
        // The owner hears of the request before the network load starts, so its request report
        // always comes ahead of any loaded or failed report.
        ownerDelegate.onAdRequest(this);
        interstitialAd.loadAd(AdMobUtils.buildAdRequest(!isTestDevice, getConfig().mediaSettings));
        adTracker.onLoadStart(this);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (!isReady()) {
            // Showing before a load has finished reports a show failure with code -1 and never
            // calls show.
            adListener.onAdShowFailed(this, AdError2.create(this, -1, "ad is not ready"));
            return;
        }
        interstitialAd.show();
    }

    @Override
    protected void destroyAd() {
        // After this, isReady returns false until loadAd runs again.
        interstitialAd = null;
        dispatchAttached();
    }
}
