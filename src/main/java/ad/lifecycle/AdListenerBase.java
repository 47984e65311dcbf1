/*
 * Gives every AdListener2 callback an empty body, so subclasses override only the callbacks they
 * handle. Each instance is fixed to one side, IN or OUT, and subclasses read the protected action
 * to decide on which side they act.
 */
package ad.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.action.AdAction;
import ads.cache.Ad;
import ad.config.AdConfig;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.listener.AdListener2;
import ad.params.AdLoadParams;

class AdListenerBase implements AdListener2 {

    @NonNull
    protected AdAction action;

    public AdListenerBase(@NonNull AdAction action) {
        this.action = action;
        // Any other AdAction throws here, so subclasses may rely on action being exactly IN or
        // OUT.
        if (action != AdAction.IN && action != AdAction.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {

    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {

    }

    @Override
    public void onAdLoadFailed(@Nullable Ad ad, @NonNull AdError2 error) {

    }

    @Override
    public void onRequestStart(@Nullable AdLoadParams params, @NonNull AdConfig adParam) {

    }

    @Override
    public void onAdShown(@NonNull Ad ad) {

    }

    @Override
    public void onAdClicked(@NonNull Ad ad) {

    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {

    }

    @Override
    public void onAdRewarded(@NonNull Ad ad) {

    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 err) {

    }

    @Override
    public void onAdError(@NonNull AdChain chain) {

    }

    @Override
    public void onShowEnd() {
        // do nothing.
    }

    @Override
    public void onRequestEnd(@Nullable AdLoadParams adLoadParams, @NonNull AdConfig adConfig) {
        // do nothing.
    }

}
