package ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * A loaded native ad that AdContainer shows as a view.
 */
public interface NativeAdapter {

    @Nullable
    View getAdView(@Nullable ViewGroup container);
}
