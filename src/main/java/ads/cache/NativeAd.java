package ads.cache;

/**
 * A loaded native ad a parallel loader can show in its container.
 */
public interface NativeAd extends Ad {

    void destroy();
}
