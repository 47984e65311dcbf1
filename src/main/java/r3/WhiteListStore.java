package r3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The antivirus whitelist: package names the user trusts, kept in private preferences. The cloud
 * scan leaves these packages out of its risky list; WhiteListActivity shows and removes them.
 */
public class WhiteListStore {
    private static final String PREFS_NAME = "antivirus_whitelist";
    private static final String KEY_PACKAGES = "packages";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a copy, so callers may change it without touching the stored set.
     */
    public static Set<String> loadWhiteList(Context context) {
        return new HashSet<>(getPreferences(context).getStringSet(KEY_PACKAGES, new HashSet<String>()));
    }

    public static void removeWhiteItem(Context context, String packageName) {
        Set<String> packages = loadWhiteList(context);
        if (packages.remove(packageName)) {
            getPreferences(context).edit().putStringSet(KEY_PACKAGES, packages).apply();
        }
    }
}
