/*
 * Loads the authors linked to one book from the author table and offers the same query three ways:
 * a blocking list, LiveData and a coroutine Flow. Each builds a RoomSQLiteQuery bound to the book
 * id and maps every column by name onto an Author, turning SQL NULL into a null field. The
 * observable forms keep the statement alive and rerun the query whenever Room reports that the
 * author table changed. They release the statement only when the callable is finalized.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import fi.welvofen.android.ekirja.data.entities.Author;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthorDaoImpl_Impl implements AuthorDaoImpl {
  // The only field; each query acquires its own statement and cursor, so calls share nothing else.
  private final RoomDatabase __db;

  public AuthorDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Blocking lookup that runs on the caller's thread and returns an empty list, not null, when the
  // book has no authors.
  @Override
  public List<Author> getAuthorsForBookId(final Long bookNodeId) {
    final String _sql = "SELECT * FROM author WHERE book_id = ?";
    // Takes a query object from Room's shared pool with one argument slot, for the book id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL; because book_id = NULL is never true in SQL, that yields no
    // rows.
    if (bookNodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, bookNodeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per cursor, so the mapping does not depend on
      // the column order of SELECT *, and a missing column throws instead of being misread.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfStorePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_name");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      // Presized to the row count so the list does not grow while it fills.
      final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Author _item;
        final Integer _tmpId;
        // Every column may be NULL, so each one is checked with isNull and becomes a null field
        // rather than the 0 that getInt returns for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getInt(_cursorIndexOfAuthorId);
        }
        final String _tmpStorePath;
        if (_cursor.isNull(_cursorIndexOfStorePath)) {
          _tmpStorePath = null;
        } else {
          _tmpStorePath = _cursor.getString(_cursorIndexOfStorePath);
        }
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpSortName;
        if (_cursor.isNull(_cursorIndexOfSortName)) {
          _tmpSortName = null;
        } else {
          _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
        }
        final Integer _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        }
        // The fields are passed by position, so their order must match the Author constructor.
        _item = new Author(_tmpId,_tmpAuthorId,_tmpStorePath,_tmpAuthorName,_tmpRole,_tmpSortName,_tmpBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The query object goes back to Room's pool here, because this blocking call is its only
      // use.
      _cursor.close();
      _statement.release();
    }
  }

  // The same query as getAuthorsForBookId, delivered as LiveData that reloads while it is
  // observed.
  @Override
  public LiveData<List<Author>> getAuthorsForBookIdAsLiveData(final Long bookNodeId) {
    final String _sql = "SELECT * FROM author WHERE book_id = ?";
    // Bound here, outside the callable, so every rerun uses the same book id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookNodeId == null) {
      // As in the blocking form, a null id matches nothing.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, bookNodeId);
    }
    // Watches only the author table, so changes elsewhere do not trigger a reload; false means the
    // query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"author"}, false, new Callable<List<Author>>() {
      @Override
      public List<Author> call() throws Exception {
        // Runs on Room's query executor each time the LiveData becomes active or the table is
        // invalidated.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfStorePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_name");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          // An empty result is delivered as an empty list, never null.
          final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Author _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getInt(_cursorIndexOfAuthorId);
            }
            final String _tmpStorePath;
            if (_cursor.isNull(_cursorIndexOfStorePath)) {
              _tmpStorePath = null;
            } else {
              _tmpStorePath = _cursor.getString(_cursorIndexOfStorePath);
            }
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final String _tmpSortName;
            if (_cursor.isNull(_cursorIndexOfSortName)) {
              _tmpSortName = null;
            } else {
              _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            }
            final Integer _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            _item = new Author(_tmpId,_tmpAuthorId,_tmpStorePath,_tmpAuthorName,_tmpRole,_tmpSortName,_tmpBookId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, since the statement is bound once and reused for every
          // rerun.
          _cursor.close();
        }
      }

      // The pooled statement goes back only when the callable is garbage collected, as the
      // LiveData may rerun it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Flow form of the same query: a list is emitted when collection starts and again after each
  // change to the author table.
  @Override
  public Flow<List<Author>> getAuthorsForBookIdAsFlow(final Long bookNodeId) {
    final String _sql = "SELECT * FROM author WHERE book_id = ?";
    // The statement is acquired once per call to this method, so each returned Flow has its own.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookNodeId == null) {
      // A null id again matches no rows.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, bookNodeId);
    }
    // false means the query is read outside a transaction; while the Flow is collected, it reruns
    // the callable on each invalidation of the author table.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"author"}, new Callable<List<Author>>() {
      @Override
      public List<Author> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfStorePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_name");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          // The row count may differ between runs, so the list is sized again each time.
          final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Author _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getInt(_cursorIndexOfAuthorId);
            }
            final String _tmpStorePath;
            if (_cursor.isNull(_cursorIndexOfStorePath)) {
              _tmpStorePath = null;
            } else {
              _tmpStorePath = _cursor.getString(_cursorIndexOfStorePath);
            }
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final String _tmpSortName;
            if (_cursor.isNull(_cursorIndexOfSortName)) {
              _tmpSortName = null;
            } else {
              _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            }
            final Integer _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            _item = new Author(_tmpId,_tmpAuthorId,_tmpStorePath,_tmpAuthorName,_tmpRole,_tmpSortName,_tmpBookId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in the LiveData form, the statement outlives each run and is released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
