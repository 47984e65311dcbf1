/*
 * Shows a native ad from the SDK as a banner. The constructor picks a layout by size and binds
 * that layout's title, text, icon, media and call-to-action views. It then registers a listener,
 * and loadAd starts the request. On the first success the listener builds, renders and registers
 * the view, and only then tells the owner delegate. So getAdView returns null until a load has
 * succeeded, and again after release. Show, close and click events go to the ad listener.
 */
package bannerad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.nativeads.NativeAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.Collections;

import ad.controller.AdController;
import ads.banner.BannerAdapter;
import ads.chain.AbstractAd;
import ads.error.AdError2;

/**
 * Landavik banner: the SDK's native ad rendered into the house banner layout (the 250 layout for
 * size 1003, else the 50 one).
 */
public class LandavikBannerAd extends AbstractAd implements BannerAdapter {

    @NonNull
    private final NativeAd nativeAd;
    @Nullable
    private View adView;
    private boolean callbackSent;

    LandavikBannerAd(@NonNull Context context, @NonNull AdController controller, int adSize) {
        super(context, controller);
        // Only size 1003 gets the tall layout. Every other value, including 0 or an unknown size,
        // falls back to the 50 layout.
        int layoutRes = adSize == 1003 ? R.layout._default_flow_banner_ad_layout_250
                : R.layout._default_flow_banner_ad_layout_50;
        NativeAdViewBinder binder = new NativeAdViewBinder.Builder(layoutRes)
                .titleId(R.id.mFlowBannerTitleTv)
                .textId(R.id.mFlowBannerDescTv)
                .iconId(R.id.mFlowBannerIconIv)
                .mediaId(R.id.mFlowBannerMainIv)
                .callToActionId(R.id.mFlowBannerCtaTv)
                .build();
        nativeAd = new NativeAd(AbstractAd.getAppContext(), amberAppId, sdkPlacementId, binder);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdRequest(com.lanbelor.ads.avazusdk.base.Ad ad) {
                ownerDelegate.onAdRequest(LandavikBannerAd.this);
            }

            @Override
            public void onAdLoadSuccess(com.lanbelor.ads.avazusdk.base.Ad ad) {
                // Shared with the failure callback, so only the first load outcome is built and
                // reported. The flag is never reset, so one object loads once.
                if (callbackSent) return;
                callbackSent = true;
                // The view is built without a parent and filled with the ad's content. It is then
                // registered for interaction with itself as the only clickable view.
                View view = nativeAd.createAdView(null);
                nativeAd.renderAdView(view);
                nativeAd.registerViewForInteraction(view, Collections.singletonList(view));
                // adView is set before onAdLoaded is called, so the owner finds it through
                // getAdView when it handles the load.
                adView = view;
                ownerDelegate.onAdLoaded(LandavikBannerAd.this);
            }

            @Override
            public void onAdLoadFailure(com.lanbelor.ads.avazusdk.base.Ad ad, AdError adError) {
                if (callbackSent) return;
                callbackSent = true;
                ownerDelegate.onAdLoadFailed(LandavikBannerAd.this,
                        AdError2.create(LandavikBannerAd.this, adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdShow(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdShown(LandavikBannerAd.this);
            }

            @Override
            public void onAdClose(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdClosed(LandavikBannerAd.this);
            }

            @Override
            public void onAdClicked(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdClicked(LandavikBannerAd.this);
            }
        });
    }

    public void loadAd() {
        DebugLogger.info("LandavikBannerAd loadAd");
        nativeAd.loadAd();
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        return adView;
    }

    @Override
    protected void releaseResources() {
        nativeAd.destroy();
        // Clearing the view makes getAdView return null after release.
        adView = null;
        dispatchAttached();
    }
}
