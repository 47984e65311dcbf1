package report;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.statistical.StatisticalManager;

import java.util.Map;

/**
 * Reports the ad SDK's own events to the statistics sink at the given position.
 */
public final class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    @NonNull
    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(@NonNull Context context, int position, @NonNull String eventName, @Nullable Map<String, String> params) {
        StatisticalManager.getInstance().sendEvent(context, position, eventName, params);
    }
}
