/*
 * Implements AdImpressionDao over a RoomDatabase with one prepared insert adapter and one update
 * adapter, each binding all eight AdImpressionInfo columns in the same order. Each write runs
 * inside its own transaction, so a failing statement rolls back the whole call, and every method
 * first asserts it is not running inside a suspending transaction. Reads run a plain SELECT and
 * map each cursor row through readImpression.
 */
package ads.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ads.data.AdImpressionInfo;

/**
 * 对广告展示信息 AdImpressionInfo 的数据库操作
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AdImpressionDaoImpl implements AdImpressionDao {
  private final RoomDatabase database;
  // Both adapters compile their SQL once and rebind it for each entity.
  private final EntityInsertionAdapter<AdImpressionInfo> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<AdImpressionInfo> updateAdapter;
  public AdImpressionDaoImpl(RoomDatabase database) {

    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AdImpressionInfo>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record with an unset id is not stored
        // under key 0; OR ABORT makes a conflicting insert throw.
        return "INSERT OR ABORT INTO `AdImpressionInfo` (`id`,`chain_id`,`ad_format`,`placement_id`,`platform_id`,`unit_id`,`value`,`timestamp`)"
                + " VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdImpressionInfo info) {
        stmt.bindLong(1, info.getId());
        // Nullable text columns get an explicit NULL bind when the getter returns null.
        if(info.getChainId()==null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, info.getChainId());
        }
        stmt.bindLong(3, info.getAdFormat());
        if(info.getPlacementId()==null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, info.getPlacementId());
        }
        stmt.bindLong(5, info.getPlatformId());
        if(info.getUnitId()==null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, info.getUnitId());
        }
        stmt.bindDouble(7, info.getValue());
        stmt.bindLong(8, info.getTimestamp());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AdImpressionInfo>(database) {
      @Override
      public String createQuery() {
        // The id is written back to itself and also used in the WHERE clause, so an entity changes
        // only the row with its own id; a missing row changes nothing.
        return "UPDATE OR ABORT `AdImpressionInfo` SET `id` = ?,`chain_id` = ?,`ad_format` = ?,`placement_id` = ?,`platform_id` = ?,`unit_id` = ?,`value` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdImpressionInfo info) {
        stmt.bindLong(1, info.getId());
        if(info.getChainId()==null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, info.getChainId());
        }
        stmt.bindLong(3, info.getAdFormat());
        if(info.getPlacementId()==null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, info.getPlacementId());
        }
        stmt.bindLong(5, info.getPlatformId());
        if(info.getUnitId()==null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, info.getUnitId());
        }
        stmt.bindDouble(7, info.getValue());
        stmt.bindLong(8, info.getTimestamp());
        // Index 9 is the WHERE id, bound from the same getter as index 1.
        stmt.bindLong(9, info.getId());
      }
    };
  }

  @Override
  public int updateImpressions(Set<AdImpressionInfo> all) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // handleMultiple runs the update once per entity and sums the changed-row counts, so a set
      // of three entities with one unknown id returns 2.
      _total +=
              updateAdapter.handleMultiple(all);
      // Marked successful only when every update finished; an exception skips this line and
      // endTransaction rolls back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return _total;
  }

  @Override
  public void insertImpression(AdImpressionInfo info) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // A conflicting insert throws here, which skips setTransactionSuccessful and rolls the
      // transaction back.
      insertionAdapter.insert(info);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<AdImpressionInfo> getAllImpressions() {
    final String _sql = "SELECT * FROM AdImpressionInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // The cursor is used directly, not copied, and no cancellation signal is given.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Sized from the row count; an empty table yields an empty list rather than null.
      final List<AdImpressionInfo> _result = new ArrayList<AdImpressionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdImpressionInfo _item = readImpression(_cursor);

        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to Room even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }




    /**
     * 从 Cursor 读取 AdImpressionInfo
     * @param _cursor Cursor
     * @return AdImpressionInfo
     */
  private AdImpressionInfo readImpression(Cursor _cursor) {
      // Column indexes are looked up by name for each row; a column missing from the result gives
      // -1, and that field's setter is not called.
      final int _cursorIndexOfId = _cursor.getColumnIndex("id");
      final int _cursorIndexOfChainId = _cursor.getColumnIndex("chain_id");
      final int _cursorIndexOfAdFormat = _cursor.getColumnIndex("ad_format");
      final int _cursorIndexOfPlacementId = _cursor.getColumnIndex("placement_id");
      final int _cursorIndexOfPlatformId = _cursor.getColumnIndex("platform_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndex("unit_id");
      final int _cursorIndexOfValue = _cursor.getColumnIndex("value");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndex("timestamp");
      final AdImpressionInfo item = new AdImpressionInfo();

      if (_cursorIndexOfId != -1) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        item.setId(_tmpId);
      }

      if (_cursorIndexOfChainId != -1) {
          final String _tmpChainId;
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
          item.setChainId(_tmpChainId);
      }

      if (_cursorIndexOfAdFormat != -1) {
          final int _tmpAdFormat;
          _tmpAdFormat = _cursor.getInt(_cursorIndexOfAdFormat);
          item.setAdFormat(_tmpAdFormat);
      }

      if (_cursorIndexOfPlacementId != -1) {
          final String _tmpPlacementId;
          _tmpPlacementId = _cursor.getString(_cursorIndexOfPlacementId);
          item.setPlacementId(_tmpPlacementId);
      }

      if (_cursorIndexOfPlatformId != -1) {
          final int _tmpPlatformId;
          _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
          item.setPlatformId(_tmpPlatformId);
      }

      if (_cursorIndexOfUnitId != -1) {
          final String _tmpUnitId;
          _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
          item.setUnitId(_tmpUnitId);
      }

      if (_cursorIndexOfValue != -1) {
          final double _tmpValue;
          _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
          item.setValue(_tmpValue);
      }

      if (_cursorIndexOfTimestamp != -1) {
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          item.setTimestamp(_tmpTimestamp);
      }

      return item;
  }
}
