package nativeview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Fills a native ad's asset views.
 */
public final class AdViewUtils {

    private AdViewUtils() {
    }

    /**
     * Sets the text on a TextView; other views and a missing view are left alone.
     */
    public static void bindText(@Nullable View view, @Nullable String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
