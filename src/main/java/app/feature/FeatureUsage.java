/*
 * Counts how often each listed feature is used, with one integer per feature key. The counts are
 * kept in the private SharedPreferences file "use_feature_state" and default to 0.
 */
package app.feature;

import android.content.Context;
import android.content.SharedPreferences;

public enum FeatureUsage {
    FUNCTION_HIBOARD("hiboard"),
    FUNCTION_DRAWER("drawer"),
    FUNCTION_SLIDE_DESKTOP("slide_desktop"),
    FUNCTION_WEATHER("weather"),
    FUNCTION_THEME_STORE("theme_store"),
    FUNCTION_GESTURE("gesture"),
    FUNCTION_ONE_KEY_BOOST("one_key_boost"),
    FUNCTION_HIBOARD_MODEL("hiboard_model"),
    FUNCTION_RATING_DIALOG("rating_dialog"),
    FUNCTION_BOOST("boost")
    ;

    /**
     * The SharedPreferences key under which this feature's count is stored.
     */
    private String key;

    FeatureUsage(String key) {
        this.key = key;
    }

    public int getUsageCount(Context context) {
        return UsageStore.getCount(context, key);
    }

    /**
     * Reads the count, adds one and writes it back; commit() writes synchronously before
     * returning.
     */
    public void recordUsage(Context context) {
        UsageStore.increment(context, key);
    }

    private static class UsageStore {

        private static void increment(Context context, String key) {
            SharedPreferences sp = getPrefs(context);
            sp.edit().putInt(key, getCount(context, key) + 1).commit();
        }

        private static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences("use_feature_state", Context.MODE_PRIVATE);
        }

        private static int getCount(Context context, String key) {
            return getPrefs(context).getInt(key, 0);
        }
    }
}
