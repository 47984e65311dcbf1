package ads.banner;

import androidx.annotation.NonNull;

import ads.cache.Ad;
import ads.interstitial.AbstractInterstitialAd;

/**
 * The show side of an ad that holds its own view or screen: logs the request, fill, impression
 * and click, as the interstitial tracker does.
 */
public class AdShowDelegate extends AbstractInterstitialAd.AdTracker {

    public void onAdRequest(@NonNull Ad ad) {
        onLoadStart(ad);
    }

    public void onAdLoadStart(@NonNull Ad ad) {
        onLoadStart(ad);
    }

    public void onAdShown(@NonNull Ad ad) {
        onAdImpression(ad);
    }
}
