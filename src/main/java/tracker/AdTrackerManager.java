package tracker;

import androidx.annotation.NonNull;

import ad.revenue.AdEventManager;

/**
 * Keeps the stored impression values current: a refresh asks the revenue events to fill in the
 * values still at 0 from the ad config.
 */
public final class AdTrackerManager {

    private static final AdTrackerManager INSTANCE = new AdTrackerManager();

    private AdTrackerManager() {
    }

    @NonNull
    public static AdTrackerManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        AdEventManager.getInstance().requestValueUpdate();
    }
}
