package adevents;

import androidx.annotation.NonNull;

/**
 * Hears single ad events as they are added to or removed from the SDK's event list.
 */
public interface BaseAdEventListener {

    void onEventAdded(int index, @NonNull AdEvent event);

    void onEventRemoved(int index);

    void onEventsCleared();
}
