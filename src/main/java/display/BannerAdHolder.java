package display;

import androidx.annotation.Nullable;

/**
 * An ad that reports its own showing through an AdShowDelegate.
 */
public interface BannerAdHolder {

    @Nullable
    AdShowDelegate getShowDelegate();
}
