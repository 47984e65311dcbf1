package util;

import android.content.Context;

/** dp to px for the in-house video card. */
public class DisplayUtil {

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
