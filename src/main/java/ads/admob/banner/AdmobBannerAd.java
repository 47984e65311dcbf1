/*
 * Loads an AdMob adaptive banner and exposes its AdView as the banner's view. loadAd builds the
 * request and a new AdView on the app context, and wires paid events to the value report and the
 * ad listener to the owner and app listener. It then reports the request and loads. A private
 * loadCompleted flag is set once per instance and never reset, so the owner gets at most one
 * loaded-or-failed report. releaseResources destroys the view.
 */
package ads.admob.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.DeviceInfo;
import com.lanbelor.ads.value.ValueReporter;

import ad.controller.AdController;
import ad.revenue.AdEventManager;
import admob.AdMobUtils;
import ads.banner.BannerAdapter;
import ads.chain.AbstractAd;
import ads.error.AdError2;

/**
 * AdMob adaptive banner. The loaded AdView is the ad's view; its impression and paid events are
 * reported once it is shown.
 */
public class AdmobBannerAd extends AbstractAd implements BannerAdapter {

    @Nullable
    private AdView adView;
    private boolean loadCompleted;

    public AdmobBannerAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
    }

    public void loadAd() {
        DebugLogger.info("AdmobBannerAd：loadAd");
        boolean isTestDevice = DeviceInfo.isTestDevice(AbstractAd.getAppContext());
        AdRequest adRequest = AdMobUtils.buildAdRequest(!isTestDevice, getConfig().mediaSettings);
        adView = new AdView(AbstractAd.getAppContext());
        adView.setAdUnitId(getEffectivePlacementId());
        // The size is the adaptive banner size computed from the app context, not from the
        // container the view is later placed in.
        adView.setAdSize(AdMobUtils.getAdaptiveBannerSize(AbstractAd.getAppContext()));
        // Paid events carry the network's value and are reported through AdMobUtils, apart from
        // the impression report below.
        adView.setOnPaidEventListener(adValue -> AdMobUtils.reportAdValue(AdmobBannerAd.this, adValue));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the first of loaded or failed reaches the owner.
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoaded(AdmobBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Same guard as onAdLoaded: a failure after the first result is ignored.
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoadFailed(AdmobBannerAd.this,
                        AdError2.create(AdmobBannerAd.this, loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdImpression() {
                // An impression counts as the banner's show: the app listener, the value reporter
                // and the event manager each hear of it.
                adListener.onAdShown(AdmobBannerAd.this);
                ValueReporter.reportImpression(AdmobBannerAd.this);
                AdEventManager.getInstance().onAdImpression(AdmobBannerAd.this);
            }

            @Override
            public void onAdClicked() {
                adListener.onAdClicked(AdmobBannerAd.this);
            }
        });
        ownerDelegate.onAdRequest(this);
        adView.loadAd(adRequest);
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        // Null before loadAd and after releaseResources.
        return adView;
    }

    @Override
    protected void releaseResources() {
        if (adView != null) {
            // The AdView is destroyed and the reference cleared, so getAdView returns null from
            // then on.
            adView.destroy();
            adView = null;
        }
        dispatchAttached();
    }
}
