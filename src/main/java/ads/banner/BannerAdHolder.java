package ads.banner;

import androidx.annotation.NonNull;

/**
 * A banner-style ad that carries a show delegate, which its controller tells of the placement the
 * ad is shown for.
 */
public interface BannerAdHolder {

    @NonNull
    AdShowDelegate getAdTrackListener();
}
