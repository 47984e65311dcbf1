package providers;

/**
 * The app's side of a interstitial ad request. T is the ad info type the app registers it for.
 */
public interface InterstitialProvider<T> extends BaseProvider {
}
