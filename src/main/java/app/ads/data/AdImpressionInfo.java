package app.ads.data;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Entity(tableName = "AdImpressionInfo")
public class AdImpressionInfo {
    /**
     * Room assigns the id on insert when it is left at zero.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "chain_id")
    private String chainId;

    @ColumnInfo(name = "ad_format")
    private int adFormat;

    @ColumnInfo(name = "placement_id")
    private String placementId;

    @ColumnInfo(name = "platform_id")
    private int platformId;

    @ColumnInfo(name = "unit_id")
    private String unitId;

    /**
     * Revenue amount held as a double; no currency is stored with it.
     */
    @ColumnInfo(name = "value")
    private double value;

    @ColumnInfo(name = "timestamp")
    private long timestamp;

    public int getAdFormat() {
        return adFormat;
    }

    public String getChainId() {
        return chainId;
    }

    public long getId() {
        return id;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * A stored zero with a non-empty unit id means the platform is inferred from the unit id's
     * prefix. For example, 0 with unit "ca-app-pub-1/2" gives 50002, and 0 with unit "abc" gives
     * 50001. A stored 7 is returned as is, and 0 with an empty or null unit id stays 0.
     */
    public int getPlatformId() {
        if (platformId == 0 && !TextUtils.isEmpty(unitId)) {
            if (unitId.startsWith("ca-app-pub-")) {
                return 50002;
            }
            return 50001;
        }
        return platformId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUnitId() {
        return unitId;
    }

    public double getValue() {
        return value;
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AdImpressionInfo{" +
                "id=" + id +
                ", chainId='" + chainId + '\'' +
                ", adFormat=" + adFormat +
                ", placementId='" + placementId + '\'' +
                ", platformId=" + getPlatformId() +
                ", unitId='" + unitId + '\'' +
                ", value=" + value +
                ", timestamp=" + timestamp +
                '}';
    }
}
