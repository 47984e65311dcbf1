package ad.value;

import android.content.Context;
import android.content.SharedPreferences;

import com.amber.lib.config.GlobalConfig;
import com.google.android.gms.ads.AdValue;

/**
 * Keeps the running total of the paid-event values that the ad networks report, in micros for each
 * currency, with the number of events counted.
 */
public class AdValueRecorder {

    private static final AdValueRecorder INSTANCE = new AdValueRecorder();

    public static AdValueRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(AdValue value) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null || value == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("ad_value_record", Context.MODE_PRIVATE);
        String currency = value.getCurrencyCode();
        prefs.edit()
                .putLong("micros_" + currency, prefs.getLong("micros_" + currency, 0L) + value.getValueMicros())
                .putInt("count_" + currency, prefs.getInt("count_" + currency, 0) + 1)
                .apply();
    }
}
