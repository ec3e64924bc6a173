/*
 * Reads one publisher row by its _id and maps it to a Publisher. It can do this once on the
 * calling thread, or as LiveData that re-runs the same query whenever the publisher table changes.
 * Both paths bind the id as the only argument, find the four columns by name and turn SQL NULL
 * into Java null before building the object.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import fi.welvofen.android.ekirja.data.entities.Publisher;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PublisherDao_Impl implements PublisherDao {
  private final RoomDatabase __db;

  public PublisherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Publisher getPublisherWithDatabaseId(final int id) {
    // LIMIT 1 together with moveToFirst below means at most one row is read; if no row has this
    // _id the method returns null instead of throwing.
    final String _sql = "SELECT * FROM publisher WHERE _id = ? LIMIT 1";
    // Takes a pooled statement sized for one argument; the finally block releases it only after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite argument indexes start at 1, so the single ? is index 1; the int id is widened to
    // long for binding.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_id");
      final int _cursorIndexOfShopPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_name");
      final Publisher _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        // Each nullable column is checked first, because getInt on NULL would return 0 and hide
        // the missing value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpPublisherId;
        if (_cursor.isNull(_cursorIndexOfPublisherId)) {
          _tmpPublisherId = null;
        } else {
          _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
        }
        final String _tmpShopPath;
        if (_cursor.isNull(_cursorIndexOfShopPath)) {
          _tmpShopPath = null;
        } else {
          _tmpShopPath = _cursor.getString(_cursorIndexOfShopPath);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Publisher(_tmpId,_tmpPublisherId,_tmpShopPath,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Publisher> getPublisherWithDatabaseIdAsLiveData(final int id) {
    final String _sql = "SELECT * FROM publisher WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The LiveData watches only the publisher table; each invalidation of that table re-runs the
    // callable and publishes the new Publisher or null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"publisher"}, false, new Callable<Publisher>() {
      @Override
      public Publisher call() throws Exception {
        // The same statement object is reused for every run, so only the cursor is closed here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_id");
          final int _cursorIndexOfShopPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_name");
          final Publisher _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
            }
            final String _tmpShopPath;
            if (_cursor.isNull(_cursorIndexOfShopPath)) {
              _tmpShopPath = null;
            } else {
              _tmpShopPath = _cursor.getString(_cursorIndexOfShopPath);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result = new Publisher(_tmpId,_tmpPublisherId,_tmpShopPath,_tmpName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Because the statement outlives each query run, it is returned to the pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column maps to an Integer or String without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
