/*
 * Loads and shows an AdMob rewarded video through the RewardedAd API. loadAd creates a RewardedAd
 * for the placement, wires paid events to the value report and sends the request. Its load
 * callback reports the first result to the owner and the tracker. showAd passes a second callback
 * whose opened, reward, close and show-failure events go to the app listener. isReady reads the
 * RewardedAd's loaded state, so showAd only proceeds after a successful load, and destroyAd drops
 * the reference.
 */
package ads.admob.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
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
 * AdMob rewarded video. Loads like an interstitial; a watched video is reported as rewarded before
 * the close.
 */
public class AdmobRewardedAd extends AbstractInterstitialAd implements ads.cache.RewardedAd {

    @Nullable
    private RewardedAd rewardedAd;

    public AdmobRewardedAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
    }

    @Override
    public void loadAd() {
        DebugLogger.info("AdmobRewardedAd：loadAd");
        boolean isTestDevice = DeviceInfo.isTestDevice(AbstractAd.getAppContext());
        // Each load replaces any earlier RewardedAd with a new one tied to the app context and the
        // effective placement id.
        rewardedAd = new RewardedAd(AbstractAd.getAppContext(), getEffectivePlacementId());
        // Paid events carry the value and are reported through AdMobUtils, apart from the
        // impression reports made when the ad opens.
        rewardedAd.setOnPaidEventListener(adValue -> AdMobUtils.reportAdValue(AdmobRewardedAd.this, adValue));
        // The owner hears of the request before the load starts, so its request report always
        // comes ahead of the result.
        ownerDelegate.onAdRequest(this);
        rewardedAd.loadAd(AdMobUtils.buildAdRequest(!isTestDevice, getConfig().mediaSettings), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Only the first load result counts. Any later loaded or failed callback finds the
                // flag set and is dropped.
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoaded(AdmobRewardedAd.this);
                adTracker.onAdLoaded(AdmobRewardedAd.this);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoadFailed(AdmobRewardedAd.this,
                        AdError2.create(AdmobRewardedAd.this, loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
        // The tracker's load start is recorded after the request is sent, whereas the owner heard
        // of it before.
        adTracker.onLoadStart(this);
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (!isReady()) {
            // Without a loaded ad, a show failure with code -1 is reported and nothing is shown.
            adListener.onAdShowFailed(this, AdError2.create(this, -1, "ad is not ready"));
            return;
        }
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                adListener.onAdShown(AdmobRewardedAd.this);
                adTracker.onAdImpression(AdmobRewardedAd.this);
                ValueReporter.reportImpression(AdmobRewardedAd.this);
                AdEventManager.getInstance().onAdImpression(AdmobRewardedAd.this);
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                adListener.onAdRewarded(AdmobRewardedAd.this);
            }

            @Override
            public void onRewardedAdClosed() {
                adListener.onAdClosed(AdmobRewardedAd.this);
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // Show errors from the network are passed on with their code and message.
                adListener.onAdShowFailed(AdmobRewardedAd.this,
                        AdError2.create(AdmobRewardedAd.this, adError.getCode(), adError.getMessage()));
            }
        });
    }

    @Override
    protected void destroyAd() {
        rewardedAd = null;
        dispatchAttached();
    }
}
