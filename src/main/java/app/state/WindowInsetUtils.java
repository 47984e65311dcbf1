package app.state;

import android.content.Context;

/**
 * Window inset sizes for screens drawn under a transparent status bar.
 */
public class WindowInsetUtils {

    /** The status bar height from the system dimension, or 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
