package ecpm;

import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;

/**
 * Reads the bidding eCPM factors that the ad SDK holds (set at start-up and by the remote config,
 * see AdsFactorManager): one factor per bidding ad type, banner (2), interstitial (3) and rewarded
 * (4), the same for every placement of that type.
 */
public class EcpmCalculator {

    private static final int FIRST_AD_TYPE = 2;

    /**
     * 1.0 (the price as bid) when no factor is known for the ad type.
     */
    public static double getPriceMultiplier(int adTypeId, @Nullable String placementId) {
        double[] factors = AmberAdSdk.getInstance().getGlobalConfig().getBiddingEcpmFactors();
        int index = adTypeId - FIRST_AD_TYPE;
        if (factors == null || index < 0 || index >= factors.length) {
            return 1.0;
        }
        return factors[index];
    }
}
