/*
 * Room access for platform limits: insert or replace a batch, observe all limits ordered by
 * platform id as LiveData, delete chosen entries by platform id, or clear the table.
 */
package ads.db;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.ads.data.LimitPlatform;

/**
 * 对限制屏蔽平台的数据库操作
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@Dao
public interface LimitPlatformDao {

    /**
     * A conflicting row is replaced instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLimits(List<LimitPlatform> platforms);

    @Query("SELECT * FROM LIMIT_PLATFORMS ORDER BY PLATFORM_ID")
    LiveData<List<LimitPlatform>> getLimitsLive();

    @Delete
    int deleteLimits(List<LimitPlatform> limitPlatforms);

    @Query("DELETE FROM LIMIT_PLATFORMS")
    void deleteAll();
}
