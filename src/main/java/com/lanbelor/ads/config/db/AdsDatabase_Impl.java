/*
 * Implements the Room database by hand. The open helper callback creates or drops both tables and
 * records the identity hash, which Room checks on every open. The invalidation tracker watches the
 * same two tables, so observers of either one are notified of writes. Both DAOs are created
 * lazily, once per database instance.
 */
package com.lanbelor.ads.config.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ads.db.AdImpressionDao;
import ads.db.AdImpressionDaoImpl;
import ads.db.LimitPlatformDao;
import ads.db.LimitPlatformDaoImpl;

/**
 * Hand-written Room implementation of {@link AdsDatabase} (version 1): creates the two tables and
 * hands out the hand-written DAO implementations.
 */
public final class AdsDatabase_Impl extends AdsDatabase {

    /**
     * This hash is written into Room's master table when the tables are created and compared on
     * every open; a mismatch makes Room refuse the database. That is why the schema and this value
     * must change together.
     */
    private static final String IDENTITY_HASH = "amber_ads_v1";

    private volatile AdImpressionDao impressionDao;
    private volatile LimitPlatformDao limitPlatformDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 must match the database version; a different on-disk version makes
        // Room call dropAllTables and then createAllTables, because the builder uses a destructive
        // fallback.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The AdImpressionInfo id autoincrements, so each impression row gets a new key.
                // Only the text columns may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AdImpressionInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chain_id` TEXT, `ad_format` INTEGER NOT NULL, `placement_id` TEXT, `platform_id` INTEGER NOT NULL, `unit_id` TEXT, `value` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
                // platform_id is the primary key, so each platform has at most one limit row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `limit_platforms` (`platform_id` TEXT NOT NULL, `limit_start_timestamp` INTEGER NOT NULL, `limit_duration` INTEGER NOT NULL, PRIMARY KEY(`platform_id`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `AdImpressionInfo`");
                db.execSQL("DROP TABLE IF EXISTS `limit_platforms`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // The database must be stored and the tracker initialised on open, before any DAO
                // query runs; otherwise invalidation notifications for the two tables never start.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These table names must match the CREATE statements exactly, or writes to an unlisted
        // table notify no observer.
        return new InvalidationTracker(this, "AdImpressionInfo", "limit_platforms");
    }

    @Override
    public void clearAllTables() {
        // Deleting every row blocks, so calls from the main thread are rejected up front.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both tables are emptied in one transaction, so either both are cleared or neither
            // is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `AdImpressionInfo`");
            db.execSQL("DELETE FROM `limit_platforms`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run even when the delete failed. VACUUM is skipped while a
            // transaction is still open, because SQLite cannot vacuum inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public AdImpressionDao impressionDao() {
        // Double-checked on the volatile field and locked on the database, so concurrent callers
        // share a single DAO.
        if (impressionDao == null) {
            synchronized (this) {
                if (impressionDao == null) {
                    impressionDao = new AdImpressionDaoImpl(this);
                }
            }
        }
        return impressionDao;
    }

    @NonNull
    @Override
    public LimitPlatformDao limitPlatformDao() {
        // The same lazy, single-instance pattern as the impression DAO.
        if (limitPlatformDao == null) {
            synchronized (this) {
                if (limitPlatformDao == null) {
                    limitPlatformDao = new LimitPlatformDaoImpl(this);
                }
            }
        }
        return limitPlatformDao;
    }
}
