package ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import layout.NativeAdLayout;

import listener.AdListener;
import listener.NativeAdListener;

/**
 * Builds the managers that the wrappers use. Each implementation decides the concrete classes.
 */
public abstract class AdManagerFactory {

    public abstract InterstitialAdManager createInterstitialManager(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull AdListener adListener);

    public abstract NativeAdManager createNativeManager(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull NativeAdLayout config, int priority, @NonNull NativeAdListener adEventListener);

}
