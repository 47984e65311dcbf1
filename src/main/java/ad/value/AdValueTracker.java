package ad.value;

import android.os.Bundle;

import com.lanbelor.ads.utils.AdEventTools;

import java.util.Map;

/**
 * Sends an ad's paid value as an analytics event: the given parameters with the value in the
 * currency's units, the currency and the network's precision type.
 */
public class AdValueTracker {

    public static void trackValue(String eventName, long valueMicros, String currencyCode,
                                  Map<String, String> params, int precisionType, boolean flagged) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        bundle.putDouble("value", valueMicros / 1_000_000d);
        bundle.putString("currency", currencyCode);
        bundle.putInt("precision", precisionType);
        AdEventTools.sendEvent(eventName, bundle, 4, flagged);
    }
}
