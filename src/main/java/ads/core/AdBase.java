package ads.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.controller.AdController;
import ads.banner.AdShowDelegate;
import ads.banner.BannerAdapter;
import ads.cache.Ad;
import ads.chain.AbstractAd;
import ads.error.AdError2;
import ads.listener.AdShowListener;

/**
 * Base of a network's banner-style ad: one load, reported once (adLoaded), after which the view
 * handed to attachView is the ad's view. Destroying the ad runs release.
 */
public abstract class AdBase extends AbstractAd implements BannerAdapter {

    /**
     * Set by the first load result, success or failure; later results are dropped.
     */
    protected boolean adLoaded;

    @NonNull
    protected final AdShowDelegate mAdTrackListener = new AdShowDelegate();

    /**
     * Reports the load to the owner controller's lifecycle listener.
     */
    @NonNull
    protected final LoadCallback loadCallback = new LoadCallback();

    @Nullable
    private View adView;

    public AdBase(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);
    }

    /**
     * The show listener: shown, clicked and closed.
     */
    @NonNull
    protected AdShowListener getDisplayCallback() {
        return adListener;
    }

    protected void attachView(@NonNull View view) {
        adView = view;
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        return adView;
    }

    protected abstract void release();

    @Override
    protected void releaseResources() {
        adView = null;
        release();
    }

    protected class LoadCallback {

        public void onLoadStarted(@NonNull Ad ad) {
            ownerDelegate.onAdRequest(ad);
        }

        public void onAdLoaded(@NonNull Ad ad) {
            ownerDelegate.onAdLoaded(ad);
        }

        public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
            ownerDelegate.onAdLoadFailed(ad, error);
        }
    }
}
