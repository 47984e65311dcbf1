/*
 * Writes a debug log line for each ad callback it overrides, tagged with the IN or OUT side it was
 * built for. Callbacks not overridden here, such as onShowStart or onRequestEnd, stay silent
 * through AdListenerBase.
 */
package ad.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.action.AdAction;
import ads.cache.Ad;
import ads.chain.AdChain;
import com.lanbelor.ads.utils.DebugLogger;
import ads.error.AdError2;

public class AdLogListener extends AdListenerBase {
    private String logPrefix;

    public AdLogListener(@NonNull AdAction action) {
        super(action);
        // The prefix already ends in a colon, so a line reads like AdLifecycleLog:out: ==>
        // onAdShow # followed by the ad's toString.
        this.logPrefix = String.format("AdLifecycleLog:%s:", action == AdAction.IN ? "in" : "out");
    }

    private void logEvent(@Nullable Ad ad, @NonNull String event) {
        DebugLogger.info(String.format("%s ==> %s # %s", logPrefix, event, ad));
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {
        logEvent(ad, "onAdRequest");
    }

    @Override
    public void onAdShown(@NonNull Ad ad) {
        logEvent(ad, "onAdShow");
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        logEvent(ad, "onAdLoadSuccess");
    }

    @Override
    public void onAdClicked(@NonNull Ad ad) {
        logEvent(ad, "onAdClick");
    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {
        logEvent(ad, "onAdClosed");
    }

    @Override
    public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        // Failure lines carry both the error code and the message, separated by a comma.
        logEvent(ad, String.format("onAdLoadFailure:%s,%s", error.getCode(), error.getMessage()));
    }

    @Override
    public void onAdRewarded(@NonNull Ad ad) {
        logEvent(ad, "onUserEarnedReward");
    }

    @Override
    public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 err) {
        logEvent(ad, String.format("onAdFailedToShow:%s", err.getDescription()));
    }

    @Override
    public void onAdError(@NonNull AdChain chain) {
        // Chain callbacks have no ad, so null is passed and printed, and the chain's simple class
        // name is appended to the event text.
        logEvent(null, "onAdChainBeginRun " + chain.getClass().getSimpleName());
    }
}
