/*
 * Room access for stored AdImpressionInfo rows: insert one record, update a set of records by id,
 * and read every record.
 */
package ads.db;

import androidx.annotation.RestrictTo;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;
import java.util.Set;

import app.ads.data.AdImpressionInfo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Dao
public interface AdImpressionDao {

    /**
     * Returns the number of rows changed.
     */
    @Update
    int updateImpressions(Set<AdImpressionInfo> infos);

    @Insert
    void insertImpression(AdImpressionInfo info);

    @Query("SELECT * FROM AdImpressionInfo")
    List<AdImpressionInfo> getAllImpressions();
}
