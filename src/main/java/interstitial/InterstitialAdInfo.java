package interstitial;

/**
 * Type the app registers its interstitial provider for in the SDK's initial config.
 */
public class InterstitialAdInfo {
}
