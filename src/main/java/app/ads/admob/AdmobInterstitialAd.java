/*
 * Wraps a Google Mobile Ads interstitial so the shared ad chain can load, check and show it.
 * loadAd sets the holder's test mode from the device check, tells the owner a request started, and
 * loads with the captured activity or, if there is none, the app context. The first of the loaded
 * or failed callbacks sets loadCompleted and reaches the owner. A successful load stores the ad
 * and wires its paid and full-screen events to the listener, tracker and revenue reporters before
 * the owner hears of it. isReady and showAd both go through adHolder, which receives the stored ad
 * or the two show actions.
 */
package app.ads.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanbelor.ads.admob.utils.AdHolder;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.value.ValueReporter;

import ad.controller.AdController;
import ads.chain.AbstractAd;
import ad.revenue.AdEventManager;
import admob.AdMobUtils;
import ads.error.AdError2;
import ads.interstitial.AbstractInterstitialAd;
import com.lanbelor.ads.utils.DeviceInfo;

public class AdmobInterstitialAd extends AbstractInterstitialAd {

    @Nullable
    private InterstitialAd interstitialAd;
    private AdHolder<InterstitialAd> adHolder = new AdHolder<>(this);
    /**
     * Field initialisers run after the superclass constructor, so getActivity() is read once,
     * before initAd; it may be null, which loadAd handles.
     */
    private Activity activity = getActivity();
    public AdmobInterstitialAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
        initAd();
    }

    private void showAdInternal(Activity activity){
        // Runs only as the first action handed to adHolder.show; the stored ad is null until
        // onAdLoaded assigns it.
        interstitialAd.show(activity);
    }

    private void reportNoMatchError(){
        // Show failure code -1 with a fixed message, passed to the listener and not to the owner.
        adListener.onAdShowFailed(this, AdError2.create(this, -1,
                "No Match Privacy Policy"));
    }

    @Override
    public boolean isReady() {
        // The holder judges readiness from the current ad, which stays null until a load succeeds.
        return adHolder.isReady(interstitialAd);
    }

    @Override
    protected void destroyAd() {
        dispatchAttached();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // The holder chooses which of the two actions runs: the real show or the policy mismatch
        // report.
        adHolder.show(
                () -> showAdInternal(activity),
                () -> reportNoMatchError()
        );
    }

    @SuppressLint("MissingPermission")
    public void loadAd() {
        DebugLogger.info("AdmobInterstitialAd：loadAd");
        boolean isTestDevice = DeviceInfo.isTestDevice(AbstractAd.getAppContext());
        // The same test-device flag drives both the holder's test mode and, inverted, the first
        // argument of buildAdRequest.
        adHolder.setTestMode(isTestDevice);
        AdRequest adRequest = AdMobUtils.buildAdRequest(!isTestDevice, getConfig().mediaSettings);
        // The owner hears of the request before the SDK call starts; the tracker's load start is
        // recorded only after the call is issued.
        ownerDelegate.onAdRequest(this);
        Context context = activity == null ? AbstractAd.getAppContext() : activity;
        InterstitialAd.load(context, getEffectivePlacementId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // loadCompleted is shared by both callbacks: only the first of loaded or
                        // failed reaches the owner, and later ones are dropped.
                        if (loadCompleted) return;
                        loadCompleted = true;
                        // Stored on the outer object so isReady and showAdInternal see the loaded
                        // ad.
                        AdmobInterstitialAd.this.interstitialAd = interstitialAd;
                        AdmobInterstitialAd.this.interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdMobUtils.reportAdValue(AdmobInterstitialAd.this, adValue);
                            }
                        });
                        // Maps full-screen events: dismissal closes, a show failure carries the
                        // SDK's code and message, impressions fan out to four reporters, and
                        // clicks go to the listener and tracker.
                        AdmobInterstitialAd.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                adListener.onAdClosed(AdmobInterstitialAd.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                adListener.onAdShowFailed(AdmobInterstitialAd.this,
                                        AdError2.create(AdmobInterstitialAd.this,
                                                adError.getCode(), adError.getMessage()));
                            }

                            @Override
                            public void onAdImpression() {
                                // An impression is reported in order to the listener, tracker,
                                // value reporter and event manager singleton.
                                adListener.onAdShown(AdmobInterstitialAd.this);
                                adTracker.onAdImpression(AdmobInterstitialAd.this);
                                ValueReporter.reportImpression(AdmobInterstitialAd.this);
                                AdEventManager.getInstance().onAdImpression(AdmobInterstitialAd.this);
                            }

                            @Override
                            public void onAdClicked() {
                                adListener.onAdClicked(AdmobInterstitialAd.this);
                                adTracker.onAdClicked(AdmobInterstitialAd.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        // The owner is told only after every callback is attached, so an ad it
                        // shows at once already reports its events.
                        ownerDelegate.onAdLoaded(AdmobInterstitialAd.this);
                        adTracker.onAdLoaded(AdmobInterstitialAd.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (loadCompleted) return;
                        loadCompleted = true;
                        // The SDK's code and message are copied into the chain's own error type.
                        ownerDelegate.onAdLoadFailed(AdmobInterstitialAd.this,
                                AdError2.create(AdmobInterstitialAd.this,
                                        loadAdError.getCode(), loadAdError.getMessage()));
                    }
                });
        adTracker.onLoadStart(this);
    }

    protected void initAd() {
        DebugLogger.info("AdmobInterstitialAd：initAd");
        // Logs the placement id in use; initAd changes no state.
        DebugLogger.debug("AdmobInterstitialAd：placementId = " + sdkPlacementId);
    }
}
