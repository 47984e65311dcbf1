/*
 * Reads the display metrics of the context's resources for the screen's pixel size and for
 * dp-to-pixel conversion.
 */
package utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp conversion for the in-house banners. */
public class ScreenUtils {

    public static int toPx(int dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
