/*
 * Builds a new map of the shared event parameters on each call.
 */
package statistics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every ad SDK event carries: the app's version and the network.
 */
public final class EventMapBuilder {

    private EventMapBuilder() {
    }

    @NonNull
    public static Map<String, String> createEventMap(@NonNull Context context) {
        Map<String, String> map = new HashMap<>();
        // Any failure in the package lookup leaves app_version out of the map; net is added either
        // way.
        try {
            map.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
        map.put("net", NetworkUtils.getNetworkType(context));
        return map;
    }
}
