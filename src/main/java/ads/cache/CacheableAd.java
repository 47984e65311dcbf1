package ads.cache;

/**
 * An ad that AdCache may keep for a later request of the same type.
 */
public interface CacheableAd extends Ad {

    void destroy();
}
