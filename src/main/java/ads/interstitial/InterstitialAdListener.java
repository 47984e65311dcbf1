package ads.interstitial;

/**
 * The app's listener for one interstitial placement: the loaded ad, or the load error's message,
 * then the ad's show events.
 */
public interface InterstitialAdListener {

    void onAdLoaded(InterstitialAd ad);

    void onError(String error);

    void onAdOpened(InterstitialAd ad);

    void onAdShown(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad);
}
