package adevents;

import androidx.annotation.NonNull;

/**
 * One ad event handed to the app's event listener: its type and the placement it came from.
 */
public class AdEvent {

    public final int type;
    @NonNull
    public final String placementId;

    public AdEvent(int type, @NonNull String placementId) {
        this.type = type;
        this.placementId = placementId;
    }
}
