/*
 * Looks up the provider that was set at SDK initialization for the same ad kind, so library code
 * can swap a provider it was handed for the configured one. The initial config is read from the
 * SDK singleton on each call.
 */
package com.lanbelor.ads;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import providers.BannerProvider;
import providers.BaseProvider;
import providers.InterstitialProvider;
import providers.NativeProvider;
import providers.RewardProvider;
import providers.VideoProvider;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class AdConfigResolver {
    // Returns the provider of the same kind from the initial config, or null.
    public static BaseProvider resolveProvider(@NonNull BaseProvider provider) {
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        if (initialConfig == null) {
            return null;
        }
        // The instanceof checks run in order, so a provider that implements several of these
        // interfaces resolves through the first match. Any other kind yields null.
        return provider instanceof InterstitialProvider ? initialConfig.interstitialProvider : provider instanceof RewardProvider ? initialConfig.rewardProvider : provider instanceof NativeProvider ? initialConfig.nativeProvider : provider instanceof VideoProvider ? initialConfig.videoProvider : provider instanceof BannerProvider ? initialConfig.bannerProvider : null;
    }
}
