/*
 * Holds a loaded AdMob NativeAd and passes its headline, body, call to action and icon on to the
 * renderer. Instances come only from Factory.create, and destroy releases the AdMob ad that is
 * held.
 */
package ads.admob.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A loaded AdMob native ad, as the renderer reads its assets.
 */
public class NativeAdWrapper {

    @NonNull
    private final NativeAd nativeAd;

    private NativeAdWrapper(@NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public static final class Factory {
        private Factory() {
        }

        @NonNull
        public static NativeAdWrapper create(@NonNull NativeAd nativeAd) {
            return new NativeAdWrapper(nativeAd);
        }
    }

    @NonNull
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Nullable
    public String getHeadline() {
        // The asset getters return null where the loaded ad has no such asset.
        return nativeAd.getHeadline();
    }

    @Nullable
    public String getBody() {
        return nativeAd.getBody();
    }

    @Nullable
    public String getCallToAction() {
        return nativeAd.getCallToAction();
    }

    @Nullable
    public NativeAd.Image getIcon() {
        return nativeAd.getIcon();
    }

    public void destroy() {
        // Destroys the underlying NativeAd, which is the same object that NativeAdViewHolder binds
        // through getNativeAd.
        nativeAd.destroy();
    }
}
