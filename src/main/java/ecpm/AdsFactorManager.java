package ecpm;

/**
 * Hands the bidding eCPM factors of the remote config to its callback. No remote config service is
 * reachable here, so a request answers with no factors (null) and the ad SDK keeps the ones it was
 * started with.
 */
public class AdsFactorManager {
    private static final AdsFactorManager INSTANCE = new AdsFactorManager();

    private EcpmCallback callback;

    public static AdsFactorManager getInstance() {
        return INSTANCE;
    }

    public void setEcpmCallback(EcpmCallback callback) {
        this.callback = callback;
    }

    /**
     * The given callback becomes the one that hears the factors, and hears the answer at once.
     */
    public void requestFactors(EcpmCallback callback) {
        setEcpmCallback(callback);
        if (callback != null) {
            callback.onFactors(null);
        }
    }
}
