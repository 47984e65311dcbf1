package display;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.utils.DebugLogger;

import ads.cache.Ad;

/**
 * Follows one ad that shows its own view or screen: logs how long the network took to fill it,
 * when it was seen and clicked, and the placement its controller reports it displayed for.
 */
public class AdShowDelegate {
    private long loadStartTime;

    public void onAdLoadStart(@NonNull Ad ad) {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    public void onAdLoaded(@NonNull Ad ad) {
        DebugLogger.debug(ad.getClass().getSimpleName() + " loaded in "
                + (SystemClock.elapsedRealtime() - loadStartTime) + " ms");
    }

    public void onAdClick(@NonNull Ad ad) {
        DebugLogger.debug(ad.getClass().getSimpleName() + " clicked");
    }

    public void onAdImpression(@NonNull Ad ad) {
        DebugLogger.debug(ad.getClass().getSimpleName() + " impression");
    }

    public void reportShow(@Nullable String placementId, @Nullable String impressionId, @Nullable String extra) {
        DebugLogger.debug("Display reported for placement " + placementId
                + (impressionId != null ? ", impression " + impressionId : "") + (extra != null ? ", " + extra : ""));
    }
}
