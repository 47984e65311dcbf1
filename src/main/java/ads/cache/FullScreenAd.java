package ads.cache;

/**
 * Marks an ad that shows over the whole screen.
 */
public interface FullScreenAd extends Ad {
}
