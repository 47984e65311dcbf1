/*
 * Turns incoming launch intents into target screens and records how the app was opened. The
 * constructor registers the handler with its host, which then calls it back. handleDeepLink reads
 * either App Links data or the intent's own URI and stores a function name. buildDeepLinkIntent
 * maps that name to an activity intent until clearDeepLink resets it. Firebase Cloud Messaging
 * (FCM) notification opens are detected separately, by an extra key, and numeric function codes
 * are mapped the same way; trackAppOpen sets the static launchedFromIcon flag that
 * FeaturePopupManager reads and clears.
 */
package com.ixvoro.filemaster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import deeplink.DeepLinkListener;
import deeplink.DeepLinkHost;

import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanNewActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.facebook.bolts.AppLinks;
import com.lanbelor.ads.AmberAdSdk;

import java.util.HashMap;
import java.util.Locale;

import app.init.AppInitializer;

import ecpm.AdsFactorManager;

import app.prefs.PreferenceUtils;

import app.sysinfo.TopicManager;

import app.locale.LocaleWrapper;

import app.analytics.StatEvents;

class DeepLinkHandler implements DeepLinkListener {
    private final DeepLinkHost host;
    private Context context;
    /**
     * Static, so it is shared across instances. It is set on every trackAppOpen call, and
     * FeaturePopupManager reads it and sets it to false.
     */
    public static boolean launchedFromIcon;
    /**
     * Function name from the last deep link. A null or empty value means nothing is pending.
     */
    private String deepLinkFunction;
    /**
     * Set to true by checkFcmMessage; nothing in this class sets it back to false.
     */
    private boolean fcmOpened;

    public DeepLinkHandler(DeepLinkHost host) {
        this.host = host;
        this.context = host.getContext();

        // Registration happens in the constructor, so the host can deliver callbacks as soon as
        // the handler exists.
        host.setDeepLinkListener(this);
    }

    /**
     * The success event is logged even when factors is null; only a non-null array reaches the ad
     * SDK.
     */
    private void applyRemoteConfig(double[] factors) {
        StatEvents.notifyEventSimple(context, "remote_config_success");
        if (factors != null) {
            AmberAdSdk.getInstance().setBiddingEcpmFactors(factors);
        }
    }

    private void handleAnalysisLink(Uri uri) {
        if (uri == null) {
            return;
        }
        deepLinkFunction = uri.getQueryParameter("function");
        if (TextUtils.isEmpty(deepLinkFunction)) {
            return;
        }
        String campaign = uri.getQueryParameter("campaign");
        new StringBuilder().append("compaign=: ").append(campaign);
        // campaign is null when the query has no such parameter; it is stashed under the key
        // "compaign" as written.
        StatEvents.stashEventParam(context, "user_recall", "compaign", campaign);
    }

    private void handleGoogleDeepLink(Uri uri) {

        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Every slash is removed, so the path "/boost" gives "boost" and "/a/b" gives "ab".
        deepLinkFunction = path.replace("/", "");
        new StringBuilder().append("sendGoogleDeepLinkEvent: ").append(deepLinkFunction);
        StatEvents.stashEventParam(context, "user_recall_google", "function", deepLinkFunction);
    }

    @Override
    public boolean hasPendingTarget(Intent intent) {
        // Short-circuits: when an FCM message is found, buildDeepLinkIntent is not called.
        // checkFcmMessage logs its event again on each call.
        return checkFcmMessage(intent) || buildDeepLinkIntent() != null;
    }

    @Override
    public boolean isFcmOpened() {
        return fcmOpened;
    }

    @Override
    public Intent buildDeepLinkIntent() {
        Intent intent = null;
        if (TextUtils.isEmpty(deepLinkFunction)) {
            return null;
        }
        // Matching is exact and case-sensitive, so "Clean" falls to default and yields null.
        // boost, cooler and saver all open HiboardUnifiedActivity and differ only in the FROM
        // extra.
        switch (deepLinkFunction) {
            case "clean":
                intent = new Intent(context, CleanActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "boost":
                intent = new Intent(context, HiboardUnifiedActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("FROM", "phone_boost");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "cooler":
                intent = new Intent(context, HiboardUnifiedActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("FROM", "cpu_cooler");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "saver":
                intent = new Intent(context, HiboardUnifiedActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("FROM", "battery_saver");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "security":
                intent = new Intent(context, SimpleCloudScanNewActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            default:
                intent = null;
        }
        return intent;
    }

    @Override
    public void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }

        // App Links data wins: when it is present, intent.getData() is never looked at, even if
        // target_url is empty or does not match.
        Bundle appLinkData = AppLinks.getAppLinkData(intent);
        if (appLinkData != null) {
            String targetUrl = appLinkData.getString("target_url");
            new StringBuilder().append("handleDeepLink: ").append(targetUrl);
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }

            Uri targetData = Uri.parse(targetUrl);
            if (targetData == null) {
                return;
            }

            if (TextUtils.equals("analysis", targetData.getScheme()) && TextUtils.equals("authority", targetData.getHost())) {
                handleAnalysisLink(targetData);
            }
        } else if (intent.getData() != null) {
            Uri targetUrl = intent.getData();
            if (TextUtils.equals("deeplink", targetUrl.getScheme()) && TextUtils.equals("authority", targetUrl.getHost())) {
                handleGoogleDeepLink(targetUrl);
            }
        }
    }

    @Override
    public void clearDeepLink() {
        // Without this, hasPendingTarget keeps returning true for the same link.
        deepLinkFunction = null;
    }

    @Override
    public Intent buildFcmIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String fcmFunction = getFcmFunction(data);
        if (fcmFunction == null) {
            fcmFunction = "";
        }

        Intent intent = null;
        // The codes "1" to "5" map to clean, boost, cooler, saver and security, the same screens
        // as the deep-link names, but tagged "fcm_notice". Any other code gives null.
        switch (fcmFunction) {
            case "5":
                intent = new Intent(context, SimpleCloudScanNewActivity.class);
                intent.putExtra("come_from", "fcm_notice");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "2":
                intent = new Intent(context, HiboardUnifiedActivity.class);
                intent.putExtra("come_from", "fcm_notice");
                intent.putExtra("FROM", "phone_boost");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "1":
                intent = new Intent(context, CleanActivity.class);
                intent.putExtra("come_from", "fcm_notice");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "4":
                intent = new Intent(context, HiboardUnifiedActivity.class);
                intent.putExtra("come_from", "fcm_notice");
                intent.putExtra("FROM", "battery_saver");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "3":
                intent = new Intent(context, HiboardUnifiedActivity.class);
                intent.putExtra("come_from", "fcm_notice");
                intent.putExtra("FROM", "cpu_cooler");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            default:
                intent = null;
                break;
        }
        return intent;
    }


    @Override
    public void requestRemoteConfig() {
        StatEvents.notifyEventSimple(context, "remote_config_request");
        // The request event is sent first. The factors arrive through the callback whenever
        // AdsFactorManager invokes it.
        AdsFactorManager.getInstance().requestFactors(factors -> applyRemoteConfig(factors));
    }


    @Override
    public void trackAppOpen(Intent intent) {
        if (intent == null) {
            return;
        }

        HashMap map = new HashMap();

        // Source bounds are set when the app is launched from its launcher icon
        if (intent.getSourceBounds() != null) {
            launchedFromIcon = true;
            map.put("from", "icon");
            // Sent as the text "true" or "false".
            map.put("alive_status", AppInitializer.isDebug() + "");
            StatEvents.sendEventWithParams(context, "opens_to_foreground", map);
            // Clearing the bounds means the same intent, if passed in again, is counted as
            // "others" rather than as a second icon open.
            intent.setSourceBounds(null);
            // Read-then-write counter with default 0, so the first icon open stores 1.
            long before = PreferenceUtils.getLong(context, "open_app_icon", 0L);
            PreferenceUtils.putLong(context, "open_app_icon", before + 1);
        } else {
            launchedFromIcon = false;
            map.put("from", "others");
            map.put("alive_status", AppInitializer.isDebug() + "");
            StatEvents.sendEventWithParams(context, "opens_to_foreground", map);
            long before = PreferenceUtils.getLong(context, "open_app_others", 0L);
            PreferenceUtils.putLong(context, "open_app_others", before + 1);
        }
        // Runs for both launch sources.
        TopicManager.trackOpenSources(context);
    }

    @Override
    public void applyLocale() {
        // Applies only when the default locale's language is "fa".
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "fa")) {
            LocaleWrapper.apply(context, 1);
        }
    }


    /**
     * Returns "" rather than null for a null intent or a missing extra.
     */
    public String getFcmFunction(Intent intent) {
        if (intent == null) {
            return "";
        }
        String function = intent.getStringExtra("function_fcm");
        return function != null ? function : "";
    }

    public boolean checkFcmMessage(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        // FCM detection rests only on the "google.message_id" key. It returns true even when the
        // function is empty, but in that case no event is sent and fcmOpened is left as it is.
        if (bundle != null && bundle.keySet() != null && bundle.keySet().contains("google.message_id")) {
            if (!TextUtils.isEmpty(getFcmFunction(intent))) {
                StatEvents.sendEventWithParam(context, "fcm_open", "function", String.valueOf(getFcmFunction(intent)));
                fcmOpened = true;
            }

            return true;
        }
        return false;
    }
}
