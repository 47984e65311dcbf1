/*
 * Runs one ad request per manager instance. load() works under a lock: it refuses a second call,
 * an uninitialised SDK, a blocking plugin verdict or a destroyed manager, and otherwise asks
 * ControllerManager for the placement's ControllerData. On success the load method is resolved for
 * this ad type and the ad list is filtered. Each remaining entry becomes a controller through the
 * subclass's createAd, and LoadDispatcher picks a load strategy from the load method and starts
 * it. Every early exit goes through reportFailure, which closes the request on config and reports
 * a failed load. Fields such as config, response, adType, placementId, adUnitId, sizes and context
 * are inherited from BaseAdRequest.
 */
package ads.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.TopValueConfig;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.Predicate;

import ad.config.ConfigTypeFive;

import ad.controller.AbstractAdController;
import ad.controller.AdController;

import ads.manager.AdInstance;

import app.ads.base.ValidationCallback;
import app.ads.strategy.BiddingAdStrategy;
import app.ads.strategy.MainAdStrategy;

import app.bidding.chain.AdEventDispatcher;
import app.bidding.chain.AdPipeline;
import app.bidding.chain.ThreadSafeAdListener;

import ads.action.AdAction;
import ad.params.AdLoadParams;
import providers.BaseProvider;
import ads.controllerdata.AdTypeChecker;
import ads.controllerdata.ControllerManager;
import com.lanbelor.ads.utils.DeviceInfo;
import ads.error.AdError2;
import ads.exception.AdException;
import ads.fallback.DefaultLoadStrategy;
import ads.listener.AdLifecycleListener;
import ads.listener.AdListener2;
import ads.loadstrategy.PrimaryLoadStrategy;
import ads.loadstrategy.SecondaryLoadStrategy;
import ads.names.AdTypeNames;
import ads.strategy.AdStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * admanager 持有 loader, 每种广告自己实现的时候根据实际 loadMethod 返回 以及封装到一个 广告实现中
 */
public abstract class BaseAdManager extends BaseAdRequest {

    /**
     * Consulted while building the chain to drop platform 50002 controllers it reports as over
     * value; also exposed through getTopValueConfig.
     */
    private final TopValueConfig topValueConfig;
    /**
     * Set before any other check in load, so a first call that fails on init, the block plugin or
     * destruction still makes every later call fail with "AdManager is requested".
     */
    private boolean requested = false;
    protected final AdInstance.AdName adListenerHolder;
    /**
     * Only LoadDispatcher sets this, and only for a server-bidding chain with more than three
     * 50002 controllers; isReady returns it, so it stays false for all other chains.
     */
    private boolean limitReached;

    public BaseAdManager(@NonNull Context context,
                         int adTypeId, @NonNull String amberAppId, @NonNull String amberPlacementId,
                         @NonNull BaseProvider adLifecycleListener) {
        // createLoader is static because the wrapped listener must exist before the super call;
        // attachConfig below then links that wrapper back to this manager.
        super(context, adTypeId, amberAppId, amberPlacementId, createLoader(adLifecycleListener));
        if (config instanceof ThreadSafeAdListener) {
            ((ThreadSafeAdListener) config).attachConfig(this);
        }
        this.adListenerHolder = new AdInstance.AdName(this);
        topValueConfig = new TopValueConfig();
    }

    /**
     * Outbound wrapper: the lifecycle listener sits behind an AdPipeline inside a
     * ThreadSafeAdListener tagged OUT.
     */
    private static AdListener2 createLoader(BaseProvider lifecycleListener) {
        // create loader
        return new ThreadSafeAdListener(new AdPipeline(lifecycleListener), AdAction.OUT);
    }

    /**
     * Inbound counterpart of createLoader: the listener is put behind an AdEventDispatcher, passed
     * through the test proxy and wrapped in a ThreadSafeAdListener tagged IN.
     */
    public static AdLifecycleListener wrapListener(@NonNull AdLifecycleListener adLifecycleListener) {
        return new ThreadSafeAdListener(
                TestManager.createInLoadListenerProxy(new AdEventDispatcher(adLifecycleListener)),
                AdAction.IN);
    }

    /**
     * Subclass hook that turns one config entry into a controller; returning null or throwing
     * AdException skips the entry. requestAdIndex is the number of controllers already added, so
     * added controllers get indexes 0, 1, 2 even when entries in between are skipped.
     */
    public abstract
    @Nullable
    AdController createAd(@NonNull BaseAdManager adManager,
                          int requestAdIndex,
                          @NonNull ControllerData data,
                          @NonNull AdData adData) throws AdException;

    private void dispatchLoad(@NonNull List<AdController> adChain,
                              @NonNull ControllerData data) {
        // An empty chain never reaches a strategy; it fails with "controller_data_is_empty"
        // instead of sending a request-start event.
        if (adChain.size() == 0) {
            reportFailure("controller_data_is_empty");
        } else {
            reportRequestStart(data);
            new LoadDispatcher(this,
                    config,
                    data,
                    adChain).start();
        }
    }

    private void reportFailure(@NonNull String msg) {
        // A maxCount of -1 marks the end event as a request that never started a load method.
        config.onRequestEnd(response, ConfigTypeFive.builder()
                .setFormat(adType)
                .setCategory(placementId)
                .setSubCategory(adUnitId)
                .setMaxCount(-1)
                .build());

        if (null != config) {
            config.onAdLoadFailed(null, AdError2.create(msg));
        }
        DebugLogger.warn("onAdRequestStartFailure " + msg);
    }

    /**
     * Records the config id, the resolved load method as maxCount and the original load method as
     * a string title, so the two can be compared.
     */
    private void reportRequestStart(@NonNull ControllerData data) {
        config.onRequestStart(response, ConfigTypeFive.builder()
                .setFormat(adType)
                .setCategory(placementId)
                .setSubCategory(adUnitId)
                .setPlacementId(data.getConfigId())
                .setMaxCount(data.getLoadMethod())
                .setTitle(String.valueOf(data.getOriginLoadMethod()))
                .setMediaSettings(response)
                .build());
    }

    private void processControllerData(@NonNull ControllerData data) {
        DebugLogger.debug(String.format("AdTypeId:%d,LoadMethod:%d,AmberAppId:%s,AmberPlacementId:%s==>%s", adType,
                data.getLoadMethod(), placementId, adUnitId,
                data.getAdList() == null ? "NULL" : data.getAdList().toString()));
        DebugLogger.debug("======================================================");
        // Filtering, then chain building, then writing the filtered list back into data:
        // strategies read data, so they see only the entries that passed the filters.
        List<AdData> adList = filterAds(data.getAdList());
        List<AdController> adChain = buildRequestChain(adList, data);

        data.setAdList(adList);

        dispatchLoad(adChain, data);
    }

    /**
     * 按隐私、MoPub、禁用平台与限额规则过滤广告配置
     */
    @NonNull
    private List<AdData> filterAds(List<AdData> ads) {
        List<AdData> adList = new ArrayList<>();
        if (ads != null && ads.size() != 0) {
            for (AdData adData : ads) {
                int platform = adData.getPlatform();

                if (!AmberAdSdk.getInstance().isTestAd()) {
                    // On a device that fails the privacy check only the listed platforms survive;
                    // for example an entry for 50003 is dropped while 50002 is kept.
                    if (!DeviceInfo.isPrivacyCompliant(context)) {
                        switch (platform) {
                            // Device privacy error,filter other platform,except below
                            case 50002:
                            case 50001:
                            case 50010:
                            case 50017:
                            case 50021:
                            case 50043:
                                break;
                            default:
                                DebugLogger.warn(String.format("【%s->Privacy】广告移除 %d 平台", AdTypeNames.getName(adType).toUpperCase(), platform));
                                continue;
                        }
                        // end privacy switch
                    }
                }

                // If MoPub is in the bad device list, remove it from the list,but in special switch
                if (platform == 50003) {
                    AmberAdSdkImpl adSdkInnerImpl = AmberAdSdkImpl.getInnerInstance();
                    if (adSdkInnerImpl.isMoPubBadDevice()) {
                        switch (adType) {
                            case 2:
                            case 3:
                            case 5:
                                DebugLogger.warn(String.format("【%s->Disable】广告移除 MoPub 平台 (因为没有安装WebView)", AdTypeNames.getName(adType).toUpperCase()));
                                continue;
                        }
                    }
                }

                // Each value in sizes is compared with the entry's platform id, and any match
                // removes the entry.
                if (null != sizes && sizes.length > 0) {
                    boolean flag = false;
                    for (int platformInSizes : sizes) {
                        if (platform == platformInSizes) {
                            flag = true;
                            DebugLogger.warn(String.format("【%s->Disable】广告移除 %d 平台", AdTypeNames.getName(adType).toUpperCase(), platform));
                            break;
                        }
                    }
                    if (flag) {
                        continue;
                    }
                }

                if (!AmberAdSdk.getInstance().isTestAd()) {
                    com.lanbelor.ads.config.limit.LimitManager
                            limitManager = com.lanbelor.ads.config.limit.LimitManager.getInstance(context);
                    // The limit lookup is keyed by the platform id as a string, for example
                    // "50002".
                    if (limitManager.isLimited(String.valueOf(platform))) {
                        DebugLogger.warn(String.format("【%s->Limit】广告移除 %d 平台", AdTypeNames.getName(adType).toUpperCase(), platform));
                        continue;
                    }
                }
                adList.add(adData);
            }
        }
        return adList;
    }

    @NonNull
    private List<AdController> buildRequestChain(@NonNull List<AdData> adList, @NonNull ControllerData data) {
        DebugLogger.debug("广告请求链的最终配置：" + adList.toString());

        List<AdController> controllers = new ArrayList<>();

        if (adList.size() > 0) {
            onAdListFiltered(adList);
            int adLoadParamIndex = 0;
            for (int i = 0; i < adList.size(); i++) {
                AdData adData = adList.get(i);
                if (null != adData) {
                    AdController adController = null;
                    try {
                        // 创建广告
                        adController = this.createAd(this, controllers.size(), data, adData);
                    } catch (AdException ignored) {

                    }
                    if (null != adController) {
                        if (adController instanceof AbstractAdController) {
                            ((AbstractAdController) adController).setControllers(controllers);
                            // 里面有不少针对admob的特殊处理
                            if (adData.getPlatform() == 50002) {
                                // The over-value check runs before a load-params index is
                                // assigned, so a dropped 50002 controller consumes no index.
                                if (topValueConfig.isOverValue(adController)) {
                                    DebugLogger.verbose("TopValue -> Result <- Admob is over value,it would not added in the RequestAdChain anyway");
                                    continue;
                                }
                                // In bidding load methods each kept 50002 controller gets the next
                                // index, counted only over such controllers; the chain [50002,
                                // 50001, 50002] gives indexes 0 and 1.
                                if (BiddingSupport.getInstance().isBiddingLoadMethod(data.getLoadMethod())) {
                                    ((AbstractAdController) adController).
                                            setLoadParams(AdLoadParams.create(response, adLoadParamIndex));
                                    adLoadParamIndex++;
                                }
                            }
                        }
                        controllers.add(adController);
                    }
                }
            }
        } else {
            DebugLogger.info("inflateSpaceView 广告链为空 不Inflate占位");
        }
        return Collections.unmodifiableList(controllers);
    }

    /**
     * Iterates over a copy, so changes made to the list during the predicate do not affect this
     * walk. Null entries are skipped, and a null list gives false.
     */
    protected boolean anyMatch(@Nullable List<AdData> adDataList, @NonNull Predicate<AdData> match) {
        if (null == adDataList) {
            return false;
        }
        for (AdData adData : new ArrayList<>(adDataList)) {
            if (null == adData) {
                continue;
            }
            if (match.apply((adData))) {
                return true;
            }
        }
        return false;
    }

    protected void onAdListFiltered(@NonNull List<AdData> adList) {

    }

    @NonNull
    public TopValueConfig getTopValueConfig() {
        return topValueConfig;
    }

    @NonNull
    @Override
    public AdInstance.AdName getAdName() {
        return adListenerHolder;
    }

    @Override
    public void load() {
        // Holding the lock makes the check and set of requested atomic when load is called from
        // several threads.
        synchronized (this) {
            if (requested) {
                reportFailure("AdManager is requested");
                return;
            }
            requested = true;
            if (!((AmberAdSdkImpl) AmberAdSdk.getInstance()).hasInit()) {
                reportFailure("Ad not init");
                return;
            }
            ValidationCallback block_plugin = ((AmberAdSdkImpl) AmberAdSdk.getInstance()).getAdBlockPlugin();
            if (null != block_plugin) {
                // A true result from validate means the request is blocked.
                if (block_plugin.validate(adType, placementId,
                        adUnitId)) {
                    reportFailure("Ad block_plugin");
                    return;
                }
            }

            if (isDestroyed()) {
                reportFailure("AdManager already destroyed.");
                return;
            }

            // Only a successful response continues to applyLoadMethod; a failure ends the request
            // as "controller_data_is_null".
            ControllerManager.getInstance().requestControllerData(placementId, adUnitId, new ControllerManager.Callback() {
                @Override
                public void onSuccess(@NonNull ControllerData controllerData) {
                    DebugLogger.debug(String.format("%s ==> AdTypeId:%d,AmberAppId:%s,AmberPlacementId:%s",
                            "广告配置获取成功", adType, placementId, adUnitId));
                    DebugLogger.debug("======================================================");
                    applyLoadMethod(controllerData);
                }

                @Override
                public void onFailure(String s) {
                    reportFailure("controller_data_is_null");
                }
            });
        }
    }

    private void applyLoadMethod(@NonNull ControllerData data) {
        // The load method is rewritten for this ad type before filtering; the original value stays
        // readable through getOriginLoadMethod for the start event.
        data.setLoadMethod(AdTypeChecker.resolveLoadMethod(adType,
                data.getLoadMethod()));
        processControllerData(data);
    }


    /**
     * Hook called once the chosen strategy has been initialised and before it starts loading.
     */
    public void onLoaderCreated(AdStrategy loader) {

    }

    @Override
    public boolean isReady() {
        return limitReached;
    }

    /**
     * Chooses and initialises the strategy in its constructor; start then only calls load, so init
     * always comes before load.
     */
    private static class LoadDispatcher {
        @NonNull
        private final AdStrategy loader;

        public LoadDispatcher(@NonNull BaseAdManager adManager,
                              @NonNull AdListener2 config,
                              @NonNull ControllerData data,
                              @NonNull List<AdController> adChain) {
            // Captured before any rewrite below, so the TopValue branch compares against the load
            // method as it arrived.
            int loadMethod = data.getLoadMethod();
            if (loadMethod == 1) {
                loader = new PrimaryLoadStrategy(adManager, config, config, data, adChain);
            } else if (loadMethod == 5) {
                loader = new SecondaryLoadStrategy(adManager, config, config, data, adChain);
            } else if (AdTypeChecker.isServerBidding(loadMethod)) {
                // Server bidding is rewritten to 8 for ad type 3 and to 7 for every other ad type.
                data.setLoadMethod(adManager.adType == 3 ? 8 : 7);
                int admobCount = 0;
                boolean loadedB = false;
                for (AdController controller : adChain) {
                    if (controller.getPlatformId() == 50002) {
                        admobCount++;
                    } else if (controller.getPlatformId() == 50001) {
                        loadedB = true;
                    }
                }
                // more than three 50002 controllers hand the load over to the TopValue strategies
                if (admobCount > 3) {
                    adManager.limitReached = true;
                    // With no 50001 controller the value becomes 9 and BiddingAdStrategy is used.
                    // For example, original method 10 with four 50002 controllers and one 50001
                    // gives MainAdStrategy; without the 50001 it gives BiddingAdStrategy.
                    int loadMethodBidding = loadedB ? loadMethod : 9;
                    if (loadMethodBidding == 10) {
                        loader = new MainAdStrategy(adManager, config, config, data, adChain);
                    } else {
                        loader = new BiddingAdStrategy(adManager, config, config, data, adChain);
                    }
                } else {
                    loader = new DefaultLoadStrategy(adManager, config, config, data, adChain);
                }
            } else {
                loader = new DefaultLoadStrategy(adManager, config, config, data, adChain);
            }
            loader.init();
            adManager.onLoaderCreated(loader);
        }

        public void start() {
            loader.load();
        }
    }
}
