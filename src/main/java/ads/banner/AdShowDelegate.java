package ads.banner;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.utils.DebugLogger;

import ads.cache.Ad;

/**
 * Follows one banner-style ad: logs how long the network took to fill it, when it was seen and
 * clicked, and the placement its controller shows it for.
 */
public class AdShowDelegate {
    private long requestTime;

    public void onTrackRequested(@NonNull Ad ad) {
        requestTime = SystemClock.elapsedRealtime();
    }

    public void onTrackLoaded(@NonNull Ad ad) {
        DebugLogger.debug(ad.getClass().getSimpleName() + " loaded in "
                + (SystemClock.elapsedRealtime() - requestTime) + " ms");
    }

    public void onTrackShown(@NonNull Ad ad) {
        DebugLogger.debug(ad.getClass().getSimpleName() + " impression");
    }

    public void onTrackClicked(@NonNull Ad ad) {
        DebugLogger.debug(ad.getClass().getSimpleName() + " clicked");
    }

    public void notifyShow(@Nullable String placementId, @Nullable String scene, @Nullable String extra) {
        DebugLogger.debug("Banner shown for placement " + placementId
                + (scene != null ? ", scene " + scene : "") + (extra != null ? ", " + extra : ""));
    }
}
