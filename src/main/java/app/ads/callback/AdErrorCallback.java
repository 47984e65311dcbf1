/*
 * Implementations receive the non-null AdChain whose failure triggered the call.
 */
package app.ads.callback;

import androidx.annotation.NonNull;

import ads.chain.AdChain;

/**
 * 某一广告链出错回调
 */
public interface AdErrorCallback {

    void onAdError(@NonNull AdChain adChain);
}
