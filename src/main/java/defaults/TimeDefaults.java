package defaults;

/**
 * Default times of the ad SDK.
 */
public final class TimeDefaults {

    /**
     * The ad config has never been updated.
     */
    public static final long DEFAULT_UPDATE_TIME = 0L;

    private TimeDefaults() {
    }
}
