package ad.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.AdAction;
import ads.cache.Ad;
import ad.config.AdConfig;
import chain.AdChain;
import error.AdError2;
import listener.AdListener2;
import params.AdLoadParams;

/**
 * No-op base for the lifecycle listeners. Subclasses override only the callbacks they act on.
 */
class AdListenerBase implements AdListener2 {

    @NonNull
    protected AdAction action;

    public AdListenerBase(@NonNull AdAction action) {
        this.action = action;
        // Only IN and OUT are accepted. Any other action makes construction fail with
        // IllegalArgumentException.
        if (action != AdAction.IN && action != AdAction.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }
    }

    @Override
    public void onAdLoadStart(@Nullable AdLoadParams params, @NonNull AdConfig adParam) {

    }

    @Override
    public void onAdShow(@NonNull Ad ad) {

    }

    @Override
    public void onAdClick(@NonNull Ad ad) {

    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {

    }

    @Override
    public void onUserEarnedReward(@NonNull Ad ad) {

    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onAdFailedToShow(@NonNull Ad ad, @NonNull AdError2 err) {

    }

    @Override
    public void onAdChainBegin(@NonNull AdChain chain) {

    }

    @Override
    public void onCallReturn() {
        // do nothing.
    }

    @Override
    public void onAdLoadRequest(@Nullable AdLoadParams adLoadParams, @NonNull AdConfig adConfig) {
        // do nothing.
    }

}
