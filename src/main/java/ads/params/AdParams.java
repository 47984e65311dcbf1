package ads.params;

/**
 * The extra data of an ad's config.
 */
public class AdParams {

    /**
     * Keep the network's ad when the ad object is destroyed.
     */
    private boolean retainAd;

    public boolean isRetainAd() {
        return retainAd;
    }
}
