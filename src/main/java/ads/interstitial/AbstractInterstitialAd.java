package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.DebugLogger;

import ad.controller.AdController;
import ads.cache.Ad;
import ads.chain.AbstractAd;

/**
 * Base of a network's interstitial: one load, reported once to the owner (loadCompleted), then
 * isReady and showAd. Destroying the ad runs destroyAd.
 */
public abstract class AbstractInterstitialAd extends AbstractAd implements InterstitialAd {

    /**
     * Set by the first load result, success or failure; later results are dropped.
     */
    protected boolean loadCompleted;

    @NonNull
    protected final AdTracker adTracker = new AdTracker();

    public AbstractInterstitialAd(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);
    }

    public abstract void loadAd();

    @Override
    public abstract boolean isReady();

    public abstract void showAd(@NonNull Activity activity);

    @Override
    public void show(@NonNull Activity activity) {
        showAd(activity);
    }

    protected abstract void destroyAd();

    @Override
    protected void releaseResources() {
        destroyAd();
    }

    /**
     * Logs how long the network took to fill the ad and when it was seen and clicked.
     */
    public static class AdTracker {
        private long loadStartTime;

        public void onLoadStart(@NonNull Ad ad) {
            loadStartTime = SystemClock.elapsedRealtime();
        }

        public void onAdLoaded(@NonNull Ad ad) {
            DebugLogger.debug(ad.getClass().getSimpleName() + " loaded in "
                    + (SystemClock.elapsedRealtime() - loadStartTime) + " ms");
        }

        public void onAdImpression(@NonNull Ad ad) {
            DebugLogger.debug(ad.getClass().getSimpleName() + " impression");
        }

        public void onAdClicked(@NonNull Ad ad) {
            DebugLogger.debug(ad.getClass().getSimpleName() + " clicked");
        }
    }
}
