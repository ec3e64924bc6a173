/*
 * Stores report rows in the reports table and reads back the ones not yet uploaded. The
 * constructor prepares two reusable pieces tied to the same database: an insertion adapter that
 * writes every column of a ReportObject, and a shared delete statement that removes rows flagged
 * uploaded. The uploaded boolean is stored as 1 or 0, and both the delete filter and the select
 * filter depend on that encoding. Pending rows come back either as a one-shot list or as a Flow
 * that reruns on table changes.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fi.welvofen.android.reporting.ReportObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class ReportDaoImpl_Impl implements ReportDaoImpl {
  private final RoomDatabase __db;

  /**
   * Placeholders in createQuery are matched to bind by position, so the column list and the bind
   * indexes must change together.
   */
  private final EntityInsertionAdapter<ReportObject> __insertionAdapterOfReportObject;

  /**
   * Compiled once and shared; every use must pair acquire with release, as deleteUploadReports
   * does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUploadReports;

  public ReportDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportObject = new EntityInsertionAdapter<ReportObject>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that clashes with an existing primary key or unique value
        // deletes the old row and writes this one, instead of failing.
        return "INSERT OR REPLACE INTO `reports` (`startTimestamp`,`endLocation`,`endTimestamp`,`uploaded`,`userId`,`bookId`,`timestamp`,`startLocation`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportObject value) {
        stmt.bindLong(1, value.getStartTimestamp());
        stmt.bindDouble(2, value.getEndLocation());
        stmt.bindLong(3, value.getEndTimestamp());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1, false becomes 0.
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Nullable string columns get an explicit bindNull, since bindString does not accept null.
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookId());
        }
        stmt.bindLong(7, value.getTimestamp());
        stmt.bindDouble(8, value.getStartLocation());
      }
    };
    this.__preparedStmtOfDeleteUploadReports = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reports WHERE uploaded = 1";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveReport(ReportObject report) {
    // Guards against running this blocking call inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportObject.insert(report);
      // Without this flag endTransaction rolls back, so an insert that throws leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUploadReports() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadReports.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted, which is 0 when no row was flagged uploaded.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction has ended so the next call can reuse the compiled
      // statement.
      __preparedStmtOfDeleteUploadReports.release(_stmt);
    }
  }

  @Override
  public List<ReportObject> getAllNotUploadedReports(String userId) {
    final String _sql = "SELECT * FROM reports WHERE userId = ? AND uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId is bound as SQL NULL; since userId = NULL is never true in SQL, the query then
    // matches no rows.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocation");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStartLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocation");
      // The list is presized to the row count; with no matches the method returns an empty list,
      // never null.
      final List<ReportObject> _result = new ArrayList<ReportObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportObject _item;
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
        // Only user, book, timestamp and start location pass through the constructor; the
        // remaining columns are applied with setters afterwards.
        _item = new ReportObject(_tmpUserId,_tmpBookId,_tmpTimestamp,_tmpStartLocation);
        _item.setStartTimestamp(_cursor.getLong(_cursorIndexOfStartTimestamp));
        _item.setEndLocation(_cursor.getDouble(_cursorIndexOfEndLocation));
        _item.setEndTimestamp(_cursor.getLong(_cursorIndexOfEndTimestamp));
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        // Any nonzero stored value reads back as true, e.g. a stored 1 gives uploaded true.
        _tmpUploaded = _tmp != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement serves a single query, so it is released here, unlike the Flow variant that
      // keeps it for reruns.
      _statement.release();
    }
  }

  @Override
  public Flow<ReportObject> getAllNotUploadedReportsAsFlow(String userId) {
    final String _sql = "SELECT * FROM reports WHERE userId = ? AND uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The Flow reruns the Callable each time the reports table is invalidated while it is being
    // collected; false means no transaction wraps the read.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"reports"}, new Callable<ReportObject>() {
      @Override
      public ReportObject call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocation");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStartLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocation");
          final ReportObject _result;
          // Only the first matching row is mapped, so each emission is one ReportObject, or null
          // when the user has no pending reports.
          if (_cursor.moveToFirst()) {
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
            _result = new ReportObject(_tmpUserId,_tmpBookId,_tmpTimestamp,_tmpStartLocation);
            _result.setStartTimestamp(_cursor.getLong(_cursorIndexOfStartTimestamp));
            _result.setEndLocation(_cursor.getDouble(_cursorIndexOfEndLocation));
            _result.setEndTimestamp(_cursor.getLong(_cursorIndexOfEndTimestamp));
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
        // Released only when the Callable is garbage collected, because each rerun of the Flow
        // query needs the bound statement.
        _statement.release();
      }
    });
  }
}
