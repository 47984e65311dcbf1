package ads.banner;

import androidx.annotation.Nullable;

/**
 * An ad that reports its own show events through an AdShowDelegate.
 */
public interface BannerAdHolder {

    @Nullable
    AdShowDelegate getShowDelegate();
}
