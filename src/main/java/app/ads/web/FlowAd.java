/*
 * Base for flow ads whose content comes from FlowAdData and that are served as banner views. A
 * subclass builds its view in loadAd and hands it to setAdView. When that view first attaches to a
 * window, a one-shot listener calls onAdStart, and a subclass that reports impressions calls
 * startAd from there. Release runs releaseResources, then release, then finishRelease, which drops
 * the view.
 */
package app.ads.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.IntExtraAdConfig;
import ad.controller.AdController;
import com.lanbelor.ads.data.FlowAdData;
import ads.adapter.AdBase;
import ads.banner.BannerAdapter;

public abstract class FlowAd extends AdBase implements BannerAdapter {
    @NonNull
    protected FlowAdData data;
    /** Banner size of the config (1003 is the 250 banner). */
    protected final int adSize;
    @NonNull
    protected final String placementId;
    @Nullable
    private View adView;
    private boolean started;

    FlowAd(@NonNull Context context, @NonNull AdController controller, @NonNull FlowAdData data) {
        super(context, controller);
        this.data = data;
        // Configs that are not IntExtraAdConfig give size 0.
        this.adSize = config instanceof IntExtraAdConfig ? ((IntExtraAdConfig) config).extraInt : 0;
        this.placementId = sdkPlacementId;
    }

    @NonNull
    public FlowAdData getData() {
        return data;
    }

    public abstract void loadAd();

    /**
     * Keeps the ad's view; the ad starts (onAdStart) once that view is on screen.
     */
    protected void setAdView(@NonNull View view) {
        adView = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself at the first attach, and started is never reset.
                // onAdStart therefore runs at most once per ad, even if the view is re-attached or
                // setAdView is called again.
                v.removeOnAttachStateChangeListener(this);
                if (!started) {
                    started = true;
                    onAdStart();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    protected void onAdStart() {
    }

    /**
     * Reports the impression.
     */
    protected void startAd() {
        adListener.onAdShown(this);
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        // Both view getters ignore the container and return the same view. It is null before
        // setAdView and after finishRelease.
        return adView;
    }

    @Nullable
    @Override
    public View getView(@Nullable ViewGroup container) {
        return adView;
    }

    @Override
    protected void releaseResources() {
        release();
    }

    protected void release() {
        finishRelease();
    }

    protected void finishRelease() {
        adView = null;
        dispatchAttached();
    }
}
