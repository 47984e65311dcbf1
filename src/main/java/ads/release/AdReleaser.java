package ads.release;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.cache.Ad;

import com.lanbelor.ads.AmberAdSdk;

public class AdReleaser {

    public static void release(@NonNull Ad ad) {
        AdDestroyer.destroyAd(ad);
    }

    /**
     * This does the same as release. A null ad is ignored by destroyAd.
     */
    public static void releaseQuietly(@Nullable Ad ad) {
        AdDestroyer.destroyAd(ad);
    }

    /**
     * When the cache strategy is on for this ad type, nothing is destroyed. Otherwise the other ads
     * in the chain are destroyed, but this ad is kept.
     */
    public static void releaseUnlessCached(@NonNull Ad ad) {
        if (!AmberAdSdk.isEnableCacheStrategy(ad.getAdTypeId())) {
            AdDestroyer.destroyOthers(ad);
        }
    }
}
