/*
 * Implements LimitPlatformDao over a RoomDatabase with a batch insert-or-replace adapter, a delete
 * adapter keyed on platform_id, a shared delete-all statement and a LiveData query that Room's
 * invalidation tracker reruns when LIMIT_PLATFORMS changes. Each write runs in its own transaction
 * after asserting it is not inside a suspending transaction, so a failing batch is rolled back as
 * a whole. Rows are mapped through readLimit.
 */
package ads.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ads.data.LimitPlatform;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LimitPlatformDaoImpl implements LimitPlatformDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<LimitPlatform> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<LimitPlatform> deletionAdapter;
  private final SharedSQLiteStatement deleteAllStatement;
  public LimitPlatformDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<LimitPlatform>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a new limit for an already stored platform overwrite the old row.
        return "INSERT OR REPLACE INTO `limit_platforms` (`platform_id`,`limit_start_timestamp`,`limit_duration`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitPlatform info) {
        if (info.getPlatformId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, info.getPlatformId());
        }
        stmt.bindLong(2, info.getLimitStartTimestamp());
        stmt.bindLong(3, info.getLimitDuration());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LimitPlatform>(database) {
      @Override
      public String createQuery() {
        // Deletion matches only platform_id, so the other fields of the passed entity do not
        // matter.
        return "DELETE FROM `limit_platforms` WHERE `platform_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitPlatform info) {
        if (info.getPlatformId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, info.getPlatformId());
        }
      }
    };
    // Compiled once and reused, so each use must pair acquire with release.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LIMIT_PLATFORMS";
        return _query;
      }
    };
  }

  @Override
  public int deleteLimits(List<LimitPlatform> infoList) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      // Sums the rows deleted per entity; an entity whose platform id is not stored adds 0.
      _total +=
              deletionAdapter.handleMultiple(infoList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return _total;
  }

  @Override
  public void insertLimits(List<LimitPlatform> infoList) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list goes in one transaction, so one failing row rolls back all of them.
      insertionAdapter.insert(infoList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<LimitPlatform>> getLimitsLive() {
    final String _sql = "SELECT * FROM LIMIT_PLATFORMS ORDER BY PLATFORM_ID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query does not run here: the returned LiveData calls call() when observed and again
    // after writes to LIMIT_PLATFORMS, and false means the query is not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"LIMIT_PLATFORMS"}, false, new Callable<List<LimitPlatform>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LimitPlatform> call() throws Exception {
        final Cursor _cursor = DBUtil.query(LimitPlatformDaoImpl.this.database, _statement, false, null);
        try {
          // An empty table gives an empty list.
          final List<LimitPlatform> _result = new ArrayList<LimitPlatform>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LimitPlatform _item = readLimit(_cursor);

            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Acquired before the transaction starts; the release in finally returns it even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

    /**
     * 从 Cursor 读取 LimitPlatform
     * @param _cursor Cursor
     * @return LimitPlatform
     */
    private LimitPlatform readLimit(Cursor _cursor) {
        // Indexes are found by name; a column absent from the result gives -1 and that setter is
        // not called.
        final int _cursorIndexOfPlatformId = _cursor.getColumnIndex("platform_id");
        final int _cursorIndexOfLimitStartTimestamp = _cursor.getColumnIndex("limit_start_timestamp");
        final int _cursorIndexOfLimitDuration = _cursor.getColumnIndex("limit_duration");

        final LimitPlatform item = new LimitPlatform();

        if (_cursorIndexOfPlatformId != -1) {
            final String _tmpPlatformId;
            _tmpPlatformId = _cursor.getString(_cursorIndexOfPlatformId);

            item.setPlatformId(_tmpPlatformId);
        }

        if (_cursorIndexOfLimitStartTimestamp != -1) {
            final long _tmpLimitStartTimestamp;
            _tmpLimitStartTimestamp = _cursor.getLong(_cursorIndexOfLimitStartTimestamp);

            item.setLimitStartTimestamp(_tmpLimitStartTimestamp);
        }

        if (_cursorIndexOfLimitDuration != -1) {
            final long _tmpLimitDuration;
            _tmpLimitDuration = _cursor.getLong(_cursorIndexOfLimitDuration);

            item.setLimitDuration(_tmpLimitDuration);
        }

        return item;
    }
}
