// Stand-in for the maker's tools library (com.amber.lib.tools.AppUtil): the app's label and the
// screen width.
package com.amber.lib.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtil {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
