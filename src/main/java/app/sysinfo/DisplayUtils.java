package app.sysinfo;

import android.util.DisplayMetrics;

public final class DisplayUtils {

    /** Converts dp to whole pixels for the given display. */
    public static int dpToPx(float dp, DisplayMetrics displayMetrics) {
        return Math.round(dp * displayMetrics.density);
    }
}
