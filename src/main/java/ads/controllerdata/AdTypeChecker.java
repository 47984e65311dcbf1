package ads.controllerdata;

/**
 * Rules on ad types, ad styles and load methods.
 * <p>
 * Load methods: 1 primary, 5 secondary, 2 parallel and 3 serial waterfalls, 6 to 10 server
 * bidding (7 parallel and 8 serial once resolved, 9 and 10 the top-value variants).
 * Ad types: 1 banner, 2 native, 3 interstitial, 4 rewarded, 5 space. Ad styles: 1 native, 2
 * banner.
 */
public final class AdTypeChecker {

    private AdTypeChecker() {
    }

    /**
     * Full-screen ads have no view to swap a better ad into, so their parallel methods become
     * the serial ones.
     */
    public static int resolveLoadMethod(int adType, int loadMethod) {
        if (adType == 3 || adType == 4) {
            if (loadMethod == 2) {
                return 3;
            }
            if (loadMethod == 7) {
                return 8;
            }
        }
        return loadMethod;
    }

    public static boolean isServerBidding(int loadMethod) {
        return loadMethod >= 6 && loadMethod <= 10;
    }

    public static boolean isParallel(int loadMethod) {
        return loadMethod == 2 || loadMethod == 7;
    }

    public static boolean isSerial(int loadMethod) {
        return loadMethod == 3 || loadMethod == 8;
    }

    /**
     * The view types a parallel loader wraps into one container: banner, native and space.
     */
    public static boolean isSupported(int adType) {
        return adType == 1 || adType == 2 || adType == 5;
    }

    public static boolean isBannerStyle(int adStyle) {
        return adStyle == 2;
    }

    public static boolean isNativeStyle(int adStyle) {
        return adStyle == 1;
    }
}
