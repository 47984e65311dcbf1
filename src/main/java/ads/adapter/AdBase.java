package ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.controller.AdController;
import ads.banner.BannerAdapter;
import ads.cache.Ad;
import ads.chain.AbstractAd;
import ads.error.AdError2;
import display.AdShowDelegate;

/**
 * Base of a banner-style ad: one view the network fills.
 */
public abstract class AdBase extends AbstractAd implements BannerAdapter {

    /** Set by the first load result, success or failure. */
    protected boolean handled;
    /** Load start, loaded and failed, reported to the owner. */
    @NonNull
    protected final LifecycleReporter lifecycleListener = new LifecycleReporter();
    /** Load start, loaded, click and impression of the shown ad. */
    @NonNull
    protected final AdShowDelegate showDelegate = new ShowReporter();
    @NonNull
    protected final ClickReporter clickHandler = new ClickReporter();
    @Nullable
    private View adView;

    public AdBase(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);
    }

    @Nullable
    public View getView(@Nullable ViewGroup container) {
        return adView;
    }

    /**
     * The view AdContainer shows: the one getView gives.
     */
    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        return getView(container);
    }

    protected void setAdView(@NonNull View view) {
        adView = view;
    }

    /** The key the last eCPM of this network unit is cached under. */
    @Nullable
    protected String getBiddingKey() {
        return getSdkPlacementId();
    }

    @Override
    protected void releaseResources() {
        onRelease();
    }

    protected void onRelease() {
    }

    protected class LifecycleReporter {
        @SuppressWarnings("unchecked")
        public void onAdLoadStart(@NonNull Ad ad) {
            ownerDelegate.onAdRequest(ad);
        }

        @SuppressWarnings("unchecked")
        public void onAdLoaded(@NonNull Ad ad) {
            ownerDelegate.onAdLoaded(ad);
        }

        @SuppressWarnings("unchecked")
        public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
            ownerDelegate.onAdLoadFailed(ad, error);
        }
    }

    protected class ClickReporter {
        public void handleClick(@NonNull Ad ad) {
            adListener.onAdClicked(ad);
        }
    }

    /**
     * Logs the fill, click and impression; the impression is the ad's show.
     */
    private class ShowReporter extends AdShowDelegate {
        @Override
        public void onAdImpression(@NonNull Ad ad) {
            super.onAdImpression(ad);
            adListener.onAdShown(ad);
        }
    }
}
