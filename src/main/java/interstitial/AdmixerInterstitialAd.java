/*
 * Interstitial backed by the SDK's BannerView. loadAd builds the view for the placement and
 * reports the request, the first load result, clicks and impressions to the owner delegate, the ad
 * listener and the tracker. Once loaded, showAd puts the view full screen in a dialog over the
 * activity, and dismissing that dialog reports the ad closed. destroyAd tears down the dialog and
 * the view.
 */
package interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.api.BannerView;

import ad.revenue.AdEventManager;
import ads.chain.AbstractAd;
import ads.error.AdError2;
import ads.interstitial.AbstractInterstitialAd;
import app.admixer.AdmixerAd;

/**
 * Admixer interstitial: the in-house SDK's ad for the placement, shown full screen in a dialog
 * over the given activity. Closing the dialog closes the ad.
 */
public class AdmixerInterstitialAd extends AbstractInterstitialAd {

    @Nullable
    private BannerView banner;
    @Nullable
    private Dialog dialog;
    private boolean loaded;

    public AdmixerInterstitialAd(@NonNull Context context, @NonNull AdmixerAd owner) {
        super(context, owner);
    }

    @Override
    public void loadAd() {
        // Uses the application context, so the view holds no activity until showAd places it in an
        // activity's dialog.
        banner = new BannerView(AbstractAd.getAppContext());
        banner.setRequestMode(2);
        banner.setPosId(getEffectivePlacementId());
        banner.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView, int code) {
                // loadCompleted lets only the first of the loaded or failed callbacks through;
                // later ones are ignored.
                if (loadCompleted) return;
                loadCompleted = true;
                loaded = true;
                // The price is recorded on both this ad and its owner.
                setEcpm(bannerView.getPrice());
                ((AdmixerAd) owner).setEcpm(bannerView.getPrice());
                ownerDelegate.onAdLoaded(AdmixerInterstitialAd.this);
                adTracker.onAdLoaded(AdmixerInterstitialAd.this);
            }

            @Override
            public void onBannerFailed(BannerView bannerView, int errorCode) {
                if (loadCompleted) return;
                loadCompleted = true;
                ownerDelegate.onAdLoadFailed(AdmixerInterstitialAd.this,
                        AdError2.create(AdmixerInterstitialAd.this, errorCode, String.valueOf(errorCode)));
            }

            @Override
            public void onBannerClicked(BannerView bannerView) {
                adListener.onAdClicked(AdmixerInterstitialAd.this);
                adTracker.onAdClicked(AdmixerInterstitialAd.this);
            }

            @Override
            public void onBannerPrepared(BannerView bannerView) {
            }

            @Override
            public void onBannerImpression(BannerView bannerView) {
                adListener.onAdShown(AdmixerInterstitialAd.this);
                adTracker.onAdImpression(AdmixerInterstitialAd.this);
                AdEventManager.getInstance().onAdImpression(AdmixerInterstitialAd.this);
            }
        });
        // Request and load start are reported before the load begins, so they come before any
        // listener callback.
        ownerDelegate.onAdRequest(this);
        adTracker.onLoadStart(this);
        banner.loadAd();
    }

    @Override
    public boolean isReady() {
        // The dialog is set when the ad is shown and cleared only by destroyAd, so a loaded ad can
        // be shown once.
        return loaded && banner != null && dialog == null;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (!isReady()) {
            // Reports the failure to the listener instead of throwing.
            adListener.onAdShowFailed(this, AdError2.create(this, -1, "ad is not ready"));
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(banner, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any way of closing the dialog reports the ad closed.
        dialog.setOnDismissListener(d -> adListener.onAdClosed(AdmixerInterstitialAd.this));
        dialog.show();
    }

    @Override
    protected void destroyAd() {
        if (dialog != null) {
            // The listener is removed first, so dismissing the dialog during teardown does not
            // report a close.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        dispatchAttached();
    }
}
