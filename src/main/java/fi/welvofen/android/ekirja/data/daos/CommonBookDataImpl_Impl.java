/*
 * Stores and reads rows of the commonBookData table, each pairing a book id with three optional
 * dates kept as nullable long columns. One insertion adapter, built in the constructor, handles
 * every write. Every read path maps a cursor row back into a CommonBookDataEntity, and each date
 * passes through the shared KirjaTypeConverters instance in both directions. There are three read
 * forms: a Flow that re-runs whenever the table changes, a suspending query for the whole table,
 * and a blocking lookup by book id. The last three interface methods hand off to the interface's
 * default implementations and pass this DAO in, so those bodies can call the table methods
 * declared here.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fi.welvofen.android.ekirja.data.KirjaTypeConverters;
import fi.welvofen.android.ekirja.data.entities.CommonBookDataEntity;
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonBookDataImpl_Impl implements CommonBookDataImpl {
  // Database handle used for every query, transaction and change notification in this class.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE for commonBookData. It is prepared once here and reused by each
  // insertCommonData call.
  private final EntityInsertionAdapter<CommonBookDataEntity> __insertionAdapterOfCommonBookDataEntity;

  // A single converter instance, reused for every Date-to-long and long-to-Date step in both
  // binding and reading.
  private final KirjaTypeConverters __kirjaTypeConverters = new KirjaTypeConverters();

  public CommonBookDataImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonBookDataEntity = new EntityInsertionAdapter<CommonBookDataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a write that collides with an existing unique key replace the old row
        // instead of failing, so a repeated insert acts as an update.
        return "INSERT OR REPLACE INTO `commonBookData` (`book_id`,`stner_start`,`stner_end`,`stner_available`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonBookDataEntity value) {
        // Placeholder numbers must follow the column list above: 1 is book_id, 2 is stner_start, 3
        // is stner_end, 4 is stner_available.
        stmt.bindLong(1, value.getBookId());
        final Long _tmp;
        // Each date goes through the converter first. A null result is bound as SQL NULL, because
        // bindLong only takes a primitive long.
        _tmp = __kirjaTypeConverters.fromDate(value.getStart());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __kirjaTypeConverters.fromDate(value.getEnd());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __kirjaTypeConverters.fromDate(value.getAvailable());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_2);
        }
      }
    };
  }

  @Override
  public void insertCommonData(final CommonBookDataEntity data) {
    // Room refuses this blocking call when it is made inside a coroutine-based transaction on this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommonBookDataEntity.insert(data);
      // Marking success before endTransaction is what commits the insert. If insert throws, this
      // line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<CommonBookDataEntity> observeCommonData() {
    // There is no WHERE or ORDER BY, so the query spans the whole table, yet only the first row
    // the cursor yields is emitted.
    final String _sql = "SELECT * FROM commonBookData";
    // Takes no arguments. The statement must outlive this method because the Flow runs it again
    // after each change, so it is released in finalize rather than in a finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells Room what to watch: any write to commonBookData re-runs call() and
    // emits a new value. The false flag means the query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"commonBookData"}, new Callable<CommonBookDataEntity>() {
      @Override
      public CommonBookDataEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_end");
          final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_available");
          final CommonBookDataEntity _result;
          // An empty table emits null as a value rather than ending the Flow.
          if(_cursor.moveToFirst()) {
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final Date _tmpStart;
            final Long _tmp;
            // Each date column is read into a boxed Long first, so SQL NULL stays null when it is
            // handed to toDate instead of turning into a number.
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __kirjaTypeConverters.toDate(_tmp);
            final Date _tmpEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __kirjaTypeConverters.toDate(_tmp_1);
            final Date _tmpAvailable;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAvailable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAvailable);
            }
            _tmpAvailable = __kirjaTypeConverters.toDate(_tmp_2);
            // Argument order is bookId, start, end, available, matching the order used when
            // binding.
            _result = new CommonBookDataEntity(_tmpBookId,_tmpStart,_tmpEnd,_tmpAvailable);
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
        // Runs only when the callable is garbage-collected, since the Flow may reuse the same
        // statement for many emissions.
        _statement.release();
      }
    });
  }

  @Override
  public Object queryAllCommonData(final Continuation<? super List<CommonBookDataEntity>> continuation) {
    final String _sql = "SELECT * FROM commonBookData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets the SQLite query stop early when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Suspending form: Room runs call() on its query executor and resumes the continuation with
    // the list. The returned Object is either the result or the coroutine suspension marker.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CommonBookDataEntity>>() {
      @Override
      public List<CommonBookDataEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_end");
          final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_available");
          // Pre-sized by the row count. An empty table yields an empty list, never null.
          final List<CommonBookDataEntity> _result = new ArrayList<CommonBookDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommonBookDataEntity _item;
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final Date _tmpStart;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __kirjaTypeConverters.toDate(_tmp);
            final Date _tmpEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __kirjaTypeConverters.toDate(_tmp_1);
            final Date _tmpAvailable;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAvailable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAvailable);
            }
            _tmpAvailable = __kirjaTypeConverters.toDate(_tmp_2);
            _item = new CommonBookDataEntity(_tmpBookId,_tmpStart,_tmpEnd,_tmpAvailable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs once, so the statement goes back to Room's pool in the same finally
          // block that closes the cursor.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public CommonBookDataEntity getCommonDataOf(final long bookId) {
    // Example: getCommonDataOf(42) with no row whose book_id is 42 returns null. With a match, the
    // first row's values are mapped.
    final String _sql = "SELECT * FROM commonBookData where book_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // Runs on the caller's thread. Room rejects the call inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_start");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_end");
      final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stner_available");
      final CommonBookDataEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpBookId;
        _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        final Date _tmpStart;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStart)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStart);
        }
        _tmpStart = __kirjaTypeConverters.toDate(_tmp);
        final Date _tmpEnd;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEnd)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
        }
        _tmpEnd = __kirjaTypeConverters.toDate(_tmp_1);
        final Date _tmpAvailable;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAvailable)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfAvailable);
        }
        _tmpAvailable = __kirjaTypeConverters.toDate(_tmp_2);
        _result = new CommonBookDataEntity(_tmpBookId,_tmpStart,_tmpEnd,_tmpAvailable);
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
  public Flow<CommonBookData> observe() {
    // The body lives in CommonBookDataImpl.DefaultImpls and receives this DAO as its receiver. The
    // same pattern applies to insertData and getAllCommonData below.
    return CommonBookDataImpl.DefaultImpls.observe(CommonBookDataImpl_Impl.this);
  }

  @Override
  public void insertData(final long bookId, final Date start, final Date end, final Date availability) {
    CommonBookDataImpl.DefaultImpls.insertData(CommonBookDataImpl_Impl.this, bookId, start, end, availability);
  }

  @Override
  public Object getAllCommonData(final Continuation<? super List<? extends CommonBookData>> continuation) {
    return CommonBookDataImpl.DefaultImpls.getAllCommonData(CommonBookDataImpl_Impl.this, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because the only converter used here is built by the field initializer, so nothing has
    // to be supplied from outside.
    return Collections.emptyList();
  }
}
