package flowinterstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.DebugLogger;

import ad.controller.AdController;
import ads.error.AdError2;
import ads.interstitial.AbstractInterstitialAd;

/**
 * Interstitial flow ad. The flow data is the creative, so it is ready once it has a page to open;
 * showing it opens the web ad (or the jump link) over the app, and the ad is done once handed over.
 */
public class FlowInterstitialAd extends AbstractInterstitialAd {

    @NonNull
    private final FlowAdData data;
    private boolean ready;

    FlowInterstitialAd(@NonNull Context context, @NonNull AdController controller, @NonNull FlowAdData data) {
        super(context, controller);
        this.data = data;
    }

    @NonNull
    private String getLink() {
        return FlowAdData.isWebAd(data) ? data.getWebAdUrl() : data.getJumpLink();
    }

    @Override
    public void loadAd() {
        DebugLogger.info("FlowInterstitialAd loadAd");
        ownerDelegate.onAdRequest(this);
        adTracker.onLoadStart(this);
        if (TextUtils.isEmpty(getLink())) {
            ownerDelegate.onAdLoadFailed(this, AdError2.create(this, "flow ad has no link"));
            return;
        }
        ready = true;
        ownerDelegate.onAdLoaded(this);
        adTracker.onAdLoaded(this);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (!ready) {
            adListener.onAdShowFailed(this, AdError2.create(this, -1, "ad is not ready"));
            return;
        }
        ready = false;
        AdUtils.openJumpLink(activity, getLink(), data.getReferrerCampaign());
        adListener.onAdShown(this);
        adTracker.onAdImpression(this);
        adListener.onAdClosed(this);
    }

    @Override
    protected void destroyAd() {
        ready = false;
        dispatchAttached();
    }
}
