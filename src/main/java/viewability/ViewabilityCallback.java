package viewability;

import android.view.View;

/**
 * What a ViewabilityTracker looks for and whom it tells: the view counts as viewed once the given
 * share of it has been on screen for the given time.
 * <p>
 * Callers name the same settings in two ways, so each has a default in terms of the other:
 * getMinViewableMillis / getDurationMs, getMinViewablePercent / getAreaPercent, and onViewable()
 * / onViewable(View). isViewed and markViewed let a caller keep the "already viewed" flag itself.
 * Some callers also use getMinVisiblePercent for the share, onImpression for onViewable() and
 * onViewUpdated for onViewChecked.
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
        return getMinVisiblePercent();
    }

    default int getMinVisiblePercent() {
        return getVisibilityPercent();
    }

    default int getVisibilityPercent() {
        return 0;
    }

    /**
     * While true, the view counts as not visible.
     */
    default boolean isTrackingPaused() {
        return false;
    }

    /**
     * Whether a view may count while the app is in the background. The tracker only counts shown
     * views, and a stopped activity's views are not shown, so it never does.
     */
    default boolean isTrackInBackground() {
        return false;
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
        onImpression();
    }

    default void onImpression() {
    }

    default void onViewable(View view) {
        onViewable();
    }

    /**
     * Called on each check of the view.
     */
    default void onViewChecked(View view) {
        onViewUpdated(view);
    }

    default void onViewUpdated(View view) {
        onVisibilityChanged(view);
    }

    default void onVisibilityChanged(View view) {
    }
}
