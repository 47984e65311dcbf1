/*
 * Abstract factory for interstitial and native ad managers; the wrapper classes obtain theirs
 * through AmberAdSdk's getAdManagerFactory.
 */
package ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.layout.NativeAdLayout2;

import listener.AdListener;
import listener.NativeAdListener;

public abstract class AdManagerFactory {

    public abstract InterstitialAdManager createInterstitialManager(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull AdListener adListener);

    public abstract NativeAdManager createNativeManager(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull NativeAdLayout2 config, int priority, @NonNull NativeAdListener adEventListener);

}
