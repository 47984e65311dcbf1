package com.lanbelor.ads.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;

import ads.cache.Ad;

/**
 * Log points of the loaders for a loaded ad, and the helpers of the house (flow) ads.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /**
     * Logs the ad a loader is about to put on screen.
     */
    public static void prepare(@Nullable Ad ad) {
        if (ad != null) {
            DebugLogger.debug("prepare " + ad.getAdPlatformName() + " " + ad.getSdkPlacementId());
        }
    }

    /**
     * Logs the loaded ad as it leaves the loader.
     */
    public static void release(@Nullable Ad ad) {
        if (ad != null) {
            DebugLogger.debug("release " + ad.getAdPlatformName() + " " + ad.getSdkPlacementId());
        }
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        return NetworkUtils.isNetworkAvailable(context, 1);
    }

    /**
     * The texts of a flow ad, or null when its data carries none.
     */
    @Nullable
    public static FlowMsg getFlowMsg(@Nullable FlowAdData data) {
        return data == null ? null : data.getMsg();
    }

    /**
     * Opens a flow ad's link outside the app. A Play Store link gets the ad's campaign as install
     * referrer unless it already names one.
     */
    public static void openJumpLink(@NonNull Context context, @Nullable String link, @Nullable String referrerCampaign) {
        if (TextUtils.isEmpty(link)) {
            DebugLogger.warn("flow jump link is empty");
            return;
        }
        Uri uri = Uri.parse(link);
        boolean market = "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
        if (market && !TextUtils.isEmpty(referrerCampaign) && uri.getQueryParameter("referrer") == null) {
            uri = uri.buildUpon().appendQueryParameter("referrer", "utm_campaign=" + referrerCampaign).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLogger.warn("no app opens " + link);
        }
    }
}
