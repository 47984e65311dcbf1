/*
 * Updates the AdInfo statistics of ads that implement AdProvider and ignores all other ads.
 * Requests, shows, clicks, rewards and show failures are recorded only on the OUT side. Loads are
 * recorded on both sides, and load failures only on the IN side.
 */
package ad.lifecycle;

import androidx.annotation.NonNull;

import ads.action.AdAction;
import ad.controller.AdController;
import ads.cache.Ad;
import ads.chain.AbstractAd;
import ads.contract.AdProvider;
import ads.error.AdError2;

public class AdTrackingListener extends AdListenerBase {
    public AdTrackingListener(@NonNull AdAction action) {
        super(action);
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {
        if (ad instanceof AdProvider && action == AdAction.OUT) {
            ((AdProvider) ad).getAdInfo().recordRequest();
        }
    }

    @Override
    public void onAdShown(@NonNull Ad ad) {
        if (ad instanceof AdProvider && action == AdAction.OUT) {
            ((AdProvider) ad).getAdInfo().recordShow();
        }
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        if (ad instanceof AdProvider) {
            // Both sides record a load, told apart by the flag: false for IN, true for OUT.
            if (action == AdAction.IN) {
                ((AdProvider) ad).getAdInfo().recordLoadSuccess(false);
            } else if (action == AdAction.OUT) {
                ((AdProvider) ad).getAdInfo().recordLoadSuccess(true);
            }
        }
    }

    @Override
    public void onAdClicked(@NonNull Ad ad) {
        if (ad instanceof AdProvider && action == AdAction.OUT) {
            ((AdProvider) ad).getAdInfo().recordClick();
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        if (ad instanceof AdProvider && action == AdAction.IN) {
            // The failure goes to the AdInfo of the controller that owns the ad, not the ad's own.
            // It is dropped when that owner is not an AdProvider.
            AdController owner = AbstractAd.getOwnerController(ad);
            if (owner instanceof AdProvider) {
                ((AdProvider) owner).getAdInfo().recordLoadFailure(error);
            }
        }
    }

    @Override
    public void onAdRewarded(@NonNull Ad ad) {
        if (ad instanceof AdProvider && action == AdAction.OUT) {
            ((AdProvider) ad).getAdInfo().recordReward();
        }
    }

    @Override
    public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 err) {
        if (ad instanceof AdProvider && action == AdAction.OUT) {
            ((AdProvider) ad).getAdInfo().recordShowFailure(err);
        }
    }
}
