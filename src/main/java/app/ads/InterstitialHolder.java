/*
 * Pairs a cached interstitial with the wrapper that requested it and records when the holder was
 * made, so AdManager can tell when the cache has aged out.
 */
package app.ads;

import ads.interstitial.InterstitialAd;
import ads.manager.InterstitialAdWrapper;

public class InterstitialHolder {

    private InterstitialAd interstitialAd;
    private InterstitialAdWrapper bannerAd;
    private long createdTime = System.currentTimeMillis();

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public InterstitialAdWrapper getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(InterstitialAdWrapper bannerAd) {
        this.bannerAd = bannerAd;
    }

    // 缓存超过 2400 秒即视为过期
    public boolean isExpired() {
        if (createdTime == 0) {
            return true;
        }
        // Whole seconds are compared: 2,400,999 ms gives 2400 and is fresh, 2,401,000 ms gives
        // 2401 and is expired.
        return (System.currentTimeMillis() - createdTime) / 1000 > 2400;
    }
}
