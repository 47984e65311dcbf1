package ads.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * A loaded ad a parallel loader puts into its shared container view.
 */
public interface AdWrapper {

    @Nullable
    View getView(@Nullable ViewGroup container);
}
