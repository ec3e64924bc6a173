/*
 * Reads the rating row for one book and exposes it as LiveData. getRatingByBookId builds a
 * one-argument query, then gives Room's invalidation tracker a Callable. The tracker reruns that
 * Callable whenever the rating table changes while the LiveData is observed, and each run maps the
 * first row to a Rating or yields null. The only shared state is the database handed in at
 * construction.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import fi.welvofen.android.ekirja.data.entities.Rating;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RatingDaoImpl_Impl implements RatingDaoImpl {
  private final RoomDatabase __db;

  public RatingDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column read here maps straight to a boxed
    // number.
    return Collections.emptyList();
  }

  @Override
  public LiveData<Rating> getRatingByBookId(long bookId) {
    final String _sql = "SELECT * FROM rating WHERE book_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Argument indexes are 1-based, so the single placeholder is slot 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // The false argument means the read is not wrapped in a transaction; the bound statement is
    // captured by the Callable and reused on every rerun, not released after the first.
    return __db.getInvalidationTracker().createLiveData(new String[]{"rating"}, false, new Callable<Rating>() {
      @Override
      public Rating call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a table lacking any of them makes
          // getColumnIndexOrThrow throw instead of returning -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "average");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfUserGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "user_grade");
          final Rating _result;
          // LIMIT 1 together with moveToFirst means at most one row is read; when the book has no
          // rating row the LiveData emits null.
          if (_cursor.moveToFirst()) {
            final Integer _tmpId;
            // Each column is null-checked first because Cursor.getInt returns 0 for NULL, which
            // could not be told apart from a real zero.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            final Float _tmpAverage;
            if (_cursor.isNull(_cursorIndexOfAverage)) {
              _tmpAverage = null;
            } else {
              _tmpAverage = _cursor.getFloat(_cursorIndexOfAverage);
            }
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            final Integer _tmpUserGrade;
            if (_cursor.isNull(_cursorIndexOfUserGrade)) {
              _tmpUserGrade = null;
            } else {
              _tmpUserGrade = _cursor.getInt(_cursorIndexOfUserGrade);
            }
            _result = new Rating(_tmpId,_tmpBookId,_tmpAverage,_tmpCount,_tmpUserGrade);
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
        // The statement goes back to Room's pool only once the Callable is garbage collected,
        // since every rerun needs it still bound.
        _statement.release();
      }
    });
  }
}
