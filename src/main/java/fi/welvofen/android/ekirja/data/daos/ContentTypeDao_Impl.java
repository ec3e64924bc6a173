/*
 * Looks up one row of the contentType table by its integer _id and maps its four columns into a
 * ContentType, reading every column as nullable. Two forms share the same SQL and mapping: a
 * blocking call that returns the row once, and a LiveData that re-runs the query each time Room
 * reports a change to contentType.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import fi.welvofen.android.ekirja.data.entities.ContentType;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentTypeDao_Impl implements ContentTypeDao {
  // Serves the direct query and supplies the invalidation tracker that drives the LiveData.
  private final RoomDatabase __db;

  public ContentTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public ContentType getContentTypeWithDatabaseId(final int id) {
    // LIMIT 1 stops at the first match. An unknown id returns null rather than throwing.
    final String _sql = "SELECT * FROM contentType WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // This is a blocking read, which Room rejects inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProtection = CursorUtil.getColumnIndexOrThrow(_cursor, "protection");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final ContentType _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        // _id is read as a boxed Integer, so a NULL key stays null in the ContentType instead of
        // becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpProtection;
        if (_cursor.isNull(_cursorIndexOfProtection)) {
          _tmpProtection = null;
        } else {
          _tmpProtection = _cursor.getString(_cursorIndexOfProtection);
        }
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        final String _tmpMimeType;
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        // Arguments follow the column order: _id, protection, file_type, mime_type.
        _result = new ContentType(_tmpId,_tmpProtection,_tmpFileType,_tmpMimeType);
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
  public LiveData<ContentType> getContentTypeWithDatabaseIdAsLiveData(final int id) {
    final String _sql = "SELECT * FROM contentType WHERE _id = ? LIMIT 1";
    // The id is bound once here. Every re-run of call() reuses this statement, so the id stays
    // fixed for the life of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room's invalidation tracker re-runs call() when contentType changes while the LiveData is
    // observed. The false flag means no wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contentType"}, false, new Callable<ContentType>() {
      @Override
      public ContentType call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfProtection = CursorUtil.getColumnIndexOrThrow(_cursor, "protection");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
          final ContentType _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpProtection;
            if (_cursor.isNull(_cursorIndexOfProtection)) {
              _tmpProtection = null;
            } else {
              _tmpProtection = _cursor.getString(_cursorIndexOfProtection);
            }
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            _result = new ContentType(_tmpId,_tmpProtection,_tmpFileType,_tmpMimeType);
          } else {
            // A missing row reaches observers as a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release waits for finalize because the LiveData may query again long after this method
        // returns.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty: this DAO maps only plain column types and uses no type converters.
    return Collections.emptyList();
  }
}
