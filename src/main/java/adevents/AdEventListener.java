package adevents;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hears the SDK's ad event list, also when several events change at once.
 */
public interface AdEventListener extends BaseAdEventListener {

    void onEventsChanged(@NonNull List<Integer> removed, @NonNull List<Integer> added, @NonNull List<AdEvent> events);
}
