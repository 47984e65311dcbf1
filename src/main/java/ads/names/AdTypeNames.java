/*
 * Maps an ad type id to its lowercase log name through a switch; any id outside 1 to 5 gives
 * "unknown", so the result is never null.
 */
package ads.names;

import androidx.annotation.NonNull;

/**
 * Names of the ad types (1 banner, 2 native, 3 interstitial, 4 rewarded, 5 space).
 */
public final class AdTypeNames {

    private AdTypeNames() {
    }

    @NonNull
    public static String getName(int adTypeId) {
        switch (adTypeId) {
            case 1:
                return "banner";
            case 2:
                return "native";
            case 3:
                return "interstitial";
            case 4:
                return "rewarded";
            case 5:
                return "space";
            default:
                return "unknown";
        }
    }

    /**
     * An alias of getName with the same result for every id, e.g. 3 gives "interstitial".
     */
    @NonNull
    public static String nameOf(int adTypeId) {
        return getName(adTypeId);
    }
}
