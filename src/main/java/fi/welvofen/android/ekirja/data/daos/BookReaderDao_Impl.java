/*
 * Writes book-reader links into bookReaderCrossRef as a suspending Room call. All rows of one call
 * go in through a single transaction, and any existing row that conflicts is replaced.
 */
package fi.welvofen.android.ekirja.data.daos;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import fi.welvofen.android.ekirja.data.entities.BookReaderEntity;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookReaderDao_Impl implements BookReaderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookReaderEntity> __insertionAdapterOfBookReaderEntity;

  public BookReaderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookReaderEntity = new EntityInsertionAdapter<BookReaderEntity>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict the existing row is replaced, so inserting the same pair twice
        // leaves one row.
        return "INSERT OR REPLACE INTO `bookReaderCrossRef` (`internal_id`,`readerId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookReaderEntity value) {
        // getBookId fills the internal_id column, which is the first placeholder.
        stmt.bindLong(1, value.getBookId());
        stmt.bindLong(2, value.getReaderId());
      }
    };
  }

  @Override
  public Object insertBookReaders(final BookReaderEntity[] bookReader, final Continuation<? super Unit> continuation) {
    // true marks the work as a transaction, so Room runs it on its transaction executor; the
    // continuation resumes when the callable returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any row fails, the throw skips setTransactionSuccessful and endTransaction rolls
          // back the whole array.
          __insertionAdapterOfBookReaderEntity.insert(bookReader);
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
