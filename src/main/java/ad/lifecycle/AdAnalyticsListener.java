/*
 * Turns ad lifecycle callbacks into analytics events. Each callback goes to a private
 * AnalyticsReporter, which builds a Bundle of parameters and logs it through AdEventTools under a
 * lib_ad_* event name. The reporter keeps state across calls: a request sets commonParams and
 * requestTime, a load sets currentAd and fillTime, and a show sets showTime, and later events copy
 * or read these to compute durations. prepareRequest must run before any callback that reports,
 * because every report reads the BaseAdManager it stores. onShowEnd logs lib_ad_call_return at
 * most once per listener instance.
 */
package ad.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEventTools;
import com.lanbelor.ads.utils.NetworkUtils;

import java.util.Arrays;
import java.util.List;

import ad.config.AdConfig;
import ads.base.BaseAdManager;
import ads.cache.Ad;
import ads.chain.AbstractAd;
import app.ads.callback.ShowableAd;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.listener.AdListener2;
import ad.params.AdLoadParams;
import version.AdVersion;

public class AdAnalyticsListener implements AdListener2 {
    private final AnalyticsReporter reporter;
    /**
     * Set by the first onShowEnd and never cleared, so lib_ad_call_return is logged once per
     * listener. Volatile makes a write on one thread visible to callbacks on another.
     */
    private volatile boolean callReturnSent;

    public AdAnalyticsListener() {
        this.reporter = new AnalyticsReporter();
    }

    @Override
    public void onAdShown(@NonNull Ad ad) {
        this.reporter.reportShow(ad);
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        this.reporter.reportFill(ad);
    }

    @Override
    public void onAdClicked(@NonNull Ad ad) {
        this.reporter.reportClick(ad);
    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {
        this.reporter.reportClose(ad);
    }

    @Override
    public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        this.reporter.reportLoadFailure(ad, error);
    }

    @Override
    public void onRequestStart(@Nullable AdLoadParams adLoadParams, @NonNull AdConfig adConfig) {
        this.reporter.reportRequest(adLoadParams, adConfig);
    }

    @Override
    public void onShowStart() {
        this.reporter.recordPage();
    }

    @Override
    public void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        this.reporter.reportShowFailure(ad, error);
    }

    @Override
    public void onShowEnd() {
        if (this.callReturnSent) {
            return;
        }
        this.callReturnSent = true;
        this.reporter.reportCallReturn();
    }

    @Override
    public void onRequestEnd(@Nullable AdLoadParams adLoadParams, @NonNull AdConfig adConfig) {
        // Request end goes to the same reportRequest as request start. It therefore restarts
        // requestTime at this moment and logs another lib_ad_request with refreshed common
        // parameters.
        this.reporter.reportRequest(adLoadParams, adConfig);
    }

    /**
     * Stores the manager and its request id in the reporter. Call this before the reporting
     * callbacks, since they read the scene name and the request id from it.
     */
    public void prepareRequest(@NonNull BaseAdManager baseAdManager) {
        this.reporter.setRequestInfo(baseAdManager);
    }

    /**
     * Holds per-request state shared by the report methods. Only reportRequest writes
     * commonParams. Every event starts from a copy made with new Bundle(commonParams), so keys
     * added for one event never leak into the common set.
     */
    private static class AnalyticsReporter {
        @NonNull
        private String adId;
        @NonNull
        private final Context context;
        @NonNull
        private final Bundle commonParams;
        /**
         * Millisecond stamps from SystemClock.elapsedRealtime. A requestTime of 0 means no request
         * has been reported yet, and the duration fields turn that into -1.
         */
        private long requestTime;
        private long fillTime;
        private long showTime;
        /**
         * The top page captured at onShowStart; when it is non-empty it replaces the page in
         * lib_ad_show.
         */
        @Nullable
        private String pageName;
        /**
         * The last ad passed to reportFill, and null until then. reportCallReturn treats null as
         * not loaded, because instanceof is false for null.
         */
        @NonNull
        private Ad currentAd;
        @NonNull
        private BaseAdManager requestInfo;

        private AnalyticsReporter() {
            this.context = GlobalConfig.getInstance().getGlobalContext();
            this.commonParams = new Bundle();
        }

        private void reportCallReturn() {
            // is_loaded is true only when the last filled ad is a ShowableAd that reports itself
            // ready.
            boolean isReady = this.currentAd instanceof ShowableAd && ((ShowableAd) this.currentAd).isReady();
            Bundle params = new Bundle(this.commonParams);
            // Time from request to this call. For example, a request at 1000 ms and a call at 1600
            // ms gives 600, and the value is -1 if no request was reported.
            long callReturnDur = this.requestTime == 0L ? -1L : (SystemClock.elapsedRealtime() - this.requestTime);
            params.putLong("req_call_return_dur", callReturnDur);
            AdEventTools.putNonEmptyString(params, "is_loaded", String.valueOf(isReady));
            AdEventTools.putNonEmptyString(params, "scene", this.requestInfo.getAdName().getName());
            AdEventTools.putNonEmptyString(params, "page", getCurrentPage());
            AdEventTools.logEvent("lib_ad_call_return", params);
        }

        private void recordPage() {
            this.pageName = getCurrentPage();
        }

        @NonNull
        private Bundle buildParams(@Nullable Ad ad) {
            Bundle params = new Bundle(this.commonParams);
            AdEventTools.putNonEmptyString(params, "page", this.resolvePage(ad));
            AdEventTools.putNonEmptyString(params, "net", NetworkUtils.getNetworkType(this.context));
            AdEventTools.putNonEmptyString(params, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(this.context, 1)));
            AdEventTools.putNonEmptyString(params, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(this.context, 2)));
            if (ad != null) {
                AdEventTools.putNonEmptyString(params, "platform", String.valueOf(ad.getPlatform()));
                AdEventTools.putNonEmptyString(params, "placement_id", ad.getPlacementId());
                AdEventTools.putNonEmptyString(params, "scene", this.requestInfo.getAdName().getName());
                if (ad instanceof AbstractAd) {
                    BaseAdManager adState = (BaseAdManager) ((AbstractAd) ad).getLoadState();
                    if (adState != null) {
                        String requestId = adState.getRequestId();
                        // Applies when the ad's load state has a non-empty request id that differs
                        // from the id stored by prepareRequest. With stored id A and ad id B, id
                        // becomes B. conf_id, ad_type, unit_id and load_method are overwritten
                        // from the ad's own config, and unit_id_4_cache comes from the stored
                        // manager. When the two ids match, the common values stay.
                        if (!TextUtils.isEmpty(requestId) && !TextUtils.equals(requestId, this.adId)) {
                            AdEventTools.putNonEmptyString(params, "id", requestId);
                            AdEventTools.putNonEmptyString(params, "conf_id", ad.getAdConfig().placementId);
                            AdEventTools.putNonEmptyString(params, "ad_type", String.valueOf(ad.getAdConfig().format));
                            AdEventTools.putNonEmptyString(params, "unit_id", ad.getUnitId());
                            AdEventTools.putNonEmptyString(params, "load_method", String.valueOf(ad.getAdConfig().maxCount));
                            AdEventTools.putNonEmptyString(params, "unit_id_4_cache", this.requestInfo.getAdUnitId());
                        }
                    }
                }
            }
            return params;
        }

        private String resolvePage(@NonNull Ad ad) {
            // For these ad types the page below the top activity is reported.
            List<Integer> list = Arrays.asList(new Integer[]{3, 4, 8});
            int adType = ad.getAdType();
            if (list.contains(adType)) {
                List<Activity> activities = ActivityLifeAware.INSTANCE.getActivities();
                // Reads the activity list from ActivityLifeAware. For example, with [Main, Detail,
                // Player] the listed types get Detail, and with fewer than two activities they get
                // null. Other types fall back to getCurrentPage.
                if (activities.size() > 1) {
                    return activities.get(activities.size() - 2).getClass().getSimpleName();
                }
                return null;
            }
            return getCurrentPage();
        }

        private void reportClick(@NonNull Ad ad) {
            Bundle params = this.buildParams(ad);
            AdEventTools.logEvent("lib_ad_click", params);
        }

        private void reportClose(@NonNull Ad ad) {
            Bundle params = this.buildParams(ad);
            AdEventTools.logEvent("lib_ad_close", params);
        }

        private void reportShowFailure(@NonNull Ad ad, @NonNull AdError2 error) {
            Bundle params = this.buildParams(ad);
            AdEventTools.putNonEmptyString(params, "err", error.getDescription());
            AdEventTools.logEvent("lib_ad_fail_show", params);
        }

        private void reportLoadFailure(@NonNull Ad ad, @NonNull AdError2 error) {
            // Unlike the other ad events, this one skips buildParams. It carries only the common
            // request keys, the duration, the error and the scene.
            Bundle params = new Bundle(this.commonParams);
            long dur = this.requestTime == 0L ? -1L : (SystemClock.elapsedRealtime() - this.requestTime);
            params.putLong("load_dur", dur);

            // An empty message falls back to the numeric error code. The result is then cut to its
            // first 99 characters, so a 150-character message is sent as 99.
            String errMessage = error.getMessage();
            if (TextUtils.isEmpty(errMessage)) {
                errMessage = String.valueOf(error.getCode());
            }
            AdEventTools.putNonEmptyString(params, "err", errMessage.length() > 99 ? errMessage.substring(0, 99) : errMessage);
            AdEventTools.putNonEmptyString(params, "scene", this.requestInfo.getAdName().getName());
            AdEventTools.logEvent("lib_ad_fail", params);
        }

        private void reportFill(@NonNull Ad ad) {
            // Remembers the filled ad and its time for the later call-return and show events.
            this.currentAd = ad;
            this.fillTime = SystemClock.elapsedRealtime();
            Bundle params = this.buildParams(ad);
            // For example, a request at 1000 ms and a fill at 1800 ms gives load_dur 800.
            long dur = this.requestTime == 0L ? -1L : (this.fillTime - this.requestTime);
            params.putLong("load_dur", dur);
            AdEventTools.logEvent("lib_ad_fill", params);
        }

        private void reportRequest(@Nullable AdLoadParams adLoadParams, @NonNull AdConfig adConfig) {
            // Restarts the request clock. The keys below are written into commonParams itself, so
            // the later events of this request inherit them through their copies.
            this.requestTime = SystemClock.elapsedRealtime();
            AdEventTools.putNonEmptyString(this.commonParams, "version", AdAnalyticsListener.getSdkVersion());
            AdEventTools.putNonEmptyString(this.commonParams, "app_id", adConfig.category);
            AdEventTools.putNonEmptyString(this.commonParams, "id", this.adId);
            AdEventTools.putNonEmptyString(this.commonParams, "conf_id", adConfig.placementId);
            AdEventTools.putNonEmptyString(this.commonParams, "ad_type", String.valueOf(adConfig.format));
            AdEventTools.putNonEmptyString(this.commonParams, "unit_id", adConfig.subCategory);
            AdEventTools.putNonEmptyString(this.commonParams, "load_method", String.valueOf(adConfig.maxCount));
            AdEventTools.putNonEmptyString(this.commonParams, "scene", this.requestInfo.getAdName().getName());
            AdEventTools.putNonEmptyString(this.commonParams, "page", AdAnalyticsListener.getCurrentPage());
            AdEventTools.putNonEmptyString(this.commonParams, "net", NetworkUtils.getNetworkType(this.context));
            AdEventTools.putNonEmptyString(this.commonParams, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(this.context, 1)));
            AdEventTools.putNonEmptyString(this.commonParams, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(this.context, 2)));
            // A copy is logged so the event Bundle stays separate from commonParams.
            AdEventTools.logEvent("lib_ad_request", new Bundle(this.commonParams));
        }

        private void reportShow(@NonNull Ad ad) {
            this.showTime = SystemClock.elapsedRealtime();
            Bundle params = this.buildParams(ad);
            // Continuing the fill example, a show at 2500 ms gives load_dur 800, fill_show_dur 700
            // and req_show_dur 1500. Only load_dur is guarded against a missing request, and
            // fill_show_dur uses a fillTime of 0 if no fill was reported.
            long loadDuration = this.requestTime == 0L ? -1L : (this.fillTime - this.requestTime);
            params.putLong("load_dur", loadDuration);
            params.putLong("fill_show_dur", this.showTime - this.fillTime);
            params.putLong("req_show_dur", this.showTime - this.requestTime);
            // The page recorded at onShowStart overrides the one buildParams set, because it names
            // the top page at the moment showing began.
            if (!TextUtils.isEmpty(this.pageName)) {
                AdEventTools.putNonEmptyString(params, "page", this.pageName);
            } else {
                AdEventTools.putNonEmptyString(params, "page", this.resolvePage(ad));
            }
            AdEventTools.logEvent("lib_ad_show", params);
        }

        public void setRequestInfo(@NonNull BaseAdManager baseAdManager) {
            this.requestInfo = baseAdManager;
            // The request id kept here is the reference that buildParams compares each ad's own
            // request id against.
            this.adId = baseAdManager.getRequestId();
        }
    }

    /**
     * Simple class name of the top activity, or null when ActivityLifeAware has none.
     */
    public static String getCurrentPage() {
        Activity activity = ActivityLifeAware.INSTANCE.getTopActivity();
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    public static String getSdkVersion() {
        // The SDK version name with a fixed _v3 suffix, sent as the version key of every request
        // event.
        return AdVersion.getInstance().getSdkVersionName() + "_v3";
    }

    /**
     * Request, reward and chain-error callbacks produce no analytics events.
     */
    @Override
    public void onAdRequest(@NonNull Ad ad) {

    }

    @Override
    public void onAdRewarded(@NonNull Ad ad) {

    }

    @Override
    public void onAdError(@NonNull AdChain chain) {

    }
}
