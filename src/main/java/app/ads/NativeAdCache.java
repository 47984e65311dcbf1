/*
 * Holds one cached native wrapper and its rendered view with a timestamp, so AdManager can reuse
 * the view until it ages out after 2400 seconds.
 */
package app.ads;

import android.view.View;

import ads.manager.NativeAdWrapper;

public class NativeAdCache {
    private boolean loaded;
    private NativeAdWrapper bannerAd;
    private long createdTime = System.currentTimeMillis();
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public NativeAdWrapper getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(NativeAdWrapper bannerAd) {
        this.bannerAd = bannerAd;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // 缓存超过 2400 秒即视为过期
    public boolean isExpired() {
        // A timestamp of 0 counts as expired.
        if (createdTime == 0) {
            return true;
        }
        return (System.currentTimeMillis() - createdTime) / 1000 > 2400;
    }

    /**
     * AdManager resets this when the view arrives, so expiry counts from load rather than from
     * construction.
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
