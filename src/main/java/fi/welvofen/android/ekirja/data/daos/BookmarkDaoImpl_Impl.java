/*
 * Stores and reads Bookmark rows in the SQLite table bookmarkContent through Room, on top of a
 * RoomDatabase. The constructor prepares three reusable write statements: an insert-or-replace, an
 * update keyed by _id, and a delete of rows from other users. The write methods run these inside
 * their own transactions. Reads bind their arguments into pooled RoomSQLiteQuery objects and map
 * the first cursor row, column by column, into a Bookmark, or return null when nothing matches.
 * The two Flow methods hand the same mapping to CoroutinesRoom so the query reruns whenever
 * bookmarkContent changes; their statement is bound once and is released only when the callable is
 * finalized.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fi.welvofen.android.ekirja.data.entities.Bookmark;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class BookmarkDaoImpl_Impl implements BookmarkDaoImpl {
  /**
   * Database that every statement and query in this class runs against; the write methods also use
   * it to begin and end their transactions.
   */
  private final RoomDatabase __db;

  /**
   * Insert used by saveBookmark; its bind method must fill the placeholders in the same order as
   * the column list in its query.
   */
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  /**
   * Update used by update(); it binds the 16 columns and then the _id again for the WHERE clause,
   * 17 arguments in all.
   */
  private final EntityDeletionOrUpdateAdapter<Bookmark> __updateAdapterOfBookmark;

  /**
   * Shared delete statement: acquire hands out one compiled statement, and a matching release must
   * follow so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePreviousUserData;

  /**
   * Builds all three write statements up front from the same database; each one compiles its SQL
   * only when it is first acquired.
   */
  public BookmarkDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that would break a UNIQUE or PRIMARY KEY constraint
        // makes SQLite delete the conflicting row and then insert. Saving a Bookmark whose key
        // already exists therefore overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `bookmarkContent` (`_id`,`user`,`book_id`,`location_id`,`type`,`added`,`device`,`audio_chapter`,`audio_duration`,`location_value`,`selected_text`,`comment`,`sync_put`,`sync_delete`,`reading_progress`,`reading_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // Each nullable getter is tested before binding because a null Integer or String cannot be
        // passed to bindLong or bindString; a null field is stored as SQL NULL. Index n matches
        // the nth column in the query above, so reordering either side shifts data into the wrong
        // columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLocationId());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getType());
        }
        if (value.getAddedTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAddedTimestamp());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDevice());
        }
        if (value.getAudioChapter() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAudioChapter());
        }
        if (value.getAudioDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAudioDuration());
        }
        if (value.getLocationValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationValue());
        }
        if (value.getSelectedText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSelectedText());
        }
        if (value.getComment() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComment());
        }
        if (value.getSyncPut() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSyncPut());
        }
        if (value.getSyncDelete() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSyncDelete());
        }
        // reading_progress is the only floating-point column and is bound with bindDouble.
        if (value.getReadingProgress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getReadingProgress());
        }
        if (value.getReadingStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getReadingStatus());
        }
      }
    };
    this.__updateAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation undoes this statement's change and throws,
        // so update() never marks its transaction successful.
        return "UPDATE OR ABORT `bookmarkContent` SET `_id` = ?,`user` = ?,`book_id` = ?,`location_id` = ?,`type` = ?,`added` = ?,`device` = ?,`audio_chapter` = ?,`audio_duration` = ?,`location_value` = ?,`selected_text` = ?,`comment` = ?,`sync_put` = ?,`sync_delete` = ?,`reading_progress` = ?,`reading_status` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // Placeholders 1 to 16 repeat the insert's binding, so the row's own _id is written back
        // to itself.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLocationId());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getType());
        }
        if (value.getAddedTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAddedTimestamp());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDevice());
        }
        if (value.getAudioChapter() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAudioChapter());
        }
        if (value.getAudioDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAudioDuration());
        }
        if (value.getLocationValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationValue());
        }
        if (value.getSelectedText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSelectedText());
        }
        if (value.getComment() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComment());
        }
        if (value.getSyncPut() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSyncPut());
        }
        if (value.getSyncDelete() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSyncDelete());
        }
        if (value.getReadingProgress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getReadingProgress());
        }
        if (value.getReadingStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getReadingStatus());
        }
        // Placeholder 17 feeds WHERE _id = ?. With a null id the condition becomes _id = NULL,
        // which is never true in SQL, so no row changes and handle returns 0.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeletePreviousUserData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows whose user is not LIKE the given name, limited to book_id above 0. SQLite's
        // LIKE ignores ASCII case by default and treats % and _ as wildcards, so the name Reader_1
        // keeps rows for reader_1 and also for readerX1. Rows with a NULL user, or with a NULL,
        // zero or negative book_id, are never deleted, because NULL NOT LIKE x and NULL > 0 are
        // not true.
        final String _query = "DELETE FROM bookmarkContent WHERE user NOT LIKE ? AND book_id > 0";
        return _query;
      }
    };
  }

  /**
   * Writes one bookmark with INSERT OR REPLACE, so the same call both adds new rows and overwrites
   * rows whose key already exists.
   */
  @Override
  public void saveBookmark(final Bookmark bookmark) {
    // Refuses to run this blocking write inside a suspending Room transaction; the other blocking
    // methods here make the same check before touching the database.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. setTransactionSuccessful is reached only if insert
    // returns, so an exception leaves the transaction unmarked and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      // insert acquires the adapter's statement, binds this bookmark, executes it and releases the
      // statement.
      __insertionAdapterOfBookmark.insert(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the row whose _id equals the bookmark's id with all 16 of its fields, and returns
   * how many rows changed.
   */
  @Override
  public int update(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the UPDATE changed, 0 when no row has this _id.
      _total += __updateAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
      // The count is returned from inside try, and endTransaction in finally then commits, because
      // the transaction was already marked successful.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes bookmark rows that belong to any user other than username, keeping rows whose book_id
   * is not positive.
   */
  @Override
  public void deletePreviousUserData(final String username) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. It is released only in
    // finally, after endTransaction, so it returns to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePreviousUserData.acquire();
    int _argIndex = 1;
    // A null username binds SQL NULL, and user NOT LIKE NULL is NULL for every row, so the call
    // then deletes nothing.
    if (username == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, username);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, and this method discards that
      // count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePreviousUserData.release(_stmt);
    }
  }

  /**
   * Blocking lookup of one bookmark by book and type; returns null when no row matches.
   */
  @Override
  public Bookmark getLocationOfType(final long bookId, final int type) {
    final String _sql = "SELECT * FROM bookmarkContent WHERE book_id = ? AND type = ?";
    // Takes a pooled query sized for two arguments; release in finally hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfAudioChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_chapter");
      final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
      final int _cursorIndexOfLocationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "location_value");
      final int _cursorIndexOfSelectedText = CursorUtil.getColumnIndexOrThrow(_cursor, "selected_text");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfSyncPut = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_put");
      final int _cursorIndexOfSyncDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_delete");
      final int _cursorIndexOfReadingProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_progress");
      final int _cursorIndexOfReadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_status");
      final Bookmark _result;
      // Only the first row is mapped. The query has no ORDER BY, so when several rows share this
      // book_id and type, SQLite decides which one comes first. With no rows the method returns
      // null.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        // Each column goes through isNull first, because getInt, getLong and getFloat return 0 for
        // NULL and would turn a missing value into a real one; the boxed temporaries keep null
        // instead.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final Integer _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        }
        // location_id is the only column read with getLong into a Long; the other integer columns
        // go through getInt.
        final Long _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpAddedTimestamp;
        if (_cursor.isNull(_cursorIndexOfAddedTimestamp)) {
          _tmpAddedTimestamp = null;
        } else {
          _tmpAddedTimestamp = _cursor.getInt(_cursorIndexOfAddedTimestamp);
        }
        final Integer _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
        }
        final Integer _tmpAudioChapter;
        if (_cursor.isNull(_cursorIndexOfAudioChapter)) {
          _tmpAudioChapter = null;
        } else {
          _tmpAudioChapter = _cursor.getInt(_cursorIndexOfAudioChapter);
        }
        final Integer _tmpAudioDuration;
        if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
          _tmpAudioDuration = null;
        } else {
          _tmpAudioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
        }
        final String _tmpLocationValue;
        if (_cursor.isNull(_cursorIndexOfLocationValue)) {
          _tmpLocationValue = null;
        } else {
          _tmpLocationValue = _cursor.getString(_cursorIndexOfLocationValue);
        }
        final String _tmpSelectedText;
        if (_cursor.isNull(_cursorIndexOfSelectedText)) {
          _tmpSelectedText = null;
        } else {
          _tmpSelectedText = _cursor.getString(_cursorIndexOfSelectedText);
        }
        final String _tmpComment;
        if (_cursor.isNull(_cursorIndexOfComment)) {
          _tmpComment = null;
        } else {
          _tmpComment = _cursor.getString(_cursorIndexOfComment);
        }
        final Integer _tmpSyncPut;
        if (_cursor.isNull(_cursorIndexOfSyncPut)) {
          _tmpSyncPut = null;
        } else {
          _tmpSyncPut = _cursor.getInt(_cursorIndexOfSyncPut);
        }
        final Integer _tmpSyncDelete;
        if (_cursor.isNull(_cursorIndexOfSyncDelete)) {
          _tmpSyncDelete = null;
        } else {
          _tmpSyncDelete = _cursor.getInt(_cursorIndexOfSyncDelete);
        }
        // reading_progress comes back through getFloat into a Float.
        final Float _tmpReadingProgress;
        if (_cursor.isNull(_cursorIndexOfReadingProgress)) {
          _tmpReadingProgress = null;
        } else {
          _tmpReadingProgress = _cursor.getFloat(_cursorIndexOfReadingProgress);
        }
        final Integer _tmpReadingStatus;
        if (_cursor.isNull(_cursorIndexOfReadingStatus)) {
          _tmpReadingStatus = null;
        } else {
          _tmpReadingStatus = _cursor.getInt(_cursorIndexOfReadingStatus);
        }
        // Arguments are passed in table column order, _id first and reading_status last.
        _result = new Bookmark(_tmpId,_tmpUser,_tmpBookId,_tmpLocationId,_tmpType,_tmpAddedTimestamp,_tmpDevice,_tmpAudioChapter,_tmpAudioDuration,_tmpLocationValue,_tmpSelectedText,_tmpComment,_tmpSyncPut,_tmpSyncDelete,_tmpReadingProgress,_tmpReadingStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released in finally, also when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getLocationOfType that emits a fresh Bookmark, or null, each time the table
   * changes.
   */
  @Override
  public Flow<Bookmark> getLocationOfTypeAsFlow(final long bookId, final int type) {
    final String _sql = "SELECT * FROM bookmarkContent WHERE book_id = ? AND type = ?";
    // Unlike getLocationOfType, the query is bound only once, when the Flow is created, so every
    // rerun uses the same bookId and type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    // createFlow watches the bookmarkContent table. It runs the callable when the flow is
    // collected and again each time Room marks that table changed, emitting the mapped Bookmark or
    // null. The false argument means the query does not run inside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"bookmarkContent"}, new Callable<Bookmark>() {
      @Override
      public Bookmark call() throws Exception {
        // Each run opens a new cursor over the shared statement and closes it before returning, so
        // no cursor stays open between table changes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfAudioChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_chapter");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfLocationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "location_value");
          final int _cursorIndexOfSelectedText = CursorUtil.getColumnIndexOrThrow(_cursor, "selected_text");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfSyncPut = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_put");
          final int _cursorIndexOfSyncDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_delete");
          final int _cursorIndexOfReadingProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_progress");
          final int _cursorIndexOfReadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_status");
          final Bookmark _result;
          // As in getLocationOfType: only the first row is used, null is emitted when there is
          // none, and the order is unspecified if more than one row matches.
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            final Integer _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            final Long _tmpLocationId;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
            }
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final Integer _tmpAddedTimestamp;
            if (_cursor.isNull(_cursorIndexOfAddedTimestamp)) {
              _tmpAddedTimestamp = null;
            } else {
              _tmpAddedTimestamp = _cursor.getInt(_cursorIndexOfAddedTimestamp);
            }
            final Integer _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
            }
            final Integer _tmpAudioChapter;
            if (_cursor.isNull(_cursorIndexOfAudioChapter)) {
              _tmpAudioChapter = null;
            } else {
              _tmpAudioChapter = _cursor.getInt(_cursorIndexOfAudioChapter);
            }
            final Integer _tmpAudioDuration;
            if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
              _tmpAudioDuration = null;
            } else {
              _tmpAudioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            }
            final String _tmpLocationValue;
            if (_cursor.isNull(_cursorIndexOfLocationValue)) {
              _tmpLocationValue = null;
            } else {
              _tmpLocationValue = _cursor.getString(_cursorIndexOfLocationValue);
            }
            final String _tmpSelectedText;
            if (_cursor.isNull(_cursorIndexOfSelectedText)) {
              _tmpSelectedText = null;
            } else {
              _tmpSelectedText = _cursor.getString(_cursorIndexOfSelectedText);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final Integer _tmpSyncPut;
            if (_cursor.isNull(_cursorIndexOfSyncPut)) {
              _tmpSyncPut = null;
            } else {
              _tmpSyncPut = _cursor.getInt(_cursorIndexOfSyncPut);
            }
            final Integer _tmpSyncDelete;
            if (_cursor.isNull(_cursorIndexOfSyncDelete)) {
              _tmpSyncDelete = null;
            } else {
              _tmpSyncDelete = _cursor.getInt(_cursorIndexOfSyncDelete);
            }
            final Float _tmpReadingProgress;
            if (_cursor.isNull(_cursorIndexOfReadingProgress)) {
              _tmpReadingProgress = null;
            } else {
              _tmpReadingProgress = _cursor.getFloat(_cursorIndexOfReadingProgress);
            }
            final Integer _tmpReadingStatus;
            if (_cursor.isNull(_cursorIndexOfReadingStatus)) {
              _tmpReadingStatus = null;
            } else {
              _tmpReadingStatus = _cursor.getInt(_cursorIndexOfReadingStatus);
            }
            _result = new Bookmark(_tmpId,_tmpUser,_tmpBookId,_tmpLocationId,_tmpType,_tmpAddedTimestamp,_tmpDevice,_tmpAudioChapter,_tmpAudioDuration,_tmpLocationValue,_tmpSelectedText,_tmpComment,_tmpSyncPut,_tmpSyncDelete,_tmpReadingProgress,_tmpReadingStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is needed for every rerun, so it cannot be released after one query; it
        // returns to the pool only when the callable is garbage-collected and finalize runs.
        _statement.release();
      }
    });
  }

  /**
   * Observable lookup of the most recently added bookmark for one book among several types.
   */
  @Override
  public Flow<Bookmark> getLastLocationOfTypeAsFlow(final long bookId, final int... type) {
    // The SQL is built at call time because the IN list needs one placeholder for each element of
    // type.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM bookmarkContent WHERE book_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type IN (");
    // A null array, unlike an empty one, throws NullPointerException here.
    final int _inputSize = type.length;
    // appendPlaceholders writes n comma-separated question marks. Example: type = {2, 5} gives ...
    // type IN (?,?) ORDER BY added DESC LIMIT 1 with 3 arguments: bookId at 1, 2 at 2 and 5 at 3.
    // An empty array gives IN (), which SQLite accepts and which matches no row, so the flow then
    // emits null.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Newest added first, one row kept, so the flow follows the latest bookmark of any listed
    // type. SQLite picks one of several rows with equal added values, and rows whose added is NULL
    // sort last in DESC order.
    _stringBuilder.append(" ORDER BY added DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // One argument for book_id plus one for each type value.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 2;
    // _argIndex starts at 2 and advances once per value, so the last value lands at index
    // _argCount.
    for (int _item : type) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Same table watch, row mapping and statement lifetime as getLocationOfTypeAsFlow.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"bookmarkContent"}, new Callable<Bookmark>() {
      @Override
      public Bookmark call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfAudioChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_chapter");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfLocationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "location_value");
          final int _cursorIndexOfSelectedText = CursorUtil.getColumnIndexOrThrow(_cursor, "selected_text");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfSyncPut = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_put");
          final int _cursorIndexOfSyncDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_delete");
          final int _cursorIndexOfReadingProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_progress");
          final int _cursorIndexOfReadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_status");
          final Bookmark _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            final Integer _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            final Long _tmpLocationId;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
            }
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final Integer _tmpAddedTimestamp;
            if (_cursor.isNull(_cursorIndexOfAddedTimestamp)) {
              _tmpAddedTimestamp = null;
            } else {
              _tmpAddedTimestamp = _cursor.getInt(_cursorIndexOfAddedTimestamp);
            }
            final Integer _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
            }
            final Integer _tmpAudioChapter;
            if (_cursor.isNull(_cursorIndexOfAudioChapter)) {
              _tmpAudioChapter = null;
            } else {
              _tmpAudioChapter = _cursor.getInt(_cursorIndexOfAudioChapter);
            }
            final Integer _tmpAudioDuration;
            if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
              _tmpAudioDuration = null;
            } else {
              _tmpAudioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            }
            final String _tmpLocationValue;
            if (_cursor.isNull(_cursorIndexOfLocationValue)) {
              _tmpLocationValue = null;
            } else {
              _tmpLocationValue = _cursor.getString(_cursorIndexOfLocationValue);
            }
            final String _tmpSelectedText;
            if (_cursor.isNull(_cursorIndexOfSelectedText)) {
              _tmpSelectedText = null;
            } else {
              _tmpSelectedText = _cursor.getString(_cursorIndexOfSelectedText);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final Integer _tmpSyncPut;
            if (_cursor.isNull(_cursorIndexOfSyncPut)) {
              _tmpSyncPut = null;
            } else {
              _tmpSyncPut = _cursor.getInt(_cursorIndexOfSyncPut);
            }
            final Integer _tmpSyncDelete;
            if (_cursor.isNull(_cursorIndexOfSyncDelete)) {
              _tmpSyncDelete = null;
            } else {
              _tmpSyncDelete = _cursor.getInt(_cursorIndexOfSyncDelete);
            }
            final Float _tmpReadingProgress;
            if (_cursor.isNull(_cursorIndexOfReadingProgress)) {
              _tmpReadingProgress = null;
            } else {
              _tmpReadingProgress = _cursor.getFloat(_cursorIndexOfReadingProgress);
            }
            final Integer _tmpReadingStatus;
            if (_cursor.isNull(_cursorIndexOfReadingStatus)) {
              _tmpReadingStatus = null;
            } else {
              _tmpReadingStatus = _cursor.getInt(_cursorIndexOfReadingStatus);
            }
            _result = new Bookmark(_tmpId,_tmpUser,_tmpBookId,_tmpLocationId,_tmpType,_tmpAddedTimestamp,_tmpDevice,_tmpAudioChapter,_tmpAudioDuration,_tmpLocationValue,_tmpSelectedText,_tmpComment,_tmpSyncPut,_tmpSyncDelete,_tmpReadingProgress,_tmpReadingStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists the type converter classes this implementation relies on; the list is empty because
   * every column maps directly to a String, Integer, Long or Float.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
