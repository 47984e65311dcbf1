/*
 * Wraps the app's native layout in a new AdMob NativeAdView and registers its headline, body,
 * call-to-action, media and icon views with it. create builds the view and, given a wrapper, binds
 * its native ad at once. Without a wrapper, the ad is bound later through setNativeAd.
 */
package ads.admob.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * The AdMob NativeAdView that wraps the app's ad layout and registers its asset views with the
 * loaded ad.
 */
public class NativeAdViewHolder {

    @NonNull
    private final NativeAdView adView;

    private NativeAdViewHolder(@NonNull NativeAdView adView) {
        this.adView = adView;
    }

    @NonNull
    public static NativeAdViewHolder create(@Nullable NativeAdWrapper wrapper, @NonNull Context context) {
        NativeAdViewHolder holder = new NativeAdViewHolder(new NativeAdView(context));
        // A null wrapper gives a holder whose view has no ad bound yet.
        if (wrapper != null) {
            holder.setNativeAd(wrapper);
        }
        return holder;
    }

    @NonNull
    public ViewGroup getAdView() {
        return adView;
    }

    public void setNativeAd(@NonNull NativeAdWrapper wrapper) {
        // Binds the wrapped AdMob ad to the view, which is how the network ties the ad to the
        // registered asset views.
        adView.setNativeAd(wrapper.getNativeAd());
    }

    /**
     * Each setter registers one asset view with the NativeAdView. The container from getAdView is
     * the view to place on screen.
     */
    public void setHeadlineView(@Nullable View view) {
        adView.setHeadlineView(view);
    }

    public void setBodyView(@Nullable View view) {
        adView.setBodyView(view);
    }

    public void setCallToActionView(@Nullable View view) {
        adView.setCallToActionView(view);
    }

    public void setMediaView(@Nullable MediaView view) {
        adView.setMediaView(view);
    }

    public void setIconView(@Nullable View view) {
        adView.setIconView(view);
    }
}
