// Stand-in for Unity Ads' SCAR interstitial listener wrapper (obfuscated
// com.unity3d.scar.adapter.common.g_2).
package com.unity3d.scar.adapter.common;

public interface g_2 {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int code, String message);

    void onAdLoaded();

    void onAdOpened();
}
