/*
 * Stores and queries the reader's library in SQLite. Book rows come from server JSON, together
 * with their author, category, publisher, content-type, rating and chapter rows, and the same
 * database holds bookmark and last-location rows. Every statement runs inside synchronized(mLock),
 * and each Cursor-returning method hands the cursor to its caller, who must close it. Account
 * scoping is built as SQL text: by userSelection for book rows and by userBookmark for bookmark
 * rows. A sync calls syncBookContent, which upserts each received book through addBook and then
 * deletes books missing from the package; saveLocations stores server locations and mirrors remote
 * reading state into the local last-location row.
 */
package fi.welvofen.android.ekirja.storage;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.extensions.DatabaseAvailabilityFiller;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.AccountUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.TextStringUtil;
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter;
import fi.welvofen.kirja.common.util.TimeUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * USER_IMPORTED_BOOK_ID_BASE, used by getImportBookCursor, is neither declared nor imported here,
 * so it is inherited from BookConstant.
 */
public final class BookDatabase implements BookConstant {
    private static final String TAG = "BookDatabase";

    public static BookDatabase Instance;

    /**
     * Application context taken in the constructor; it lives as long as the process, unlike an
     * Activity context. It is passed to the cursor delete helpers and to provider change
     * notifications.
     */
    private final Context mContext;

    /**
     * Device identifier read once from preferences at construction. It is written to the DEVICE
     * column of the local last-location rows created by setLastReadPosition and
     * updateBookLocalLocation.
     */
    private final long mDeviceNameAsLong;

    /**
     * Supplied by the caller; this class neither opens nor closes it.
     */
    private final SupportSQLiteDatabase mDatabase;

    /**
     * Single monitor held around every query, update, insert and delete below, so concurrent
     * callers run statements one at a time. The returned cursors are read after the lock is
     * released.
     */
    private final Object mLock = new Object();

    // If the field name changes, need to update these
    private static String ORDER_BY_SORTING_AUTHOR = Author.Col.SORT_NAME.sqlColumnName + " COLLATE NOCASE ASC ";

    /**
     * Newest loaded_time first. addBook sets loaded_time from the server's modified value, in
     * milliseconds.
     */
    private static String ORDER_BY_SORTING_DATE_ADDED = Books.Col.LOADED_TIME.sqlColumnName + " DESC ";

    /**
     * Refers to bookmarkContent.added, so it is only valid when the bookmark table is joined. For
     * LATEST it is followed by date added; books with no joined bookmark row have NULL added, sort
     * last under DESC, and are then ordered by date added.
     */
    private static String ORDER_BY_SORTING_LATEST = "bookmarkContent" + "." + Bookmarks.Col.ADDED.sqlColumnName + " DESC ";

    /**
     * Case-insensitive title order, used as the default when the sort option is none of AUTHOR,
     * LATEST or DATE_ADDED.
     */
    private static String ORDER_BY_SORTING_BOOK_TITLE = Books.Col.BOOK_NAME.sqlColumnName + " COLLATE NOCASE ASC ";

    /**
     * Meant to follow an existing WHERE condition, hence the leading AND. IS NOT 1 keeps rows
     * whose flag is NULL as well as rows where it is 0.
     */
    private static final String locallyRemovedBooksFilter = " AND ( " + "bookContent" + "." + Books.Col.REMOVED_LOCALLY.sqlColumnName + " IS NOT 1) ";

    /**
     * Reads the device id from AppPreferencesHelper immediately, so preferences must be readable
     * when the database object is built.
     */
    public BookDatabase(final Context context, final SupportSQLiteDatabase database) {
        mContext = context.getApplicationContext();
        mDatabase = database;
        mDeviceNameAsLong = AppPreferencesHelper.getInstance(context).getDeviceNameAsLong();
    }


    /**
     * Builds the account filter for book rows as SQL text against the bookContent name. Without an
     * account it keeps rows with no user or with any download progress. With an account it keeps
     * that account's rows plus rows with no user. The name goes through sqlEscapeString, so a name
     * such as a'b is written as 'a''b'.
     */
    private String userSelection(final Account acc) {
        if (acc == null) {
            return "(" + "bookContent" + "." + Books.Col.USER.sqlColumnName + " IS NULL OR " +
                    "bookContent" + "." + Books.Col.LOAD_PROGRESS.sqlColumnName + " > 0) ";
        } else {
            String accountName = AccountUtil.getAccountName(acc);
            accountName = DatabaseUtils.sqlEscapeString(accountName);
            return "(" + "bookContent" + "." + Books.Col.USER.sqlColumnName + " = " + accountName + " OR " +
                    "bookContent" + "." + Books.Col.USER.sqlColumnName + " IS NULL) ";
        }
    }

    // EbookProvider API =============================================================================

    Cursor getAllLocalBookViaProvider() {
        // Download state with no account filter: books partly or fully loaded, or queued for
        // download (sync_get = 1).
        String whereSelection =
                Books.Col.LOAD_PROGRESS.sqlColumnName + " > ? OR " +
                Books.Col.SYNC_GET.sqlColumnName + " = ?";
        String[] whereArgs = new String[] { "0", "1" };

        final SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(whereSelection, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Clears sync_location on every row of the account that still has it set, and logs how many
     * rows changed.
     */
    void clearLocationSyncFlags(final Account user) {
        final ContentValues cv = new ContentValues();
        // ContentValues binds the boolean false, which SQLite stores as 0.
        cv.put(Books.Col.SYNC_LOCATION.sqlColumnName, false);

        synchronized (mLock) {
            // Conflict algorithm 2 is SQLiteDatabase.CONFLICT_ABORT, the value used by every plain
            // update and insert in this class. The account name is escaped inline rather than
            // bound as an argument.
            int count = mDatabase.update("bookContent", 2, cv,
                    Books.Col.USER.sqlColumnName + " = " + DatabaseUtils.sqlEscapeString(AccountUtil.getAccountName(user))
                            + " AND " + Books.Col.SYNC_LOCATION.sqlColumnName + " = 1", null);
            if (count > 0) {
                KirjaLog.w(TAG, "Removed books from sync_location flags, because there were no locations: " + count);
            }
        }
    }

    // External interface ============================================================================

    Cursor getCursorByBookNodeId(final String[] whereArgs, final Account user) {
        // whereArgs[0] binds to the internal id. The account part is inline SQL, so exactly one
        // argument is expected.
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(
                Books.Col.INTERNAL_ID.sqlColumnName + " = ? AND " + userSelection(user),
                whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Wraps the single-id lookup in a BookCursor, which the caller must close.
     */
    private BookCursor getBookCursorByBookNodeId(final String bookNodeID, final Account user) {
        return new BookCursor(getCursorByBookNodeId(new String[] {bookNodeID}, user));
    }

    /**
     * Looks up the row first to get its _id. After the delete that id is gone, and the provider
     * notification needs it.
     */
    void deleteBook(final String bookNodeID, final Account token) {
        long contentID = -1L;
        BookCursor bookCursor = getBookCursorByBookNodeId(bookNodeID, token);
        if (bookCursor.moveToFirst()) {
            contentID = bookCursor.getId();
        }
        bookCursor.close();

        synchronized (mLock) {
            // Deletes every row with this internal id whatever its account, unlike the
            // account-scoped lookup above.
            mDatabase.delete("bookContent",
                    Books.Col.INTERNAL_ID.sqlColumnName + " = ?", new String[]{bookNodeID});
            // Long.parseLong throws NumberFormatException on a non-numeric id, and by then the row
            // delete has already run.
            BookDatabaseExt.INSTANCE.removeLicense(Long.parseLong(bookNodeID));
        }

        // contentID stays -1 when the lookup matched no row, and then no change notification is
        // sent.
        if (contentID > 0) {
            EbookProvider.notifyDatabaseContentChanged(mContext, contentID);
        }
    }

    /**
     * Books queued for download (sync_get not 0) that the account can see. cancelAllDownloads
     * iterates this cursor.
     */
    Cursor getDownloadCursorByAccount(final Account user) {
        String whereStatement = Books.Col.SYNC_GET.sqlColumnName +
                " != " + 0 + " AND " + userSelection(user);

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(whereStatement, null);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Every book row visible to the account under userSelection.
     */
    Cursor getAllBooksCursorByAccount(final Account user) {
        String whereStatement = userSelection(user);
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(whereStatement, null);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Groups by name, so a category attached to several books appears once. The other columns come
     * from whichever row of the group SQLite picks.
     */
    Cursor getAllCategoriesCursor() {
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("category");
        queryBuilder.groupBy(Category.Col.CATEGORY_NAME.sqlColumnName);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Distinct non-null languages across all book rows, with no account filter.
     */
    Cursor getLanguagesCursor() {
        String[] columns = new String[]{Books.Col.LANGUAGE.sqlColumnName};
        String selection = "bookContent" + "." + Books.Col.LANGUAGE.sqlColumnName
                + " IS NOT NULL ";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.columns(columns);
        queryBuilder.selection(selection, null);
        queryBuilder.distinct();

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * No filter at all: every book row of every account.
     */
    Cursor getAllBooksCursor() {
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    // Deletes the metadata of books that are not fully downloaded
    void deleteNonDownloadedBooksMetadata() {
        // Fully downloaded means load_progress equals 1. Every other row is deleted, including
        // queued and partly loaded ones.
        synchronized (mLock) {
            mDatabase.delete("bookContent", Books.Col.LOAD_PROGRESS.sqlColumnName + " != ?", new String[]{String.valueOf(1)});
        }

        // Sends one table-wide notification instead of per-row ids, because the deleted ids are
        // not collected.
        EbookProvider.notifyDatabaseContentChanged(mContext);
    }

    /**
     * Returns only the user column, one entry per book row, so duplicates and NULLs are included.
     */
    Cursor getUsernameCursor() {
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.columns(new String[]{Books.Col.USER.sqlColumnName});
        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Lists recent books: books visible to the account and not removed locally that have no
     * last-location bookmark for the account, newest loaded first. Without an account the bookmark
     * test is USER IS NULL and the limit is 3. With an account the test uses the escaped account
     * name and the limit is 10.
     */
    Cursor getRecentBooksCursorByAccount(final Account user) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append("bookContent");
        sb.append(" WHERE ");
        sb.append(userSelection(user));
        sb.append(locallyRemovedBooksFilter);
        sb.append(" AND ");
        sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
        // The NOT IN subquery yields the ids of books that do have a local or remote last-location
        // row for the account, and those books are excluded.
        sb.append(" NOT IN ( SELECT ");
        sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
        sb.append(" FROM ");
        sb.append("bookContent");
        sb.append(" LEFT OUTER JOIN ");
        sb.append("bookmarkContent");
        sb.append(" WHERE (");
        sb.append("bookmarkContent");
        sb.append(".");
        sb.append(Bookmarks.Col.TYPE.sqlColumnName);
        sb.append(" IN (");
        sb.append(BookmarkType.LASTLOCATION_LOCAL.ordinal());
        sb.append(", ");
        sb.append(BookmarkType.LASTLOCATION_REMOTE.ordinal());
        sb.append(" ) AND ");

        // Set in the branch below: 3 without an account, 10 with one.
        int limit;

        if (user == null) {
            limit = 3;
            sb.append("bookmarkContent");
            sb.append(".");
            sb.append(Bookmarks.Col.USER);
            sb.append(" IS NULL ");
        } else {
            String username = AccountUtil.getAccountName(user);

            username = DatabaseUtils.sqlEscapeString(username);
            sb.append("(");
            sb.append("bookmarkContent");
            sb.append(".");
            sb.append(Bookmarks.Col.USER);
            sb.append(" = ");
            sb.append(username);
            sb.append(" )");
            limit = 10;
        }
        sb.append(" AND ");
        sb.append("bookContent");
        sb.append(".");
        sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
        sb.append(" = ");
        sb.append("bookmarkContent");
        sb.append(".");
        sb.append(Bookmarks.Col.BOOK_ID.sqlColumnName);
        // Closes the subquery's WHERE group and the NOT IN list together.
        sb.append(" ))");
        sb.append(" ORDER BY ");
        sb.append(ORDER_BY_SORTING_DATE_ADDED);
        sb.append(" LIMIT ");
        // The limit is appended as plain text from the int.
        sb.append(String.valueOf(limit));

        synchronized (mLock) {
            return mDatabase.query(sb.toString());
        }
    }

    /**
     * The middle query carries "added" only so it can be ordered by it, and the outer query drops
     * it again. With no account there is no user filter at all, unlike userSelection. A book
     * qualifies through reading status 1 on a joined location row or through web read. At most 10
     * rows are returned, each with the highest reading progress of the book's last-location rows.
     */
    Cursor getMostRecentReadableBooks(final Account user) {
        StringBuilder builder = new StringBuilder();
        // The outer select drops the middle query's added column and adds reading_progress from a
        // correlated subquery on internal_id. A book joined to several location rows therefore
        // becomes identical rows, which DISTINCT folds into one.
        builder.append("SELECT DISTINCT _id, book_name, internal_id, user, sync_get, load_progress, content_version, sync_location, sync_timestamp, cover_url, cover_url_large, file_size, isbn, intro_text, content_type, page_count, published_year, published_timestamp, path, alternative_format, loaded_time, read_time, error, error_message, order_id, current_version, web_read, price, current_price, wished_list, language, element_cfi, publisher, rating, categories, (SELECT MAX(reading_progress) FROM bookmarkContent WHERE book_id = internal_id AND type IN (2, 3)) AS reading_progress FROM (");
        builder.append("SELECT DISTINCT _id, book_name, internal_id, user, sync_get, load_progress, content_version, sync_location, sync_timestamp, cover_url, cover_url_large, file_size, isbn, intro_text, content_type, page_count, published_year, published_timestamp, path, alternative_format, loaded_time, read_time, error, error_message, order_id, current_version, web_read, price, current_price, wished_list, language, element_cfi, publisher, rating, categories");
        builder.append(", added");
        builder.append(" FROM ( ");
        builder.append("SELECT * FROM ");
        builder.append("bookContent");
        builder.append(" books ");
        builder.append("LEFT OUTER JOIN ");
        builder.append("bookmarkContent");
        // The LEFT join keeps books that have no location row. Their reading_status is then NULL,
        // so such books pass the filter below only through web_read = 1.
        builder.append(" locations ON (locations.type IN (2, 3) AND (books.internal_id = locations.book_id ))");
        builder.append("LEFT OUTER JOIN ");
        builder.append("contentType");
        // contentType is joined on the book's content_type id. Its columns are available to the
        // WHERE clause, but neither select list keeps them.
        builder.append(" contents ON ( content_type = contents._id ) WHERE ");
        if (user != null) {
            String username = AccountUtil.getAccountName(user);
            username = DatabaseUtils.sqlEscapeString(username);
            builder.append("(books.user = ");
            builder.append(username);
            builder.append(") AND ");
        }
        builder.append("(reading_status = 1 OR web_read = 1)");
        builder.append(" AND (books.removed_locally IS NOT 1) ");
        builder.append(" ) ");
        // Newest location time first. Books with no location row have NULL added and sort last
        // under DESC.
        builder.append("ORDER BY added DESC");
        builder.append(" ) LIMIT 10");

        synchronized (mLock) {
            return mDatabase.query(builder.toString());
        }
    }

    /**
     * Books with any download progress or queued for download, taken from all rows of the table.
     */
    private Cursor getAllLocalBooksCursorByAccount(final Account user) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append("bookContent");
        sb.append(" WHERE ( ");
        sb.append("bookContent");
        sb.append(".");
        sb.append(Books.Col.LOAD_PROGRESS.sqlColumnName);
        sb.append(" > 0 OR ");
        sb.append("bookContent");
        sb.append(".");
        sb.append(Books.Col.SYNC_GET.sqlColumnName);
        sb.append(" = 1 ) ");

        synchronized (mLock) {
            return mDatabase.query(sb.toString());
        }
    }

    /**
     * Builds the library list from saved preferences: the sort option, the keyword filter and the
     * filters of getFilterClause. The inner query joins bookmarks, content types and, when needed,
     * authors, then applies the account, keyword and removed-locally filters and the ORDER BY. The
     * outer SELECT wraps it so that getFilterClause can test the joined columns by bare name.
     */
    Cursor getAllBooksCursorOrderBy(final Account user) {
        AppPreferencesHelper appPref = AppPreferencesHelper.getInstance(mContext);
        final StringBuilder sb = new StringBuilder();
        Constraint.BookSortingOption sortBy = appPref.getSortingAllBooks();
        String orderBy = "";
        // Any option other than AUTHOR, LATEST or DATE_ADDED sorts by title.
        switch (sortBy) {
            case AUTHOR:
                orderBy = ORDER_BY_SORTING_AUTHOR;
                break;
            case LATEST:
                orderBy = ORDER_BY_SORTING_LATEST + ", " + ORDER_BY_SORTING_DATE_ADDED;
                break;
            case DATE_ADDED:
                orderBy = ORDER_BY_SORTING_DATE_ADDED;
                break;
            default:
                orderBy = ORDER_BY_SORTING_BOOK_TITLE;
                break;
        }

        // The keyword comes from preferences. An empty or null value selects the unfiltered query
        // shapes below, because TextUtils.isEmpty treats both as empty.
        String filter = appPref.getFilterByKeyword();
        // The keyword becomes a contains pattern: the filter sea gives '%sea%' after escaping.
        String filterPrefixed = "%" + filter;
        String keyword = DatabaseUtils.sqlEscapeString(filterPrefixed + "%");

        // Outer wrapper, closed at the end just before the filter clause is appended.
        sb.append("SELECT * FROM (");
        sb.append("SELECT * FROM ");
        sb.append("bookContent");
        sb.append(" LEFT OUTER JOIN ");
        sb.append("bookmarkContent");
        sb.append(" ON ( ");
        sb.append("bookmarkContent");
        sb.append(".");
        sb.append(Bookmarks.Col.TYPE.sqlColumnName);
        sb.append(" IN ( COALESCE(");
        sb.append(BookmarkType.LASTLOCATION_LOCAL.ordinal());
        sb.append(", ");
        sb.append(BookmarkType.LASTLOCATION_REMOTE.ordinal());
        sb.append(")) AND (");
        sb.append("bookContent");
        sb.append(".");
        sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
        sb.append(" = ");
        sb.append("bookmarkContent");
        sb.append(".");
        sb.append(Bookmarks.Col.BOOK_ID.sqlColumnName);
        sb.append(" )) ");
        // contentType supplies the file type column that getFilterClause tests when filtering
        // e-books or audio books.
        sb.append(" LEFT OUTER JOIN ");
        sb.append("contentType");
        sb.append(" ON ( ");
        sb.append(Books.Col.CONTENT_TYPE.sqlColumnName);
        sb.append(" = ");
        sb.append("contentType");
        sb.append(".");
        sb.append(ContentType.Col._ID.sqlColumnName);
        sb.append(" ) ");

        // Four query shapes follow: no keyword with or without AUTHOR sorting, and a keyword with
        // or without it. AUTHOR sorting always matches author in the WHERE clause. That keeps only
        // books that have an author row, and a book with two author rows appears twice.
        if (TextUtils.isEmpty(filter)) {
            if (sortBy == Constraint.BookSortingOption.AUTHOR) {
                sb.append(" LEFT OUTER JOIN ");
                sb.append("author");
                sb.append(" WHERE ( ");
                sb.append("bookContent");
                sb.append(".");
                sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
                sb.append(" = ");
                sb.append("author");
                sb.append(".");
                sb.append(Author.Col.BOOK_ID.sqlColumnName);
                sb.append(" ) ");

                sb.append(" AND ");
            } else {
                // No join condition is written here, so the account filter opens the WHERE clause.
                sb.append(" WHERE ");
            }
        } else {
            // With a keyword the author table is always joined, so author names can be matched.
            sb.append(" LEFT OUTER JOIN ");
            sb.append("author");

            if (sortBy == Constraint.BookSortingOption.AUTHOR) {
                sb.append(" WHERE ( ");
                sb.append("bookContent");
                sb.append(".");
                sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
                sb.append(" = ");
                sb.append("author");
                sb.append(".");
                sb.append(Author.Col.BOOK_ID.sqlColumnName);
                sb.append(" ) AND (");
                sb.append("author");
                sb.append(".");
                sb.append(Author.Col.AUTHOR_NAME.sqlColumnName);
                sb.append(" LIKE ");
                sb.append(keyword);
                sb.append(" ");

                // The filter is non-empty inside this branch, so the title alternative is always
                // written for AUTHOR sorting.
                if (!TextUtils.isEmpty(filter)) {
                    // Match both book filename/book name or author
                    sb.append(" OR ");
                    sb.append("bookContent");
                    sb.append(".");
                    sb.append(Books.Col.BOOK_NAME.sqlColumnName);
                    sb.append(" LIKE ");
                    sb.append(keyword);
                    sb.append(" ");
                }
                // Closes the keyword group; the trailing AND joins the account filter that
                // follows.
                sb.append(" ) AND ");
            } else {
                // For the other sorts the keyword sits in the ON clause. Books with no matching
                // author still appear, with NULL author columns, and can then match by title in
                // the AND group added below.
                sb.append(" ON (");
                sb.append("bookContent");
                sb.append(".");
                sb.append(Books.Col.INTERNAL_ID.sqlColumnName);
                sb.append(" = ");
                sb.append("author");
                sb.append(".");
                sb.append(Author.Col.BOOK_ID.sqlColumnName);
                sb.append(" AND ");
                sb.append("author");
                sb.append(".");
                sb.append(Author.Col.AUTHOR_NAME.sqlColumnName);
                sb.append(" LIKE ");
                sb.append(keyword);
                sb.append(" ) ");
                sb.append(" WHERE ");
            }
        }
        // The account filter is always part of the WHERE clause, after whichever prefix was
        // written above.
        sb.append(userSelection(user));

        if (!TextUtils.isEmpty(filter) && sortBy != Constraint.BookSortingOption.AUTHOR) {
            // Here means it's ordered by BOOK_NAME, SORTING_DATE_ADDED or SORTING_LATEST
            // AND (book.book_name LIKE '%KEYWORD%' OR author_name LIKE '%KEYWORD%')
            sb.append(" AND (");
            sb.append("bookContent");
            sb.append(".");
            sb.append(Books.Col.BOOK_NAME.sqlColumnName);
            sb.append(" LIKE ");
            sb.append(keyword);
            sb.append(" OR ");
            sb.append("author");
            sb.append(".");
            sb.append(Author.Col.AUTHOR_NAME.sqlColumnName);
            sb.append(" LIKE ");
            sb.append(keyword);
            sb.append(" ) ");
        }
        // Locally removed rows are dropped in every query shape.
        sb.append(locallyRemovedBooksFilter);

        if (!TextUtils.isEmpty(orderBy)) {
            sb.append(" ORDER BY ");
            sb.append(orderBy);
        }

        sb.append(" ) ");
        // getFilterClause returns an empty string when no filter is active, which leaves the
        // wrapper unfiltered.
        sb.append(getFilterClause());

        synchronized (mLock) {
            // logBookCountToFirebase reads the row count while the lock is still held, so the
            // query is run before the cursor is returned.
            Cursor csr = mDatabase.query(sb.toString());

            logBookCountToFirebase(csr);

            return csr;
        }
    }

    /**
     * Records the row count as the books_returned custom key on the error reporter. Any exception,
     * including one from getCount, is ignored, so listing never fails because of reporting.
     */
    private void logBookCountToFirebase(final Cursor bookCursor) {
        try {
            ErrorReporterProvider.INSTANCE.getReporter().setCustomKey("books_returned", bookCursor.getCount());
        } catch (Exception e) {
        }
    }

    private String getFilterClause() {
        AppPreferencesHelper appPref = AppPreferencesHelper.getInstance(mContext);
        StringBuilder sb = new StringBuilder();
        boolean useAnd = false;

        Constraint.BookFilteringTypeOption ftOption = appPref.getFilterBookType();
        // Book-type options other than E_BOOK and AUDIO_BOOK add nothing.
        switch (ftOption) {
            case E_BOOK:
                sb.append("WHERE ( NOT ");
                sb.append(ContentType.Col.FILE_TYPE.sqlColumnName);
                sb.append(" = ");
                // The value is double-quoted; SQLite treats a double-quoted token that names no
                // column as a string literal.
                sb.append("\"mp3\"");
                useAnd = true;
                break;
            case AUDIO_BOOK:
                sb.append("WHERE ( ");
                sb.append(ContentType.Col.FILE_TYPE.sqlColumnName);
                sb.append(" = ");
                sb.append("\"mp3\"");
                useAnd = true;
                break;
        }

        Constraint.BookFilteringLocationOption locOption = appPref.getFilterLocation();
        switch(locOption) {
            // DEVICE means fully downloaded, with progress exactly 1.0; CLOUD is its negation.
            case DEVICE:
                if (useAnd) {
                    sb.append(" AND ");
                } else {
                    sb.append("WHERE ( ");
                }
                sb.append(Books.Col.LOAD_PROGRESS.sqlColumnName);
                sb.append(" = ");
                sb.append("1.0");
                useAnd = true;
                break;
            case CLOUD:
                if (useAnd) {
                    // NOT applies to the whole comparison and binds before AND, so only this
                    // condition is negated.
                    sb.append(" AND NOT ");
                } else {
                    sb.append("WHERE ( NOT ");
                }
                sb.append(Books.Col.LOAD_PROGRESS.sqlColumnName);
                sb.append(" = ");
                sb.append("1.0");
                useAnd = true;
                break;
            default:
                break;
        }

        Constraint.BookFilteringReadStatusOption rsOption = appPref.getFilterReadStatus();
        switch(rsOption) {
            // In the library query the reading status comes from the LEFT-joined last-location
            // row, so it is NULL for books without one. UNREAD and NEW include those books;
            // IN_PROGRESS and READ do not.
            case UNREAD:
                if (useAnd) {
                    sb.append(" AND (");
                } else {
                    // The extra '(' groups the IS NULL OR test, and the ') ' written at the end of
                    // the case closes it.
                    sb.append("WHERE ( (");
                }
                sb.append(Bookmarks.Col.READING_STATUS.sqlColumnName);
                sb.append(" IS NULL OR NOT ");
                sb.append(Bookmarks.Col.READING_STATUS.sqlColumnName);
                sb.append(" = 2 ) ");
                useAnd = true;
                break;
            case NEW:
                if (useAnd) {
                    sb.append(" AND (");
                } else {
                    sb.append("WHERE ( (");
                }
                sb.append(Bookmarks.Col.READING_STATUS.sqlColumnName);
                sb.append(" IS NULL OR ");
                sb.append(Bookmarks.Col.READING_STATUS.sqlColumnName);
                sb.append(" = 0 ) ");
                useAnd = true;
                break;
            case IN_PROGRESS:
                if (useAnd) {
                    sb.append(" AND ");
                } else {
                    sb.append("WHERE ( ");
                }
                sb.append(Bookmarks.Col.READING_STATUS.sqlColumnName);
                sb.append(" = 1 ");
                useAnd = true;
                break;
            case READ:
                if (useAnd) {
                    sb.append(" AND ");
                } else {
                    sb.append("WHERE ( ");
                }
                sb.append(Bookmarks.Col.READING_STATUS.sqlColumnName);
                sb.append(" = 2 ");
                useAnd = true;
                break;
        }

        // Any language option other than ALL keeps only rows whose language equals the enum
        // constant's name exactly.
        Constraint.BookFilteringLanguageOption laOption = appPref.getFilterLanguage();
        switch(laOption) {
            case ALL:
                break;
            default:
                if (useAnd) {
                    sb.append(" AND ");
                } else {
                    sb.append("WHERE ( ");
                }
                sb.append(Books.Col.LANGUAGE.sqlColumnName);
                sb.append(" = ");
                sb.append("\"" + laOption.name() + "\"");
                useAnd = true;
                break;
        }

        // -1 means no category filter. Any other id is matched inside the ';'-delimited list
        // written by setCategories, so 12 gives LIKE '%;12;%', which does not match a stored 112.
        int category = appPref.getFilterCategory();
        if (category != -1) {
            if (useAnd) {
                sb.append(" AND ");
            } else {
                sb.append("WHERE ( ");
            }
            sb.append(Books.Col.CATEGORIES.sqlColumnName);
            sb.append(" LIKE ");
            sb.append("'%;" + category + ";%'");
            useAnd = true;
        }

        // Only one parenthesis was opened, by whichever filter came first, so only one is closed.
        if (useAnd) {
            sb.append( " )");
        }

        return sb.toString();
    }

    /**
     * Matches titles that contain the text, across all rows with no account filter. The pattern is
     * escaped inline, not bound.
     */
    Cursor getLocalEBookCursorByBookName(final String bookName) {
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT * FROM ");
	    sb.append("bookContent");
	    sb.append(" WHERE ");
	    sb.append("bookContent");
	    sb.append(".");
	    sb.append(Books.Col.BOOK_NAME.sqlColumnName);
	    sb.append(" LIKE ");
        sb.append(DatabaseUtils.sqlEscapeString("%" + bookName + "%"));

		synchronized (mLock) {
			return mDatabase.query(sb.toString());
		}
	}

    /**
     * Books of the account still flagged for location sync. saveLocations clears this flag once
     * locations for a book arrive.
     */
    Cursor getAllLocationBooksCursor(final Account user) {
        final String whereStatement = Books.Col.SYNC_LOCATION.sqlColumnName + " = 1" +
                " AND " + userSelection(user) + " AND " + Books.Col.INTERNAL_ID + " > 0 ";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(whereStatement, null);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Resets each queued download of the account: EbookProvider sets progress back to 0 and
     * sync_get is cleared. This runs row by row while the cursor is still open.
     */
    void cancelAllDownloads(final Account user) {
        KirjaLog.v(TAG, "cancelAllDownloads");
        BookCursor bdc = new BookCursor(getDownloadCursorByAccount(user));
        while (bdc.moveToNext()) {
            final long nodeId = bdc.getNodeID();
            EbookProvider.setLoadProgressByBookNodeId(nodeId, 0.0);
            setSyncGet(nodeId, false);
        }
        bdc.close();
    }

    /**
     * Books already loaded once (current_version above 0, where addBook inserts -1) whose server
     * content_version is newer and which are not already queued. For example, current 2, content 3
     * and sync_get 0 is selected; current -1 is not.
     */
    Cursor getDownloadUpgradeBooksCursor(final Account user) {
        String where = userSelection(user) + " AND " + Books.Col.CONTENT_VERSION.sqlColumnName
                + " > " + Books.Col.CURRENT_VERSION.sqlColumnName + " AND "
                + Books.Col.CURRENT_VERSION.sqlColumnName + " >  0 AND "
                + Books.Col.SYNC_GET.sqlColumnName + " = 0";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(where, null);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Sets or clears the download-queue flag by internal id for every account. Any updated-row
     * count other than 1 is only logged.
     */
    void setSyncGet(final long bookNodeId, final boolean b) {
        final ContentValues cv = new ContentValues();
        cv.put(Books.Col.SYNC_GET.sqlColumnName, b ? 1 : 0);
        synchronized (mLock) {
            long updated = mDatabase.update("bookContent", 2, cv,
                    Books.Col.INTERNAL_ID.sqlColumnName + " = ?",
                    new String[]{String.valueOf(bookNodeId)});
            if (updated == 1) {
                KirjaLog.v(TAG, "Book (nid:" + bookNodeId + ") updated SYNC_FLAG=" + b);
            } else {
                KirjaLog.w(
                        TAG,
                        "Book (nid:" + bookNodeId + ") NOT updated SYNC_FLAG=" + b
                                + ", Update return: " + updated);
            }
        }
    }

    /**
     * Follows the setSyncGet pattern for the encrypted flag; bookId is matched against the
     * internal id.
     */
    void setEncryption(final long bookId, final boolean b) {
        final ContentValues cv = new ContentValues();
        cv.put(Books.Col.ENCRYPTED.sqlColumnName, b ? 1 : 0);
        synchronized (mLock) {
            long updated = mDatabase.update("bookContent", 2, cv,
                    Books.Col.INTERNAL_ID.sqlColumnName + " = ?",
                    new String[]{String.valueOf(bookId)});
            if (updated == 1) {
                KirjaLog.v(TAG, "Book (nid:" + bookId + ") updated ENCRYPTED=" + b);
            } else {
                KirjaLog.w(
                        TAG,
                        "Book (nid:" + bookId + ") NOT updated ENCRYPTED=" + b
                                + ", Update return: " + updated);
            }
        }
    }

    /**
     * Stores the error code and message and resets load_progress to 0. The book then no longer
     * counts as downloaded in DEVICE filtering or in queries that need progress above 0.
     */
    void setError(final long bookNodeId, final int errorCode, final String errorMsg) {
        final ContentValues cv = new ContentValues();
        cv.put(Books.Col.ERROR.sqlColumnName, errorCode);
        cv.put(Books.Col.ERROR_MESSAGE.sqlColumnName, errorMsg);
        cv.put(Books.Col.LOAD_PROGRESS.sqlColumnName, 0.0f);
        synchronized (mLock) {
            long updated = mDatabase.update("bookContent", 2, cv,
                    Books.Col.INTERNAL_ID.sqlColumnName + " = ?",
                    new String[]{String.valueOf(bookNodeId)});
            // The BookError lookup is used only for the log text.
            final BookError theError = BookError.getBookError(errorCode);
            if (updated == 1) {
                KirjaLog.v(TAG, "Book (node id:" + bookNodeId + ") updated Error=" + theError
                        + ", message=" + errorMsg);
            } else {
                KirjaLog.w(
                        TAG,
                        "Book (node id:" + bookNodeId + ") NOT updated Error=" + theError
                                + ", Update return: " + updated);
            }
        }
    }

    /**
     * Records which content version is on disk; getDownloadUpgradeBooksCursor compares it with
     * content_version.
     */
    void setLoadedVersion(final long bookNodeId, final int version) {
        final ContentValues cv = new ContentValues();
        cv.put(Books.Col.CURRENT_VERSION.sqlColumnName, version);
        synchronized (mLock) {
            long updated = mDatabase.update("bookContent", 2, cv,
                    Books.Col.INTERNAL_ID.sqlColumnName + " = ?",
                    new String[]{String.valueOf(bookNodeId)});
            if (updated == 1) {
                KirjaLog.v(TAG, "Book (id:" + bookNodeId + ") updated current_version=" + version);
            } else {
                KirjaLog.w(TAG, "Book (id:" + bookNodeId + ") NOT updated current_version=" + version
                        + ", Update return: "
                        + updated);
            }
        }
    }

    /**
     * Unlike the setters above, this update is scoped to the account through userSelection. timeMs
     * is written as given; setLastReadPosition passes System.currentTimeMillis().
     */
    void setBookAccessTime(final String bookNodeId, final Account user, final long timeMs) {
        final ContentValues cv = new ContentValues();
        cv.put(Books.Col.READ_TIME.sqlColumnName, timeMs);
        final String whereClause = userSelection(user) + " AND "
                + Books.Col.INTERNAL_ID.sqlColumnName + " = ?";
        synchronized (mLock) {
            long updated = mDatabase.update("bookContent", 2, cv, whereClause, new String[]{bookNodeId});
            if (updated == 1) {
                KirjaLog.v(TAG, "AccessTime updated (nid:" + bookNodeId + ") to value: " + timeMs);
            } else {
                KirjaLog.w(TAG, "AccessTime NOT updated (nid:" + bookNodeId + "). Update return: "
                        + updated);
            }
        }
    }

    // Removes book's content in filesystem and metadata in DB, do not touch Bookmarks.
    void deleteAllBooks(final Account user) {
        // The first pass removes the files of local books and notifies the provider after each
        // one.
        BookCursor bdc = new BookCursor(getAllBooksCursor());
        while (bdc.moveToNext()) {
            if (bdc.isLocal())  {
                bdc.delete(mContext);
                EbookProvider.notifyDatabaseContentChanged(mContext);
            }
        }
        bdc.close();

        // The second pass calls delete on every row, local or not, before the table is emptied.
        BookCursor bdc2 = new BookCursor(getAllBooksCursor());
        while (bdc2.moveToNext()) {
            bdc2.delete(mContext);
        }
        bdc2.close();

        synchronized (mLock) {
            // A null where clause deletes all rows of every account.
            mDatabase.delete("bookContent", null, null);
        }

        EbookProvider.notifyDatabaseContentChanged(mContext);
    }

    // Removes book's old version content in filesystem, does not remove metadata in DB.
    void deleteOldVersionBooks(final Account user) {
        // Any exception from the walk is caught and logged, and the cursor is still closed in
        // finally.
        BookCursor bdc = null;
        try {
            bdc = new BookCursor(getAllLocalBooksCursorByAccount(user));
            while (bdc.moveToNext()) {
                // deleteOldVersions runs once for each book with some download progress or a
                // queued download.
                bdc.deleteOldVersions(mContext);
            }
        } catch (Exception e) {
            KirjaLog.d(TAG, "exception", e);
        } finally {
            if (bdc != null && !bdc.isClosed()) {
                bdc.close();
            }
        }
    }

    /**
     * Deletes a book together with its bookmarks and highlights. The matching bookmark ids are
     * collected first and deleted one by one, then the book's files are removed, then its row
     * through deleteBook. Any exception is swallowed, so the caller is never told of a failure.
     */
    void deleteBookAndBookmark(Account user, String nodeId) {
        BookCursor bc = null;
        BookmarkCursor bmc = null;

        try {
            bmc = new BookmarkCursor(getBookmarks(user, nodeId));
            // Ids are collected before deleting so rows are not removed while the cursor walks
            // them; the set also folds duplicate ids.
            Set<Integer> indices = new HashSet<>();
            while (bmc.moveToNext()) {
                indices.add(bmc.getColId());
            }
            for (Integer idx : indices) {
                deleteBookmark(String.valueOf(idx));
            }

            // Remove book metadata and local files
            bc = getBookCursorByBookNodeId(nodeId, user);
            if(bc.moveToFirst()) {
                // bc is closed here, and the finally block skips it through isClosed.
                bc.delete(mContext);
                bc.close();
            }
            // deleteBook runs its own lookup, delete, license removal and notification.
            deleteBook(nodeId, user);
        } catch (Exception e) {
        } finally {
            if (bmc != null && !bmc.isClosed()) {
                bmc.close();
            }

            if (bc != null && !bc.isClosed()) {
                bc.close();
            }
        }
    }

    /**
     * Deletes the account's bookmark rows for one book whose location id is in whereIn. whereIn is
     * placed verbatim inside IN ( ), so it must already be SQL list text such as 5, 7.
     */
    void deleteUnusedAudioBookmark(final Account user, final String nodeId, final String whereIn) {
        final String where = userBookmark(user) + " AND " + Bookmarks.Col.BOOK_ID.sqlColumnName
                + " = ? AND " + Bookmarks.Col.LOCATION_ID
                + " IN ( " + whereIn + " ) ";
        synchronized (mLock) {
            mDatabase.delete("bookmarkContent", where, new String[]{nodeId});
        }
    }

    /**
     * Account filter for bookmark rows: without an account, only rows with a NULL user; with one,
     * only that exact escaped name. Unlike userSelection, rows with a NULL user are not shared
     * with a signed-in account.
     */
    private static String userBookmark(final Account user) {
        if (user == null) {
            return Bookmarks.Col.USER.sqlColumnName + " IS NULL ";
        } else {
            return Bookmarks.Col.USER.sqlColumnName + " = " + DatabaseUtils.sqlEscapeString(AccountUtil.getAccountName(user));
        }
    }

	/**
	 * Chapters of one book version, ordered by track. The account is compared through userCH,
	 * which lower-cases the name.
	 */
	Cursor getChapterCursor(final String username, final String bookNodeId, final String contentVersion) {
		final String whereClause = Chapters.Col.BOOK_ID.sqlColumnName + " = ?"
				+ " AND " + userCH(username) + " AND "
				+ Chapters.Col.BOOK_VERSION.sqlColumnName + " = ?";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("chapters");
        queryBuilder.selection(whereClause, new String[]{bookNodeId, contentVersion});
        queryBuilder.orderBy(Chapters.Col.TRACK.sqlColumnName);

		synchronized (mLock) {
			return mDatabase.query(queryBuilder.create());
		}
	}

	/**
	 * Compares against the name lower-cased in the English locale, so a row matches only if it
	 * holds the name in lower case.
	 */
	private static String userCH(final String username) {
		if (username == null) {
			return Chapters.Col.USER.sqlColumnName + " IS NULL ";
		} else {
			return Chapters.Col.USER.sqlColumnName + " = " + DatabaseUtils.sqlEscapeString(username.toLowerCase(Locale.ENGLISH));
		}
	}

    /**
     * Upserts the content-type row for protection, file type and MIME type and returns its _id:
     * update first, insert when nothing matched, otherwise query for the id. It returns -1 when
     * the insert fails and 0 when the lookup finds no row. Missing JSON keys throw JSONException
     * to addBook.
     */
    private long getBookContentType(final JSONObject bookJsonObject) throws JSONException {
        final String protection = bookJsonObject.getString("protection");
        final String filetype = bookJsonObject.getString("filetype");
        final String mimetype = bookJsonObject.getString("mimetype");
        long index = 0;

        final ContentValues cv = new ContentValues();
        cv.put(ContentType.Col.PROTECTION.sqlColumnName, protection);
        cv.put(ContentType.Col.FILE_TYPE.sqlColumnName, filetype);
        cv.put(ContentType.Col.MIME_TYPE.sqlColumnName, mimetype);

        final String where = ContentType.Col.PROTECTION.sqlColumnName + " = ? "
                + " AND " + ContentType.Col.FILE_TYPE.sqlColumnName + " = ?"
                + " AND " + ContentType.Col.MIME_TYPE.sqlColumnName + " = ? ";
        final String[] whereArgs = new String[]{protection, filetype, mimetype};

        synchronized (mLock) {
            // The update writes the same three values the where clause tests, so it only serves to
            // check whether the row exists.
            int count = mDatabase.update("contentType", 2, cv, where, whereArgs);
            if (count == 0) {
                long id = mDatabase.insert("contentType", 2, cv);
                index = id;
                if (id == -1) {
                    String msg = "Content type NOT added: " + Arrays.toString(whereArgs);
                    KirjaLog.w(TAG, msg);
                    ErrorReporterProvider.INSTANCE.getReporter().log(msg);
                } else {
                    KirjaLog.v(TAG, "Content type added, and row index:" + index);
                }
            } else {
                final SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("contentType");
                queryBuilder.selection(where, whereArgs);

                ContentTypeCursor ctc = new ContentTypeCursor(mDatabase.query(queryBuilder.create()));
                if (ctc.moveToFirst()) {
                    index = ctc.getDatabaseIndex();
                }
                ctc.close();
            }
        }
        return index;
    }

    /**
     * Same upsert shape as getBookContentType, keyed on path and name. A null or non-positive id
     * with an empty name returns -1 before the database is touched, and addBook then leaves the
     * publisher column unset.
     */
    private long getBookPublisher(final JSONObject publisherJsonObject) throws JSONException {
        long index = 0;
        int publishId = -1;
        if (!publisherJsonObject.isNull("id")) {
            publishId = publisherJsonObject.getInt("id");
        }
        final String path = publisherJsonObject.getString("path");
        final String publishName = publisherJsonObject.getString("name");

        final ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        if (publishId <= 0 && TextUtils.isEmpty(publishName)) {
            errorReporter.log("Publisher empty name");
            return -1;
        }

        ContentValues cv = new ContentValues();
        // Non-positive ids are stored as NULL.
        if(publishId > 0) {
            cv.put(Publisher.Col.PUBLISH_ID.sqlColumnName, publishId);
        } else {
            cv.putNull(Publisher.Col.PUBLISH_ID.sqlColumnName);
        }
        cv.put(Publisher.Col.PATH.sqlColumnName, path);
        cv.put(Publisher.Col.PUBLISH_NAME.sqlColumnName, publishName);

        final String where = Publisher.Col.PATH.sqlColumnName + " = ? "
                + " AND " + Publisher.Col.PUBLISH_NAME.sqlColumnName + " = ? ";
        final String[] whereArgs = new String[]{ path, publishName };

        synchronized (mLock) {
            int count = mDatabase.update("publisher", 2, cv, where, whereArgs);
            if (count == 0) {
                long id = mDatabase.insert("publisher", 2, cv);
                index = id;
                if (id == -1) {
                    String msg = "Publisher NOT added: " + Arrays.toString(whereArgs);
                    KirjaLog.w(TAG, msg);
                    errorReporter.log(msg);
                } else {
                    KirjaLog.v(TAG, "Publisher added, and row index:" + index);
                }
            } else {
                SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("publisher");
                queryBuilder.selection(where, whereArgs);
                PublisherCursor pc = new PublisherCursor(mDatabase.query(queryBuilder.create()));
                if (pc.moveToNext()) {
                    index = pc.getDatabaseIndex();
                }
                pc.close();
            }
        }
        return index;
    }

    /**
     * Upserts one author row per array element for the book, keyed on path, sort name, role, name
     * and book id. author_id is not part of the key, so an update can change it. A missing title,
     * path or role throws JSONException and stops the loop.
     */
    private void setAuthors(final JSONArray authors, final long bookID) throws JSONException {
        ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        for (int i = 0; i < authors.length(); i++) {
            final JSONObject authorObject = authors.getJSONObject(i);
            String id = null;
            if (!authorObject.isNull("id")){
                id = authorObject.getString("id");
            }
            String name = authorObject.getString("title");
            if (TextUtils.isEmpty(name)) {
                // An empty title is stored as UNKNOWN, and that value is also the sort name unless
                // sortName is given.
                name = "UNKNOWN";
            }
            String sortableName = name;
            if(!authorObject.isNull("sortName")) {
                sortableName = authorObject.getString("sortName");
            }
            final String path = authorObject.getString("path");
            final String role = authorObject.getString("role");

            final ContentValues cv = new ContentValues();
            // An empty id string is stored as NULL.
            if (TextUtils.isEmpty(id)) {
                cv.putNull(Author.Col.AUTHOR_ID.sqlColumnName);
            } else {
                cv.put(Author.Col.AUTHOR_ID.sqlColumnName, id);
            }
            cv.put(Author.Col.PATH.sqlColumnName, path);
            cv.put(Author.Col.SORT_NAME.sqlColumnName, sortableName);
            cv.put(Author.Col.ROLE.sqlColumnName, role);
            cv.put(Author.Col.AUTHOR_NAME.sqlColumnName, name);
            cv.put(Author.Col.BOOK_ID.sqlColumnName, bookID);

            final String where = Author.Col.PATH.sqlColumnName
                    + " = ? AND " + Author.Col.SORT_NAME.sqlColumnName + " = ? "
                    + " AND " + Author.Col.ROLE.sqlColumnName + " = ? "
                    + " AND " + Author.Col.AUTHOR_NAME.sqlColumnName + " = ? "
                    + " AND " + Author.Col.BOOK_ID.sqlColumnName + " = ? ";

            final String[] whereArgs = new String[]{path, sortableName, role, name, String.valueOf(bookID)};

            synchronized (mLock) {
                if (mDatabase.update("author", 2, cv, where, whereArgs) == 0) {
                    long index = mDatabase.insert("author", 2, cv);
                    if (index != -1) {
                        KirjaLog.v(TAG, "Author added, and row index:" + index);
                    } else {
                        String msg = "Failed to add author: " + Arrays.toString(whereArgs);
                        KirjaLog.w(TAG, msg);
                        // An insert failure is reported as a PseudoDatabaseException but does not
                        // stop the remaining authors.
                        errorReporter.logException(new PseudoDatabaseException(msg));
                    }
                }
            }
        }
    }

    /**
     * Keeps one rating row per book, keyed on the book id: a later sync replaces it. The returned
     * row id, or -1, becomes the book's rating reference.
     */
    private long getRating(final long bookID, final JSONObject json) throws JSONException {
        final ContentValues cv = new ContentValues();
        cv.put(Rating.Col._ID.sqlColumnName, bookID);
        cv.put(Rating.Col.BOOK_ID.sqlColumnName, bookID);
        // average is required and read as text; count defaults to 0 when absent.
        cv.put(Rating.Col.AVERAGE.sqlColumnName, json.getString("average"));
        cv.put(Rating.Col.COUNT.sqlColumnName, json.optInt("count"));
        // userGrade is written only when the key exists. Because the insert below replaces the
        // whole row, an earlier grade is dropped when the server omits the key.
        if (json.has("userGrade")) {
            cv.put(Rating.Col.USER_GRADE.sqlColumnName, json.optString("userGrade"));
        }
        long index;
        synchronized (mLock) {
            // Conflict algorithm 5 is CONFLICT_REPLACE: the row whose _id equals the book id is
            // deleted and inserted anew.
            index = mDatabase.insert("rating", 5, cv);
        }
        return index;
    }

    /**
     * Upserts the category rows of the book and returns their ids as a delimited string. Ids 12
     * and 34 give ';12;34;', and an empty array gives ';'. getFilterClause matches against this
     * format.
     */
    private String setCategories(final JSONArray categories, final long bookID) throws JSONException {
        ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        String catSaved = ";";
        for (int i = 0; i < categories.length(); i++) {
            final JSONObject catObj = categories.getJSONObject(i);
            final int id = catObj.getInt("id");
            final String name = catObj.getString("name");
            final String path = catObj.getString("path");
            // A missing parent is stored as -1, and that value is part of the upsert key.
            int parent = -1;
            if (catObj.has("parent")) {
                parent = catObj.getInt("parent");
            }

            final ContentValues cv = new ContentValues();
            cv.put(Category.Col.CATEGORY_ID.sqlColumnName, id);
            cv.put(Category.Col.PATH.sqlColumnName, path);
            cv.put(Category.Col.CATEGORY_NAME.sqlColumnName, name);
            cv.put(Category.Col.PARENT.sqlColumnName, parent);
            cv.put(Category.Col.BOOK_ID.sqlColumnName, bookID);

            final String where = Category.Col.CATEGORY_ID.sqlColumnName + " = ? "
                    + " AND " + Category.Col.CATEGORY_NAME.sqlColumnName + " = ? "
                    + " AND " + Category.Col.PATH.sqlColumnName + " = ? "
                    + " AND " + Category.Col.PARENT.sqlColumnName + " = ? "
                    + " AND " + Category.Col.BOOK_ID.sqlColumnName + " = ? ";

            final String[] whereArgs = new String[]{String.valueOf(id), name, path, String.valueOf(parent), String.valueOf(bookID)};

            synchronized (mLock) {
                if (mDatabase.update("category", 2, cv, where, whereArgs) == 0) {
                    long index = mDatabase.insert("category", 2, cv);
                    if (index == -1) {
                        String msg = "Failed to add category: " + Arrays.toString(whereArgs);
                        KirjaLog.w(TAG, msg);
                        errorReporter.logException(new PseudoDatabaseException(msg));
                    } else {
                        KirjaLog.v(TAG, "Category added, and row index:" + index);
                    }
                }
            }
            // Formatted with Locale.US so the digits stay ASCII and the stored list keeps a fixed
            // format.
            catSaved = String.format(Locale.US, "%s%d;", catSaved, id);
        }
        return catSaved;
    }

    /**
     * Node ids of all book rows that are not side-loaded, read from the unfiltered cursor. If an
     * exception occurs, the ids gathered so far are returned.
     */
    private Set<Long> getCurrentBookIds(final Account account) {
        Set<Long> allBookNodes = new HashSet<>();

        BookCursor bc = null;
        try {
            bc = new BookCursor(getAllBooksCursor());
            for (boolean hasRow = bc.moveToFirst(); hasRow; hasRow = bc.moveToNext()) {
                final Long bookNodeId = bc.getNodeID();
                // Side-loaded books never enter the set, so a sync never deletes them.
                if (!bc.isSideLoadBook()) {
                    allBookNodes.add(bookNodeId);
                }
            }
        } catch (Exception e) {
            KirjaLog.d(TAG, "exception", e);
        } finally {
            if (bc != null && !bc.isClosed()) {
                bc.close();
            }
        }
        return allBookNodes;
    }

    /**
     * Filter out all JSON book objects from the book package
     * @param bookPackageJson
     * @return set of JSON book objects
     */
    private Set<JSONObject> filterBookJsonObjects(JSONObject bookPackageJson) {
        ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        errorReporter.log("filterBookJsonObjects");

        // A HashSet of JSONObject, so the books are processed in no particular order, not in array
        // order.
        Set<JSONObject> result = new HashSet<>();

        try {
            // A books array takes precedence. A single book object is used only when books is
            // missing or null, and when neither is present the set is empty.
            if (bookPackageJson.has("books") && !bookPackageJson.isNull("books")) {
                JSONArray bookArray = bookPackageJson.getJSONArray("books");
                for (int i = 0, le = bookArray.length(); i < le; i++) {
                    JSONObject bookJsonObject = bookArray.getJSONObject(i);
                    result.add(bookJsonObject);
                }
            } else if (bookPackageJson.has("book") && !bookPackageJson.isNull("book")) {
                JSONObject bookJsonObject = bookPackageJson.getJSONObject("book");
                result.add(bookJsonObject);
            }
        } catch (JSONException ex) {
            // When an element is malformed, the objects already collected are still returned.
            errorReporter.log("Failed to get book Json object");
            errorReporter.logException(ex);
            KirjaLog.d(TAG, "Failed to get book Json object", ex);
        }
        return result;
    }

    /**
     * Full sync: every received book is upserted, then each previously stored book that is not
     * side-loaded and not in the package is deleted along with its bookmarks. If any addBook
     * throws JSONException, the method returns before any deletion.
     */
    void syncBookContent(final JSONObject bookJsonObject, final Account user) {
        ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        errorReporter.log("syncBookContent");
        Set<Long> allBookNodes = getCurrentBookIds(user);

        // After adding the received books, allBookNodesBackup holds only the books that
        // are no longer in the received package.
        Set<Long> allBookNodesBackup = new HashSet<>(allBookNodes);

        // Add or update books
        Set<JSONObject> bookJsonObjects = filterBookJsonObjects(bookJsonObject);
        // Counts received book objects, not books actually written, since addBook skips
        // unsupported ones.
        int booksStored = bookJsonObjects.size();
        errorReporter.setCustomKey("books_stored", booksStored);
        try {
            for (JSONObject object : bookJsonObjects) {
                final long bookNodeId = object.getLong("id");
                addBook(object, user);
                // An id is removed from the delete list only after addBook returns for it.
                // Unsupported books return early from addBook without throwing, so they stay off
                // the delete list too.
                allBookNodesBackup.remove(bookNodeId);
            }

            // More than one pending removal is reported as a PseudoBookshelfSyncException, but the
            // deletions still go ahead.
            if (allBookNodesBackup.size() > 1) {
                String msg = "Current bookshelf size: " + allBookNodes.size() + ", new bookshelf size: " + booksStored
                        + ", books to be removed: " + allBookNodesBackup.size();
                KirjaLog.w(TAG, msg);
                errorReporter.log(msg);
                errorReporter.logException(new PseudoBookshelfSyncException("Too many books to be removed"));
            }

            // Remove the non used books
            for (Long bookNodeId : allBookNodesBackup) {
                // Each deletion runs its own locked statements; there is no enclosing transaction.
                deleteBookAndBookmark(user, bookNodeId.toString());
            }
        } catch (JSONException ex) {
            errorReporter.log("Adding a book failed");
            errorReporter.logException(ex);
            KirjaLog.d(TAG, "Adding a book failed", ex);
            return;
        }
    }

    /**
     * Additive counterpart of syncBookContent: it upserts the received books and deletes nothing.
     */
    void addBookContent(final JSONObject bookJsonObject, final Account user) {
        ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        errorReporter.log("addBookContent");

        Set<JSONObject> bookJsonObjects = filterBookJsonObjects(bookJsonObject);
        errorReporter.setCustomKey("books_stored", bookJsonObjects.size());
        try {
            for (JSONObject object : bookJsonObjects) {
                addBook(object, user);
            }
        } catch (JSONException e) {
            errorReporter.log("Adding a book failed");
            errorReporter.logException(e);
            KirjaLog.d(TAG, "Adding a book failed", e);
            return;
        }
    }

    /**
     * Upserts one book for the account. Related rows (rating, publisher, content type, categories,
     * readers, authors, availability dates) are written first, each in its own locked call, and
     * their ids or strings go into the book's ContentValues. The book row is then updated by
     * internal id and account, or inserted when nothing matched. A JSONException from a required
     * key aborts the book and propagates, leaving any related rows already written in place.
     */
    private void addBook(final JSONObject bookJsonObject, final Account user) throws JSONException {
        ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
        final long bookNodeId = bookJsonObject.getLong("id");

        logBookNameToFirebase(errorReporter, bookJsonObject, bookNodeId);

        // Unsupported books are skipped before any write. The check also throws JSONException when
        // the contentType object is missing.
        if (isContentTypeUnsupported(bookJsonObject)) {
            String msg = "unsupported book: NOT load book node id: " + bookNodeId;
            KirjaLog.d(TAG, msg);
            errorReporter.log(msg);
            return;
        }

        final ContentValues cv = new ContentValues();
        // A NULL user makes the row visible to every account through userSelection.
        if (user == null) {
            cv.putNull(Books.Col.USER.sqlColumnName);
        } else {
            cv.put(Books.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
        }
        cv.put(Books.Col.INTERNAL_ID.sqlColumnName, bookNodeId);
        cv.put(Books.Col.CONTENT_VERSION.sqlColumnName, bookJsonObject.getInt("contentRevision"));
        cv.put(Books.Col.PATH.sqlColumnName, bookJsonObject.getString("path"));

        if (!bookJsonObject.isNull("rating")) {
            JSONObject ratingJsonObject = bookJsonObject.getJSONObject("rating");
            long ratingId = getRating(bookNodeId, ratingJsonObject);
            cv.put(Books.Col.RATING.sqlColumnName, ratingId);
        }

        if (!bookJsonObject.isNull("publisher")) {
            final JSONObject publisherJsonObject = bookJsonObject.getJSONObject("publisher");
            long publisherIdx = getBookPublisher(publisherJsonObject);
            // Only a positive publisher id is stored. Otherwise the column is left out, so an
            // update keeps the previous value.
            if (publisherIdx > 0) {
                cv.put(Books.Col.PUBLISHER.sqlColumnName, publisherIdx);
            }
        }
        final JSONObject contentTypeJsonObject = bookJsonObject.getJSONObject("contentType");
        // contentType is required. Its id is stored as returned, including 0 or -1 when the lookup
        // or insert failed.
        long contentTypeIdx = getBookContentType(contentTypeJsonObject);
        cv.put(Books.Col.CONTENT_TYPE.sqlColumnName, contentTypeIdx);

        if (!bookJsonObject.isNull("categories")) {
            final JSONArray categories = bookJsonObject.getJSONArray("categories");
            String bookCategories = setCategories(categories, bookNodeId);
            cv.put(Books.Col.CATEGORIES.sqlColumnName, bookCategories);
        }

        if (!bookJsonObject.isNull("published")) {
            ContentValuesUtil.cvPutJSONInt(cv, bookJsonObject, Books.Col.PUBLISHED_YEAR.sqlColumnName, "published");
        }

        ContentValuesUtil.cvPutJSONInt(cv, bookJsonObject, Books.Col.FILE_SIZE.sqlColumnName, "filesize");
        ContentValuesUtil.cvPutJSONBoolean(cv, bookJsonObject, Books.Col.WEB_READ.sqlColumnName, "webReadAvailable");
        ContentValuesUtil.cvPutJSONBoolean(cv, bookJsonObject, Books.Col.WISHED_LIST.sqlColumnName, "wishlisted");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.PRICE.sqlColumnName, "price");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.CURRENT_PRICE.sqlColumnName, "currentPrice");
        if (!bookJsonObject.isNull("pageCount")) {
            ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.PAGE_COUNT.sqlColumnName, "pageCount");
        }

        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.BOOK_NAME.sqlColumnName, "title");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.ISBN.sqlColumnName, "isbn");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.INTRO_TEXT.sqlColumnName, "description");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.LANGUAGE.sqlColumnName, "language");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.ORDER_ID.sqlColumnName, "orderId");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.PUBLISHED_TIMESTAMP.sqlColumnName, "publishedTimestamp");
        ContentValuesUtil.cvPutJSONStringMandatory(cv, bookJsonObject, Books.Col.COVER_URL.sqlColumnName, "coverImage");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, Books.Col.COVER_URL_LARGE.sqlColumnName, "coverImage800");
        ContentValuesUtil.cvPutJSONString(cv, bookJsonObject, "translator", "translator");

        JSONObject adJsonObject = null;
        // audioBookDetails also decides below whether readers stand in for authors.
        if (bookJsonObject.has("audioBookDetails") && !bookJsonObject.isNull("audioBookDetails") ) {
            adJsonObject = bookJsonObject.getJSONObject("audioBookDetails");

            if (adJsonObject.has("length")) {
                cv.put(Books.Col.LENGTH.sqlColumnName, adJsonObject.getString("length"));
            }

            // Store the audio book's readers also as "readers" for books
            if ( !adJsonObject.isNull("readers") && adJsonObject.has("readers")) {
                final JSONArray readersArray = adJsonObject.getJSONArray("readers");
                // BookDatabaseExt stores the readers separately, whether or not they are also used
                // as authors.
                BookDatabaseExt.setReaders(readersArray, bookNodeId);
            }
        }

        if (!bookJsonObject.isNull("authors")) {
            final JSONArray authors = bookJsonObject.getJSONArray("authors");
            // Add all authors to DB; without authors, the audio book readers are stored as authors.
            if(authors.length() > 0) {
                setAuthors(authors, bookNodeId);
            } else if (adJsonObject != null && adJsonObject.has("readers") && bookJsonObject.has("audioBookDetails") && !bookJsonObject.isNull("audioBookDetails")) {
                // Readers become authors only when the authors array exists but is empty.
                JSONObject audioBookDetails = bookJsonObject.getJSONObject("audioBookDetails");
                final JSONArray readersArray = audioBookDetails.getJSONArray("readers");
                setAuthors(readersArray, bookNodeId);
            }
        }

        if (bookJsonObject.has("origin")) {
            cv.put(Books.Col.ORIGIN.sqlColumnName, bookJsonObject.getString("origin"));
        }

        // Add alternative book formats
        if (bookJsonObject.has("altBookFormats")) {
            JSONArray bookFormatArray = bookJsonObject.getJSONArray("altBookFormats");
            Set<String> altFormats = new HashSet<>();
            if(bookFormatArray.length() > 0) {
                for(int i = 0; i < bookFormatArray.length(); i++) {
                    altFormats.add(bookFormatArray.getString(i));
                }
            }

            // Format alternative format string
            String altFormatStr = "";
            // Duplicates fold in the set, and the join follows HashSet order, so [epub, pdf, epub]
            // becomes two entries joined by ';' in no fixed order.
            if(!altFormats.isEmpty())
                altFormatStr = TextUtils.join(";", altFormats);
            // An empty array stores an empty string, not NULL.
            cv.put(Books.Col.ALTERNATIVE_FORMAT.sqlColumnName, altFormatStr);
        }

        // Add book modified timestamp as loaded time
        if (bookJsonObject.has("modified")) {
            long timeOrderedMs = 0;
            try {
                // modified is in seconds and is stored in milliseconds: 1234 becomes 1234000. A
                // non-numeric value stores 0.
                timeOrderedMs = bookJsonObject.getLong("modified") * 1000L;
            } catch (Exception ex) {
                KirjaLog.d(TAG, "exception", ex);
            }
            cv.put(Books.Col.LOADED_TIME.sqlColumnName, timeOrderedMs);
        } else {
            KirjaLog.w(TAG, "Book does not have order timestamp, NID: " + bookNodeId);
        }

        if (bookJsonObject.has("stner") && !bookJsonObject.isNull("stner")) {
            storeAvailabilityDates(bookNodeId, bookJsonObject.getJSONObject("stner"), errorReporter);
        }

        /* Write into the database Block */
        final String where = Books.Col.INTERNAL_ID.sqlColumnName + " = " + bookNodeId + " AND " + userSelection(user);
        // bookNodeId is a long, so it is concatenated as plain digits; the account part comes from
        // userSelection.
        synchronized (mLock) {
            long updated = mDatabase.update("bookContent", 2, cv, where, null);
            boolean updateSuccess = updated == 1;
            // 0 rows updated means insert, 1 is a normal update, and more than 1 is logged as an
            // error while those rows stay updated.
            boolean insertNeeded = updated == 0;

            if (insertNeeded) {
                // Only new rows get these defaults: location sync pending, location version 0 and
                // current version -1. The -1 keeps the book out of getDownloadUpgradeBooksCursor
                // until setLoadedVersion runs.
                cv.put(Books.Col.SYNC_LOCATION.sqlColumnName, 1);
                cv.put(Books.Col.LOCATION_VERSION.sqlColumnName, 0);
                cv.put(Books.Col.CURRENT_VERSION.sqlColumnName, -1); // not loaded yet
                long index = mDatabase.insert("bookContent", 2, cv);
                if (index == -1) {
                    String msg = "New book NOT added, NID:" + bookNodeId;
                    KirjaLog.w(TAG, msg);
                    errorReporter.logException(new PseudoDatabaseException(msg));
                } else {
                    KirjaLog.v(TAG, "New book added, NID:" + bookNodeId + ", id:" + index);
                    // Only an insert sends a per-row provider notification; an update sends none
                    // here.
                    EbookProvider.notifyDatabaseContentChanged(mContext, index);
                }
            } else if (updateSuccess) {
                KirjaLog.v(TAG, "Book updated, NID:" + bookNodeId);
            } else {
                String msg = "Book updated, NID:" + bookNodeId + ", several database rows affected:" + updated;
                KirjaLog.w(TAG, msg);
                errorReporter.log("Multiple rows affected, suppose not to happen!");
                errorReporter.logException(new PseudoDatabaseException(msg));
            }
        }
    }

    /**
     * Parses start, end and available with the API date format and passes them to
     * DatabaseAvailabilityFiller. A parse failure or missing key is logged, and the book is still
     * stored.
     */
    private void storeAvailabilityDates(
            long bookId,
            JSONObject stner,
            ErrorReporter errorReporter) {
        try {
            Date access = TimeUtils.getKIRJA_API_FORMAT().parse(stner.getString("start"));
            Date expire = TimeUtils.getKIRJA_API_FORMAT().parse(stner.getString("end"));
            Date available = TimeUtils.getKIRJA_API_FORMAT().parse(stner.getString("available"));

            Objects.requireNonNull(access);
            Objects.requireNonNull(expire);
            Objects.requireNonNull(available);

            DatabaseAvailabilityFiller.insertAvailabilityDates(
                    bookId,
                    access,
                    expire,
                    available);
        } catch (ParseException | JSONException e) {
            String msg = "storeAvailabilityDates failed for book " + bookId + " because of exception "
                    + e.toString();
            errorReporter.log(msg);
            KirjaLog.e(TAG, "storeAvailabilityDates", e);
        }
    }

    /**
     * Adds an addBook breadcrumb with the id and title to the error reporter; a missing title is
     * logged as '-'.
     */
    private void logBookNameToFirebase(ErrorReporter errorReporter, JSONObject bookJsonObject, long bookNodeId) {
        String bookTitle = "-";

        try {
            bookTitle = bookJsonObject.getString("title");
        } catch (JSONException ex) {
            // do nothing
        }

        errorReporter.log("addBook: " + bookNodeId + ", title: " + bookTitle);
    }

    /**
     * Writes the chapter list of an audiobook for the account. Each array entry becomes track i of
     * the book's current content_version, upserted by book, user, track and version; rows for
     * tracks at or beyond the new count are then deleted. A JSONException is logged and stops the
     * remaining chapters.
     */
    void addAudioBook(final JSONObject audiobook, final String nodeId, final Account user) {
        BookCursor bdc = null;
        try {
            final JSONArray chapterJSONArray = audiobook.getJSONArray("chapters");

            // Needs the book row to exist, because its content_version is stamped on every chapter
            // row.
            bdc = getBookCursorByBookNodeId(nodeId, user).moveToFirstCursor();
            for (int i = 0; i < chapterJSONArray.length(); i++) {
                final JSONObject chapterJsonObject = chapterJSONArray.getJSONObject(i);

                final ContentValues cv = new ContentValues();
                if (user == null) {
                    cv.putNull(Chapters.Col.USER.sqlColumnName);
                } else {
                    cv.put(Chapters.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
                }
                cv.put(Chapters.Col.BOOK_ID.sqlColumnName, nodeId);
                cv.put(Chapters.Col.BOOK_VERSION.sqlColumnName, bdc.getContentVersion());
                cv.put(Chapters.Col.TRACK.sqlColumnName, i);
                // size and duration arrive as numeric strings and are converted with Long.valueOf.
                cv.put(Chapters.Col.BYTES.sqlColumnName, Long.valueOf(chapterJsonObject.getString("size")));
                long chapterMs = Long.valueOf(chapterJsonObject.getString("duration"));
                // duration is in seconds: 95 is stored as 95000 milliseconds.
                cv.put(Chapters.Col.MILLISECONDS.sqlColumnName, chapterMs*1000L);
                cv.put(Chapters.Col.URL.sqlColumnName, chapterJsonObject.getString("url"));

                // The user condition comes from userBookmark, so without an account it matches
                // chapters with a NULL user.
                final String where = Chapters.Col.BOOK_ID.sqlColumnName
                        + " = ? AND " + userBookmark(user) + " AND "
                        + Chapters.Col.TRACK.sqlColumnName+ " = ? AND "
                        + Chapters.Col.BOOK_VERSION.sqlColumnName + " = ?";
                final String[] whereArgs = new String[]{
                        String.valueOf(nodeId),
                        String.valueOf(i),
                        String.valueOf(bdc.getContentVersion())
                };

                synchronized (mLock) {
                    // Try update
                    long updated = mDatabase.update("chapters", 2, cv, where, whereArgs);
                    boolean updateSuccess = updated == 1;
                    boolean insertNeeded = updated == 0;

                    if (insertNeeded) {
                        // Try insert
                        long index = mDatabase.insert("chapters", 2, cv);
                        if (index == -1) {
                            KirjaLog.w(
                                    TAG,
                                    "Add NOT chapter for book" + " nid:"
                                            + nodeId + ", version:" + bdc.getContentVersion()
                                            + ", track:" + i);
                        } else {
                            KirjaLog
                                    .v(TAG, "Add chapter for book nid:"
                                            + nodeId + ", version:" + bdc.getContentVersion()
                                            + ", track:" + i);
                        }
                    } else if (updateSuccess) {
                        KirjaLog.v(TAG, "Update chapter for book" + " nid:"
                                + nodeId + ", version:" + bdc.getContentVersion()
                                + ", track:" + i);
                    } else {
                        KirjaLog.w(
                                TAG,
                                "Update NOT chapter for book" + " nid:"
                                        + nodeId + ", version:" + bdc.getContentVersion()
                                        + ", track:" + i + ", Update return: "
                                        + updated);
                    }
                }
            }

            // Removes rows of this content version whose track number is at or above the received
            // chapter count.
            final String where = Chapters.Col.BOOK_ID.sqlColumnName + " = ?"
                    + " AND " + userBookmark(user) + " AND "
                    + Chapters.Col.TRACK.sqlColumnName + " >= " + chapterJSONArray.length()
                    + " AND " + Chapters.Col.BOOK_VERSION.sqlColumnName + " = " + bdc.getContentVersion();
            // For example, with 12 tracks stored earlier and 10 received now, tracks 10 and 11 of
            // that version are deleted.
            synchronized (mLock) {
                int deletedRowsCount = mDatabase.delete("chapters", where, new String[]{nodeId});
                if (deletedRowsCount == 0) {
                    KirjaLog.v(TAG, "No need for chapters overflow delete, NID: " + nodeId + " >> " + deletedRowsCount);
                } else {
                    KirjaLog.d(TAG, "Chapters overflow delete, NID: " + nodeId + ", Deleted rows count:" + deletedRowsCount);
                }
            }
        } catch (JSONException e) {
            KirjaLog.d(TAG, "exception", e);
        } finally {
            try {
                if (bdc != null && !bdc.isClosed()) {
                    bdc.close();
                }
            } catch (Exception ex) {
                KirjaLog.d(TAG, "exception", ex);
            }
        }
    }

    /**
     * Writes the element CFI on every row with this internal id, for any account. It also
     * overwrites each such row's user column with the given account, or with NULL.
     */
    void saveElementCfi(final Account user, final long nodeId, final String elementCfi) {
        final ContentValues cv = new ContentValues();
        if (user == null) {
            cv.putNull(Books.Col.USER.sqlColumnName);
        } else {
            cv.put(Books.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
        }
        cv.put(Books.Col.ELEMENT_CFI.sqlColumnName, elementCfi);

        final String where = Books.Col.INTERNAL_ID.sqlColumnName + " = ? ";
        final String[] whereArgs = new String[]{String.valueOf(nodeId)};

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookContent", 2, cv, where, whereArgs);
        }
        KirjaLog.d(TAG, "Book element cfi update : " + updated);
    }

    /**
     * Sets one track's duration for the book in every content version, for the account. chapterMs
     * is stored as given, already in milliseconds.
     */
    void updateAudioBookChapterDuration(
            Account user,
            long nodeId,
            long trackNumber,
            long chapterMs) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Chapters.Col.MILLISECONDS.sqlColumnName, chapterMs);

        final String where = Chapters.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + userBookmark(user) + " AND "
                + Chapters.Col.TRACK.sqlColumnName+ " = ?";
        final String[] whereArgs = new String[]{
                String.valueOf(nodeId),
                String.valueOf(trackNumber)
        };

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("chapters", 2, contentValues, where, whereArgs);
        }
        KirjaLog.d(TAG, "Audio chapter duration update: " + updated);
    }

    /**
     * Stores reading progress on the account's local last-location row of the book and flags it
     * for upload. Nothing is inserted when that row is missing.
     */
    void updateBookReadingInProgress(final Account user, final long bookNodeId, final double readingInProgress) {
        final ContentValues cv = new ContentValues();
        cv.put(Bookmarks.Col.READING_PROGRESS.sqlColumnName, readingInProgress);
        cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 1);

        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + userBookmark(user) + " AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " = ?";
        final String[] whereArgs = new String[]{
                String.valueOf(bookNodeId),
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal())
        };

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookmarkContent", 2, cv, where, whereArgs);
        }

        KirjaLog.d(TAG, "Book reading in progress update: " + updated);
    }

    /**
     * Hard delete by bookmark _id, for any account.
     */
    void deleteBookmark(final String bookmarkIndex) {
        KirjaLog.v(TAG, "Removed location after DELETE flag, _id: " + bookmarkIndex);
        synchronized (mLock) {
            mDatabase.delete("bookmarkContent",
                Bookmarks.Col._ID.sqlColumnName + " = ?",
                new String[]{bookmarkIndex});
        }
    }

    /**
     * Bookmarks and highlights of one book for the account, excluding rows already flagged for
     * deletion; last-location rows are not included.
     */
    Cursor getBookmarks(final Account user, final String nodeId) {
        String[] whereArgs = {
                nodeId,
                String.valueOf(BookmarkType.BOOKMARK.ordinal()),
                String.valueOf(BookmarkType.HIGHLIGHT.ordinal())
        };

        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND " + userBookmark(user)
            + " AND " + Bookmarks.Col.TYPE.sqlColumnName + " IN (?, ?) "
            + " AND (" + Bookmarks.Col.SYNC_DELETE.sqlColumnName + " = 0 OR "
            + Bookmarks.Col.SYNC_DELETE.sqlColumnName + " IS NULL)";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * All bookmark rows of the book for the account, of any type, except rows flagged for
     * deletion.
     */
    Cursor getAudioBookBookmarks(Account user, String nodeId) {
        String[] whereArgs = {nodeId};
        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND " + userBookmark(user)
                + " AND (" + Bookmarks.Col.SYNC_DELETE.sqlColumnName + " = 0 OR "
                + Bookmarks.Col.SYNC_DELETE.sqlColumnName + " IS NULL)";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Local last-location rows of the book for the account, newest first; setLastReadPosition
     * reads only the first row.
     */
    private Cursor getLastReadPositionLocal(final String nodeId, final Account user) {
        String[] whereArgs = {
                nodeId,
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal())
        };

        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + userBookmark(user)
                + " AND " + Bookmarks.Col.TYPE.sqlColumnName + " = ?";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);
        queryBuilder.orderBy(Bookmarks.Col.ADDED.sqlColumnName + " DESC");

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Saves the reader's current position as the account's local last-location row for the book
     * and marks it for upload. An existing row keeps its reading status, status JSON and progress.
     * A new row gets a fresh location id, READING status and progress 0. The row is updated or
     * inserted, and then the book's access time is set.
     */
    void setLastReadPosition(final long nodeId, final double duration, final int currentChapter, final String localLocationValue, final Account user) {
        final ContentValues values = new ContentValues();

        BookmarkCursor bookmarkCursor = null;
        try {
            if (user == null) {
                values.putNull(Bookmarks.Col.USER.sqlColumnName);
            } else {
                values.put(Bookmarks.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
            }
            values.put(Bookmarks.Col.BOOK_ID.sqlColumnName, nodeId);
            values.put(Bookmarks.Col.TYPE.sqlColumnName, BookmarkType.LASTLOCATION_LOCAL.ordinal());
            values.put(Bookmarks.Col.DEVICE.sqlColumnName, mDeviceNameAsLong);
            // added is in seconds, while the location id below and the read time are in
            // milliseconds.
            values.put(Bookmarks.Col.ADDED.sqlColumnName, System.currentTimeMillis() / 1000L);
            // The duration is truncated to an int.
            values.put(Bookmarks.Col.AUDIO_DURATION.sqlColumnName, (int) duration);
            values.put(Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName, currentChapter);
            values.put(Bookmarks.Col.LOCATION_VALUE.sqlColumnName, localLocationValue);
            values.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 1);

            bookmarkCursor = new BookmarkCursor(getLastReadPositionLocal(String.valueOf(nodeId), user));

            if (bookmarkCursor.moveToFirst()) {
                values.put(Bookmarks.Col.COMMENT.sqlColumnName, bookmarkCursor.getBookReadingStatusRawData());
                values.put(Bookmarks.Col.READING_STATUS.sqlColumnName, bookmarkCursor.getReadingStatus());
                values.put(Bookmarks.Col.READING_PROGRESS.sqlColumnName, bookmarkCursor.getReadingProgress());
            } else {
                values.put(Bookmarks.Col.LOCATION_ID.sqlColumnName, System.currentTimeMillis());

                BookReadingStatus bookReadingStatus = BookReadingStatus.newInstance(nodeId, BookReadingStatus.ReadingStatus.READING);
                values.put(Bookmarks.Col.COMMENT.sqlColumnName, bookReadingStatus.toJsonString());
                values.put(Bookmarks.Col.READING_STATUS.sqlColumnName, bookReadingStatus.getReadingStatusOrdinal());
                values.put(Bookmarks.Col.READING_PROGRESS.sqlColumnName, 0.0d);
            }
        } catch (Exception e) {
            // A failure while preparing the values is logged, and the write below still runs with
            // whatever values were already set.
            KirjaLog.d(TAG, "exception", e);
        } finally {
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {
                bookmarkCursor.close();
            }
        }

        String where = userBookmark(user) + " AND " + Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " = ? ";

        String[] whereArgs = {
                String.valueOf(nodeId),
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal())
        };

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookmarkContent", 2, values, where, whereArgs);
            KirjaLog.v(TAG, "update local location, NID: " + nodeId + ", value: " + updated);

            // The insert uses CONFLICT_ABORT; a failure shows only as -1 in the log.
            if (updated == 0) {
                // No existing local location, insert a new one
                long index = mDatabase.insert("bookmarkContent", 2, values);
                KirjaLog.v(TAG, "insert local location, NID: " + nodeId + ", id: " + index);
            }
        }
        setBookAccessTime(String.valueOf(nodeId), user, System.currentTimeMillis());
    }

	/**
	 * Remote last-location rows of the book for the exact account name, newest first.
	 * saveLocationImpl reuses the first row's _id.
	 */
	private Cursor getLastReadPositionRemote(final String nodeId, final Account user) {
        String[] whereArgs = {
                nodeId,
                AccountUtil.getAccountName(user),
                String.valueOf(BookmarkType.LASTLOCATION_REMOTE.ordinal())
        };
		final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + Bookmarks.Col.USER.sqlColumnName + " = ? AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " = ?";
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);
        queryBuilder.orderBy(Bookmarks.Col.ADDED.sqlColumnName + " DESC");

		synchronized (mLock) {
			return mDatabase.query(queryBuilder.create());
		}
	}

	/**
	 * Local and remote last-location rows of the book for the account, newest first, so the first
	 * row is the latest position from either side.
	 */
	Cursor getLastReadPosition(String nodeId, Account user) {
		final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + userBookmark(user) + " AND "
				+ Bookmarks.Col.TYPE.sqlColumnName + " IN (?, ?)";
        String[] whereArgs = {
                nodeId,
                String.valueOf(BookmarkType.LASTLOCATION_REMOTE.ordinal()),
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal())
        };
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);
        queryBuilder.orderBy(Bookmarks.Col.ADDED.sqlColumnName + " DESC");


        synchronized (mLock) {
			return mDatabase.query(queryBuilder.create());
		}
	}

	/**
	 * Every bookmark row of the book for the account, including rows flagged for deletion.
	 */
	Cursor getLocationByNodeId(Account user, String nodeId) {
		final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND " + userBookmark(user);
        String[] whereArgs = {nodeId};
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

		synchronized (mLock) {
			return mDatabase.query(queryBuilder.create());
		}
    }

    /**
     * Flags every row of the book for the account for upload, except the remote last location.
     */
    void setLocalBookmarkToSync(final Account user, final String nodeId) {
        final ContentValues cv = new ContentValues();
        cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 1);

        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + userBookmark(user) + " AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " <> ? ";
        final String[] whereArgs = new String[] { nodeId, String.valueOf(BookmarkType.LASTLOCATION_REMOTE.ordinal()) };

        synchronized (mLock) {
            mDatabase.update("bookmarkContent", 2, cv, where, whereArgs);
        }
    }

    /**
     * Stores a batch of server locations. Unless includeRemoteLastRead is set, the first
     * LASTLOCATION_REMOTE entry is taken out. Each remaining entry goes through saveLocationImpl,
     * and then every book named in the batch is marked location-synced with the current time. Any
     * exception is logged and stops the rest of the batch.
     */
    void saveLocations(final JSONObject locationsObj, final Account user, final boolean includeRemoteLastRead) {
        try {
            JSONArray locations = locationsObj.optJSONArray("locations");
            if (locations == null || locations.length() == 0) {
                KirjaLog.v(TAG, "No locations from server.");
                return;
            }

            if (!includeRemoteLastRead) {
                // Both loops stop at the first null element, and because of the break only one
                // remote entry is removed.
                for (int i = 0; i < locations.length() && !locations.isNull(i); i++) {
                    JSONObject location = locations.getJSONObject(i);
                    BookmarkType type = BookmarkType.valueOfJson(location.getString("locationtype"));
                    if (type == BookmarkType.LASTLOCATION_REMOTE) {
                        locations.remove(i);
                        break;
                    }
                }
            }

            Set<String> nodeIds = new HashSet<>();
            for (int i = 0; i < locations.length() && !locations.isNull(i); i++) {
                JSONObject location = locations.getJSONObject(i);
                nodeIds.add(saveLocationImpl(location, user));
            }

            // Mark books with locations saved i.e. mark they will be synced no more.
            ContentValues cv = new ContentValues();
            cv.put(Books.Col.SYNC_LOCATION.sqlColumnName, 0);
            cv.put(Books.Col.SYNC_TIMESTAMP.sqlColumnName, System.currentTimeMillis());
            // One placeholder per distinct book id: three ids give ?, ?, ?.
            String placeholders = TextUtils.join(", ", Collections.nCopies(nodeIds.size(), "?"));
            synchronized (mLock) {
                mDatabase.update("bookContent", 2, cv, userSelection(user) + " AND "
                        + Books.Col.INTERNAL_ID.sqlColumnName + " IN ("
                        + placeholders + ")", nodeIds.toArray(new String[0]));
            }
            EbookProvider.notifyDatabaseContentChanged(mContext);
        } catch (Exception e) {
            KirjaLog.e(TAG, "Cannot store location got from server.", e);
        }
    }

    /**
     * Stores one server location for the account and returns its book id. The location type
     * decides which fields are filled; the common fields are then added and the row is inserted
     * with CONFLICT_REPLACE. A remote last location also updates the local last-location row.
     */
    private String saveLocationImpl(final JSONObject location, final Account user) throws JSONException {
        final String bookId = location.getString("bookid");
        final String locationID = location.getString("locationid");
        boolean isAudioBook = false;

        // Silently skip the location if location id is not a number, so the load is not broken
        try {
            long nodeIdLong = Long.parseLong(locationID);
            KirjaLog.d(TAG, "location id is OK: " + nodeIdLong);
        } catch (NumberFormatException nfe) {
            KirjaLog.d(TAG, "location id is not OK, so skip this location completely.");
            // The book id is still returned, so saveLocations marks the book as location-synced.
            return bookId;
        }

        BookCursor bc = getBookCursorByBookNodeId(bookId, user);

        if (bc.moveToFirst()) {
            // With no book row, isAudioBook stays false and the location is stored in e-book form.
            isAudioBook = bc.isAudioBook(mContext);
        }
        bc.close();

        BookmarkType type = BookmarkType.valueOfJson(location.getString("locationtype"));
        String device = location.optString("devicename", "");
        long added = location.getLong("timestamp");

        String bookmarkComment = "";
        double bookmarkProgress = 0.0;
        long bookmarkReadingStatus = 0;
		final ContentValues cv = new ContentValues();
		switch (type) {
		case LASTLOCATION_REMOTE:
            BookmarkCursor bmc = new BookmarkCursor(getLastReadPositionRemote(bookId, user));
            // Update
            if (bmc.moveToFirst()) {
                // Reusing the existing _id makes the REPLACE insert below overwrite that row
                // instead of adding a second remote location.
                cv.put(Bookmarks.Col._ID.sqlColumnName, bmc.getColId());
            }
            bmc.close();

            // Get location progress
            double progress = 0.0;
            if (location.has("readingprogress")) {
                progress = location.optDouble("readingprogress");
            }

            // Negative progress is clamped to 0.
            if (progress < 0) {
                progress = 0.0;
            }

            if (isAudioBook) {
                // Get new last read position
                cv.put(Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName, location.optLong("audiochapter"));
                cv.put(Bookmarks.Col.AUDIO_DURATION.sqlColumnName, location.optLong("audioposition"));
            } else {
                cv.put(Bookmarks.Col.LOCATION_VALUE.sqlColumnName, location.optString("locationvalue"));
            }

            long readingStatus = 0;
            try {
                if (location.isNull("readStatus") == false) {
                    readingStatus = location.getLong("readStatus");
                }
            } catch (Exception ex) {
                KirjaLog.d(TAG, "exception", ex);
            }

            try {
                // A status rejected by isValidStatus, or any failure while checking it, becomes
                // COMPLETE.
                if (!BookReadingStatus.isValidStatus((int) readingStatus)) {
                    readingStatus = BookReadingStatus.ReadingStatus.COMPLETE.ordinal();
                }
            } catch (Exception ex) {
                readingStatus = BookReadingStatus.ReadingStatus.COMPLETE.ordinal();
            }

            // Get the reading start timestamp
            long readingStart = 0;
            try {
                if (location.isNull("readStart") == false) {
                    readingStart = location.getLong("readStart");
                    if ((readingStart < 0)) {
                        readingStart = 0;
                    }
                }
            } catch (Exception ex) {
                KirjaLog.d(TAG, "exception", ex);
            }

            // Get the reading complete timestamp
            long readingComplete = 0;
            try {
                if (location.isNull("readComplete") == false) {
                    try {
                        readingComplete = location.getLong("readComplete");
                    } catch (JSONException ex) {
                        // readComplete may arrive as a numeric string; an empty string leaves 0.
                        String readCompleteString = location.getString("readComplete");
                        if (!TextUtils.isEmpty(readCompleteString)) {
                            readingComplete = Long.valueOf(readCompleteString);
                        }
                    }

                    if ((readingComplete < 0)) {
                        readingComplete = 0;
                    }

                    // When readComplete is present, a completed book never ends before it started:
                    // start 500 with complete 0 becomes 500.
                    if ((readingStatus == BookReadingStatus.ReadingStatus.COMPLETE.ordinal()) && (readingComplete < readingStart)) {
                        readingComplete = readingStart;
                    }
                }
            } catch (Exception ex) {
                KirjaLog.d(TAG, "exception", ex);
            }

            String bookReadingStatus = "";

            cv.put(Bookmarks.Col.READING_STATUS.sqlColumnName, readingStatus);
            try {
                // The comment column holds the status JSON, for example
                // {"readStatus":1,"readStart":500,"readComplete":0}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("readStatus", readingStatus);
                jsonObject.put("readStart", readingStart);
                jsonObject.put("readComplete", readingComplete);
                bookReadingStatus = jsonObject.toString();
                cv.put(Bookmarks.Col.COMMENT.sqlColumnName, bookReadingStatus);
            } catch (Exception ex) {
                KirjaLog.d(TAG, "exception", ex);
            }

            cv.put(Bookmarks.Col.READING_PROGRESS.sqlColumnName, progress);

            // Kept for the local last-location update after the insert.
            bookmarkProgress = progress;
            bookmarkComment = bookReadingStatus;
            bookmarkReadingStatus = readingStatus;
            break;
		// HIGHLIGHT adds its text fields and then falls through into BOOKMARK for the id lookup
		// and position fields. Other types get only the common fields.
		case HIGHLIGHT:
            cvPutHighlight(cv, location);
        case BOOKMARK:
            BookmarkCursor bmkCursor = null;
            try {
                // Find bookmark if exists, then update bookmark
                bmkCursor = new BookmarkCursor(getLocation(user, locationID));
                // Looks the bookmark up by location id and account across all books, and reuses
                // its _id for the replace.
                if (bmkCursor != null && bmkCursor.moveToFirst()) {
                    cv.put(Bookmarks.Col._ID.sqlColumnName, bmkCursor.getColId());
                }

                if (isAudioBook) {
                    // Audio book
                    cv.put(Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName, location.optLong("audiochapter"));
                    cv.put(Bookmarks.Col.AUDIO_DURATION.sqlColumnName, location.optLong("audioposition"));
                } else {
                    // Ebook
                    cv.put(Bookmarks.Col.LOCATION_VALUE.sqlColumnName, location.optString("locationvalue"));
                }
            } catch (Exception e) {
                KirjaLog.d(TAG, "exception", e);
            } finally {
                if (bmkCursor != null && !bmkCursor.isClosed()) {
                    bmkCursor.close();
                }
            }
		}

		// Common code for all bookmark types
		cv.put(Bookmarks.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
		cv.put(Bookmarks.Col.LOCATION_ID.sqlColumnName, locationID);
		cv.put(Bookmarks.Col.BOOK_ID.sqlColumnName, bookId);
		cv.put(Bookmarks.Col.TYPE.sqlColumnName, type.ordinal());
		cv.put(Bookmarks.Col.ADDED.sqlColumnName, added);
		cv.put(Bookmarks.Col.DEVICE.sqlColumnName, device);
		// Server rows arrive already synced, so no upload is flagged.
		cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 0);

		// Check if location timestamp is in the Future
        if (added * 1000L > System.currentTimeMillis()) {
            // added is in seconds and is compared with the clock in milliseconds; the check only
            // produces a warning.
            KirjaLog.w(TAG, "Location timestamp is in the future! " + added + " > " + System
                    .currentTimeMillis());
        }

		// Insert, replacing an existing bookmark on conflict.
		long index;
		synchronized (mLock) {
			index = mDatabase.insert("bookmarkContent", 5, cv);
		}

		if (index == -1) {
			KirjaLog.w(TAG, "Cannot add Location (from server) type:" + type + ", locationID: " + locationID + ", NID:" + bookId);
		} else {
			KirjaLog.v(TAG, "Replace Location (from server), type: " + type + ", NID: " + bookId + ", locationID: " + locationID + ", db._id: " + index);
		}

		if (type == BookmarkType.LASTLOCATION_REMOTE) {
            final ContentValues bookValues = new ContentValues();
            bookValues.put(Bookmarks.Col.READING_PROGRESS.sqlColumnName, bookmarkProgress);
            bookValues.put(Bookmarks.Col.READING_STATUS.sqlColumnName, bookmarkReadingStatus);
            bookValues.put(Bookmarks.Col.COMMENT.sqlColumnName, bookmarkComment);
            // Mirrors progress, status and status JSON into the local last-location row, creating
            // that row when it is missing.
            updateBookLocalLocation(bookId, bookValues, user);
        }
        return bookId;
    }

    // Highlight fields: note, selected text and location value
    private static void cvPutHighlight(final ContentValues cv, final JSONObject location) throws JSONException {
        ContentValuesUtil.cvPutJSONString(cv, location, Bookmarks.Col.COMMENT.sqlColumnName, "note");
        ContentValuesUtil.cvPutJSONString(cv, location, Bookmarks.Col.SELECTED_TEXT.sqlColumnName, "selectedtext");
        ContentValuesUtil.cvPutJSONString(cv, location, Bookmarks.Col.LOCATION_VALUE.sqlColumnName, "locationvalue");
    }

    /**
     * Updates the account's local last-location row of the book with cv. When no row matched, it
     * fills default values into cv and inserts. When more than one row matched, it only logs.
     */
    private void updateBookLocalLocation(final String bookId,
                                         final ContentValues cv,
                                         final Account user) {
        String where = userBookmark(user) + " AND " + Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " = ? ";

        String[] whereArgs = new String[] {
                bookId,
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal())
        };

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookmarkContent", 2, cv, where, whereArgs);
            boolean updateSuccess = updated == 1;
            boolean insertNeeded = updated == 0;

            if (insertNeeded) {
                long time = System.currentTimeMillis();

                cv.put(Bookmarks.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
                cv.put(Bookmarks.Col.BOOK_ID.sqlColumnName, Long.valueOf(bookId));
                // A new local row uses the current time in milliseconds as its location id. Its
                // added value of 0 places it behind any dated location in newest-first orderings.
                cv.put(Bookmarks.Col.LOCATION_ID.sqlColumnName, time);
                cv.put(Bookmarks.Col.TYPE.sqlColumnName, BookmarkType.LASTLOCATION_LOCAL.ordinal());
                cv.put(Bookmarks.Col.LOCATION_VALUE.sqlColumnName, "");
                cv.put(Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName, 0);
                cv.put(Bookmarks.Col.AUDIO_DURATION.sqlColumnName, 0);
                cv.put(Bookmarks.Col.ADDED.sqlColumnName, 0);
                cv.put(Bookmarks.Col.DEVICE.sqlColumnName, mDeviceNameAsLong);
                // Not flagged for upload, since the values came from the server.
                cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 0);

                long index = mDatabase.insert("bookmarkContent", 2, cv);
                if (index == -1) {
                    KirjaLog.w(TAG, "Error on book local location reading data, book node id:" + bookId);
                } else {
                    KirjaLog.v(TAG, "New local location added, NID:" + bookId + ", id:" + index);
                }
            } else if (updateSuccess) {
                KirjaLog.d(TAG, "update book local location reading data for book node id: " + bookId);
            } else {
                KirjaLog.w(TAG, "Error on book local location reading data, book node id: " + bookId);
            }
        }
    }

	/**
	 * Inserts a location row built by the caller after adding the account and the upload flag; cv
	 * is modified in place. With CONFLICT_REPLACE, an existing row that conflicts on a key is
	 * replaced.
	 */
	void putLocation(final Account user, final ContentValues cv) {
        if (user == null) {
            cv.putNull(Bookmarks.Col.USER.sqlColumnName);
        } else {
            cv.put(Bookmarks.Col.USER.sqlColumnName, AccountUtil.getAccountName(user));
        }
        cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 1);

        long index;
        synchronized (mLock) {
			// Insert, replacing an existing row on conflict
			index = mDatabase.insert("bookmarkContent", 5, cv);
		}

		if (index != -1) {
			KirjaLog.d(TAG, "Saved location position for id: " + index);
		} else {
			KirjaLog.w(TAG, "Error saving location, bookIID: " + cv.getAsLong(Bookmarks.Col.BOOK_ID.sqlColumnName));
		}
	}

    /**
     * Soft delete: flags the account's location of the book for deletion and clears its upload
     * flag. The row stays in the table, hidden from getBookmarks and getAudioBookBookmarks.
     */
    void removeLocation(final Account user, final String nodeId, final String locationID) {
        // Mark for deletion on the next sync
        final ContentValues cv = new ContentValues();
        cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 0);
        cv.put(Bookmarks.Col.SYNC_DELETE.sqlColumnName, 1);

        final String where = userBookmark(user) + "  AND " + Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND "
                + Bookmarks.Col.LOCATION_ID.sqlColumnName + " = ?";
        final String[] whereArgs = new String[]{nodeId, locationID};

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookmarkContent", 2, cv, where, whereArgs);
        }

        if (updated == 0) {
            KirjaLog.w(TAG, "ERROR removeLocation, NID: " + nodeId + ", locationID: " + locationID);
        } else if (updated == 1) {
            KirjaLog.v(TAG, "removeLocation, NID: " + nodeId + ", locationID: " + locationID);
        } else {
            KirjaLog.w(TAG, "removeLocation removed several locations,  NID: " + nodeId + ", locationID: "
                    + locationID + ", RET: " + updated);
        }
    }

    /**
     * Audio form of the soft delete, matching by chapter and position instead of by location id.
     */
    void removeLocation(final Account user, final String nodeId,
                        final String audioChapter, final String audioDuration) {
        final ContentValues cv = new ContentValues();
        cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 0);
        cv.put(Bookmarks.Col.SYNC_DELETE.sqlColumnName, 1);

        final String where = userBookmark(user) + " AND " + Bookmarks.Col.BOOK_ID.sqlColumnName
                + " = ? AND " + Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName + " = ? AND "
                + Bookmarks.Col.AUDIO_DURATION.sqlColumnName + " = ?";
        final String[] whereArgs = new String[]{nodeId, audioChapter, audioDuration};

        long updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookmarkContent", 2, cv, where, whereArgs);
        }

        if (updated == 0) {
            KirjaLog.w(TAG, "Can NOT set SYNC_DELETE for location,  NID: " + nodeId + ", audio chapter: "
                    + audioChapter + ", audio duration: " + audioDuration);
        } else if (updated == 1) {
            KirjaLog.v(TAG, "Set SYNC_DELETE for location,  NID: " + nodeId + ", audio chapter: "
                    + audioChapter + ", audio duration: " + audioDuration);
        } else {
            KirjaLog.w(TAG, "Set SYNC_DELETE for SEVERAL locations,  NID:" + nodeId + ", audio chapter: " + audioChapter
                    + ", audio duration: " + audioDuration + ", update returns: " + updated);
        }
    }

    /**
     * Clears the upload flag of one row by _id and returns the number of updated rows, which is 1
     * when the row exists.
     */
    int markLocationSyncOff(final String bookmarkIndex) {
        final ContentValues cv = new ContentValues();
        cv.put(Bookmarks.Col.SYNC_PUT.sqlColumnName, 0);

        int updated;
        synchronized (mLock) {
            updated = mDatabase.update("bookmarkContent", 2, cv,
                Bookmarks.Col._ID.sqlColumnName + " = ?",
                new String[]{bookmarkIndex});
        }

        if (updated == 1) {
            KirjaLog.v(TAG, "Removed location sync flag, _id: " + bookmarkIndex);
        } else {
            KirjaLog.w(TAG, "Cannot remove location sync flag, _id: " + bookmarkIndex
                    + ", Update return:" + updated);
        }
        return updated;
    }

	/**
	 * Local and remote last-location rows of the account whose reading status is COMPLETE.
	 */
	Cursor getReadCompleteCursorByAccount(final Account user) {
		final String where = userBookmark(user) + " AND "
				+ Bookmarks.Col.TYPE.sqlColumnName + " IN (?, ?) AND "
                + Bookmarks.Col.READING_STATUS.sqlColumnName + " = ?";
        String[] whereArgs = new String[]{
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal()),
                String.valueOf(BookmarkType.LASTLOCATION_REMOTE.ordinal()),
                String.valueOf(BookReadingStatus.ReadingStatus.COMPLETE.ordinal())
        };
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Matches by location id and exact account name, for any book and any type.
     */
    private Cursor getLocation(final Account user, final String locationID) {
        final String where = Bookmarks.Col.LOCATION_ID.sqlColumnName + " = ? AND "
                + Bookmarks.Col.USER.sqlColumnName + " = ?";
        final String[] whereArgs = new String[] { locationID, AccountUtil.getAccountName(user) };
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Local and remote last-location rows of the book, newest first; these rows carry the reading
     * status and progress.
     */
    Cursor getBookReadingStatus(final String bookId, final Account user) {
        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND " + userBookmark(user)
                + " AND " + Bookmarks.Col.TYPE.sqlColumnName + " IN (?, ?) ";
        final String[] whereArgs = new String[] {
                bookId,
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal()),
                String.valueOf(BookmarkType.LASTLOCATION_REMOTE.ordinal())
        };

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);
        queryBuilder.orderBy(Bookmarks.Col.ADDED.sqlColumnName + " DESC");

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Only the local last-location row, in no particular order.
     */
    Cursor getLocalBookReadingStatus(final String bookId, final Account user) {
        final String where = Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? AND " + userBookmark(user)
                + " AND " + Bookmarks.Col.TYPE.sqlColumnName + " = ? ";
        final String[] whereArgs = new String[] {
                bookId,
                String.valueOf(BookmarkType.LASTLOCATION_LOCAL.ordinal())
        };

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Bookmarks and highlights of the account with a pending upload or delete, for any book with a
     * positive id.
     */
    Cursor getUnsyncBookmarks(final Account user) {
        final String where = "(" + Bookmarks.Col.SYNC_PUT.sqlColumnName + " = ? OR "
                + Bookmarks.Col.SYNC_DELETE.sqlColumnName + " = ? ) AND "
                + Bookmarks.Col.USER.sqlColumnName + " = ? AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " IN (?, ?) AND "
                + Bookmarks.Col.BOOK_ID.sqlColumnName + " > ? ";
        String[] whereArgs = {
                String.valueOf(1),
                String.valueOf(1),
                AccountUtil.getAccountName(user),
                String.valueOf(BookmarkType.BOOKMARK.ordinal()),
                String.valueOf(BookmarkType.HIGHLIGHT.ordinal()),
                String.valueOf(0)
        };

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Pending rows of one book for the account, of every type except the remote last location, so
     * the local last location is included.
     */
    Cursor getLocalUnsyncBookmarks(final Account user, final String bookId) {
        final String where = "(" + Bookmarks.Col.SYNC_PUT.sqlColumnName + " = ? OR "
                + Bookmarks.Col.SYNC_DELETE.sqlColumnName + " = ? ) AND "
                + Bookmarks.Col.USER.sqlColumnName + " = ? AND "
                + Bookmarks.Col.TYPE.sqlColumnName + " <> ? AND "
                + Bookmarks.Col.BOOK_ID.sqlColumnName + " = ? ";
        String[] whereArgs = {
                String.valueOf(1),
                String.valueOf(1),
                AccountUtil.getAccountName(user),
                String.valueOf(BookmarkType.LASTLOCATION_REMOTE.ordinal()),
                bookId
        };

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookmarkContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Content-type row by _id; whereArgs[0] is the id.
     */
    Cursor getBookTypeCursor(final String[] whereArgs) {
        final String where = ContentType.Col._ID.sqlColumnName + " = ? ";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("contentType");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Matches title and file size exactly; whereArgs holds the title, then the size.
     */
    Cursor getBookCursorViaBookNameAndSize(final String[] whereArgs) {
        final String where =
            Books.Col.BOOK_NAME.sqlColumnName + " = ? AND "
                    + Books.Col.FILE_SIZE.sqlColumnName + " = ?";

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(where, whereArgs);

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

    /**
     * Books whose internal id is below USER_IMPORTED_BOOK_ID_BASE, highest id first.
     */
    Cursor getImportBookCursor() {
        String where = Books.Col.INTERNAL_ID.sqlColumnName + " < ?";
        String[] whereArgs = { String.valueOf(USER_IMPORTED_BOOK_ID_BASE) };
        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("bookContent");
        queryBuilder.selection(where, whereArgs);
        queryBuilder.orderBy(Books.Col.INTERNAL_ID.sqlColumnName + " DESC");

        synchronized (mLock) {
            return mDatabase.query(queryBuilder.create());
        }
    }

	/**
	 * Decides whether addBook skips a book. A pdf with a non-empty altBookFormats array returns
	 * false, and a pdf with an empty array returns true. Every other case, including a pdf without
	 * that key, returns the DRM check, which is true only for drm protection with webReadAvailable
	 * present and false.
	 */
	private static boolean isContentTypeUnsupported(final JSONObject bookJsonObject) throws JSONException {
		final JSONObject contentType = bookJsonObject.getJSONObject("contentType");
		final String protection = contentType.getString("protection");
		final String filetype = contentType.getString("filetype");
		boolean drmWebReadIncorrect = false;
		// DRM protected content is unsupported if web read is explicitly not available.
		if ("drm".equals(protection.toLowerCase(Locale.ENGLISH)) && bookJsonObject.has("webReadAvailable")) {
			// A value that is not a boolean counts as web read being unavailable.
			drmWebReadIncorrect = !bookJsonObject.optBoolean("webReadAvailable", false);
		}
		// A pdf with alternative formats is supported, without them it is not.
		if ("pdf".equals(filetype.toLowerCase(Locale.ENGLISH)) && bookJsonObject.has("altBookFormats")) {
			JSONArray bookFormatArray = bookJsonObject.getJSONArray("altBookFormats");
			if (bookFormatArray.length() > 0) {
				return false; // Supported
			}
		} else {
			return drmWebReadIncorrect;
		}
		return true;
	}
}
