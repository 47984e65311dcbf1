/*
 * Loads AdMob native ads through one AdLoader built at construction, keeps the latest ad in a
 * NativeAdWrapper and hands all layout work to an AdmobNativeRender. The expected order is loadAd,
 * then createAdView, renderAdView and prepareView. The SDK callbacks report the first load result
 * once through ownerDelegate, along with clicks, impressions, openings and paid values. When
 * refresh is enabled, prepareView schedules a delayed loadAd on the shared ticker handler; each
 * later load replaces the wrapper, re-renders the saved adView and prepares it again, which
 * schedules the next refresh. releaseResources cancels the pending refresh and destroys the
 * wrapper unless the ad params ask to retain it.
 */
package ads.admob.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.ticker.TimeTickerManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.value.ValueReporter;

import java.util.List;

import ad.controller.AdController;
import ad.revenue.AdEventManager;
import admob.AdMobUtils;
import ads.chain.AbstractAd;
import ads.nativead.BaseAd;
import com.lanbelor.ads.utils.DeviceInfo;
import ads.error.AdError2;
import nativeview.NativeAdBindings;

public class AdmobAdvancedAd extends BaseAd {

    /**
     * Prefix for every log line written by this ad.
     */
    @NonNull
    private final String logPrefix = "Admob advanced：";

    /**
     * Reused for every load, including refreshes; loadAd reports a build failure when it is null.
     */
    @Nullable
    private AdLoader adLoader;

    /**
     * 对 NativeAd 的包装
     */
    @Nullable
    private NativeAdWrapper nativeAdHolder;

    /**
     * Created in the constructor from the layout in adOptions.settings; the view methods return
     * null or do nothing while it is null.
     */
    @Nullable
    private AdmobNativeRender renderer;

    // 存储当前渲染的 adView
    private View adView = null;

    /**
     * Pending delayed loadAd posted by scheduleRefresh, kept so that a new schedule or
     * releaseResources can remove it from the handler.
     */
    @Nullable
    private Runnable refreshRunnable;

    /**
     * Receives the test-device flag on each load and the view produced by createAdView.
     */
    private com.lanbelor.ads.admob.utils.AdEventHelper adEventHelper =
            new com.lanbelor.ads.admob.utils.AdEventHelper<>(this);

    public AdmobAdvancedAd(@NonNull Context context,
                           @NonNull AdController what) {
        // The renderer is created before initAdLoader, so both exist before any load can start.
        super(context, what);

        renderer = new AdmobNativeRender(adOptions.settings, what);
        initAdLoader();
    }

    public void initAdLoader() {
        DebugLogger.info(logPrefix + "initAd");
        DebugLogger.debug(logPrefix + "placementId = " + placementId);

        // Requests go out on the application context with this ad's unit id, and each loaded ad is
        // routed into onNativeAdLoaded.
        AdLoader.Builder builder = new AdLoader.Builder(AbstractAd.getAppContext(), getAdUnitId());
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                AdmobAdvancedAd.this.onNativeAdLoaded(ad);
            }
        });

        adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // Clearing loading here lets a later scheduleRefresh proceed after a failed load.
                loading = false;

                // callbackSent ensures the load result is reported only once. A failure after
                // a success, or a second failure, is not reported.
                if (!callbackSent) {
                    callbackSent = true;

                    // 调用 listener 的加载失败回调
                    ownerDelegate.onAdLoadFailed(
                            AdmobAdvancedAd.this,
                            AdError2.fromError(AdmobAdvancedAd.this, loadAdError.getCode(), loadAdError.getMessage()));
                }
            }

            @Override
            public void onAdClicked() {
                adEventTracker.onAdClicked(AdmobAdvancedAd.this);
            }

            @Override
            public void onAdClosed() {
            }

            // One SDK impression is reported to three sinks: the event tracker, the value reporter
            // and the shared AdEventManager record.
            @Override
            public void onAdImpression() {
                // 曝光
                adEventTracker.onAdImpression(AdmobAdvancedAd.this);
                ValueReporter.reportImpression(AdmobAdvancedAd.this);

                // 记录广告展示
                AdEventManager.getInstance().onAdImpression(AdmobAdvancedAd.this);
            }

            @Override
            public void onAdOpened() {
                interactionListener.onAdOpened(AdmobAdvancedAd.this);
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(
                                AmberAdSdk.getInstance().getAdChoicesPlacement())
                        .setRequestMultipleImages(false)
                        .build())
                .build();
    }

    /**
     * The paid-event listener is attached to every newly loaded ad, so revenue from refreshed ads
     * is reported as well.
     */
    private void onNativeAdLoaded(NativeAd ad)
    {
        handleNativeAd(ad);

        // 用于监听广告收益
        if (ad != null) {
            ad.setOnPaidEventListener(adValue -> {
                reportPaidEvent(adValue);
            });
        }
    }

    private void reportPaidEvent(AdValue adValue) {
        // Forwards each paid value, together with this ad, to AdMobUtils.
        AdMobUtils.reportAdValue(this, adValue);
    }


    /**
     * 接管 Admob Native Ad 加载之后的部分
     *
     * @param nativeAd loaded admob native ad
     */
    private void handleNativeAd(NativeAd nativeAd) {

        // 保存广告素材信息
        bindNativeAdData(nativeAd);
        // Cleared before the refresh branch re-renders, because prepareView then calls
        // scheduleRefresh, which returns early while loading is true.
        loading = false;

        if (nativeAd != null) {
            // A null holder means this is the first successful load: the ad is wrapped and success
            // is reported, guarded by callbackSent so a load after an earlier failure report stays
            // silent.
            if (this.nativeAdHolder == null) {
                this.nativeAdHolder = NativeAdWrapper.Factory.create(nativeAd);

                if (!callbackSent) {
                    callbackSent = true;
                    ownerDelegate.onAdLoaded(this);
                    adEventTracker.onAdLoaded(this);
                }
            } else {
                // 开启自动刷新时替换为新加载的广告并重新渲染
                if (refreshEnabled) {

                    // The old wrapper is destroyed before it is replaced, then the saved adView is
                    // re-rendered and prepared, which also schedules the next refresh.
                    this.nativeAdHolder.destroy();
                    this.nativeAdHolder = NativeAdWrapper.Factory.create(nativeAd);

                    DebugLogger.debug(logPrefix + "onRefresh");

                    renderAdView(adView);
                    prepareView(this.adView);
                }
            }
        }
    }

    /**
     * 保存一些广告的基本信息
     *
     * @param ad NativeAd
     */
    private void bindNativeAdData(NativeAd ad) {
        setTitle(ad.getHeadline());
        setDescription(ad.getBody());

        // Only the first image is used, and its URI is read only when the list is non-empty and
        // that entry is non-null.
        if (ad.getImages() != null && ad.getImages().size() > 0 && ad.getImages().get(0) != null) {
            setImageUrl(ad.getImages().get(0).getUri().toString());
        }

        // Without an icon or icon URI, setIconUrl is not called and the earlier value remains.
        if (ad.getIcon() != null && ad.getIcon().getUri() != null) {
            setIconUrl(ad.getIcon().getUri().toString());
        }

        setCallToAction(ad.getCallToAction());
    }




    @Override
    @Nullable
    public NativeAdBindings renderAdView(@Nullable View view) {
        DebugLogger.info(logPrefix + "renderAdView");

        // 保存 adView，供刷新时重新渲染
        this.adView = view;

        // Returns null when there is no renderer.
        return renderer == null ? null : renderer.renderAdView(view, this);
    }

    /**
     * 安排一次延时刷新
     *
     * @param interval 刷新时间，单位毫秒
     */
    @Override
    public void scheduleRefresh(long interval) {

        // No refresh is scheduled while a load is in flight.
        if (loading) {
            return;
        }

        // Intervals below 10 * 1000 = 10000 ms are ignored: 5000 returns here with nothing posted,
        // while 15000 goes on to post a load 15 s later.
        if (interval < 10 * 1000) {
            return;
        }

        super.scheduleRefresh(interval);


        @SuppressLint("HandlerLeak")
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        };

        // Only one refresh is pending at a time, because the previous runnable is removed before
        // the new one is posted.
        if (refreshRunnable != null) {
            TimeTickerManager.AbsTimeTickerRunnable.handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = runnable;
        TimeTickerManager.AbsTimeTickerRunnable.handler.postDelayed(runnable, interval);
    }

    @Nullable
    NativeAdWrapper getNativeAdHolder() {
        return nativeAdHolder;
    }

    /**
     * admob native ad 在 destroy 回调中释放资源
     */
    @Override
    protected void releaseResources() {
        // The wrapper is kept alive when the ad params ask to retain the ad.
        if (!getAdParams().isRetainAd() && nativeAdHolder != null) {
            nativeAdHolder.destroy();
        }

        if (refreshRunnable != null) {
            TimeTickerManager.AbsTimeTickerRunnable.handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }

        // finishDestroy runs last, after the wrapper and the pending refresh are handled.
        finishDestroy();
    }

    @SuppressLint("MissingPermission")
    public void loadAd() {
        DebugLogger.info(logPrefix + "loadAd");
        if (adLoader != null) {
            // The test-device check runs on every call, so the helper flag and the request are
            // built from the same result.
            boolean isTest = DeviceInfo.isTestDevice(AbstractAd.getAppContext());
            adEventHelper.setTestDevice(isTest);

            AdRequest adRequest = AdMobUtils.buildAdRequest(!isTest, getRequestParams());
            // The request is announced to ownerDelegate before it is sent, and the load start is
            // tracked after it.
            ownerDelegate.onAdRequest(this);
            adLoader.loadAd(adRequest);

            adEventTracker.onLoadStart(this);
        } else if (!callbackSent) {
            callbackSent = true;

            ownerDelegate.onAdLoadFailed(this, AdError2.fromMessage(this, "Failed to build AdLoader."));
        }
    }

    /**
     * 生成广告展示视图
     * 支持传入 parent，自动移除 parent 内原有的子控件
     *
     * @param parent 放置广告展示视图的父类布局
     * @return 广告展示 view
     */
    @Nullable
    @Override
    public View createAdView(@Nullable ViewGroup parent) {
        DebugLogger.info(logPrefix + "createAdView");
        // The renderer clears the parent and inflates without attaching, so the caller adds the
        // returned view itself.
        View v = renderer == null ? null :
                renderer.createAdView(AbstractAd.getAppContext(), parent);

        // 交给 adEventHelper 记录广告视图
        adEventHelper.setAdView(v);

        return v;
    }

    /**
     * 调用 prepare 为广告展示、点击（Native 广告）做准备
     * for native ad assets.
     * <p>
     * 会统计广告曝光
     *
     * @param view 自定义的 view
     */
    @Override
    public void prepareView(@Nullable View view) {
        // Same as prepareViewForInteraction with no click views.
        this.prepareViewForInteraction(view, null);
    }

    /**
     * 使用者调用会触发一次广告展示统计
     * <p>
     * prepare for native ad assets and clickable views creating by developers.
     *
     * @param view       自定义的 view
     * @param clickViews click views created by developers, may be null
     */
    @Override
    public void prepareViewForInteraction(@Nullable View view, @Nullable List<View> clickViews) {
        DebugLogger.info(logPrefix + "prepare");
        // Nothing is tracked or scheduled without a renderer; with refresh enabled, each prepare
        // schedules the next load at refreshInterval, subject to the 10 s floor and loading check
        // in scheduleRefresh.
        if (renderer != null) {
            renderer.prepareAdView(view, clickViews, this);

            // 开启自动刷新
            if (refreshEnabled) {
                scheduleRefresh(refreshInterval);
            }
        }
    }


}
