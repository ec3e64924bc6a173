/*
 * Writes reader rows through a coroutine insert that stores a whole array in one transaction,
 * replacing any existing row that conflicts on the table's keys. The insertion adapter, built once
 * in the constructor, holds the SQL and the binding of each ReaderEntity to its five columns.
 */
package fi.welvofen.android.ekirja.data.daos;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import fi.welvofen.android.ekirja.data.entities.ReaderEntity;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderDao_Impl implements ReaderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReaderEntity> __insertionAdapterOfReaderEntity;

  public ReaderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaderEntity = new EntityInsertionAdapter<ReaderEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a key conflict into delete-then-insert, so inserting a reader whose
        // readerId already exists overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `reader` (`readerId`,`title`,`sort_name`,`path`,`role`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderEntity value) {
        // The id is bound without a null check; the four text columns become SQL NULL when their
        // getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSortName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSortName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getRole() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRole());
        }
      }
    };
  }

  @Override
  public Object insertReaders(final ReaderEntity[] readers, final Continuation<? super Unit> continuation) {
    // The true flag makes Room run this inside a transaction and suspend the caller until it
    // finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All rows share one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back. An empty array commits an empty
        // transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfReaderEntity.insert(readers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
