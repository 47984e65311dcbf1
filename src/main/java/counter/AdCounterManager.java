package counter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

/**
 * The count of ad impressions that came without a value. An impression with a value clears it.
 */
public final class AdCounterManager {

    private static final AdCounterManager INSTANCE = new AdCounterManager();
    private static final String PREFS = "_lib_ad_counter";

    private AdCounterManager() {
    }

    @NonNull
    public static AdCounterManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
