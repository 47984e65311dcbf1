/*
 * Room row that records, per platform id, when a limit began and how long it lasts.
 */
package app.ads.data;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Entity(tableName = "limit_platforms")
public class LimitPlatform {
    /**
     * As the primary key the platform id is unique per row and must not be null; Room requires
     * that of a key.
     */
    @PrimaryKey
    @ColumnInfo(name = "platform_id")
    @NonNull
    private String platformId;
    /**
     * Only the start and length are stored, so the end of a limit is found by adding the two.
     */
    @ColumnInfo(name = "limit_start_timestamp")
    private long limitStartTimestamp;
    @ColumnInfo(name = "limit_duration")
    private long limitDuration;

    public long getLimitDuration() {
        return limitDuration;
    }

    public long getLimitStartTimestamp() {
        return limitStartTimestamp;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitDuration = limitDuration;
    }

    public void setLimitStartTimestamp(long limitStartTimestamp) {
        this.limitStartTimestamp = limitStartTimestamp;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    @Ignore
    @Override
    public String toString() {
        // A plain debug string with the three stored fields.
        return "LimitPlatform{" +
                "platformId='" + platformId + '\'' +
                ", limitStartTimestamp=" + limitStartTimestamp +
                ", limitDuration=" + limitDuration +
                '}';
    }
}
