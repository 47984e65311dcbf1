package ad.event;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

import java.util.HashMap;

import statistics.EventMapBuilder;

/**
 * The base parameters of an ad value event: those every ad SDK event carries.
 */
public final class EventParams {

    private EventParams() {
    }

    @NonNull
    public static HashMap<String, String> createBaseParams() {
        return new HashMap<>(EventMapBuilder.createEventMap(GlobalConfig.getInstance().getGlobalContext()));
    }
}
