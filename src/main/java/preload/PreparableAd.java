package preload;

/**
 * An ad whose view can be prepared ahead of showing.
 */
public interface PreparableAd {

    void prepare();
}
