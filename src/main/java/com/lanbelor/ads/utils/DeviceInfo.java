package com.lanbelor.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.lanbelor.ads.AmberAdSdk;

import java.util.UUID;

import ads.manager.AdPreferences;

/**
 * The device and user facts the ad networks are given: a stable user id, the device id and model,
 * and the user's privacy choices (consent, GDPR restriction, limited ad tracking).
 */
public final class DeviceInfo {

    private static final String PREFERENCE_NAME = "AmberAd_DeviceInfo";
    private static final String KEY_USER_ID = "user_id";

    private DeviceInfo() {
    }

    /**
     * Creates the user id on first start, so every later read sees the same id.
     */
    public static void init(@NonNull Context context) {
        getUserId(context);
    }

    @NonNull
    public static synchronized String getUserId(@NonNull Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userId = preferences.getString(KEY_USER_ID, null);
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @NonNull
    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * True once the user agreed to data collection on the start page.
     */
    public static boolean hasUserConsent(@NonNull Context context) {
        return PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(context);
    }

    public static boolean getConsent(@NonNull Context context) {
        return hasUserConsent(context);
    }

    /**
     * At privacy level 2 and above the user must agree first; until then the device is
     * restricted.
     */
    public static boolean isGdprRestricted(@NonNull Context context) {
        return PrivacyManager.getInstance().getPrivacyLevel(context) >= 2 && !hasUserConsent(context);
    }

    public static boolean isPrivacyCompliant(@NonNull Context context) {
        return !isGdprRestricted(context);
    }

    public static boolean isLimitAdTracking(@NonNull Context context) {
        return AdPreferences.isLimitAdTrackingEnabled();
    }

    public static boolean isTestDevice(@NonNull Context context) {
        return AmberAdSdk.getInstance().isTestAd();
    }
}
