/*
 * The constructor takes the layout settings from adOptions and builds the SDK ad with a binder
 * that maps each slot to a layout view id. The SDK listener copies the creative's text and URLs
 * into the base fields on success and reports to the owner. callbackSent ensures that only one of
 * success, failure or loadAd's build failure reaches the owner. createAdView and renderAdView both
 * work through the SDK object. prepareViewForInteraction registers clicks and starts a viewability
 * check whose impression is what reports onAdShown.
 */
package app.ads.landavik2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.nativeads.NativeAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.List;

import ad.controller.AdController;
import ads.chain.AbstractAd;
import viewability.ViewabilityCallback;
import viewability.ViewabilityTracker;
import ads.error.AdError2;
import ads.nativead.BaseAd;
import nativeview.NativeAdBindings;
import ads.layout.NativeAdLayout2;

/**
 * Native ad backed by the Landavik SDK NativeAd. Loading, rendering and interaction registration all
 * go through the SDK object built in the constructor.
 */
public class LandavikNativeAd extends BaseAd {

    @NonNull
    private final NativeAdLayout2 adViewConfig;
    @NonNull
    private NativeAd nativeAd;

    LandavikNativeAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
        // Captured once; the same settings feed the binder, onViewCreated and
        // NativeAdBindings.bind.
        adViewConfig = adOptions.settings;
        initNativeAd();
    }

    /**
     * Null data leaves the title, description, URLs and call to action unchanged.
     */
    private void applyNativeAdData(com.lanbelor.ads.avazusdk.nativeads.NativeAdData adData) {
        if (adData != null) {
            setTitle(adData.getTitle());
            setDescription(adData.getDescription());
            setIconUrl(adData.getIconUrl());
            setImageUrl(adData.getImageUrl());
            setCallToAction(adData.getCallToAction());
        }
    }

    @Override
    @Nullable
    public NativeAdBindings renderAdView(@Nullable View view) {
        // The SDK fills the view only when the ad exists. Bindings are still returned for any
        // non-null view, and null comes back only for a null view.
        if (nativeAd != null) {
            DebugLogger.info("Landavik：renderAdView");
            nativeAd.renderAdView(view);
        }
        if (view == null) return null;
        return NativeAdBindings.bind(view, adViewConfig);
    }

    public void initNativeAd() {
        DebugLogger.info("Avazu：initAd==>"
                + "AmberAppId " + amberAppId
                + " AmberAdUnitId " + amberPlacementId
                + " SdkAppId " + sdkAppId
                + " SdkPlacementId " + sdkPlacementId);
        NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder.Builder(adViewConfig.layoutId)
                .titleId(adViewConfig.titleId)
                .textId(adViewConfig.textId)
                .iconId(adViewConfig.iconId)
                .mediaId(adViewConfig.mediaId)
                .callToActionId(adViewConfig.callToActionId)
                .privacyId(adViewConfig.privacyId)
                .build();
        // Built with the app context, not an activity, using the app id and the SDK placement id.
        nativeAd = new NativeAd(AbstractAd.getAppContext(), amberAppId, sdkPlacementId, nativeAdViewBinder);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(com.lanbelor.ads.avazusdk.base.Ad ad) {
                // callbackSent is shared with loadAd's fallback, so whichever outcome comes first
                // is the only one the owner sees.
                if (callbackSent) return;
                callbackSent = true;
                com.lanbelor.ads.avazusdk.nativeads.NativeAdData adData = nativeAd.getNativeAdData();
                applyNativeAdData(adData);
                ownerDelegate.onAdLoaded(LandavikNativeAd.this);
            }

            @Override
            public void onAdLoadFailure(com.lanbelor.ads.avazusdk.base.Ad ad, AdError adError) {
                if (callbackSent) return;
                callbackSent = true;
                ownerDelegate.onAdLoadFailed(
                        LandavikNativeAd.this,
                        AdError2.create(
                                LandavikNativeAd.this,
                                adError.getErrorCode(),
                                adError.getErrorMessage()
                        )
                );
            }

            @Override
            public void onAdShow(com.lanbelor.ads.avazusdk.base.Ad ad) {
                // no op
            }

            @Override
            public void onAdClose(com.lanbelor.ads.avazusdk.base.Ad ad) {
                // no op
            }

            @Override
            public void onAdClicked(com.lanbelor.ads.avazusdk.base.Ad ad) {
                adListener.onAdClicked(LandavikNativeAd.this);
            }

            @Override
            public void onAdRequest(com.lanbelor.ads.avazusdk.base.Ad ad) {
                // The SDK's own request event is what tells the owner a request started.
                ownerDelegate.onAdRequest(LandavikNativeAd.this);
            }
        });
    }

    public void trackViewability(@NonNull View adView, @NonNull LandavikNativeAd ad) {
        // A new tracker is made on every call. The callback asks for at least 50 percent
        // visibility for 1000 ms, with no tracking in the background.
        ViewabilityTracker tracker =
                new ViewabilityTracker(adView.getContext());

        tracker.track(adView, new ViewabilityCallback() {
            @Override
            public void onViewUpdated(View view) {
                // no op
            }

            @Override
            public void onImpression() {
                // The only place this ad reports a show to its listener.
                adListener.onAdShown(LandavikNativeAd.this);

            }

            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public int getDurationMs() {
                return 1000;
            }

            @Override
            public boolean isTrackInBackground() {
                return false;
            }
        });
    }

    @Override
    protected void releaseResources() {
        // The SDK ad is destroyed before dispatchAttached runs.
        if (nativeAd != null)
            nativeAd.destroy();
        dispatchAttached();
    }

    public void loadAd() {
        DebugLogger.info("Landavik：loadAd");
        // Without an SDK ad, a single build failure is sent unless another outcome was already
        // reported.
        if (nativeAd != null)
            nativeAd.loadAd();
        else if (!callbackSent) {
            callbackSent = true;
            ownerDelegate.onAdLoadFailed(
                    this,
                    AdError2.create(
                            this,
                            "Failed to build Native"
                    )
            );
        }
    }

    @Override
    @Nullable
    public View createAdView(@Nullable ViewGroup parent) {
        if (nativeAd != null) {
            DebugLogger.info("Landavik：createAdView");
            // Clears the parent's children without requesting a layout pass before the SDK adds
            // its view.
            if (parent != null)
                parent.removeAllViewsInLayout();
            View view = nativeAd.createAdView(parent);
            // Lets the layout settings adjust the newly created view.
            adViewConfig.onViewCreated(view);
            return view;
        }
        return null;
    }

    @Override
    public void prepareView(@Nullable View view) {
        // Registers the whole view for interaction with no separate list of clickable children.
        prepareViewForInteraction(view, null);
    }

    @Override
    public void prepareViewForInteraction(@Nullable View view, List<View> list) {
        if (nativeAd != null && view != null) {
            DebugLogger.info("Landavik：prepare");
            nativeAd.registerViewForInteraction(view, list);
            // Preparing the same view again replaces its earlier check.
            trackViewability(view, this);
        }
    }

}
