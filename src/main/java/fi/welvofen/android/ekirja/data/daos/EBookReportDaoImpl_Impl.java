/*
 * Keeps reading-session reports in the ebookReports table, split by an uploaded flag stored as 1
 * or 0. Reports are written with insert-or-replace. Rows for one user whose flag is 0 are read
 * back as a list or as a Flow. Every row whose flag is 1 is removed in one bulk delete. Reading
 * returns any nonzero flag as true. createReport hands off to the interface's default
 * implementation with this DAO as its receiver.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fi.welvofen.android.reporting.EBookReportObject;
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EBookReportDaoImpl_Impl implements EBookReportDaoImpl {
  private final RoomDatabase __db;

  // Reusable insert-or-replace for EBookReportObject, prepared once in the constructor.
  private final EntityInsertionAdapter<EBookReportObject> __insertionAdapterOfEBookReportObject;

  // SharedSQLiteStatement hands out one compiled statement at a time, and each acquire must be
  // paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUploadReports;

  public EBookReportDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEBookReportObject = new EntityInsertionAdapter<EBookReportObject>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of 0 for the id, so an object whose id is still 0 does
        // not write 0 into that column. OR REPLACE makes a row that collides on a unique key be
        // replaced rather than rejected.
        return "INSERT OR REPLACE INTO `ebookReports` (`id`,`uploaded`,`userId`,`bookId`,`timestamp`,`startLocation`,`startTimestamp`,`endLocation`,`endTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EBookReportObject value) {
        // Nine placeholders in column-list order. The id comes first so that nullif sees it.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // The boolean is stored as 1 or 0, which are the exact numbers the DELETE and SELECT
        // filters compare against.
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookId());
        }
        stmt.bindLong(5, value.getTimestamp());
        // Locations are fractional and bound as doubles. The three timestamps are bound as longs.
        stmt.bindDouble(6, value.getStartLocation());
        stmt.bindLong(7, value.getStartTimestamp());
        stmt.bindDouble(8, value.getEndLocation());
        stmt.bindLong(9, value.getEndTimestamp());
      }
    };
    this.__preparedStmtOfDeleteUploadReports = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every report flagged uploaded, for all users at once.
        final String _query = "DELETE FROM ebookReports WHERE uploaded = 1";
        return _query;
      }
    };
  }

  @Override
  public void saveReport(final EBookReportObject report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEBookReportObject.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUploadReports() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and handed back in finally after
    // endTransaction, so it returns to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadReports.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed. For example, three uploaded rows give 3. The removal
      // is committed only after setTransactionSuccessful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUploadReports.release(_stmt);
    }
  }

  @Override
  public List<EBookReportObject> getAllNotUploadedReports(final String userId) {
    // A null userId binds NULL, and userId = NULL is never true in SQL, so a null argument returns
    // an empty list.
    final String _sql = "SELECT * FROM ebookReports WHERE userId = ? AND uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStartLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocation");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocation");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      // Neither uploaded nor id is a constructor argument. Their indexes are looked up here and
      // the values are set on each object after it is built.
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final List<EBookReportObject> _result = new ArrayList<EBookReportObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EBookReportObject _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final double _tmpStartLocation;
        _tmpStartLocation = _cursor.getDouble(_cursorIndexOfStartLocation);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        final double _tmpEndLocation;
        _tmpEndLocation = _cursor.getDouble(_cursorIndexOfEndLocation);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        // The constructor receives seven values: userId, bookId, timestamp, startLocation,
        // startTimestamp, endLocation, endTimestamp.
        _item = new EBookReportObject(_tmpUserId,_tmpBookId,_tmpTimestamp,_tmpStartLocation,_tmpStartTimestamp,_tmpEndLocation,_tmpEndTimestamp);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        // Any nonzero integer counts as uploaded, though the WHERE clause already limits rows to
        // 0.
        _tmpUploaded = _tmp != 0;
        _item.setUploaded(_tmpUploaded);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The id is set after construction so the object keeps its row id. Saving it again then
        // binds that non-zero id instead of NULL.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<EBookReportObject> getAllNotUploadedReportsAsFlow(final String userId) {
    // Uses the same filter and the same null-userId behaviour as the list form. The Flow emits
    // only the first matching row, or null when none match.
    final String _sql = "SELECT * FROM ebookReports WHERE userId = ? AND uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Watching ebookReports means both saveReport and deleteUploadReports trigger a fresh query
    // and emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ebookReports"}, new Callable<EBookReportObject>() {
      @Override
      public EBookReportObject call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStartLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocation");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocation");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final EBookReportObject _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final double _tmpStartLocation;
            _tmpStartLocation = _cursor.getDouble(_cursorIndexOfStartLocation);
            final long _tmpStartTimestamp;
            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            final double _tmpEndLocation;
            _tmpEndLocation = _cursor.getDouble(_cursorIndexOfEndLocation);
            final long _tmpEndTimestamp;
            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            _result = new EBookReportObject(_tmpUserId,_tmpBookId,_tmpTimestamp,_tmpStartLocation,_tmpStartTimestamp,_tmpEndLocation,_tmpEndTimestamp);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            _result.setUploaded(_tmpUploaded);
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
        // Released only on collection, because the Flow reuses this statement for every re-run.
        _statement.release();
      }
    });
  }

  @Override
  public void createReport(final EBookReport report) {
    // The body lives in EBookReportDaoImpl.DefaultImpls and receives this DAO as its receiver.
    EBookReportDaoImpl.DefaultImpls.createReport(EBookReportDaoImpl_Impl.this, report);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty: every column here maps to a plain type without a converter.
    return Collections.emptyList();
  }
}
