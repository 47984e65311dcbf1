package viewability;

import android.view.View;

/**
 * What a ViewabilityTracker looks for and whom it tells: the view counts as viewed once the given
 * share of it has been on screen for the given time.
 * <p>
 * Callers name the same settings in two ways, so each has a default in terms of the other:
 * getMinViewableMillis / getDurationMs, getMinViewablePercent / getAreaPercent, and onViewable()
 * / onViewable(View). isViewed and markViewed let a caller keep the "already viewed" flag itself.
 */
public interface ViewabilityCallback {

    default int getMinViewableMillis() {
        return getDurationMs();
    }

    default int getMinViewablePercent() {
        return getAreaPercent();
    }

    default int getDurationMs() {
        return 0;
    }

    default int getAreaPercent() {
        return 0;
    }

    /**
     * Whether to go on tracking after the first time the view counted as viewed.
     */
    default boolean trackRepeatedly() {
        return false;
    }

    default boolean isViewed() {
        return false;
    }

    default void markViewed() {
    }

    default void onViewable() {
    }

    default void onViewable(View view) {
        onViewable();
    }

    /**
     * Called on each check of the view.
     */
    default void onViewChecked(View view) {
    }
}
