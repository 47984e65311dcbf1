package ads.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.AdConfig;
import ad.params.AdLoadParams;
import ads.cache.Ad;
import ads.chain.AdChain;
import ads.error.AdError2;
import app.ads.callback.AdErrorCallback;

/**
 * Every event of one ad request: the request itself (start and end), the load and show events of
 * its ads, and the failure of a whole chain.
 */
public interface AdListener2 extends AdLifecycleListener<Ad>, AdShowListener, AdErrorCallback {

    void onRequestStart(@Nullable AdLoadParams params, @NonNull AdConfig config);

    void onRequestEnd(@Nullable AdLoadParams params, @NonNull AdConfig config);

    @Override
    void onAdRequest(@NonNull Ad ad);

    @Override
    void onAdLoadFailed(@Nullable Ad ad, @NonNull AdError2 error);

    @Override
    void onAdRewarded(@NonNull Ad ad);

    @Override
    void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 error);

    @Override
    void onShowStart();

    @Override
    void onShowEnd();

    @Override
    void onAdError(@NonNull AdChain chain);
}
