package ecpm;

/**
 * Receives the bidding eCPM factors; null when none are known.
 */
public interface EcpmCallback {
    void onFactors(double[] factors);
}
