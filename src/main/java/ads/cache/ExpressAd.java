package ads.cache;

/**
 * A loaded express ad a parallel loader can show in its container.
 */
public interface ExpressAd extends Ad {

    void destroy();
}
