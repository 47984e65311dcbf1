// Stand-in for the maker's tools library (com.amber.lib.tools.ToolUtils): dp to px and the status
// bar height. a() and dp2px() are other names of dpToPx() that callers use.
package com.amber.lib.tools;

import android.content.Context;

public class ToolUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int a(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The height of the system status bar, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
