/*
 * Default AdManagerFactory, kept as a single lazily created instance, that builds
 * InterstitialAdImpl and NativeSpaceAd managers.
 */
package ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.layout.NativeAdLayout2;

import listener.AdListener;
import listener.NativeAdListener;

public class DefaultAdManagerFactory extends AdManagerFactory {

    private static DefaultAdManagerFactory instance;

    public static DefaultAdManagerFactory getInstance() {
        // Created on the first call and reused afterward.
        if (instance == null) {
            instance = new DefaultAdManagerFactory();
        }
        return instance;
    }

    private DefaultAdManagerFactory() {
    }

    @Override
    public InterstitialAdManager createInterstitialManager(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull AdListener adListener) {
        return new InterstitialAdImpl(context, module, placement, adListener);
    }

    @Override
    public NativeAdManager createNativeManager(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull NativeAdLayout2 config, int priority, @NonNull NativeAdListener listener) {
        // priority becomes NativeSpaceAd's spaceType, which getPriority returns and which chooses
        // the container's minimum height.
        return new NativeSpaceAd(context, module, placement, config, priority, listener);
    }
}
