package com.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry of the in-house ad SDK: the context, channel and user it serves, its test switches and
 * the user's GDPR choices (kept in SharedPreferences).
 */
public class AdSdk {

    private static final String PREFS = "_in_house_ad_sdk";

    private static Context context;
    private static String channel;
    private static String userId;
    private static boolean personalization;
    private static boolean logEnabled;
    private static boolean testDataEnable;

    /** MRAID markup rendered in place of every banner when set. */
    public static String mraidTestModel;

    public static void init(Context ctx, String channelId, String user, boolean personalized) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        channel = channelId;
        userId = user;
        personalization = personalized;
        // Screen on/off and the battery level, for the SDK's click handling.
        com.sdk.utils.internal.ReceiverUtils.register(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isPersonalization() {
        return personalization;
    }

    public static void enableLog() {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setTestDataEnable(boolean enable) {
        testDataEnable = enable;
    }

    public static boolean isTestDataEnable() {
        return testDataEnable;
    }

    public static boolean isForceUseMraidTestModel() {
        return mraidTestModel != null && !mraidTestModel.isEmpty();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored choice wins; without one, the caller's consent decides. */
    public static boolean isPersonalizationEnabled(Context ctx, boolean consent) {
        return prefs(ctx).getBoolean("personalization", consent);
    }

    public static void setPersonalizationEnabled(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean("personalization", enabled).apply();
        personalization = enabled;
    }

    public static boolean isGdprDialogShowed(Context ctx, boolean defValue) {
        return prefs(ctx).getBoolean("gdpr_showed", defValue);
    }

    public static void setGdprDialogShowed(Context ctx, boolean showed) {
        prefs(ctx).edit().putBoolean("gdpr_showed", showed).apply();
    }

    public static void setIsEUUser(Context ctx, boolean eu) {
        prefs(ctx).edit().putBoolean("eu_user", eu).apply();
    }
}
