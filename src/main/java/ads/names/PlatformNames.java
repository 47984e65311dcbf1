/*
 * Maps a platform id to a lowercase platform name through a switch; ids with no case, 0 among
 * them, fall to "unknown", so the result is never null.
 */
package ads.names;

import androidx.annotation.NonNull;

/**
 * Names of the ad platforms by platform id; 0 (no platform yet) and unknown ids give "unknown".
 */
public final class PlatformNames {

    private PlatformNames() {
    }

    /**
     * Only the ten listed ids have names, and each is its own case: e.g. 50027 gives "applovin"
     * while 50035 gives "applovin_bidding".
     */
    @NonNull
    public static String getName(int platformId) {
        switch (platformId) {
            case 50001:
                return "facebook";
            case 50002:
                return "admob";
            case 50003:
                return "mopub";
            case 50010:
                return "flow";
            case 50017:
                return "landavik";
            case 50021:
                return "tt_international";
            case 50025:
                return "admixer";
            case 50027:
                return "applovin";
            case 50035:
                return "applovin_bidding";
            case 50043:
                return "pangle";
            default:
                return "unknown";
        }
    }

    /**
     * An alias of getName with the same result for every id.
     */
    @NonNull
    public static String nameOf(int platformId) {
        return getName(platformId);
    }
}
