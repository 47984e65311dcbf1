package analytics;

import androidx.annotation.NonNull;

/**
 * Holds the one AdPvAnalytics of the process.
 */
public final class AdPvAnalyticsHolder {

    private static final AdPvAnalytics INSTANCE = new AdPvAnalytics();

    private AdPvAnalyticsHolder() {
    }

    @NonNull
    public static AdPvAnalytics get() {
        return INSTANCE;
    }
}
