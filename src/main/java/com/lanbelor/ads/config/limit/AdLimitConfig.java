/*
 * Copies the limit strategy saved as a JSON list of limited platforms in the SDK's preferences
 * into the limits table, where LimitManager reads it. A single instance, bound to the application
 * context, reads the JSON on the calling thread and parses and inserts it on its own single
 * background thread.
 */
package com.lanbelor.ads.config.limit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.manager.AdPreferences;
import app.ads.data.LimitPlatform;

/**
 * The limit strategy saved in the SDK's preferences (a JSON list of limited platforms): load
 * writes it into the database, where LimitManager reads it.
 */
public final class AdLimitConfig {

    private static volatile AdLimitConfig instance;

    private final Context context;
    /**
     * With a single thread, repeated load calls parse and insert in the order they were made and
     * never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AdLimitConfig(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public static AdLimitConfig getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AdLimitConfig.class) {
                if (instance == null) {
                    instance = new AdLimitConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void load() {
        final String json = AdPreferences.getLimitStrategyDataJson(context);
        // Started here so that it watches the database from the start.
        LimitManager.getInstance(context);
        // With no saved strategy nothing is written, but LimitManager has already been started
        // above.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        executor.execute(() -> {
            try {
                // Gson's parse errors are RuntimeExceptions, so malformed JSON reaches the catch
                // below instead of killing the executor thread.
                List<LimitPlatform> platforms = new Gson().fromJson(json, new TypeToken<List<LimitPlatform>>() {
                }.getType());
                // A JSON null or an empty array leaves the table as it is.
                if (platforms != null && !platforms.isEmpty()) {
                    AdsDatabase.getInstance(context).limitPlatformDao().insertLimits(platforms);
                }
            } catch (RuntimeException e) {
                // A failed parse or insert is only logged, so the limits stay as they were before
                // this load.
                DebugLogger.error("limit strategy not read", e);
            }
        });
    }
}
