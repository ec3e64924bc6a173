/*
 * Reads and writes audio book chapter rows in the audioBookChapters table through Room. Writes run
 * prepared statements inside a transaction that commits only when the statement succeeds. Reads
 * map cursor columns by name onto AudioBookChapter objects. Each method first checks that it is
 * not called inside a suspending Room transaction, because these calls block the caller's thread.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fi.welvofen.android.ekirja.data.entities.AudioBookChapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioBookChapterDao_Impl implements AudioBookChapterDao {
  private final RoomDatabase __db;

  // Binds one chapter per insert; a row whose id already exists is replaced rather than rejected.
  private final EntityInsertionAdapter<AudioBookChapter> __insertionAdapterOfAudioBookChapter;

  private final EntityDeletionOrUpdateAdapter<AudioBookChapter> __deletionAdapterOfAudioBookChapter;

  private final SharedSQLiteStatement __preparedStmtOfDeletePreviousUserData;

  public AudioBookChapterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioBookChapter = new EntityInsertionAdapter<AudioBookChapter>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns a new row id; any other
        // id is kept and, if that id is already present, its row is replaced.
        return "INSERT OR REPLACE INTO `audioBookChapters` (`id`,`book_id`,`chapter_index`,`title`,`start`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioBookChapter value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBookId());
        stmt.bindLong(3, value.getIndex());
        // A null title is bound explicitly as SQL NULL; every other field is a primitive and is
        // bound directly.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getStart());
        stmt.bindLong(6, value.getDuration());
      }
    };
    // Deletes match on id alone, so the other fields of the passed chapter do not matter.
    this.__deletionAdapterOfAudioBookChapter = new EntityDeletionOrUpdateAdapter<AudioBookChapter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `audioBookChapters` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioBookChapter value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeletePreviousUserData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the chapters of every book at once, with no filter.
        final String _query = "delete from audioBookChapters";
        return _query;
      }
    };
  }

  @Override
  public void saveChapter(final AudioBookChapter... chapter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With several chapters, one failing insert throws before setTransactionSuccessful, so
      // endTransaction rolls all of them back.
      __insertionAdapterOfAudioBookChapter.insert(chapter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChapter(final AudioBookChapter... chapter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAudioBookChapter.handleMultiple(chapter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePreviousUserData() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it is
    // returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePreviousUserData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePreviousUserData.release(_stmt);
    }
  }

  @Override
  public List<AudioBookChapter> getAudioBookChapters(final long bookId) {
    // Rows come back sorted by chapter_index, so the list is in index order whatever order the
    // rows were inserted in.
    final String _sql = "select * from audioBookChapters where book_id = ? order by chapter_index asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Presized to the row count; a book with no chapters gives an empty list, not null.
      final List<AudioBookChapter> _result = new ArrayList<AudioBookChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioBookChapter _item;
        final long _tmpBookId;
        _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpStart;
        _tmpStart = _cursor.getLong(_cursorIndexOfStart);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // The id is not a constructor argument, so it is read and set after the object is built.
        _item = new AudioBookChapter(_tmpBookId,_tmpIndex,_tmpTitle,_tmpStart,_tmpDuration);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the pooled query in finally frees both even when a column
      // lookup throws.
      _statement.release();
    }
  }

  @Override
  public int numberOfChaptersOf(final long bookId) {
    final String _sql = "select count(*) from audioBookChapters where book_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row; the moveToFirst check only guards an empty cursor, which
      // returns 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // None of these queries needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
