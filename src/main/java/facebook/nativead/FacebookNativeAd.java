/*
 * Wraps an Audience Network NativeAd as a BaseAd. createNativeAd builds the NativeAd and its
 * load-config builder, loadAd and loadAdWithBid start a load, and the SDK listener callbacks
 * report to ownerDelegate and showDelegate. callbackSent makes the first load outcome, success or
 * failure, the only one reported. Rendering goes through FacebookAdRenderer, which writes the
 * media, icon and clickable views back onto this object. With refresh enabled, registering a view
 * can schedule a rebuild and reload, and each later onAdLoaded re-renders and re-registers the
 * stored view, which schedules the next refresh.
 */
package facebook.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.ticker.TimeTickerManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.value.ValueReporter;

import java.util.List;

import ad.controller.AdController;
import ad.revenue.AdEventManager;
import ads.chain.AbstractAd;
import app.dratavik.BiddingAnalysis;
import display.AdShowDelegate;
import display.BannerAdHolder;
import ads.error.AdError2;
import ads.nativead.BaseAd;
import nativeview.NativeAdBindings;
import placement.PlacementHelper;

/**
 * facebook 原生广告
 */
public class FacebookNativeAd extends BaseAd implements NativeAdListener, BannerAdHolder {

    private final String logPrefix = "facebook：";
    @NonNull
    private NativeAdBase.NativeAdLoadConfigBuilder adLoadConfigBuilder;
    @Nullable
    private NativeAd nativeAd;

    /**
     * 主要负责更新广告界面(提供各view实例)
     */
    @Nullable
    private FacebookAdRenderer renderer;

    /**
     * 是否首次加载
     */
    private boolean hasLoaded = false;

    /**
     * 广告视图
     */
    private View adView = null;

    /**
     * 可点击对象
     */
    private View clickableView;

    /**
     * 存储子元素view
     */
    private List<View> clickableViews = null;

    /**
     * 主要加载图片
     */
    private MediaView mediaView;

    /**
     * 主要加载icon
     */
    private MediaView secondaryMediaView;

    @Nullable
    private String bidToken;

    @Nullable
    private Runnable refreshRunnable;

    public FacebookNativeAd(@NonNull Context context, @NonNull AdController controller) {
        this(context, controller, null);
    }

    public FacebookNativeAd(@NonNull Context context, @NonNull AdController controller,
            @Nullable String bidToken) {
        super(context, controller);
        //广告内容需要传入各view
        this.bidToken = bidToken;
        renderer = new FacebookAdRenderer(adOptions.settings, adListener);
        // The bid token must be stored before this call, because createNativeAd passes it into the
        // placement id.
        createNativeAd();
    }

    @Override
    protected void releaseResources() {
        // Cancels a pending refresh first, so the timer cannot rebuild and reload the ad after it
        // is destroyed.
        if (refreshRunnable != null) {
            TimeTickerManager.AbsTimeTickerRunnable.h.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        dispatchAttached();
    }

    /**
     * 应用广告内容
     */
    private void applyAdContent(NativeAd ad) {
        if (ad != null) {
            setTitle(ad.getAdvertiserName());
            setDescription(ad.getAdBodyText());

            // Image and icon URLs are only set when the ad has them, so a missing asset leaves the
            // earlier value in place.
            if (ad.getAdCoverImage() != null) {
                setImageUrl(ad.getAdCoverImage().getUrl());
            }

            if (ad.getAdIcon() != null) {
                setIconUrl(ad.getAdIcon().getUrl());
            }

            setCallToAction(ad.getAdCallToAction());
        }
    }

    @Override
    @Nullable
    public NativeAdBindings renderAdView(@Nullable View adView) {
        DebugLogger.info(logPrefix + "renderAdView");
        // The view is remembered so that a refreshed load can render into it again.
        this.adView = adView;
        return renderer == null ? null : renderer.prepareAdView(adView, this);
    }

    public void loadAd() {
        // An empty token means requestLoad adds no bid to the load config.
        requestLoad("");
    }

    private void requestLoad(String bidToken) {
        // A non-empty token is first attached to the config builder. Then, in order, the request
        // goes to ownerDelegate, a bid win to BiddingAnalysis, the load to the SDK and the load
        // start to showDelegate.
        if (null != nativeAd) {
            if(!TextUtils.isEmpty(bidToken)){
                adLoadConfigBuilder.withBid(bidToken);
            }
            ownerDelegate.onAdRequest(this);
            BiddingAnalysis.INSTANCE.onBidWin(this);
            nativeAd.loadAd(adLoadConfigBuilder.build());
            showDelegate.onAdLoadStart(this);
        } else {
            // Without a NativeAd the failure is reported once. callbackSent then blocks any
            // later load result for this ad.
            if (!callbackSent) {
                callbackSent = true;
                ownerDelegate.onAdLoadFailed(this, AdError2.fromMessage(this, "Failed to build NativeAd"));
            }
        }
    }

    public void loadAdWithBid(@NonNull String bidToken) {
        requestLoad(bidToken);
    }

    @Nullable
    @Override
    public AdShowDelegate getShowDelegate() {
        return showDelegate;
    }

    /**
     * 需要间隔加载广告
     */
    @Override
    public void scheduleRefresh(final long intervalTime) {
        // Ignored while a load is running or for intervals under 10 seconds. For example, 5000 ms
        // does nothing and 30000 ms posts a refresh 30 seconds later.
        if (loading || intervalTime < 10 * 1000) {
            return;
        }
        super.scheduleRefresh(intervalTime);

        // The refresh builds a new NativeAd and load config, then loads through loadAd, so no bid
        // is added. Its onAdLoaded then takes the refresh branch.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                //新建及加载
                createNativeAd();
                loadAd();
            }
        };
        TimeTickerManager.AbsTimeTickerRunnable.h.postDelayed(refreshRunnable, intervalTime);
    }

    @Override
    @Nullable
    public View createAdView(@Nullable ViewGroup adParentContainer) {
        DebugLogger.info(logPrefix + "createAdView");
        return renderer == null ? null
                : renderer.createAdView(AbstractAd.getAppContext(), adParentContainer);
    }

    @Override
    public void prepareView(@Nullable View adView) {
        prepareViewForInteraction(adView, null);
    }

    @Override
    public void prepareViewForInteraction(@Nullable View adView, @Nullable List<View> clickableViews) {
        DebugLogger.info(logPrefix + "prepare");
        // Stored so that a refresh can register the same clickables again.
        this.clickableViews = clickableViews;
        if (renderer != null) {
            // A null list goes through registerAdView, which falls back to the clickable view set
            // during rendering.
            if (clickableViews == null) {
                renderer.registerAdView(adView, this);
            } else {
                renderer.registerAdViewWithClickables(adView, clickableViews, this);
            }

            // Refresh is only scheduled when a renderer exists.
            if (this.refreshEnabled) {
                scheduleRefresh(refreshInterval);
            }
        }
    }

    public View getClickableView() {
        return clickableView;
    }

    public void setClickableView(View clickableView) {
        this.clickableView = clickableView;
    }

    public MediaView getSecondaryMediaView() {
        return secondaryMediaView;
    }

    public void setSecondaryMediaView(MediaView secondaryMediaView) {
        this.secondaryMediaView = secondaryMediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Nullable
    NativeAd getNativeAd() {
        return nativeAd;
    }

    public void createNativeAd() {
        DebugLogger.info(logPrefix + "initAd");
        DebugLogger.debug(logPrefix + "placementId = " + placementId);
        // Replaces any previous NativeAd and builder, and this object becomes the listener for
        // loads started from the new builder.
        nativeAd = new NativeAd(AbstractAd.getAppContext(), PlacementHelper.buildPlacementId(placementId, bidToken, getRequestParams()));
        adLoadConfigBuilder = nativeAd.buildLoadAdConfig().withAdListener(this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Clears loading on every error, but only the first load result reaches ownerDelegate. A
        // missing SDK error becomes code -1 with an empty message.
        loading = false;
        if (!callbackSent) {
            callbackSent = true;
            final AdError2 error =
                    AdError2.fromSdkError(this,
                            adError == null ? -1 : adError.getErrorCode(),
                            adError == null ? "" : adError.getErrorMessage()
                    );
            ownerDelegate.onAdLoadFailed(this,error );
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        loading = false;

        if (nativeAd != null) {
            applyAdContent(nativeAd);

            // On later loads, the stored view is re-rendered and registered again only when
            // refresh is enabled. Nothing is reported to the delegates.
            if (hasLoaded) {
                //非首次刷新广告
                if (refreshEnabled) {
                    DebugLogger.info(logPrefix + "onRefresh");
                    renderAdView(adView);
                    prepareViewForInteraction(adView, clickableViews);
                }
            } else {
                hasLoaded = true;

                if (!callbackSent) {
                    callbackSent = true;
                    ownerDelegate.onAdLoaded(FacebookNativeAd.this);
                    showDelegate.onAdLoaded(FacebookNativeAd.this);
                }
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks go to both the ad listener and the show delegate.
        adListener.onAdClicked(this);
        showDelegate.onAdClick(this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Each SDK impression is passed on to the show delegate, ValueReporter, AdEventManager and
        // BiddingAnalysis.
        showDelegate.onAdImpression(this);
        ValueReporter.reportImpression(this);
        AdEventManager.getInstance().onAdImpression(this);
        BiddingAnalysis.INSTANCE.onBidShown(this);
    }
}
