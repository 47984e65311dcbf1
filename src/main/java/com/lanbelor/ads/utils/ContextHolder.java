package com.lanbelor.ads.utils;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holds the application context the ad SDK was initialised with.
 */
public final class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    @Nullable
    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
