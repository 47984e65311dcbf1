package display;

import androidx.annotation.Nullable;

/**
 * An ad that shows as a view and reports its showing through an AdShowDelegate.
 */
public interface BannerAdHolder {

    @Nullable
    AdShowDelegate getAdListener();

    @Nullable
    default AdShowDelegate getShowDelegate() {
        return getAdListener();
    }
}
