package ads.cache;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * An ad shown as a view in the caller's layout.
 */
public interface ViewAd extends Ad {

    @Nullable
    View getAdView(@Nullable ViewGroup container);
}
