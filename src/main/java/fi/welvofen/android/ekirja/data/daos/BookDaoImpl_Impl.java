/*
 * Implements the book data-access interface on Room for the bookContent table. One update adapter
 * rewrites whole Book rows keyed by `_id`. Six shared statements change one column of the rows
 * picked by internal_id, or delete rows. The readers turn bookContent rows into Book objects,
 * either once on the calling thread or as LiveData and Flow streams that re-run their query
 * whenever a table they name is invalidated. Every blocking method first checks it is not inside a
 * coroutine transaction, and every write runs in a transaction that commits only if the statement
 * finishes without throwing. The book-with-readers stream reads one book row and then its linked
 * reader rows through the cross-reference table, all inside one transaction, using a private
 * helper that batches the ids into IN lists.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fi.welvofen.android.ekirja.data.entities.Book;
import fi.welvofen.android.ekirja.data.entities.ReaderEntity;
import fi.welvofen.android.ekirja.data.relations.BookWithReaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds one database handle plus seven write statements built in the constructor and shared by all
 * calls on this instance. Each read method instead acquires its own pooled query per call, or per
 * stream for LiveData and Flow. Every full-row reader maps the same 42 columns by name into the
 * same 42-argument Book constructor, so a schema change touches each of those seven copies.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDaoImpl_Impl implements BookDaoImpl {
  // The database every statement and query runs against. It also supplies the transaction calls
  // and the invalidation tracker that re-runs the LiveData readers when bookContent changes.
  private final RoomDatabase __db;

  // Binds all 42 Book fields, plus the `_id` key, into one UPDATE per entity. Only updateBook uses
  // it.
  private final EntityDeletionOrUpdateAdapter<Book> __updateAdapterOfBook;

  // Each SharedSQLiteStatement field caches one compiled UPDATE or DELETE. acquire hands out the
  // cached statement, or compiles a fresh one if another caller still holds it. release must
  // follow every acquire so the cached one can be reused.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookDownloadProgress;

  // Copies content_version into current_version inside SQLite, so the caller never has to load the
  // Book to make the two equal.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookCurrentVersionToContentVersion;

  // Removes rows that belong to neither the given user nor the internal_id range below the
  // threshold; deletePreviousUserBooks shows how NULLs and LIKE decide which rows survive.
  private final SharedSQLiteStatement __preparedStmtOfDeletePreviousUserBooks;

  // Sets removed_locally to 1 on the matching rows, which is the exact value
  // getLocallyRemovedBooks selects on.
  private final SharedSQLiteStatement __preparedStmtOfMarkBookAsLocallyRemoved;

  // Sets informed to 1; the paired statement below sets it back to 0, so the two toggle one flag.
  private final SharedSQLiteStatement __preparedStmtOfMarkBookAsAvailabilityInformed;

  // The counterpart of the informed statement, writing 0 to the same column for the same kind of
  // key.
  private final SharedSQLiteStatement __preparedStmtOfMarkBookAsAvailabilityNotInformed;

  // Builds the adapter and the statements but compiles nothing yet. Each createQuery is asked for
  // its SQL only when its statement is first acquired, so an SQL error surfaces on first use of
  // that method, not during construction.
  public BookDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter asks createQuery for its SQL once, then, for each entity passed to
    // handleMultiple, calls bind and executes the statement.
    this.__updateAdapterOfBook = new EntityDeletionOrUpdateAdapter<Book>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation back out just this statement and throw. In
        // updateBook that exception skips setTransactionSuccessful, so the whole batch rolls back.
        // The SET writes `_id` back with the same value the WHERE matches on, so the key is
        // unchanged. A Book whose id is null binds NULL in the WHERE, and because `_id` = NULL is
        // never true in SQL, it updates no row.
        return "UPDATE OR ABORT `bookContent` SET `_id` = ?,`book_name` = ?,`internal_id` = ?,`user` = ?,`sync_get` = ?,`load_progress` = ?,`content_version` = ?,`location_version` = ?,`sync_location` = ?,`sync_timestamp` = ?,`cover_url` = ?,`cover_url_large` = ?,`file_size` = ?,`isbn` = ?,`intro_text` = ?,`content_type` = ?,`page_count` = ?,`published_year` = ?,`published_timestamp` = ?,`path` = ?,`alternative_format` = ?,`loaded_time` = ?,`read_time` = ?,`error` = ?,`error_message` = ?,`order_id` = ?,`current_version` = ?,`web_read` = ?,`price` = ?,`current_price` = ?,`wished_list` = ?,`language` = ?,`element_cfi` = ?,`publisher` = ?,`rating` = ?,`categories` = ?,`translator` = ?,`origin` = ?,`removed_locally` = ?,`encrypted` = ?,`informed` = ?,`length` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Book value) {
        // The id is read here for the SET and again at position 43 for the WHERE, both from the
        // same getter.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookName());
        }
        // The Long read through getBookNodeId goes into internal_id, the column that every
        // single-row statement and query in this class uses as its key.
        if (value.getBookNodeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookNodeId());
        }
        if (value.getUser() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUser());
        }
        // sync_get has three states: null stores NULL, true stores 1 and false stores 0. The
        // readers turn any non-zero integer back into true, so a stored 2 reads as true.
        final Integer _tmp;
        if (value.getSyncGet() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncGet() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // load_progress is a float widened to double for binding. The readers narrow it back with
        // getFloat, so a bound 0.75f reads back as 0.75f.
        if (value.getDownloadProgress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getDownloadProgress());
        }
        if (value.getContentVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getContentVersion());
        }
        if (value.getLocationVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLocationVersion());
        }
        if (value.getSyncLocation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSyncLocation());
        }
        if (value.getSyncTimestamp() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSyncTimestamp());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCoverUrl());
        }
        if (value.getCoverUrlLarge() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCoverUrlLarge());
        }
        // file_size is bound with bindLong but read back with getInt into an Integer; length, by
        // contrast, is read with getLong.
        if (value.getFileSize() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getFileSize());
        }
        if (value.getIsbn() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIsbn());
        }
        if (value.getIntroText() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIntroText());
        }
        // content_type is stored as an integer; subscriptionEbookDownloadCount joins it against
        // `_id` in the contentType table.
        if (value.getContentType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getContentType());
        }
        if (value.getOriginalPageCount() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getOriginalPageCount());
        }
        // published_year and published_timestamp are both bound as strings, not numbers, and are
        // read back with getString.
        if (value.getPublishedYear() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPublishedYear());
        }
        if (value.getPublishedTimestamp() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPublishedTimestamp());
        }
        if (value.getPath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPath());
        }
        if (value.getAlternativeFormat() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAlternativeFormat());
        }
        if (value.getPurchaseTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getPurchaseTime());
        }
        if (value.getReadTime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getReadTime());
        }
        if (value.getError() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getError());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getErrorMessage());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrderId());
        }
        if (value.getCurrentVersion() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getCurrentVersion());
        }
        if (value.getWebRead() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getWebRead());
        }
        // price, current_price and wished_list are all bound with bindDouble from float fields and
        // read back with getFloat.
        if (value.getPrice() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindDouble(29, value.getPrice());
        }
        if (value.getCurrentPrice() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.getCurrentPrice());
        }
        if (value.getWishListed() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getWishListed());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getLanguage());
        }
        if (value.getElementCfi() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getElementCfi());
        }
        if (value.getPublisherId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getPublisherId());
        }
        if (value.getRatingId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getRatingId());
        }
        // categories is one string column, and getBookCategoriesByNodeIdAsLiveData returns it
        // unchanged as a String.
        if (value.getCategoryIds() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCategoryIds());
        }
        if (value.getTranslator() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getTranslator());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getOrigin());
        }
        // removed_locally, encrypted and informed are bound as integers here, so updateBook can
        // also set or clear the flags that the single-column statements write.
        if (value.getRemovedLocally() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getRemovedLocally());
        }
        if (value.getEncrypted() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.getEncrypted());
        }
        if (value.getInformed() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getInformed());
        }
        if (value.getLength() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getLength());
        }
        // Position 43 fills WHERE `_id` = ?, so the row updated is the one whose stored `_id`
        // equals the Book's id.
        if (value.getId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getId());
        }
      }
    };
    // Shared statement that changes one column on the rows matching an internal_id, leaving every
    // other field as stored.
    this.__preparedStmtOfUpdateBookDownloadProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on internal_id rather than the `_id` key, so every row holding that internal_id
        // gets the new progress.
        final String _query = "UPDATE bookContent SET load_progress=? WHERE internal_id=?";
        return _query;
      }
    };
    // Statement for updateBookCurrentVersionToContentVersion; it takes one bound argument, the
    // internal_id.
    this.__preparedStmtOfUpdateBookCurrentVersionToContentVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The right-hand side reads each row's own content_version, so afterwards current_version
        // equals it on every matching row. A NULL content_version copies NULL.
        final String _query = "UPDATE bookContent SET current_version=content_version WHERE internal_id=?";
        return _query;
      }
    };
    // Statement for deletePreviousUserBooks; its single argument is the username compared with
    // LIKE.
    this.__preparedStmtOfDeletePreviousUserBooks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is kept when its user matches the pattern or its internal_id is below -100000, and
        // deleted otherwise. For example, with "anna", a row (user "anna", id 5) is kept, a row
        // (user "bob", id 5) is deleted, and a row (user "bob", id -200000) is kept. SQLite's LIKE
        // ignores ASCII case, so "ANNA" also survives, and % or _ inside the username act as
        // wildcards. A row with NULL user and an id above the threshold makes the NOT evaluate to
        // NULL, so it is kept too.
        final String _query = "DELETE FROM bookContent WHERE NOT (user LIKE ? OR internal_id < -100000)";
        return _query;
      }
    };
    // Statement for markBookAsLocallyRemoved, keyed by internal_id.
    this.__preparedStmtOfMarkBookAsLocallyRemoved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes exactly 1, the value getLocallyRemovedBooks filters on. Nothing in this class
        // writes 0 back except a full updateBook.
        final String _query = "UPDATE bookContent SET removed_locally=1 WHERE internal_id=?";
        return _query;
      }
    };
    // Statement for markBookAsAvailabilityInformed.
    this.__preparedStmtOfMarkBookAsAvailabilityInformed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The key is internal_id even though the calling method names its parameter bookId.
        final String _query = "UPDATE bookContent SET informed=1 WHERE internal_id=?";
        return _query;
      }
    };
    // Statement for markBookAsAvailabilityNotInformed.
    this.__preparedStmtOfMarkBookAsAvailabilityNotInformed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes 0, undoing the write of markBookAsAvailabilityInformed on the same rows.
        final String _query = "UPDATE bookContent SET informed=0 WHERE internal_id=?";
        return _query;
      }
    };
  }

  // Updates every given Book in one transaction, so either all changes are kept or, if any update
  // throws, none are. Varargs allows zero books, which opens and commits an empty transaction. A
  // Book whose id matches no row is passed over without error, because the count of changed rows
  // is not checked.
  @Override
  public void updateBook(final Book... book) {
    // Room's guard that throws if this blocking call is made inside a coroutine-based transaction.
    // Every blocking method in this class runs it before touching the database.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the several per-Book UPDATEs atomic; without it each update would
    // commit on its own, and a failure midway would leave earlier books changed.
    __db.beginTransaction();
    try {
      // Binds and executes the cached update statement once per Book, in array order. The returned
      // total of changed rows is discarded.
      __updateAdapterOfBook.handleMultiple(book);
      // Reached only if every update ran. If handleMultiple throws, this line is skipped and
      // endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction never stays open on this thread.
      __db.endTransaction();
    }
  }

  // Stores a new load_progress for every row with the given internal_id. For example, nodeId 42
  // with 0.5f sets load_progress to 0.5 on those rows, and a getBookDownloadPercentageAsLiveData
  // observer for 42 then sees 0.5 after the invalidation. A nodeId that matches nothing changes
  // nothing and raises no error.
  @Override
  public void updateBookDownloadProgress(final long nodeId, final float progress) {
    __db.assertNotSuspendingTransaction();
    // acquire also checks that the call is off the main thread, unless the database allows
    // main-thread queries.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookDownloadProgress.acquire();
    int _argIndex = 1;
    // Index 1 is the load_progress placeholder and index 2 the internal_id one, matching their
    // order in the SQL.
    _stmt.bindDouble(_argIndex, progress);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    // The transaction is opened after binding, and the single UPDATE inside it commits only if
    // executeUpdateDelete returns normally.
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is ignored here; zero matches is not treated as
      // an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally. Skipping release would leave the cached
      // statement marked busy, so every later call would compile a new one.
      __preparedStmtOfUpdateBookDownloadProgress.release(_stmt);
    }
  }

  // Makes current_version equal content_version on all rows with this internal_id, using the same
  // acquire, bind, transaction and release sequence as the progress update.
  @Override
  public void updateBookCurrentVersionToContentVersion(final long nodeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookCurrentVersionToContentVersion.acquire();
    int _argIndex = 1;
    // The only placeholder is the internal_id in the WHERE clause.
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      // A row whose content_version is NULL ends up with a NULL current_version as well.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Must run even if the UPDATE throws, so the shared statement is free for the next caller.
      __preparedStmtOfUpdateBookCurrentVersionToContentVersion.release(_stmt);
    }
  }

  // Deletes every bookContent row that neither matches the given username pattern nor has an
  // internal_id below the threshold; the statement's SQL above has a worked example. All deletions
  // happen in one transaction, so a failure removes nothing.
  @Override
  public void deletePreviousUserBooks(final String username) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePreviousUserBooks.acquire();
    int _argIndex = 1;
    // A null username binds NULL. Since user LIKE NULL is NULL, the NOT(...) is never true for any
    // row, and nothing is deleted.
    if (username == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // The username is passed as the LIKE pattern without escaping.
      _stmt.bindString(_argIndex, username);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releases the shared delete statement so the next call reuses the compiled one.
      __preparedStmtOfDeletePreviousUserBooks.release(_stmt);
    }
  }

  // Flags the rows with this internal_id by writing removed_locally = 1; the rows stay in the
  // table. getLocallyRemovedBooks later returns exactly these rows. Calling it again on an already
  // flagged row leaves the value at 1.
  @Override
  public void markBookAsLocallyRemoved(final long nodeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkBookAsLocallyRemoved.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      // Zero matching rows is not an error; the flag is simply not set anywhere.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement returns to its shared holder whether or not the UPDATE succeeded.
      __preparedStmtOfMarkBookAsLocallyRemoved.release(_stmt);
    }
  }

  // Sets informed to 1 on rows whose internal_id equals bookId. Repeating the call has no further
  // effect, since the value is already 1.
  @Override
  public void markBookAsAvailabilityInformed(final long bookId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkBookAsAvailabilityInformed.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, bookId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs inside the transaction opened just above and commits with it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkBookAsAvailabilityInformed.release(_stmt);
    }
  }

  // Sets informed to 0 on rows whose internal_id equals bookId, reversing
  // markBookAsAvailabilityInformed.
  @Override
  public void markBookAsAvailabilityNotInformed(final long bookId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkBookAsAvailabilityNotInformed.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, bookId);
    __db.beginTransaction();
    try {
      // Like its counterpart, it ignores how many rows changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkBookAsAvailabilityNotInformed.release(_stmt);
    }
  }

  // Returns the first row with this internal_id as a Book, or null when there is none. With no
  // ORDER BY, LIMIT 1 gives no guarantee which row is returned when several share the id. The
  // query runs on the calling thread and blocks it.
  @Override
  public Book getBookByNodeId(final long nodeId) {
    final String _sql = "SELECT * FROM bookContent WHERE internal_id = ? LIMIT 1";
    // Takes a query object from Room's pool, sized for one bound argument. It must go back through
    // release, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The nodeId is bound before the query runs; index 1 is the only placeholder.
    _statement.bindLong(_argIndex, nodeId);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their physical order in the table does not matter. A
      // renamed or dropped column makes this call throw IllegalArgumentException before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
      // The internal_id column supplies the BookNodeId constructor slot; `_id` above is a separate
      // key.
      final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
      final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
      final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      // Several column names differ from the constructor slots they fill: page_count goes to
      // OriginalPageCount, loaded_time to PurchaseTime, wished_list to WishListed, publisher to
      // PublisherId, rating to RatingId and categories to CategoryIds. The adapter's bind uses the
      // same pairs in the other direction.
      final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
      final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
      final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
      final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
      final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
      final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      // Stays null when the cursor is empty, which is the documented result for an unknown nodeId.
      final Book _result;
      // moveToFirst returns false on an empty result; only the first row is ever read here.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // `_id` is read with getInt into an Integer; the adapter binds it with bindLong.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        // internal_id is read as a Long, the same width as the nodeId parameter used to find it.
        final Long _tmpBookNodeId;
        if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
          _tmpBookNodeId = null;
        } else {
          _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
        }
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final Boolean _tmpSyncGet;
        // sync_get passes through an Integer first, so SQL NULL stays null instead of becoming
        // false.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncGet)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
        }
        if (_tmp == null) {
          _tmpSyncGet = null;
        } else {
          // Any non-zero value becomes true: stored 1 or 2 gives true, 0 gives false, NULL gives
          // null.
          _tmpSyncGet = _tmp != 0;
        }
        final Float _tmpDownloadProgress;
        if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
          _tmpDownloadProgress = null;
        } else {
          // getFloat narrows the stored value; a progress written as 0.5f reads back as 0.5f.
          _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
        }
        final Integer _tmpContentVersion;
        if (_cursor.isNull(_cursorIndexOfContentVersion)) {
          _tmpContentVersion = null;
        } else {
          _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
        }
        final Integer _tmpLocationVersion;
        if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
          _tmpLocationVersion = null;
        } else {
          _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
        }
        final Integer _tmpSyncLocation;
        if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
          _tmpSyncLocation = null;
        } else {
          _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
        }
        final Long _tmpSyncTimestamp;
        if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
          _tmpSyncTimestamp = null;
        } else {
          _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
        }
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final String _tmpCoverUrlLarge;
        if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
          _tmpCoverUrlLarge = null;
        } else {
          _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
        }
        // file_size is read with getInt into an Integer.
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIntroText;
        if (_cursor.isNull(_cursorIndexOfIntroText)) {
          _tmpIntroText = null;
        } else {
          _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
        }
        final Integer _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        }
        final Integer _tmpOriginalPageCount;
        if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
          _tmpOriginalPageCount = null;
        } else {
          _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
        }
        final String _tmpPublishedYear;
        if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
          _tmpPublishedYear = null;
        } else {
          _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
        }
        final String _tmpPublishedTimestamp;
        if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
          _tmpPublishedTimestamp = null;
        } else {
          _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tmpAlternativeFormat;
        if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
          _tmpAlternativeFormat = null;
        } else {
          _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
        }
        // The loaded_time column fills the PurchaseTime slot and is read as a Long.
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        final Long _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
        }
        final Integer _tmpError;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmpError = null;
        } else {
          _tmpError = _cursor.getInt(_cursorIndexOfError);
        }
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        // current_version is read back as an Integer; updateBookCurrentVersionToContentVersion
        // makes it equal content_version.
        final Integer _tmpCurrentVersion;
        if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
          _tmpCurrentVersion = null;
        } else {
          _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        }
        final Integer _tmpWebRead;
        if (_cursor.isNull(_cursorIndexOfWebRead)) {
          _tmpWebRead = null;
        } else {
          _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        final Float _tmpCurrentPrice;
        if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
          _tmpCurrentPrice = null;
        } else {
          _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
        }
        // wished_list is read as a Float, matching the double it is bound with.
        final Float _tmpWishListed;
        if (_cursor.isNull(_cursorIndexOfWishListed)) {
          _tmpWishListed = null;
        } else {
          _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpElementCfi;
        if (_cursor.isNull(_cursorIndexOfElementCfi)) {
          _tmpElementCfi = null;
        } else {
          _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
        }
        final Integer _tmpPublisherId;
        if (_cursor.isNull(_cursorIndexOfPublisherId)) {
          _tmpPublisherId = null;
        } else {
          _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
        }
        final Integer _tmpRatingId;
        if (_cursor.isNull(_cursorIndexOfRatingId)) {
          _tmpRatingId = null;
        } else {
          _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
        }
        final String _tmpCategoryIds;
        if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
          _tmpCategoryIds = null;
        } else {
          _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
        }
        final String _tmpTranslator;
        if (_cursor.isNull(_cursorIndexOfTranslator)) {
          _tmpTranslator = null;
        } else {
          _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        // removed_locally comes back as an Integer, not a Boolean, so callers compare it with 1
        // themselves.
        final Integer _tmpRemovedLocally;
        if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
          _tmpRemovedLocally = null;
        } else {
          _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
        }
        final Integer _tmpEncrypted;
        if (_cursor.isNull(_cursorIndexOfEncrypted)) {
          _tmpEncrypted = null;
        } else {
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        }
        final Integer _tmpInformed;
        if (_cursor.isNull(_cursorIndexOfInformed)) {
          _tmpInformed = null;
        } else {
          _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
        }
        // length is the only Long among the trailing fields; encrypted and informed above are
        // Integers.
        final Long _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        }
        // The 42 arguments must follow Book's constructor order. This call appears in all seven
        // full-row readers, so a change to that constructor must be repeated in each of them.
        _result = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
      } else {
        // No row for the nodeId means the method returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both normal and exceptional
      // exits.
      _cursor.close();
      // Returns the query object to Room's pool for reuse by later calls.
      _statement.release();
    }
  }

  // Runs the same query and column mapping as getBookByNodeId and likewise returns null when no
  // row has this internal_id. It blocks the calling thread.
  @Override
  public Book getBookByNodeIdOrNull(final long nodeId) {
    // The SQL matches getBookByNodeId's exactly, including LIMIT 1 with no ORDER BY.
    final String _sql = "SELECT * FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    __db.assertNotSuspendingTransaction();
    // No copy and no cancellation signal, as in the other blocking single-row reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
      final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
      final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
      final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
      final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
      final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
      final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
      final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
      final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final Book _result;
      // An empty cursor falls through to the null result below.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        final Long _tmpBookNodeId;
        if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
          _tmpBookNodeId = null;
        } else {
          _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
        }
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final Boolean _tmpSyncGet;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncGet)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
        }
        if (_tmp == null) {
          _tmpSyncGet = null;
        } else {
          _tmpSyncGet = _tmp != 0;
        }
        final Float _tmpDownloadProgress;
        if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
          _tmpDownloadProgress = null;
        } else {
          _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
        }
        final Integer _tmpContentVersion;
        if (_cursor.isNull(_cursorIndexOfContentVersion)) {
          _tmpContentVersion = null;
        } else {
          _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
        }
        final Integer _tmpLocationVersion;
        if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
          _tmpLocationVersion = null;
        } else {
          _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
        }
        final Integer _tmpSyncLocation;
        if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
          _tmpSyncLocation = null;
        } else {
          _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
        }
        final Long _tmpSyncTimestamp;
        if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
          _tmpSyncTimestamp = null;
        } else {
          _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
        }
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final String _tmpCoverUrlLarge;
        if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
          _tmpCoverUrlLarge = null;
        } else {
          _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIntroText;
        if (_cursor.isNull(_cursorIndexOfIntroText)) {
          _tmpIntroText = null;
        } else {
          _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
        }
        final Integer _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        }
        final Integer _tmpOriginalPageCount;
        if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
          _tmpOriginalPageCount = null;
        } else {
          _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
        }
        final String _tmpPublishedYear;
        if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
          _tmpPublishedYear = null;
        } else {
          _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
        }
        final String _tmpPublishedTimestamp;
        if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
          _tmpPublishedTimestamp = null;
        } else {
          _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tmpAlternativeFormat;
        if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
          _tmpAlternativeFormat = null;
        } else {
          _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
        }
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        final Long _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
        }
        final Integer _tmpError;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmpError = null;
        } else {
          _tmpError = _cursor.getInt(_cursorIndexOfError);
        }
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final Integer _tmpCurrentVersion;
        if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
          _tmpCurrentVersion = null;
        } else {
          _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        }
        final Integer _tmpWebRead;
        if (_cursor.isNull(_cursorIndexOfWebRead)) {
          _tmpWebRead = null;
        } else {
          _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        final Float _tmpCurrentPrice;
        if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
          _tmpCurrentPrice = null;
        } else {
          _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
        }
        final Float _tmpWishListed;
        if (_cursor.isNull(_cursorIndexOfWishListed)) {
          _tmpWishListed = null;
        } else {
          _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpElementCfi;
        if (_cursor.isNull(_cursorIndexOfElementCfi)) {
          _tmpElementCfi = null;
        } else {
          _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
        }
        final Integer _tmpPublisherId;
        if (_cursor.isNull(_cursorIndexOfPublisherId)) {
          _tmpPublisherId = null;
        } else {
          _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
        }
        final Integer _tmpRatingId;
        if (_cursor.isNull(_cursorIndexOfRatingId)) {
          _tmpRatingId = null;
        } else {
          _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
        }
        final String _tmpCategoryIds;
        if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
          _tmpCategoryIds = null;
        } else {
          _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
        }
        final String _tmpTranslator;
        if (_cursor.isNull(_cursorIndexOfTranslator)) {
          _tmpTranslator = null;
        } else {
          _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        final Integer _tmpRemovedLocally;
        if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
          _tmpRemovedLocally = null;
        } else {
          _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
        }
        final Integer _tmpEncrypted;
        if (_cursor.isNull(_cursorIndexOfEncrypted)) {
          _tmpEncrypted = null;
        } else {
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        }
        final Integer _tmpInformed;
        if (_cursor.isNull(_cursorIndexOfInformed)) {
          _tmpInformed = null;
        } else {
          _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
        }
        final Long _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        }
        // The same 42-argument order as the other six Book constructions in this class.
        _result = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
      } else {
        // Null is the result when no row matches the nodeId.
        _result = null;
      }
      return _result;
    } finally {
      // Closed in finally so the cursor never outlives this call, even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData that yields the Book for this internal_id and re-queries whenever
  // bookContent changes while it is observed. When the row is missing, or later deleted, the value
  // becomes null, so observers must handle null. Any write to bookContent, even to another row,
  // triggers a re-run.
  @Override
  public LiveData<Book> getBookByNodeIdAsLiveData(final long nodeId) {
    // Bound once here, outside the Callable, so the nodeId is fixed for the life of the returned
    // LiveData; observing another book needs another call.
    final String _sql = "SELECT * FROM bookContent WHERE internal_id = ? LIMIT 1";
    // This query object is reused by every re-run of the Callable and returned to the pool only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // createLiveData watches the bookContent table and, while the LiveData is active, runs call on
    // Room's background executor after each invalidation. false means the query is not wrapped in
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookContent"}, false, new Callable<Book>() {
      @Override
      public Book call() throws Exception {
        // Runs on Room's executor rather than the caller's thread, so this block does not call
        // assertNotSuspendingTransaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are resolved again on every re-run, because each run gets a new cursor.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
          final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
          final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
          final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
          final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
          final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
          final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
          final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
          final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
          final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
          final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
          final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
          final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
          final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
          final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final Book _result;
          // An empty result posts null into the LiveData rather than leaving the last Book in
          // place.
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpBookName;
            if (_cursor.isNull(_cursorIndexOfBookName)) {
              _tmpBookName = null;
            } else {
              _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
            }
            final Long _tmpBookNodeId;
            if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
              _tmpBookNodeId = null;
            } else {
              _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
            }
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            final Boolean _tmpSyncGet;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSyncGet)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
            }
            if (_tmp == null) {
              _tmpSyncGet = null;
            } else {
              _tmpSyncGet = _tmp != 0;
            }
            final Float _tmpDownloadProgress;
            if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
              _tmpDownloadProgress = null;
            } else {
              _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
            }
            final Integer _tmpContentVersion;
            if (_cursor.isNull(_cursorIndexOfContentVersion)) {
              _tmpContentVersion = null;
            } else {
              _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
            }
            final Integer _tmpLocationVersion;
            if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
              _tmpLocationVersion = null;
            } else {
              _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
            }
            final Integer _tmpSyncLocation;
            if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
              _tmpSyncLocation = null;
            } else {
              _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
            }
            final Long _tmpSyncTimestamp;
            if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
              _tmpSyncTimestamp = null;
            } else {
              _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
            }
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final String _tmpCoverUrlLarge;
            if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
              _tmpCoverUrlLarge = null;
            } else {
              _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
            }
            final Integer _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpIntroText;
            if (_cursor.isNull(_cursorIndexOfIntroText)) {
              _tmpIntroText = null;
            } else {
              _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
            }
            final Integer _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
            }
            final Integer _tmpOriginalPageCount;
            if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
              _tmpOriginalPageCount = null;
            } else {
              _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
            }
            final String _tmpPublishedYear;
            if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
              _tmpPublishedYear = null;
            } else {
              _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
            }
            final String _tmpPublishedTimestamp;
            if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
              _tmpPublishedTimestamp = null;
            } else {
              _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpAlternativeFormat;
            if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
              _tmpAlternativeFormat = null;
            } else {
              _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
            }
            final Long _tmpPurchaseTime;
            if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
              _tmpPurchaseTime = null;
            } else {
              _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
            }
            final Long _tmpReadTime;
            if (_cursor.isNull(_cursorIndexOfReadTime)) {
              _tmpReadTime = null;
            } else {
              _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
            }
            final Integer _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getInt(_cursorIndexOfError);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final String _tmpOrderId;
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            }
            final Integer _tmpCurrentVersion;
            if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
              _tmpCurrentVersion = null;
            } else {
              _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
            }
            final Integer _tmpWebRead;
            if (_cursor.isNull(_cursorIndexOfWebRead)) {
              _tmpWebRead = null;
            } else {
              _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
            }
            final Float _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            }
            final Float _tmpCurrentPrice;
            if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
              _tmpCurrentPrice = null;
            } else {
              _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
            }
            final Float _tmpWishListed;
            if (_cursor.isNull(_cursorIndexOfWishListed)) {
              _tmpWishListed = null;
            } else {
              _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
            }
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpElementCfi;
            if (_cursor.isNull(_cursorIndexOfElementCfi)) {
              _tmpElementCfi = null;
            } else {
              _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
            }
            final Integer _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
            }
            final Integer _tmpRatingId;
            if (_cursor.isNull(_cursorIndexOfRatingId)) {
              _tmpRatingId = null;
            } else {
              _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
            }
            final String _tmpCategoryIds;
            if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
              _tmpCategoryIds = null;
            } else {
              _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
            }
            final String _tmpTranslator;
            if (_cursor.isNull(_cursorIndexOfTranslator)) {
              _tmpTranslator = null;
            } else {
              _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
            }
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final Integer _tmpRemovedLocally;
            if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
              _tmpRemovedLocally = null;
            } else {
              _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
            }
            final Integer _tmpEncrypted;
            if (_cursor.isNull(_cursorIndexOfEncrypted)) {
              _tmpEncrypted = null;
            } else {
              _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
            }
            final Integer _tmpInformed;
            if (_cursor.isNull(_cursorIndexOfInformed)) {
              _tmpInformed = null;
            } else {
              _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
            }
            final Long _tmpLength;
            if (_cursor.isNull(_cursorIndexOfLength)) {
              _tmpLength = null;
            } else {
              _tmpLength = _cursor.getLong(_cursorIndexOfLength);
            }
            // Built fresh on each run, so observers get a new Book object after every
            // invalidation.
            _result = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
          } else {
            // The null that observers receive when the row is gone.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed; the statement is kept for the next re-run.
          _cursor.close();
        }
      }

      // Runs when the garbage collector reclaims this Callable, which happens only once the
      // LiveData holding it is unreachable.
      @Override
      protected void finalize() {
        // The query object goes back to the pool at this point, not after each run.
        _statement.release();
      }
    });
  }

  // Returns a Flow that emits the Book for this internal_id, or null, when collection starts and
  // again after every invalidation of bookContent. Each collector runs the query on Room's
  // dispatchers, so collecting from a coroutine does not block the caller's thread.
  @Override
  public Flow<Book> getBookByNodeIdAsFlow(final long nodeId) {
    // The same single-row query as the blocking readers, bound once for the life of the Flow.
    final String _sql = "SELECT * FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // false means each query runs outside a transaction; bookContent is the only table watched.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"bookContent"}, new Callable<Book>() {
      @Override
      public Book call() throws Exception {
        // Each emission opens a new cursor on the shared query object bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
          final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
          final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
          final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
          final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
          final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
          final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
          final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
          final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
          final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
          final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
          final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
          final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
          final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
          final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final Book _result;
          // When the row disappears the Flow emits null instead of completing.
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpBookName;
            if (_cursor.isNull(_cursorIndexOfBookName)) {
              _tmpBookName = null;
            } else {
              _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
            }
            final Long _tmpBookNodeId;
            if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
              _tmpBookNodeId = null;
            } else {
              _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
            }
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            final Boolean _tmpSyncGet;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSyncGet)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
            }
            if (_tmp == null) {
              _tmpSyncGet = null;
            } else {
              _tmpSyncGet = _tmp != 0;
            }
            final Float _tmpDownloadProgress;
            if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
              _tmpDownloadProgress = null;
            } else {
              _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
            }
            final Integer _tmpContentVersion;
            if (_cursor.isNull(_cursorIndexOfContentVersion)) {
              _tmpContentVersion = null;
            } else {
              _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
            }
            final Integer _tmpLocationVersion;
            if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
              _tmpLocationVersion = null;
            } else {
              _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
            }
            final Integer _tmpSyncLocation;
            if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
              _tmpSyncLocation = null;
            } else {
              _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
            }
            final Long _tmpSyncTimestamp;
            if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
              _tmpSyncTimestamp = null;
            } else {
              _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
            }
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final String _tmpCoverUrlLarge;
            if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
              _tmpCoverUrlLarge = null;
            } else {
              _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
            }
            final Integer _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpIntroText;
            if (_cursor.isNull(_cursorIndexOfIntroText)) {
              _tmpIntroText = null;
            } else {
              _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
            }
            final Integer _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
            }
            final Integer _tmpOriginalPageCount;
            if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
              _tmpOriginalPageCount = null;
            } else {
              _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
            }
            final String _tmpPublishedYear;
            if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
              _tmpPublishedYear = null;
            } else {
              _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
            }
            final String _tmpPublishedTimestamp;
            if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
              _tmpPublishedTimestamp = null;
            } else {
              _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpAlternativeFormat;
            if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
              _tmpAlternativeFormat = null;
            } else {
              _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
            }
            final Long _tmpPurchaseTime;
            if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
              _tmpPurchaseTime = null;
            } else {
              _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
            }
            final Long _tmpReadTime;
            if (_cursor.isNull(_cursorIndexOfReadTime)) {
              _tmpReadTime = null;
            } else {
              _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
            }
            final Integer _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getInt(_cursorIndexOfError);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final String _tmpOrderId;
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            }
            final Integer _tmpCurrentVersion;
            if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
              _tmpCurrentVersion = null;
            } else {
              _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
            }
            final Integer _tmpWebRead;
            if (_cursor.isNull(_cursorIndexOfWebRead)) {
              _tmpWebRead = null;
            } else {
              _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
            }
            final Float _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            }
            final Float _tmpCurrentPrice;
            if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
              _tmpCurrentPrice = null;
            } else {
              _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
            }
            final Float _tmpWishListed;
            if (_cursor.isNull(_cursorIndexOfWishListed)) {
              _tmpWishListed = null;
            } else {
              _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
            }
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpElementCfi;
            if (_cursor.isNull(_cursorIndexOfElementCfi)) {
              _tmpElementCfi = null;
            } else {
              _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
            }
            final Integer _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
            }
            final Integer _tmpRatingId;
            if (_cursor.isNull(_cursorIndexOfRatingId)) {
              _tmpRatingId = null;
            } else {
              _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
            }
            final String _tmpCategoryIds;
            if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
              _tmpCategoryIds = null;
            } else {
              _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
            }
            final String _tmpTranslator;
            if (_cursor.isNull(_cursorIndexOfTranslator)) {
              _tmpTranslator = null;
            } else {
              _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
            }
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final Integer _tmpRemovedLocally;
            if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
              _tmpRemovedLocally = null;
            } else {
              _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
            }
            final Integer _tmpEncrypted;
            if (_cursor.isNull(_cursorIndexOfEncrypted)) {
              _tmpEncrypted = null;
            } else {
              _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
            }
            final Integer _tmpInformed;
            if (_cursor.isNull(_cursorIndexOfInformed)) {
              _tmpInformed = null;
            } else {
              _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
            }
            final Long _tmpLength;
            if (_cursor.isNull(_cursorIndexOfLength)) {
              _tmpLength = null;
            } else {
              _tmpLength = _cursor.getLong(_cursorIndexOfLength);
            }
            // Constructor order identical to the other full-row readers.
            _result = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
          } else {
            // Emitted as null when no row matches.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is released only when this Callable is garbage collected, after the Flow
      // and its collectors are gone.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams only the content_type of the row with this internal_id. A null value means either that
  // no row exists or that the column is NULL; the two cases cannot be told apart. It re-runs on
  // any bookContent change.
  @Override
  public LiveData<Integer> getBookContentTypeByNodeIdAsLiveData(final long nodeId) {
    // Selects one column, which is why the Callable reads index 0 instead of looking columns up by
    // name.
    final String _sql = "SELECT content_type FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // Watches bookContent, so updates to any row re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookContent"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // Index 0 is always valid here because the SELECT names exactly one column.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // Copies the nullable temporary into the result, so a NULL content_type stays null
            // rather than 0.
            _result = _tmp;
          } else {
            // No row for the nodeId likewise yields null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the single-column query when the Callable is collected, as the other LiveData
      // readers do.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the categories string of one row and re-queries on every bookContent change; a missing
  // row and a NULL column both give null.
  @Override
  public LiveData<String> getBookCategoriesByNodeIdAsLiveData(final long nodeId) {
    final String _sql = "SELECT categories FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookContent"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // An empty result skips straight to the null branch.
          if(_cursor.moveToFirst()) {
            // A NULL column is reported as null rather than an empty string.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // The null for a nodeId that has no row.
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

  // Streams the publisher integer of one row as a nullable Integer, with the same null handling as
  // the content_type reader.
  @Override
  public LiveData<Integer> getBookPublisherByNodeIdAsLiveData(final long nodeId) {
    final String _sql = "SELECT publisher FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookContent"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            // Read through a nullable temporary so a NULL publisher reaches observers as null, not
            // 0.
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  // Streams the intro_text of one row; a missing row and a NULL column both give null.
  @Override
  public LiveData<String> getBookIntroTextByNodeIdAsLiveData(final long nodeId) {
    final String _sql = "SELECT intro_text FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookContent"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // A NULL intro_text is passed on as null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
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

  // Streams load_progress for one internal_id, the value updateBookDownloadProgress writes.
  // Because tracking is per table, any write to bookContent re-runs the query, so observers may
  // receive the same value again. No row, or a NULL column, gives null.
  @Override
  public LiveData<Float> getBookDownloadPercentageAsLiveData(final long nodeId) {
    // Reads load_progress, the column this class's progress updates write.
    final String _sql = "SELECT load_progress FROM bookContent WHERE internal_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookContent"}, false, new Callable<Float>() {
      @Override
      public Float call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Float _result;
          // Only the first row is read, since LIMIT 1 leaves at most one.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // Read with getFloat; a stored 0.25 arrives as 0.25f.
              _result = _cursor.getFloat(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Pooled query released with the Callable, not per emission.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams every bookContent row as a list and emits again after each change to the table. With
  // no WHERE and no ORDER BY, the list order is not defined. An empty table emits an empty list,
  // never null.
  @Override
  public Flow<List<Book>> books() {
    final String _sql = "SELECT * FROM bookContent";
    // Zero bound arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: the list is read without a surrounding transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"bookContent"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
          final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
          final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
          final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
          final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
          final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
          final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
          final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
          final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
          final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
          final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
          final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
          final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
          final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
          final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          // Pre-sized to the row count so the list does not grow while rows are added.
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once, including
          // the first.
          while(_cursor.moveToNext()) {
            // One Book per row, built with the same mapping as the single-row readers.
            final Book _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpBookName;
            if (_cursor.isNull(_cursorIndexOfBookName)) {
              _tmpBookName = null;
            } else {
              _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
            }
            final Long _tmpBookNodeId;
            if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
              _tmpBookNodeId = null;
            } else {
              _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
            }
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            final Boolean _tmpSyncGet;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSyncGet)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
            }
            if (_tmp == null) {
              _tmpSyncGet = null;
            } else {
              _tmpSyncGet = _tmp != 0;
            }
            final Float _tmpDownloadProgress;
            if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
              _tmpDownloadProgress = null;
            } else {
              _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
            }
            final Integer _tmpContentVersion;
            if (_cursor.isNull(_cursorIndexOfContentVersion)) {
              _tmpContentVersion = null;
            } else {
              _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
            }
            final Integer _tmpLocationVersion;
            if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
              _tmpLocationVersion = null;
            } else {
              _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
            }
            final Integer _tmpSyncLocation;
            if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
              _tmpSyncLocation = null;
            } else {
              _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
            }
            final Long _tmpSyncTimestamp;
            if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
              _tmpSyncTimestamp = null;
            } else {
              _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
            }
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final String _tmpCoverUrlLarge;
            if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
              _tmpCoverUrlLarge = null;
            } else {
              _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
            }
            final Integer _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpIntroText;
            if (_cursor.isNull(_cursorIndexOfIntroText)) {
              _tmpIntroText = null;
            } else {
              _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
            }
            final Integer _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
            }
            final Integer _tmpOriginalPageCount;
            if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
              _tmpOriginalPageCount = null;
            } else {
              _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
            }
            final String _tmpPublishedYear;
            if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
              _tmpPublishedYear = null;
            } else {
              _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
            }
            final String _tmpPublishedTimestamp;
            if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
              _tmpPublishedTimestamp = null;
            } else {
              _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpAlternativeFormat;
            if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
              _tmpAlternativeFormat = null;
            } else {
              _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
            }
            final Long _tmpPurchaseTime;
            if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
              _tmpPurchaseTime = null;
            } else {
              _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
            }
            final Long _tmpReadTime;
            if (_cursor.isNull(_cursorIndexOfReadTime)) {
              _tmpReadTime = null;
            } else {
              _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
            }
            final Integer _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getInt(_cursorIndexOfError);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final String _tmpOrderId;
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            }
            final Integer _tmpCurrentVersion;
            if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
              _tmpCurrentVersion = null;
            } else {
              _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
            }
            final Integer _tmpWebRead;
            if (_cursor.isNull(_cursorIndexOfWebRead)) {
              _tmpWebRead = null;
            } else {
              _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
            }
            final Float _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            }
            final Float _tmpCurrentPrice;
            if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
              _tmpCurrentPrice = null;
            } else {
              _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
            }
            final Float _tmpWishListed;
            if (_cursor.isNull(_cursorIndexOfWishListed)) {
              _tmpWishListed = null;
            } else {
              _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
            }
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpElementCfi;
            if (_cursor.isNull(_cursorIndexOfElementCfi)) {
              _tmpElementCfi = null;
            } else {
              _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
            }
            final Integer _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
            }
            final Integer _tmpRatingId;
            if (_cursor.isNull(_cursorIndexOfRatingId)) {
              _tmpRatingId = null;
            } else {
              _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
            }
            final String _tmpCategoryIds;
            if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
              _tmpCategoryIds = null;
            } else {
              _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
            }
            final String _tmpTranslator;
            if (_cursor.isNull(_cursorIndexOfTranslator)) {
              _tmpTranslator = null;
            } else {
              _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
            }
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final Integer _tmpRemovedLocally;
            if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
              _tmpRemovedLocally = null;
            } else {
              _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
            }
            final Integer _tmpEncrypted;
            if (_cursor.isNull(_cursorIndexOfEncrypted)) {
              _tmpEncrypted = null;
            } else {
              _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
            }
            final Integer _tmpInformed;
            if (_cursor.isNull(_cursorIndexOfInformed)) {
              _tmpInformed = null;
            } else {
              _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
            }
            final Long _tmpLength;
            if (_cursor.isNull(_cursorIndexOfLength)) {
              _tmpLength = null;
            } else {
              _tmpLength = _cursor.getLong(_cursorIndexOfLength);
            }
            // Same constructor order as every other full-row read.
            _item = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
            // Rows are appended in cursor order, which is the order the list keeps.
            _result.add(_item);
          }
          // A fresh list is returned on each emission.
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

  // Returns, on the calling thread, every row whose removed_locally is exactly 1, as Book objects;
  // an empty list when none are flagged.
  @Override
  public List<Book> getLocallyRemovedBooks() {
    // SQLite's == is plain equality, so rows holding 0, 2 or NULL are excluded.
    final String _sql = "SELECT * FROM bookContent WHERE removed_locally == 1";
    // No arguments to bind, as the filter value is written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read, guarded like the other calling-thread methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
      final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
      final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
      final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
      final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
      final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
      final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
      final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
      final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      // Sized from the cursor's row count; an empty result gives an empty list.
      final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Book _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        final Long _tmpBookNodeId;
        if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
          _tmpBookNodeId = null;
        } else {
          _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
        }
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final Boolean _tmpSyncGet;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncGet)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
        }
        if (_tmp == null) {
          _tmpSyncGet = null;
        } else {
          _tmpSyncGet = _tmp != 0;
        }
        final Float _tmpDownloadProgress;
        if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
          _tmpDownloadProgress = null;
        } else {
          _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
        }
        final Integer _tmpContentVersion;
        if (_cursor.isNull(_cursorIndexOfContentVersion)) {
          _tmpContentVersion = null;
        } else {
          _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
        }
        final Integer _tmpLocationVersion;
        if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
          _tmpLocationVersion = null;
        } else {
          _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
        }
        final Integer _tmpSyncLocation;
        if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
          _tmpSyncLocation = null;
        } else {
          _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
        }
        final Long _tmpSyncTimestamp;
        if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
          _tmpSyncTimestamp = null;
        } else {
          _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
        }
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final String _tmpCoverUrlLarge;
        if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
          _tmpCoverUrlLarge = null;
        } else {
          _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIntroText;
        if (_cursor.isNull(_cursorIndexOfIntroText)) {
          _tmpIntroText = null;
        } else {
          _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
        }
        final Integer _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        }
        final Integer _tmpOriginalPageCount;
        if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
          _tmpOriginalPageCount = null;
        } else {
          _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
        }
        final String _tmpPublishedYear;
        if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
          _tmpPublishedYear = null;
        } else {
          _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
        }
        final String _tmpPublishedTimestamp;
        if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
          _tmpPublishedTimestamp = null;
        } else {
          _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tmpAlternativeFormat;
        if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
          _tmpAlternativeFormat = null;
        } else {
          _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
        }
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        final Long _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
        }
        final Integer _tmpError;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmpError = null;
        } else {
          _tmpError = _cursor.getInt(_cursorIndexOfError);
        }
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final Integer _tmpCurrentVersion;
        if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
          _tmpCurrentVersion = null;
        } else {
          _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        }
        final Integer _tmpWebRead;
        if (_cursor.isNull(_cursorIndexOfWebRead)) {
          _tmpWebRead = null;
        } else {
          _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        final Float _tmpCurrentPrice;
        if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
          _tmpCurrentPrice = null;
        } else {
          _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
        }
        final Float _tmpWishListed;
        if (_cursor.isNull(_cursorIndexOfWishListed)) {
          _tmpWishListed = null;
        } else {
          _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpElementCfi;
        if (_cursor.isNull(_cursorIndexOfElementCfi)) {
          _tmpElementCfi = null;
        } else {
          _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
        }
        final Integer _tmpPublisherId;
        if (_cursor.isNull(_cursorIndexOfPublisherId)) {
          _tmpPublisherId = null;
        } else {
          _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
        }
        final Integer _tmpRatingId;
        if (_cursor.isNull(_cursorIndexOfRatingId)) {
          _tmpRatingId = null;
        } else {
          _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
        }
        final String _tmpCategoryIds;
        if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
          _tmpCategoryIds = null;
        } else {
          _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
        }
        final String _tmpTranslator;
        if (_cursor.isNull(_cursorIndexOfTranslator)) {
          _tmpTranslator = null;
        } else {
          _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        final Integer _tmpRemovedLocally;
        if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
          _tmpRemovedLocally = null;
        } else {
          _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
        }
        final Integer _tmpEncrypted;
        if (_cursor.isNull(_cursorIndexOfEncrypted)) {
          _tmpEncrypted = null;
        } else {
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        }
        final Integer _tmpInformed;
        if (_cursor.isNull(_cursorIndexOfInformed)) {
          _tmpInformed = null;
        } else {
          _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
        }
        final Long _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        }
        // Mapped with the same 42 columns; removed_locally in each Book will be 1.
        _item = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
        _result.add(_item);
      }
      // Returns the list even when it is empty.
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, in finally.
      _statement.release();
    }
  }

  // Counts bookContent rows that have a positive load_progress, no order_id, and a content type
  // whose file_type is 'epub'. For example, given A (progress 0.5, order_id NULL, epub), B
  // (progress 0, epub) and C (progress 1.0, order_id "x", epub), only A counts and the result is
  // 1. Runs on the calling thread.
  @Override
  public int subscriptionEbookDownloadCount() {
    // The INNER JOIN drops books whose content_type is NULL or has no contentType row.
    // load_progress > 0 excludes both 0 and NULL.
    final String _sql = "SELECT COUNT(*) FROM bookContent book INNER JOIN contentType type ON book.content_type = type._id WHERE load_progress > 0 AND order_id IS NULL AND type.file_type = 'epub'";
    // No placeholders, so zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so this branch is the one taken; an empty table gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback value if the cursor were ever empty.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the book with this internal_id together with its readers, re-querying when bookContent,
  // reader or bookReaderCrossRef changes. Both reads happen in one transaction, so the book and
  // its readers come from the same snapshot. It emits null when no row exists, and an empty reader
  // list when none are linked.
  @Override
  public Flow<BookWithReaders> getBookWithReadersAsFlow(final long bookId) {
    // At most one book row, so at most one key reaches the reader-fetch helper below.
    final String _sql = "SELECT * FROM bookContent WHERE internal_id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // true asks createFlow to run the query under a transaction. All three tables are listed so
    // that changes to links or reader rows also re-emit.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"bookReaderCrossRef","reader","bookContent"}, new Callable<BookWithReaders>() {
      @Override
      public BookWithReaders call() throws Exception {
        // Opens the transaction that keeps the book query and the reader query consistent with
        // each other.
        __db.beginTransaction();
        try {
          // true lets Room copy the rows into memory when they would not fit one cursor window,
          // keeping both passes over this cursor on stable data.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
            final int _cursorIndexOfBookNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_id");
            final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
            final int _cursorIndexOfSyncGet = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_get");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "load_progress");
            final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
            final int _cursorIndexOfLocationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "location_version");
            final int _cursorIndexOfSyncLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_location");
            final int _cursorIndexOfSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_timestamp");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfCoverUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url_large");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIntroText = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_text");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfOriginalPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "page_count");
            final int _cursorIndexOfPublishedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "published_year");
            final int _cursorIndexOfPublishedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "published_timestamp");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfAlternativeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "alternative_format");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loaded_time");
            final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
            final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "current_version");
            final int _cursorIndexOfWebRead = CursorUtil.getColumnIndexOrThrow(_cursor, "web_read");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "current_price");
            final int _cursorIndexOfWishListed = CursorUtil.getColumnIndexOrThrow(_cursor, "wished_list");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfElementCfi = CursorUtil.getColumnIndexOrThrow(_cursor, "element_cfi");
            final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
            final int _cursorIndexOfRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfTranslator = CursorUtil.getColumnIndexOrThrow(_cursor, "translator");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfRemovedLocally = CursorUtil.getColumnIndexOrThrow(_cursor, "removed_locally");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfInformed = CursorUtil.getColumnIndexOrThrow(_cursor, "informed");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            // Maps each internal_id to the list that will collect its readers; LongSparseArray
            // keeps keys sorted.
            final LongSparseArray<ArrayList<ReaderEntity>> _collectionReader = new LongSparseArray<ArrayList<ReaderEntity>>();
            // First pass: registers every non-null internal_id with an empty list, before any
            // reader is fetched.
            while (_cursor.moveToNext()) {
              // A NULL internal_id gets no entry, so that row will end up with an empty reader
              // list.
              if (!_cursor.isNull(_cursorIndexOfBookNodeId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfBookNodeId);
                // Each key gets only one list, even if several rows share it.
                if (_collectionReader.get(_tmpKey) == null) {
                  _collectionReader.put(_tmpKey, new ArrayList<ReaderEntity>());
                }
              }
            }
            // Moves the cursor back to before the first row once the key pass is done.
            _cursor.moveToPosition(-1);
            // Fills the lists in place with the reader rows linked to the collected keys.
            __fetchRelationshipreaderAsfiElisaAndroidEkirjaDataEntitiesReaderEntity(_collectionReader);
            final BookWithReaders _result;
            // Second pass: only the first row is turned into the result.
            if(_cursor.moveToFirst()) {
              final Book _tmpBook;
              // A Book is built unless every one of the 42 columns is NULL; only that all-NULL
              // case leaves the book null while the readers list is still attached.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBookName) && _cursor.isNull(_cursorIndexOfBookNodeId) && _cursor.isNull(_cursorIndexOfUser) && _cursor.isNull(_cursorIndexOfSyncGet) && _cursor.isNull(_cursorIndexOfDownloadProgress) && _cursor.isNull(_cursorIndexOfContentVersion) && _cursor.isNull(_cursorIndexOfLocationVersion) && _cursor.isNull(_cursorIndexOfSyncLocation) && _cursor.isNull(_cursorIndexOfSyncTimestamp) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverUrlLarge) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfIsbn) && _cursor.isNull(_cursorIndexOfIntroText) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfOriginalPageCount) && _cursor.isNull(_cursorIndexOfPublishedYear) && _cursor.isNull(_cursorIndexOfPublishedTimestamp) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfAlternativeFormat) && _cursor.isNull(_cursorIndexOfPurchaseTime) && _cursor.isNull(_cursorIndexOfReadTime) && _cursor.isNull(_cursorIndexOfError) && _cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfOrderId) && _cursor.isNull(_cursorIndexOfCurrentVersion) && _cursor.isNull(_cursorIndexOfWebRead) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfCurrentPrice) && _cursor.isNull(_cursorIndexOfWishListed) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfElementCfi) && _cursor.isNull(_cursorIndexOfPublisherId) && _cursor.isNull(_cursorIndexOfRatingId) && _cursor.isNull(_cursorIndexOfCategoryIds) && _cursor.isNull(_cursorIndexOfTranslator) && _cursor.isNull(_cursorIndexOfOrigin) && _cursor.isNull(_cursorIndexOfRemovedLocally) && _cursor.isNull(_cursorIndexOfEncrypted) && _cursor.isNull(_cursorIndexOfInformed) && _cursor.isNull(_cursorIndexOfLength))) {
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpBookName;
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                  _tmpBookName = null;
                } else {
                  _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                }
                final Long _tmpBookNodeId;
                if (_cursor.isNull(_cursorIndexOfBookNodeId)) {
                  _tmpBookNodeId = null;
                } else {
                  _tmpBookNodeId = _cursor.getLong(_cursorIndexOfBookNodeId);
                }
                final String _tmpUser;
                if (_cursor.isNull(_cursorIndexOfUser)) {
                  _tmpUser = null;
                } else {
                  _tmpUser = _cursor.getString(_cursorIndexOfUser);
                }
                final Boolean _tmpSyncGet;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfSyncGet)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfSyncGet);
                }
                if (_tmp == null) {
                  _tmpSyncGet = null;
                } else {
                  _tmpSyncGet = _tmp != 0;
                }
                final Float _tmpDownloadProgress;
                if (_cursor.isNull(_cursorIndexOfDownloadProgress)) {
                  _tmpDownloadProgress = null;
                } else {
                  _tmpDownloadProgress = _cursor.getFloat(_cursorIndexOfDownloadProgress);
                }
                final Integer _tmpContentVersion;
                if (_cursor.isNull(_cursorIndexOfContentVersion)) {
                  _tmpContentVersion = null;
                } else {
                  _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
                }
                final Integer _tmpLocationVersion;
                if (_cursor.isNull(_cursorIndexOfLocationVersion)) {
                  _tmpLocationVersion = null;
                } else {
                  _tmpLocationVersion = _cursor.getInt(_cursorIndexOfLocationVersion);
                }
                final Integer _tmpSyncLocation;
                if (_cursor.isNull(_cursorIndexOfSyncLocation)) {
                  _tmpSyncLocation = null;
                } else {
                  _tmpSyncLocation = _cursor.getInt(_cursorIndexOfSyncLocation);
                }
                final Long _tmpSyncTimestamp;
                if (_cursor.isNull(_cursorIndexOfSyncTimestamp)) {
                  _tmpSyncTimestamp = null;
                } else {
                  _tmpSyncTimestamp = _cursor.getLong(_cursorIndexOfSyncTimestamp);
                }
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                  _tmpCoverUrl = null;
                } else {
                  _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final String _tmpCoverUrlLarge;
                if (_cursor.isNull(_cursorIndexOfCoverUrlLarge)) {
                  _tmpCoverUrlLarge = null;
                } else {
                  _tmpCoverUrlLarge = _cursor.getString(_cursorIndexOfCoverUrlLarge);
                }
                final Integer _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                  _tmpFileSize = null;
                } else {
                  _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                  _tmpIsbn = null;
                } else {
                  _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIntroText;
                if (_cursor.isNull(_cursorIndexOfIntroText)) {
                  _tmpIntroText = null;
                } else {
                  _tmpIntroText = _cursor.getString(_cursorIndexOfIntroText);
                }
                final Integer _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                  _tmpContentType = null;
                } else {
                  _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                }
                final Integer _tmpOriginalPageCount;
                if (_cursor.isNull(_cursorIndexOfOriginalPageCount)) {
                  _tmpOriginalPageCount = null;
                } else {
                  _tmpOriginalPageCount = _cursor.getInt(_cursorIndexOfOriginalPageCount);
                }
                final String _tmpPublishedYear;
                if (_cursor.isNull(_cursorIndexOfPublishedYear)) {
                  _tmpPublishedYear = null;
                } else {
                  _tmpPublishedYear = _cursor.getString(_cursorIndexOfPublishedYear);
                }
                final String _tmpPublishedTimestamp;
                if (_cursor.isNull(_cursorIndexOfPublishedTimestamp)) {
                  _tmpPublishedTimestamp = null;
                } else {
                  _tmpPublishedTimestamp = _cursor.getString(_cursorIndexOfPublishedTimestamp);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                  _tmpPath = null;
                } else {
                  _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpAlternativeFormat;
                if (_cursor.isNull(_cursorIndexOfAlternativeFormat)) {
                  _tmpAlternativeFormat = null;
                } else {
                  _tmpAlternativeFormat = _cursor.getString(_cursorIndexOfAlternativeFormat);
                }
                final Long _tmpPurchaseTime;
                if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
                  _tmpPurchaseTime = null;
                } else {
                  _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
                }
                final Long _tmpReadTime;
                if (_cursor.isNull(_cursorIndexOfReadTime)) {
                  _tmpReadTime = null;
                } else {
                  _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
                }
                final Integer _tmpError;
                if (_cursor.isNull(_cursorIndexOfError)) {
                  _tmpError = null;
                } else {
                  _tmpError = _cursor.getInt(_cursorIndexOfError);
                }
                final String _tmpErrorMessage;
                if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
                  _tmpErrorMessage = null;
                } else {
                  _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                }
                final String _tmpOrderId;
                if (_cursor.isNull(_cursorIndexOfOrderId)) {
                  _tmpOrderId = null;
                } else {
                  _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
                }
                final Integer _tmpCurrentVersion;
                if (_cursor.isNull(_cursorIndexOfCurrentVersion)) {
                  _tmpCurrentVersion = null;
                } else {
                  _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                }
                final Integer _tmpWebRead;
                if (_cursor.isNull(_cursorIndexOfWebRead)) {
                  _tmpWebRead = null;
                } else {
                  _tmpWebRead = _cursor.getInt(_cursorIndexOfWebRead);
                }
                final Float _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                  _tmpPrice = null;
                } else {
                  _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                }
                final Float _tmpCurrentPrice;
                if (_cursor.isNull(_cursorIndexOfCurrentPrice)) {
                  _tmpCurrentPrice = null;
                } else {
                  _tmpCurrentPrice = _cursor.getFloat(_cursorIndexOfCurrentPrice);
                }
                final Float _tmpWishListed;
                if (_cursor.isNull(_cursorIndexOfWishListed)) {
                  _tmpWishListed = null;
                } else {
                  _tmpWishListed = _cursor.getFloat(_cursorIndexOfWishListed);
                }
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                  _tmpLanguage = null;
                } else {
                  _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpElementCfi;
                if (_cursor.isNull(_cursorIndexOfElementCfi)) {
                  _tmpElementCfi = null;
                } else {
                  _tmpElementCfi = _cursor.getString(_cursorIndexOfElementCfi);
                }
                final Integer _tmpPublisherId;
                if (_cursor.isNull(_cursorIndexOfPublisherId)) {
                  _tmpPublisherId = null;
                } else {
                  _tmpPublisherId = _cursor.getInt(_cursorIndexOfPublisherId);
                }
                final Integer _tmpRatingId;
                if (_cursor.isNull(_cursorIndexOfRatingId)) {
                  _tmpRatingId = null;
                } else {
                  _tmpRatingId = _cursor.getInt(_cursorIndexOfRatingId);
                }
                final String _tmpCategoryIds;
                if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
                  _tmpCategoryIds = null;
                } else {
                  _tmpCategoryIds = _cursor.getString(_cursorIndexOfCategoryIds);
                }
                final String _tmpTranslator;
                if (_cursor.isNull(_cursorIndexOfTranslator)) {
                  _tmpTranslator = null;
                } else {
                  _tmpTranslator = _cursor.getString(_cursorIndexOfTranslator);
                }
                final String _tmpOrigin;
                if (_cursor.isNull(_cursorIndexOfOrigin)) {
                  _tmpOrigin = null;
                } else {
                  _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                }
                final Integer _tmpRemovedLocally;
                if (_cursor.isNull(_cursorIndexOfRemovedLocally)) {
                  _tmpRemovedLocally = null;
                } else {
                  _tmpRemovedLocally = _cursor.getInt(_cursorIndexOfRemovedLocally);
                }
                final Integer _tmpEncrypted;
                if (_cursor.isNull(_cursorIndexOfEncrypted)) {
                  _tmpEncrypted = null;
                } else {
                  _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                }
                final Integer _tmpInformed;
                if (_cursor.isNull(_cursorIndexOfInformed)) {
                  _tmpInformed = null;
                } else {
                  _tmpInformed = _cursor.getInt(_cursorIndexOfInformed);
                }
                final Long _tmpLength;
                if (_cursor.isNull(_cursorIndexOfLength)) {
                  _tmpLength = null;
                } else {
                  _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                }
                // Same 42-argument order as the other Book constructions.
                _tmpBook = new Book(_tmpId,_tmpBookName,_tmpBookNodeId,_tmpUser,_tmpSyncGet,_tmpDownloadProgress,_tmpContentVersion,_tmpLocationVersion,_tmpSyncLocation,_tmpSyncTimestamp,_tmpCoverUrl,_tmpCoverUrlLarge,_tmpFileSize,_tmpIsbn,_tmpIntroText,_tmpContentType,_tmpOriginalPageCount,_tmpPublishedYear,_tmpPublishedTimestamp,_tmpPath,_tmpAlternativeFormat,_tmpPurchaseTime,_tmpReadTime,_tmpError,_tmpErrorMessage,_tmpOrderId,_tmpCurrentVersion,_tmpWebRead,_tmpPrice,_tmpCurrentPrice,_tmpWishListed,_tmpLanguage,_tmpElementCfi,_tmpPublisherId,_tmpRatingId,_tmpCategoryIds,_tmpTranslator,_tmpOrigin,_tmpRemovedLocally,_tmpEncrypted,_tmpInformed,_tmpLength);
              } else {
                // The null book that goes with an all-NULL row.
                _tmpBook = null;
              }
              final ArrayList<ReaderEntity> _tmpReadersCollection;
              // Looks up the reader list by the same internal_id used as the key in the first
              // pass.
              if (!_cursor.isNull(_cursorIndexOfBookNodeId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookNodeId);
                _tmpReadersCollection = _collectionReader.get(_tmpKey_1);
              } else {
                _tmpReadersCollection = null;
              }
              // Guarantees a non-null list: a missing key or a NULL internal_id gives an empty
              // list.
              final ArrayList<ReaderEntity> _tmpReaders = _tmpReadersCollection == null ? new ArrayList<ReaderEntity>() : _tmpReadersCollection;
              // Pairs the book, possibly null, with its readers.
              _result = new BookWithReaders(_tmpBook,_tmpReaders);
            } else {
              // No matching row makes the Flow emit null.
              _result = null;
            }
            // Marked successful even when the result is null; only reads ran, so committing just
            // ends the transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor closes before the outer finally ends the transaction.
            _cursor.close();
          }
        } finally {
          // Ends the transaction on every exit, including exceptions thrown while mapping.
          __db.endTransaction();
        }
      }

      // The query object is released only when this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: no type converters are needed, because the only non-direct mapping,
  // sync_get to Boolean, is written out in the mappers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the map with the readers linked to its key through bookReaderCrossRef. The
  // lists are the map's own objects, so callers see the results without any return value. Large
  // key sets are split into chunks that call this method again.
  private void __fetchRelationshipreaderAsfiElisaAndroidEkirjaDataEntitiesReaderEntity(
      final LongSparseArray<ArrayList<ReaderEntity>> _map) {
    // No keys means no query is run; this is the case when the book row is missing or its
    // internal_id is NULL.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit the SQLite bind parameter limit
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each chunk holds at most MAX_BIND_PARAMETER_CNT keys and shares its list objects with the
      // caller's map. With 2500 keys and a limit of 999, three queries run, for 999, 999 and 502
      // keys.
      LongSparseArray<ArrayList<ReaderEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<ReaderEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      // The size is captured once; the loop does not change the caller's map.
      final int _limit = _map.size();
      // Walks the keys in index order, which is ascending key order for a LongSparseArray.
      while (_mapIndex < _limit) {
        // Copies the key and the same list reference into the chunk, so readers added through the
        // chunk land in the original map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a chunk is full, it is queried at once and replaced with a fresh empty one.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipreaderAsfiElisaAndroidEkirjaDataEntitiesReaderEntity(_tmpInnerMap);
          // New chunk for the next run of keys.
          _tmpInnerMap = new LongSparseArray<ArrayList<ReaderEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the final partial chunk; skipped when the key count is an exact multiple of the
      // limit.
      if (_tmpIndex > 0) {
        __fetchRelationshipreaderAsfiElisaAndroidEkirjaDataEntitiesReaderEntity(_tmpInnerMap);
      }
      // All chunks are done, so the single-query path below is not used for this map.
      return;
    }
    // The SQL is built at runtime because the number of placeholders depends on the key count.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The select list puts readerId, title, sort_name, path and role at positions 0 to 4, and the
    // junction's internal_id at position 5.
    _stringBuilder.append("SELECT `reader`.`readerId` AS `readerId`,`reader`.`title` AS `title`,`reader`.`sort_name` AS `sort_name`,`reader`.`path` AS `path`,`reader`.`role` AS `role`,_junction.`internal_id` FROM `bookReaderCrossRef` AS _junction INNER JOIN `reader` ON (_junction.`readerId` = `reader`.`readerId`) WHERE _junction.`internal_id` IN (");
    final int _inputSize = _map.size();
    // Writes one placeholder per key, separated by commas; three keys give ?,?,?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key, with nothing else to bind.
    final int _argCount = 0 + _inputSize;
    // This query object is sized from the key count at runtime.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the same ascending order the placeholders were written in.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // No copy is requested, since this cursor is read in a single pass.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.internal_id
      final int _itemKeyIndex = 5;
      // Reader columns are found by name, so their order in the select list could change without
      // breaking these lookups.
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      while(_cursor.moveToNext()) {
        // Link rows with a NULL internal_id are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Finds the list registered for this key; rows for keys that are not in the map are
          // ignored.
          ArrayList<ReaderEntity> _tmpRelation = _map.get(_tmpKey);
          // A null here means the key was never registered, and the row is skipped.
          if (_tmpRelation != null) {
            final ReaderEntity _item_1;
            final long _tmpReaderId;
            // readerId is read as a primitive long without a NULL check, unlike the string columns
            // after it.
            _tmpReaderId = _cursor.getLong(_cursorIndexOfReaderId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpSortName;
            if (_cursor.isNull(_cursorIndexOfSortName)) {
              _tmpSortName = null;
            } else {
              _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            // Arguments follow ReaderEntity's constructor order: id, title, sort_name, path, role.
            _item_1 = new ReaderEntity(_tmpReaderId,_tmpTitle,_tmpSortName,_tmpPath,_tmpRole);
            // Readers are appended in cursor order. A reader linked twice to the same book through
            // two cross-reference rows appears twice.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the cursor on both normal and exceptional exits.
      _cursor.close();
    }
  }
}
