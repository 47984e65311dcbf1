// Stand-in for Pangle's internal key-value store (obfuscated com.bytedance.sdk.openadsdk.core.c_2):
// a(context) opens the SDK's SharedPreferences file; a(key, value) writes a string, b(key, def)
// reads one.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {

    private static final String FILE = "tt_sdk_store";

    private final SharedPreferences preferences;

    private c_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static c_2 a(Context context) {
        return new c_2(context.getSharedPreferences(FILE, Context.MODE_PRIVATE));
    }

    public void a(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String b(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
