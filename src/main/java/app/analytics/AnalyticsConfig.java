package app.analytics;

/**
 * Shared time constants (in seconds) and the flags of the floating reminder windows.
 */
public class AnalyticsConfig {

    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int ONE_DAY_SECONDS = SECONDS_PER_DAY;
    public static final int ONE_DAY = SECONDS_PER_DAY;
    public static int daySeconds = SECONDS_PER_DAY;

    /**
     * How long a battery save counts as recent: the 3 hours the battery reminder also waits.
     */
    public static final int BATTERY_SAVE_INTERVAL = 3 * 60 * 60;

    public static boolean remindWindowVisible;
    public static boolean uninstallPopupShown;
}
