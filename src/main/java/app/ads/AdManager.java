/*
 * Loads, caches, shows and destroys interstitial and native ads for several screen placements,
 * each keyed by a string resource id whose text is the ad case name. A load creates a wrapper
 * whose listener stores the loaded ad either in one shared cached slot (InterstitialHolder or
 * NativeAdCache) or in a per-placement map, and sends request, loaded, show and click analytics
 * events. Query methods such as checkInterstitial, needLoadInterstitial and needLoadNative inspect
 * those slots, dropping expired ones. The show and take methods then consume them. All state lives
 * in one lazily created singleton; destroyAll tears down every map and both cached slots, and
 * interstitial show and close are announced on the default EventBus.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pririvo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.container.AdContainer;
import ads.container.AdEventListener;
import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;
import ads.layout.NativeAdLayout2;
import ads.manager.InterstitialAdWrapper;
import ads.manager.NativeAd2;
import ads.manager.NativeAdWrapper;
import app.ads.callback.ShowableAd;
import app.analytics.StatEvents;
import org.greenrobot.eventbus.EventBus;
import app.check.AdShowChecker;
import app.event.InterstitialShownEvent;
import app.event.InterstitialStateEvent;
import app.event.ResultInterstitialEvent;
import app.event.StringHolder;
import app.init.AppInitializer;

public class AdManager {

    /**
     * Created on the first getInstance call; every later call returns the same object, so all
     * screens share the maps and slots below.
     */
    private static AdManager instance;

    /**
     * One shared slot for a cached interstitial, whatever placement loaded it; each cached load
     * replaces it with a fresh holder before the request starts.
     */
    private InterstitialHolder interstitialHolder;
    /**
     * One shared slot for a cached native ad; each cached load destroys the previous slot's
     * wrapper before replacing the slot.
     */
    private NativeAdCache nativeCache;
    
    /**
     * Latest interstitial wrapper per placement resource id; a new load for the same placement
     * destroys the wrapper it replaces, and a close removes and destroys it.
     */
    public HashMap<Integer, InterstitialAdWrapper> interstitialWrappers = new HashMap<>();
    /**
     * Rendered native views from non-cached loads, keyed by placement id; filled in onAdLoaded and
     * read by takeNativeView when the cached path is not taken.
     */
    public HashMap<Integer, View> nativeViews = new HashMap<>();
    /**
     * Loaded interstitials from non-cached loads, keyed by placement id; entries leave on show, on
     * close, or when a new load starts for the same placement.
     */
    public HashMap<Integer, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Native wrappers per placement, cached ones included; takeNativeView can move a cached
     * wrapper from the key it was loaded under to the key of the placement that takes it.
     */
    public HashMap<Integer, NativeAdWrapper> nativeAds = new HashMap<>();
    
    /**
     * Not tied to a placement: set true by any interstitial load or a successful cached check, set
     * false by any load error or close.
     */
    public boolean interstitialLoaded;
    
    /**
     * The checks refuse only when both switches are off; setAdsEnabled also clears
     * interstitialEnabled, so after setAdsEnabled(false) interstitials stay off until
     * setInterstitialEnabled(true).
     */
    private boolean adsEnabled = true;
    private boolean interstitialEnabled = false;
    /**
     * True from the splash screen's start until its own interstitial has been shown.
     */
    private boolean splashShowing;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    
    /**
     * Maps a placement id to the scene name given to the wrapper; any id not listed, the boost and
     * guide ids included, falls through to "boost_interstitial".
     */
    private String getInterstitialScene(int placementType) {
        if (placementType == R.string.FM_Clean_Result_Interstitial_New) {
            return "clean_interstitial";
        } else if (placementType == R.string.FM_Security_Result_Interstitial_New) {
            return "security_interstitial";
        } else if (placementType == R.string.FM_Saver_Result_Interstitial_New) {
            return "battery_interstitial";
        } else if (placementType == R.string.FM_CPU_Result_Interstitial_New) {
            return "cpucool_interstitial";
        } else if (placementType == R.string.FM_InstallScan_Result_Interstitial) {
            return "analysis_interstitial";
        } else {
            return "boost_interstitial";
        }
    }
    
    /**
     * Native counterpart of getInterstitialScene; unlisted ids fall through to "home_native".
     */
    private String getNativeScene(int placementType) {
        if (placementType == R.string.FM_Clean_Result_Native_New) {
            return "clean_native";
        } else if (placementType == R.string.FM_Security_Result_Native_New) {
            return "security_native";
        } else if (placementType == R.string.FM_Saver_Result_Native_New) {
            return "battery_native";
        } else if (placementType == R.string.FM_CPU_Result_Native_New) {
            return "cpucool_native";
        } else if (placementType == R.string.FM_Boost_Result_Native_New) {
            return "boost_native";
        } else if (placementType == R.string.FM_InstallScan_Result_Native) {
            return "analysis_native";
        } else {
            return "home_native";
        }
    }

    // region 广告加载控制
    public void loadInterstitialAd(Context context, int placementType, boolean shouldCache) {
        // Starts a fresh holder before the request so that the wrapper naming below finds a
        // non-null holder and stores this wrapper in it.
        if (shouldCache) {
            interstitialHolder = new InterstitialHolder();
        }

        // The placement id is a string resource; its text is the case name passed to the wrapper
        // and put into every analytics event for this request.
        String caseName = context.getResources().getString(placementType);

        StatEvents.stashEventParam(context, "ad_interstitial", "case", caseName);

        // The listener captures placementType, caseName and shouldCache, so each request's results
        // go to the slot chosen when it was started.
        InterstitialAdWrapper adWrapper = new InterstitialAdWrapper(context, context.getString(R.string.amber_ad_app_id), caseName, new InterstitialAdListener() {
            // Reused across callbacks and cleared before each send, so only the "loaded" and
            // "case" keys go out.
            private java.util.HashMap<String, String> params = new java.util.HashMap<>();
            
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialLoaded = true;
                new StringBuilder().append("onAdLoaded: unitID=").append(caseName);
                // Cached results go to the shared holder, which is recreated if an error or close
                // cleared it meanwhile; other results go into interstitialAds under this
                // placement.
                if (shouldCache) {
                    if (interstitialHolder == null) {
                        interstitialHolder = new InterstitialHolder();
                    }
                    interstitialHolder.setInterstitialAd(ad);
                } else {
                    interstitialAds.put(placementType, ad);
                }
                
                params.clear();
                params.put("loaded", String.valueOf(true));
                params.put("case", caseName);
                StatEvents.sendEventInternal(context, "ad_interstitial_loaded", params);
                
                // When getPlacementName returns an empty name, the two per-placement loaded events
                // are skipped and only the internal event above is sent; otherwise both the name
                // plus "_loaded" and the buildAdKey key are sent.
                String adName = StatEvents.getPlacementName(placementType);
                String placementEvent = StatEvents.buildAdKey(placementType, "_loaded");
                
                if (!TextUtils.isEmpty(adName)) {
                    String firebaseEvent = adName + "_loaded";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ads_id", caseName);
                    StatEvents.sendEventWithParams(context, firebaseEvent, map);
                    StatEvents.sendEventWithParams(context, placementEvent, map);
                }
            }

            @Override
            public void onError(String error) {
                interstitialLoaded = false;
                new StringBuilder().append("onInterSLoadError: ").append(caseName).append("error=").append(error);
                params.clear();
                params.put("loaded", String.valueOf(false));
                params.put("case", caseName);
                StatEvents.sendEventInternal(context, "ad_interstitial_loaded", params);
                // Only the clean result placement drops the holder on error; after a failed cached
                // load for another placement the empty holder remains, and needLoadInterstitial
                // then reports that a load is needed.
                if (shouldCache && placementType == R.string.FM_Clean_Result_Interstitial_New) {
                    interstitialHolder = null;
                }
            }

            @Override
            public void onAdOpened(InterstitialAd ad) {
            }

            @Override
            public void onAdShown(InterstitialAd ad) {
                // Showing the first guide-page interstitial turns ads off and, through
                // setAdsEnabled, interstitials too, so later checks return false until something
                // re-enables them.
                if (placementType == R.string.FM_GuidePage_1st_New) {
                    setAdsEnabled(false);
                }
                
                // The event carries no placement, so subscribers learn only that some interstitial
                // is on screen.
                EventBus.getDefault().post(new InterstitialShownEvent());
                
                String adName = StatEvents.getPlacementName(placementType);
                String placementEvent = StatEvents.buildAdKey(placementType, "_show");
                
                if (!TextUtils.isEmpty(adName)) {
                    String firebaseEvent = adName + "_show";
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("ads_id", caseName);
                    StatEvents.sendEventWithParams(context, firebaseEvent, eventParams);
                    StatEvents.sendEventWithParams(context, placementEvent, eventParams);
                }
                
                StatEvents.stashEventParam(context, "ad_interstitial_show", "case", context.getResources().getString(placementType));
                StatEvents.stashEventParam(context, "ad_interstitial_logging", "case", context.getResources().getString(placementType));
                
                // Any of the three guide-page case names also posts the "logging" state and a
                // first-open event.
                if (isGuidePage(caseName, context)) {
                    EventBus.getDefault().post(new InterstitialStateEvent("logging"));
                    StatEvents.notifyEventSimple(context, "first_open_1st_interstitial_show");
                }
                new StringBuilder().append("onLoggingImpression: ").append(caseName);
                
                // A shown non-cached ad leaves the map, so neither checkInterstitial nor
                // showInterstitialAd can present it twice.
                if (interstitialAds != null && interstitialAds.get(placementType) != null) {
                    interstitialAds.remove(placementType);
                }
            }

            @Override
            public void onAdClicked(InterstitialAd ad) {
                String adName = StatEvents.getPlacementName(placementType);
                String placementEvent = StatEvents.buildAdKey(placementType, "_click");
                
                if (!TextUtils.isEmpty(adName)) {
                    String firebaseEvent = adName + "_click";
                    HashMap<String, String> clickParams = new HashMap<>();
                    clickParams.put("ads_id", caseName);
                    StatEvents.sendEventWithParams(context, firebaseEvent, clickParams);
                    StatEvents.sendEventWithParams(context, placementEvent, clickParams);
                }
                
                StatEvents.stashEventParam(context, "ad_interstitial_click", "case", context.getResources().getString(placementType));
                if (isGuidePage(caseName, context)) {
                    StatEvents.notifyEventSimple(context, "first_open_1st_interstitial_click");
                }
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
                // The ad is destroyed and its map value set to null, then the wrapper is removed
                // and destroyed; this placement needs a new load before it can show again.
                InterstitialAd interstitialAd = interstitialAds.get(placementType);
                
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAds.put(placementType, null);
                }
                if (interstitialAds != null && interstitialAds.get(placementType) != null) {
                    interstitialAds.remove(placementType);
                }
                
                if (interstitialWrappers != null && interstitialWrappers.get(placementType) != null) {
                    InterstitialAdWrapper adWrapper = interstitialWrappers.get(placementType);
                    interstitialWrappers.remove(placementType);
                    if (adWrapper != null) {
                        adWrapper.destroy();
                    }
                }
                
                // Clean and boost result placements post ResultInterstitialEvent after close, and
                // clean also drops the cached holder; every close then posts its case name in a
                // StringHolder.
                if (caseName.equals(context.getString(R.string.FM_Clean_Result_Interstitial_New))) {
                    if (interstitialHolder != null) {
                        interstitialHolder = null;
                    }
                    EventBus.getDefault().post(new ResultInterstitialEvent());
                }
                if (caseName.equals(context.getString(R.string.FM_Boost_Result_Interstitial_New))) {
                    EventBus.getDefault().post(new ResultInterstitialEvent());
                }
                if (isGuidePage(caseName, context)) {
                    EventBus.getDefault().post(new InterstitialStateEvent("close"));
                }
                EventBus.getDefault().post(new StringHolder(caseName));
                interstitialLoaded = false;
            }
        });

        // The guide page always gets a fixed name. A cached load puts its wrapper in the holder,
        // and checkInterstitial names it later. A non-cached load gets the scene name only when no
        // holder exists; otherwise checkInterstitial names it from interstitialWrappers.
        if (caseName.equals(context.getString(R.string.FM_GuidePage_1st_New))) {
            adWrapper.getAdName().setName("first_open_1st_interstitial");
        } else {
            if (interstitialHolder == null) {
                adWrapper.getAdName().setName(getInterstitialScene(placementType));
            } else if (shouldCache) {
                interstitialHolder.setBannerAd(adWrapper);
            }
        }

        // The request starts before the map swap below, so the previous wrapper for this placement
        // is destroyed only after the new one is loading.
        adWrapper.load();

        if (interstitialWrappers == null) {
            interstitialWrappers = new HashMap<>();
        }
        // At most one wrapper per placement is kept; the one replaced is removed and destroyed.
        InterstitialAdWrapper existingAd = interstitialWrappers.get(placementType);
        if (existingAd != null) {
            interstitialWrappers.remove(placementType);
            existingAd.destroy();
        }
        interstitialWrappers.put(placementType, adWrapper);
        
        // A loaded but unshown ad from an earlier request for this placement is dropped from the
        // map, so checks report not ready until this request loads.
        if (interstitialAds != null && interstitialAds.get(placementType) != null) {
            interstitialAds.remove(placementType);
        }
        
        new StringBuilder().append("initInterstitialAd: ").append(caseName);
        
        String adName = StatEvents.getPlacementName(placementType);
        String placementEvent = StatEvents.buildAdKey(placementType, "_request");
        
        if (!TextUtils.isEmpty(adName)) {
            String firebaseEvent = adName + "_request";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("ads_id", caseName);
            StatEvents.sendEventWithParams(context, firebaseEvent, requestParams);
            StatEvents.sendEventWithParams(context, placementEvent, requestParams);
        }
        
        StatEvents.stashEventParam(context, "ad_interstitial_request", "case", caseName);
    }

    /**
     * Same as loadNativeAd with the finish-screen layout.
     */
    public void loadFinishNative(Context context, int placementType, boolean shouldCache) {
        loadNativeAd(context, placementType, shouldCache, R.layout.ad_layout_finish_native);
    }

    /**
     * Picks the home layout for home natives and the finish layout otherwise.
     */
    public void loadNativeAdWithLayout(Context context, int placementType, boolean shouldCache, boolean isHomeNative) {
        int layoutId = isHomeNative ? R.layout.ad_layout_home_native : R.layout.ad_layout_finish_native;
        loadNativeAd(context, placementType, shouldCache, layoutId);
    }

    /**
     * Builds a layout binding, requests a native ad through a wrapper, and on load stores the
     * rendered view in the shared NativeAdCache or in nativeViews under the placement. Resources
     * and events use the application context, while the wrapper gets the caller's context.
     */
    public void loadNativeAd(Context context, int placementType, boolean shouldCache, int layoutId) {
        Context appContext = context.getApplicationContext();

        // A cached load destroys the previous cached wrapper and starts a fresh cache; the load
        // callback later resets its timestamp when the view arrives.
        if (shouldCache) {
            if (nativeCache != null) {
                NativeAdWrapper oldAd = nativeCache.getBannerAd();
                if (oldAd != null) {
                    oldAd.destroy();
                }
            }
            nativeCache = new NativeAdCache();
        }

        String caseName = appContext.getResources().getString(placementType);
        StatEvents.stashEventParam(appContext, "ad_native", "case", caseName);
        
        // Binds the view ids inside layoutId to the ad's main image, logo, privacy line, button,
        // description and headline.
        NativeAdLayout2 adLayout = new NativeAdLayout2.Builder(layoutId)
                .setMainImage(R.id.iv_ad_main_img)
                .setLogo(R.id.iv_ad_logo)
                .setPrivacyLine(R.id.iv_ad_privacy_line)
                .setLearnMore(R.id.btn_ad_learn_more)
                .setDescription(R.id.tv_des)
                .setHeadLine(R.id.tv_head_line)
                .build();
        // Only the button, main image and logo are registered as click targets; headline and
        // description are not.
        List<Integer> clickIds = new ArrayList<>();
        clickIds.add(R.id.btn_ad_learn_more);
        clickIds.add(R.id.iv_ad_main_img);
        clickIds.add(R.id.iv_ad_logo);
        adLayout.setClickableIds(clickIds);
        if (nativeAds == null) {
            nativeAds = new HashMap<>();
        }
        NativeAdWrapper adWrapper = new NativeAdWrapper(context, appContext.getString(R.string.amber_ad_app_id), caseName, adLayout, new AdEventListener(){
            private java.util.HashMap<String, String> params = new java.util.HashMap<>();
            
            @Override
            public void onAdLoaded(AdContainer adContainer) {
                new StringBuilder().append("原生缓存广告加载成功").append(caseName);
                // A load that yields no view is ignored: nothing is stored and no loaded event is
                // sent.
                View adView = adContainer.getAdView(null);
                
                if (adView != null) {
                    if (shouldCache) {
                        if (nativeCache == null) {
                            nativeCache = new NativeAdCache();
                        }
                        // Age is counted from when the view arrives, not from the request, so
                        // isExpired measures its 2400 seconds from here.
                        nativeCache.setCreatedTime(System.currentTimeMillis());
                        nativeCache.setView(adView);
                    } else {
                        nativeViews.put(placementType, adView);
                    }
                    
                    params.put("loaded", String.valueOf(true));
                    params.put("case", caseName);
                    StatEvents.sendEventInternal(appContext, "ad_native_loaded", params);
                    
                    String adName = StatEvents.getPlacementName(placementType);
                    String placementEvent = StatEvents.buildAdKey(placementType, "_loaded");
                    
                    if (!TextUtils.isEmpty(adName)) {
                        String firebaseEvent = adName + "_loaded";
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ads_id", caseName);
                        StatEvents.sendEventWithParams(appContext, firebaseEvent, map);
                        StatEvents.sendEventWithParams(appContext, placementEvent, map);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(NativeAd2 ad) {
            }

            @Override
            public void onAdMessage(String error) {
                new StringBuilder().append("onNativeAdLoadFailed: ").append(caseName).append("errorMsg=").append(error);
                // A load error empties the cached slot only when this request was a cached one.
                if (shouldCache) {
                    nativeCache = null;
                }
                params.put("loaded", String.valueOf(false));
                params.put("case", caseName);
                StatEvents.sendEventInternal(appContext, "ad_native_loaded", params);
            }

            @Override
            public void onAdOpened(AdContainer adContainer) {
            }

            @Override
            public void onAdImpression(AdContainer adContainer) {
                String adName = StatEvents.getPlacementName(placementType);
                String placementEvent = StatEvents.buildAdKey(placementType, "_show");
                
                if (!TextUtils.isEmpty(adName)) {
                    String firebaseEvent = adName + "_show";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ads_id", caseName);
                    StatEvents.sendEventWithParams(appContext, firebaseEvent, map);
                    StatEvents.sendEventWithParams(appContext, placementEvent, map);
                }
                
                StatEvents.stashEventParam(appContext, "ad_native_logging", "case", caseName);
                new StringBuilder().append("onNativeAdShow: ").append(caseName);
            }

            // This callback sends the "_click" events and stashes the native click parameter.
            @Override
            public void onAdClosed(AdContainer adContainer) {
                String adName = StatEvents.getPlacementName(placementType);
                String placementEvent = StatEvents.buildAdKey(placementType, "_click");
                
                if (!TextUtils.isEmpty(adName)) {
                    String firebaseEvent = adName + "_click";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ads_id", caseName);
                    StatEvents.sendEventWithParams(appContext, firebaseEvent, map);
                    StatEvents.sendEventWithParams(appContext, placementEvent, map);
                }
                
                StatEvents.stashEventParam(appContext, "ad_native_click", "case", caseName);
            }

            @Override
            public void onAdRewarded(AdContainer adContainer) {
            }
        }, 1003);
        
        // Non-cached wrappers are named now; a cached wrapper stays unnamed in the cache until
        // takeNativeView names it for the placement that takes it.
        if (!shouldCache) {
            adWrapper.getAdName().setName(getNativeScene(placementType));
        } else if (nativeCache != null) {
            nativeCache.setBannerAd(adWrapper);
        }
        
        adWrapper.load();

        // The replaced wrapper is removed from the map and destroyed here.
        NativeAdWrapper existingNative = nativeAds.get(placementType);
        if (existingNative != null) {
            nativeAds.remove(placementType);
            existingNative.destroy();
        }
        // Cached wrappers are registered here too, so destroyNativeAd and destroyAll can reach
        // them.
        nativeAds.put(placementType, adWrapper);
        
        new StringBuilder().append("initBannerAndNativeAd: ").append(caseName);
        
        String adName = StatEvents.getPlacementName(placementType);
        String placementEvent = StatEvents.buildAdKey(placementType, "_request");
        
        if (!TextUtils.isEmpty(adName)) {
            String firebaseEvent = adName + "_request";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("ads_id", caseName);
            StatEvents.sendEventWithParams(appContext, firebaseEvent, requestParams);
            StatEvents.sendEventWithParams(appContext, placementEvent, requestParams);
        }
        
        StatEvents.stashEventParam(appContext, "ad_native_request", "case", caseName);
    }
    // endregion

    // region 广告展示控制
    public void showInterstitialAd(Activity activity, int placementType, boolean preferCached) {
        // The case name is resolved only when the app context is available.
        Context appContext = AppInitializer.getAppContext();
        String adName = null;
        if (appContext != null) {
            adName = appContext.getResources().getString(placementType);
        }

        // When the cached ad is preferred and present, this branch always returns, even if the ad
        // is expired, not ready or blocked by AdShowChecker, so the per-placement map is never
        // tried as a fallback.
        if (preferCached && interstitialHolder != null && interstitialHolder.getInterstitialAd() != null) {
            ShowableAd showableAd = interstitialHolder.getInterstitialAd();
            
            // Both paths also require AdShowChecker.canShow to pass before show is called.
            if (!interstitialHolder.isExpired() && showableAd != null && showableAd.isReady() && AdShowChecker.canShow(AppInitializer.getAppContext())) {
                TextUtils.isEmpty(adName);
                Log.e("BoosterAds", "showInterstitialAd: 展示缓存的插屏广告");
                showableAd.show(activity);
            }
            return;
        }

        // Placement 0 is never looked up; the ad must be in the map and ready.
        if (placementType != 0 && interstitialAds != null && interstitialAds.get(placementType) != null 
                && interstitialAds.get(placementType).isReady() && AdShowChecker.canShow(AppInitializer.getAppContext())) {
            TextUtils.isEmpty(adName);
            interstitialAds.get(placementType).show(activity);
        }
    }

    /**
     * Always takes the cached path: a cached view, if present and fresh, goes to whichever
     * placement asks, and the cache is emptied either way.
     */
    public View getNativeView(Context context, int placementType) {
        return takeNativeView(context, placementType, true);
    }
    // endregion

    // region 广告状态查询
    public boolean isGuidePage(String adName, Context context) {
        // Compares the case name with the three guide-page strings; a null adName throws
        // NullPointerException.
        return adName.equals(context.getString(R.string.FM_GuidePage_1st_New)) 
                || adName.equals(context.getString(R.string.FM_GuidePage_1st_New_A))
                || adName.equals(context.getString(R.string.FM_GuidePage_1st_New_B));
    }

    /**
     * Returns false only while both switches are off; otherwise true when there is no holder, when
     * the holder is expired (it is discarded), or when it holds no ready ad. Example: a holder
     * made 2401 seconds ago is dropped and true is returned.
     */
    public boolean needLoadInterstitial() {
        if (!adsEnabled && !interstitialEnabled) {
            return false;
        }
        boolean needLoad = false;
        if (interstitialHolder != null) {
            if (interstitialHolder.isExpired()) {
                interstitialHolder = null;
                needLoad = true;
            } else {
                InterstitialAdWrapper adWrapper = interstitialHolder.getBannerAd();
                if (adWrapper != null) {
                    adWrapper.show();
                }
                ShowableAd showableAd = interstitialHolder.getInterstitialAd();
                if (showableAd == null || !showableAd.isReady()) {
                    needLoad = true;
                }
            }
        } else {
            needLoad = true;
        }
        new StringBuilder().append("needLoadInterstitialAd: ").append(needLoad);
        return needLoad;
    }
    
    /**
     * Passes usePreloaded true, so a filled cached slot wins over the placement's own ad.
     */
    public boolean canShowInterstitial(int placementType) {
        return checkInterstitial(placementType, true);
    }
    
    public boolean isInterstitialEnabled() {
        return this.interstitialEnabled;
    }

    /**
     * Before testing readiness it renames the wrapper to the asking placement's scene, so a cached
     * ad is reported under the placement about to show it. Example: a holder filled by the clean
     * load, then checked with the saver id, is renamed "battery_interstitial". Readiness also
     * requires the holder to be unexpired.
     */
    public boolean checkInterstitial(int placementType, boolean usePreloaded) {
        if (!adsEnabled && !interstitialEnabled) {
            return false;
        }
        String adName = getInterstitialScene(placementType);
        boolean canShow = false;
        if (usePreloaded && interstitialHolder != null && interstitialHolder.getInterstitialAd() != null) {
            ShowableAd showableAd = interstitialHolder.getInterstitialAd();
            InterstitialAdWrapper adWrapper = interstitialHolder.getBannerAd();
            if (adWrapper != null) {
                adWrapper.getAdName().setName(adName);
            }
            if (!interstitialHolder.isExpired() && showableAd != null && showableAd.isReady()) {
                interstitialLoaded = true;
                canShow = true;
            }
        } else if (placementType != 0 && interstitialAds != null) {
            InterstitialAdWrapper adWrapper = interstitialWrappers.get(placementType);
            if (adWrapper != null) {
                String currentName = adWrapper.getAdName().getName();
                if (!TextUtils.equals(currentName, adName)) {
                    adWrapper.getAdName().setName(adName);
                }
                adWrapper.show();
            }
            if (interstitialAds.get(placementType) != null && interstitialAds.get(placementType).isReady()) {
                canShow = true;
            }
        }
        new StringBuilder().append("canShowInterstitialAd: ").append(canShow);
        return canShow;
    }

    /**
     * Returns true when there is no cache or when it is loaded or expired (it is then discarded);
     * returns false for a fresh cache even if its view has not arrived yet.
     */
    public boolean needLoadNative() {
        boolean needLoad = true;
        if (nativeCache != null) {
            if (nativeCache.isLoaded() || nativeCache.isExpired()) {
                nativeCache = null;
            } else {
                nativeCache.getView();
                needLoad = false;
            }
        }
        return needLoad;
    }
    // endregion

    // region 辅助方法
    public View takeNativeView(Context context, int placementType, boolean removeAfterTake) {
        // The cached path runs only when removeAfterTake is true and empties the cache whether or
        // not a fresh view was found; otherwise the placement's view is returned and left in
        // nativeViews.
        String adName = getNativeScene(placementType);
        View nativeAdView = null;
        if (nativeCache != null && removeAfterTake) {
            if (!nativeCache.isExpired() && nativeCache.getView() != null) {
                nativeAdView = nativeCache.getView();
                
                if (nativeCache.getBannerAd() != null) {
                    nativeCache.getBannerAd().getAdName().setName(adName);
                    // 把缓存广告从原来的位置键移到当前位置键下
                    int existingKey = 0;
                    // The scan keeps the last matching key; existingKey stays 0 when no entry
                    // holds the wrapper, and only positive keys are removed. Example: a wrapper
                    // under the clean native id, taken by the saver placement, moves to the saver
                    // key.
                    for (Map.Entry<Integer, NativeAdWrapper> entry : nativeAds.entrySet()) {
                        if (entry.getValue() == nativeCache.getBannerAd()) {
                            existingKey = entry.getKey();
                        }
                    }
                    if (existingKey > 0) {
                        nativeAds.remove(existingKey);
                    }
                    nativeAds.put(placementType, nativeCache.getBannerAd());
                }
            }
            nativeCache = null;
        } else {
            if (nativeViews != null) {
                nativeAdView = nativeViews.get(placementType);
            }
        }
        return nativeAdView;
    }

    /**
     * Only drops the reference; the cached wrapper stays in nativeAds for destroyNativeAd or
     * destroyAll.
     */
    public void clearNativeCache() {
        if (nativeCache != null) {
            nativeCache = null;
        }
    }
    // endregion

    // region 广告销毁
    public void destroyAll() {
        // Destroys each native and interstitial wrapper and each loaded interstitial, clears all
        // four maps, and drops both cached slots; the maps stay usable for new loads.
        if (nativeAds != null) {
            for (Map.Entry<Integer, NativeAdWrapper> entry : nativeAds.entrySet()) {
                NativeAdWrapper adWrapper = entry.getValue();
                adWrapper.destroy();
            }
            nativeAds.clear();
        }
        if (nativeViews != null) {
            nativeViews.clear();
        }
        if (interstitialWrappers != null) {
            for (Map.Entry<Integer, InterstitialAdWrapper> entry : interstitialWrappers.entrySet()) {
                InterstitialAdWrapper adWrapper = entry.getValue();
                if (adWrapper != null) {
                    adWrapper.destroy();
                }
            }
            interstitialWrappers.clear();
        }
        if (interstitialAds != null) {
            for (Map.Entry<Integer, InterstitialAd> entry : interstitialAds.entrySet()) {
                InterstitialAd interstitialAd = entry.getValue();
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
            }
            interstitialAds.clear();
        }
        nativeCache = null;
        interstitialHolder = null;
    }

    public void destroyNativeAd(int placementType) {
        // Removes and destroys the placement's wrapper, then drops its view from nativeViews; a
        // view held in nativeCache is not touched.
        NativeAdWrapper adWrapper = nativeAds.get(placementType);
        if (adWrapper != null) {
            nativeAds.remove(placementType);
            Log.e("BoosterAds", "销毁" + AppInitializer.getAppContext().getString(placementType) + "--amberBannerManagerMap 缓存数量" + nativeAds.size());
            adWrapper.destroy();
        }

        View nativeView = nativeViews.get(placementType);
        if (nativeView != null) {
            nativeViews.remove(placementType);
        }
    }
    // endregion

    // region 广告开关
    public void setAdsEnabled(boolean enabled) {
        // Any call here also turns interstitials off, whichever value is passed.
        this.adsEnabled = enabled;
        this.interstitialEnabled = false;
    }

    public void setInterstitialEnabled(boolean enabled) {
        this.interstitialEnabled = enabled;
    }

    public void setSplashShowing(boolean splashShowing) {
        this.splashShowing = splashShowing;
    }

    /**
     * Shorthand that prefers the cached interstitial.
     */
    public void showInterstitial(Activity activity, int placementType) {
        showInterstitialAd(activity, placementType, true);
    }
    // endregion
}
