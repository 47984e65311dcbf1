package remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

/**
 * The ad SDK's remote settings (exchange rates, event thresholds), as last received and saved in
 * the preferences file {@value #PREFS}. A key never received reads as "".
 */
public final class RemoteConfigHelper {

    public static final String PREFS = "AmberAd_RemoteConfig";

    private static SharedPreferences preferences;

    private RemoteConfigHelper() {
    }

    public static synchronized void init() {
        if (preferences == null) {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    @NonNull
    public static String getString(@NonNull String key) {
        init();
        return preferences.getString(key, "");
    }

    @NonNull
    public static String getConfig(@NonNull String key) {
        return getString(key);
    }
}
