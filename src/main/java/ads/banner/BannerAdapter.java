package ads.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * A loaded banner-style ad that AdContainer shows as a view.
 */
public interface BannerAdapter {

    @Nullable
    View getAdView(@Nullable ViewGroup container);
}
