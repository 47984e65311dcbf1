/*
 * A lazily created single Room database for the ad SDK. It is built once, on the application
 * context, and hands out one DAO for each of its two tables.
 */
package com.lanbelor.ads.config.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import ads.db.AdImpressionDao;
import ads.db.LimitPlatformDao;

/**
 * The ad SDK's Room database: impression rows (AdImpressionInfo) and limited platforms
 * (limit_platforms). Room finds the hand-written {@link AdsDatabase_Impl} by its name.
 */
public abstract class AdsDatabase extends RoomDatabase {

    private static final String DB_NAME = "amber_ads.db";

    private static volatile AdsDatabase instance;

    @NonNull
    public static AdsDatabase getInstance(@NonNull Context context) {
        // Double-checked locking: the volatile field lets callers skip the lock once the database
        // exists, and the second check stops two threads from each building one.
        if (instance == null) {
            synchronized (AdsDatabase.class) {
                if (instance == null) {
                    // Using the application context means the database never holds on to an
                    // activity. The destructive fallback drops the tables and rebuilds them when
                    // the schema version changes and no migration is given, so saved impressions
                    // and limits are lost.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AdsDatabase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    @NonNull
    public abstract AdImpressionDao impressionDao();

    @NonNull
    public abstract LimitPlatformDao limitPlatformDao();
}
