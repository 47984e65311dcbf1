package utils;

import android.content.Context;

import app.prefs.PreferenceUtils;

/**
 * App-wide switches kept in the app's preferences.
 */
public class AppConfig {
    private static final String KEY_ADS_FLAG = "ads_flag";

    /**
     * True when the result pages are to open without an interstitial; off unless set.
     */
    public static boolean readAdsFlag(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_ADS_FLAG, false);
    }
}
