/*
 * Exposes the app's local book store (books, chapters, bookmarks, reading status, imported books)
 * to the rest of the app through one ContentProvider, plus static helpers that callers use instead
 * of building URIs themselves. Each helper turns its arguments into a content URI whose last path
 * segment names an action, and packs values either into query parameters or into ContentValues
 * under a small set of fixed keys. Android routes the call back to query, update or delete on this
 * provider. The UriMatcher maps the segment to a code, and a switch hands the unpacked values to
 * BookDatabase.Instance, scoped to the logged-in account. Many writes run on the shared thread
 * pool unless onCreate found a single-core device, in which case they run inline on the calling
 * thread.
 */
package fi.welvofen.android.ekirja.storage;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.app.AbstractBaseContentProvider;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.AccountUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.ReplaceWith;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * A provider which handles database operations for a content provider.
 */
public class EbookProvider extends AbstractBaseContentProvider {
    /**
     * Root of every action URI this class builds; its authority must equal the authority string
     * registered in buildUriMatcher, or no action URI would match and query would fall through to
     * null.
     */
    private static final Uri BASE_CONTENT_URI = Uri
            .parse("content://fi.welvofen.android.ekirja.storage.EbookProvider");

    /**
     * Built during class initialization, which runs before the path and code constants below are
     * declared. That works because those constants are compile-time constants under Java rules, so
     * their values already exist when buildUriMatcher reads them.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Action path segments. Each one becomes the single path segment after the authority, and
     * buildUriMatcher pairs it with one of the integer codes below. Renaming a value changes the
     * URI on both sides at once, because the helpers and the matcher read the same constant.
     */
    static final String URI_ALL_LOCAL_BOOK_COUNT = "allLocalBookCount";
    static final String URI_BOOK_CURSOR = "bookCursor";
    static final String URI_DOWNLOAD_BOOK_CURSOR = "downloadBookCursor";
    static final String URI_READ_COMPLETE_BOOK_COUNT = "readCompleteCount";
    static final String URI_ALL_BOOK_COUNT = "allBookCount";
    static final String URI_HAS_SAMPLE_BOOK = "hasSampleBook";
    static final String URI_CURSOR_USERNAME = "cursorUsername";
    static final String URI_LAST_READ_POSITION = "lastReadPosition";
    static final String URI_RECENT_BOOK_CURSOR = "recentBookCursor";
    static final String URI_ALL_BOOK_CURSOR_ORDER_BY = "allBooksCursorOrderBy";
    static final String URI_ALL_BOOK_CURSOR = "allBooksCursor";
    static final String URI_ALL_LOCATION_BOOK_CURSOR = "allLocationBooksCursor";
    static final String URI_UPGRADE_BOOK_CURSOR = "downloadUpgradeBooksCursor";
    static final String URI_UNSYNC_BOOKMARK_CURSOR = "unsyncBookmark";
    static final String URI_CHAPTER_CURSOR = "chapterCursor";
    static final String URI_BOOKMARK_CURSOR = "bookmarkCursor";
    static final String URI_LOCATION_BY_NODE_ID = "locationByNodeId";
    static final String URI_LOCAL_LOCATION_BY_NODE_ID = "localLocationByNodeId";
    static final String URI_BOOKMARK_CURSOR_READING_STATUS = "bookmarkCursorReadingStatus";
    static final String URI_LOCAL_BOOKMARK_CURSOR_READING_STATUS = "localBookmarkCursorReadingStatus";
    private static final String URI_AUDIO_BOOK_BOOKMARK_CURSOR = "bookBookmarkCursor";
    static final String URI_ALL_LOCAL_EBOOK_CURSOR_FILTER_BY_BOOK_NAME = "allLocalEBooksCursorFilterByBookName";
    static final String URI_CONTENT_TYPE_CURSOR = "contentTypeCursor";
    static final String URI_ALL_CATEGORY_CURSOR = "allCategoriesCursor";
    static final String URI_ALL_LANGUAGE_CURSOR = "allLanguagesCursor";
    static final String URI_MOST_RECENT_READABLE_BOOKS = "recentReadableBookCursor";
    static final String URI_IMPORT_BOOK_NODE_ID = "importBookNodeId";
    static final String URI_IMPORT_BOOK_CURSOR = "importBookCursor";
    static final String URI_CLEAR_LOCATION_SYNC_FLAGS = "clearLocationSyncFlags";
    static final String URI_CANCEL_ALL_BOOK_DOWNLOAD = "cancelAllDownloads";
    static final String URI_MARK_LOCATION_SYNC_OFF = "markLocationSyncOff";
    static final String URI_SET_LAST_READING_POSITION = "setLastReadPosition";
    static final String URI_SET_ENCRYPTION = "setEncryption";
    static final String URI_SET_BOOK_SYNC = "setBookSyncGet";
    static final String URI_SET_ERROR = "setError";
    static final String URI_SET_BOOK_ACCESS_TIME = "setBookAccessTime";
    static final String URI_REMOVE_LOCATION = "removeLocation";
    static final String URI_PUT_LOCATION = "putLocation";
    static final String URI_SAVE_LOCATIONS = "saveLocations";
    static final String URI_ADD_BOOKS = "addBooks";
    static final String URI_SYNC_BOOKS = "syncBooks";
    static final String URI_ADD_AUDIO_BOOK = "addAudioBooks";
    static final String URI_MARK_READING_STATUS = "markReadingStatus";
    static final String URI_UPDATE_AUDIO_CHAPTER_DURATION = "updateAudioChapterDuration";
    static final String URI_SAVE_ELEMENT_CFI = "saveElementCfi";
    static final String URI_UPDATE_READING_PROGRESS = "updateReadingProgress";
    static final String URI_SET_LOADED_VERSION = "setLoadedVersion";
    static final String URI_MARK_LOCAL_BOOKMARK_TO_SYNC = "markLocalBookmarkToSync";
    static final String URI_DELETE_BOOK = "deleteBook";
    static final String URI_DELETE_NON_DOWNLOAD_BOOK_METADATA = "deleteNonDownloadedBooksMetadata";
    static final String URI_DELETE_BOOKMARK = "deleteBookmarks";
    static final String URI_DELETE_ALL_BOOKS = "deleteAllBooks";
    static final String URI_DELETE_OLD_VERSION_BOOKS = "deleteOldVersionBooks";
    static final String URI_DELETE_BOOK_AND_BOOKMARK = "deleteBookAndBookmark";
    private static final String URI_DELETE_UNUSED_AUDIO_BOOKMARK = "deleteUnusedAudioBookmark";
    /**
     * Match codes returned by sUriMatcher and switched on in query, delete and update. Each code
     * must stay unique: two paths sharing a code would send both to the same switch branch.
     */
    private static final int ALL_LOCAL_BOOK_COUNT_RETURN_VALUE = 200;
    private static final int ALL_LANGUAGE_CURSOR_RETURN_VALUE = 201;
    private static final int BOOK_CURSOR_RETURN_VALUE = 202;
    private static final int BOOK_DOWNLOAD_BOOK_CURSOR_RETURN_VALUE = 203;
    private static final int READ_COMPLETE_BOOK_COUNT_RETURN_VALUE = 204;
    private static final int ALL_BOOK_COUNT_RETURN_VALUE = 205;
    private static final int HAS_SAMPLE_BOOK_RETURN_VALUE = 206;
    private static final int BOOKMARK_CURSOR_READING_STATUS_RETURN_VALUE = 207;
    private static final int CURSOR_USERNAME_RETURN_VALUE = 208;
    private static final int BOOKMARK_CURSOR_RETURN_VALUE = 209;
    private static final int LOCATION_BY_NODE_ID_RETURN_VALUE = 210;
    private static final int ALL_LOCAL_EBOOK_CURSOR_FILTER_BY_BOOK_NAME_RETURN_VALUE = 211;
    private static final int LAST_READ_POSITION_RETURN_VALUE = 212;
    private static final int RECENT_BOOK_CURSOR_RETURN_VALUE = 213;
    private static final int CONTENT_TYPE_CURSOR_RETURN_VALUE = 214;
    private static final int ALL_BOOK_CURSOR_ORDER_BY_RETURN_VALUE = 215;
    private static final int ALL_BOOK_CURSOR_RETURN_VALUE = 216;
    private static final int ALL_LOCATION_BOOK_CURSOR_RETURN_VALUE = 217;
    private static final int UPGRADE_LOCATION_BOOK_CURSOR_RETURN_VALUE = 218;
    private static final int UNSYNC_BOOKMARK_CURSOR_RETURN_VALUE = 219;
    private static final int CHAPTER_CURSOR_RETURN_VALUE = 221;
    private static final int ALL_CATEGORY_CURSOR_RETURN_VALUE = 223;
    private static final int LOCAL_LOCATION_BY_NODE_ID_RETURN_VALUE = 224;
    private static final int MOST_RECENT_READABLE_BOOKS_CURSOR_RETURN_VALUE = 225;
    private static final int LOCAL_BOOKMARK_CURSOR_READING_STATUS_RETURN_VALUE = 226;
    private static final int AUDIO_BOOK_BOOKMARK_CURSOR_RETURN_VALUE = 227;
    private static final int IMPORT_BOOK_NODE_ID_RETURN_VALUE = 230;
    private static final int IMPORT_BOOK_CURSOR_RETURN_VALUE = 231;
    private static final int BOOK_CLEAR_LOCATION_SYNC_FLAGS_RETURN_VALUE = 240;
    private static final int CANCEL_ALL_BOOK_DOWNLOAD_RETURN_VALUE = 241;
    private static final int MARK_LOCATION_SYNC_OFF_RETURN_VALUE = 242;
    private static final int MARK_LOCAL_BOOKMARK_TO_SYNC_RETURN_VALUE = 243;
    private static final int SET_LAST_READING_POSITION_RETURN_VALUE = 244;
    private static final int SET_SET_BOOK_SYNC_RETURN_VALUE = 246;
    private static final int SET_LOADED_VERSION_RETURN_VALUE = 247;
    private static final int ADD_BOOKS_RETURN_VALUE = 248;
    private static final int ADD_AUDIO_BOOK_RETURN_VALUE = 249;
    private static final int SET_ERROR_RETURN_VALUE = 250;
    private static final int SET_BOOK_ACCESS_TIME_RETURN_VALUE = 252;
    private static final int REMOVE_LOCATION_RETURN_VALUE = 253;
    private static final int PUT_LOCATION_RETURN_VALUE = 254;
    private static final int SAVE_LOCATIONS_RETURN_VALUE = 255;
    private static final int MARK_READING_STATUS_RETURN_VALUE = 256;
    private static final int UPDATE_AUDIO_CHAPTER_DURATION_RETURN_VALUE = 257;
    private static final int SAVE_ELEMENT_CFI_RETURN_VALUE = 258;
    private static final int SYNC_BOOKS_RETURN_VALUE = 259;
    private static final int UPDATE_READING_PROGRESS_RETURN_VALUE = 222;
    private static final int SET_ENCRYPTION_RETURN_VALUE = 277;
    private static final int DELETE_BOOK_RETURN_VALUE = 270;
    private static final int DELETE_NON_DOWNLOAD_BOOK_METADATA_RETURN_VALUE = 271;
    private static final int DELETE_BOOKMARK_RETURN_VALUE = 272;
    private static final int DELETE_ALL_BOOKS_RETURN_VALUE = 273;
    private static final int DELETE_OLD_VERSION_BOOKS_RETURN_VALUE = 274;
    private static final int DELETE_BOOK_AND_BOOKMARK_RETURN_VALUE = 275;
    private static final int DELETE_UNUSED_AUDIO_BOOKMARK_RETURN_VALUE = 276;
    /**
     * ContentValues keys that act as typed slots. Each action decides what its slots mean; for
     * example, setBookAccessTime puts the timestamp in the long slot and the node id in the string
     * slot. The receiving switch branch must read the same slots that the sending helper filled.
     */
    private static final String KEY_CONTENT_VALUE_INTEGER = "cvInteger";
    private static final String KEY_CONTENT_VALUE_LONG = "cvLong";
    private static final String KEY_CONTENT_VALUE_BOOLEAN = "cvBoolean";
    private static final String KEY_CONTENT_VALUE_DOUBLE = "cvDouble";
    private static final String KEY_CONTENT_VALUE_STRING = "cvString";
    private static final String KEY_CONTENT_VALUE_BYTE_ARRAY = "cvByteArray";
    /**
     * Set once in onCreate. When true, the delete and update branches that offer a choice run the
     * database call inline; when false they queue it on the thread pool and return before it
     * finishes.
     */
    private boolean mSingleCoreMode = false;

    /**
     * Signals observers of the whole book table URI; updateBookReadingStatusToDatabase calls it
     * after writing a reading status so that UI cursors refresh.
     */
    public static void notifyDatabaseContentChanged(Context context) {
        context.getContentResolver().notifyChange(getBookTableUri(), null);
    }

    /**
     * Same as above but for the per-book URI, so observers registered on one book's URI can react
     * to that book alone.
     */
    public static void notifyDatabaseContentChanged(Context context, long bookID) {
        context.getContentResolver().notifyChange(getBookTableUriByRawId(bookID), null);
    }

    /**
     * Looks for an imported book with the given name and byte size. It returns true only if a
     * matching row has a node id in the imported range, so a store or sample book with the same
     * name and size does not count.
     */
    public static boolean isUserImportedBookExists(Context context, String importBookName, long resourceSize) {
        boolean bookExists = false;
        BookCursor bookCursor = null;
        try {
            // The import lookup receives name first and size second in selectionArgs;
            // BookDatabase.getBookCursorViaBookNameAndSize reads them by position, so the order
            // matters.
            String[] selectionArgs = new String[2];
            selectionArgs[0] = importBookName;
            selectionArgs[1] = String.valueOf(resourceSize);
            bookCursor = new BookCursor(context.getContentResolver().query(buildBookUri(URI_IMPORT_BOOK_NODE_ID), null, null, selectionArgs, null));
            // Scans every matching row rather than only the first. For example, rows with node ids
            // 500 and -100001 give true, because -100001 is below -100000, while a lone row with
            // id 500 gives false.
            while (bookCursor.moveToNext()) {
                // imported books use node ids below -100000
                if (bookCursor.getNodeID() < -100_000L) {
                    bookExists = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while querying or reading is logged and the method answers false, the
            // same result as "not found".
            KirjaLog.d(EbookProvider.class.getSimpleName(), "exception", e);
        } finally {
            if (bookCursor != null && !bookCursor.isClosed()) {
                bookCursor.close();
            }
        }
        return bookExists;
    }

    /**
     * Returns the node id of the first row matching name and size, with no range check, so a
     * non-imported book with the same name and size can be returned. It returns 0 when nothing
     * matches or the lookup throws.
     */
    public static long getUserImportedBookID(Context context, String importBookName, long resourceSize) {
        long userBookID = 0;
        BookCursor bookCursor = null;
        try {
            String[] selectionArgs = new String[2];
            selectionArgs[0] = importBookName;
            selectionArgs[1] = String.valueOf(resourceSize);
            bookCursor = new BookCursor(context.getContentResolver().query(buildBookUri(URI_IMPORT_BOOK_NODE_ID), null, null, selectionArgs, null));
            if(bookCursor.moveToFirst()) {
                userBookID = bookCursor.getNodeID();
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "exception", e);
        } finally {
            if (bookCursor != null && !bookCursor.isClosed()) {
                bookCursor.close();
            }
        }
        return  userBookID;
    }

    /**
     * Picks the node id for the next imported book. Imported ids count downward from -100001, so
     * each new import gets one less than the id in the last row of the import cursor.
     */
    public static long getNewerUserImportedBookID(Context context) {
        long newBookNodeID = -1;
        Cursor bookCursor = null;
        try {
            bookCursor = query(context, URI_IMPORT_BOOK_CURSOR);
            // No imported books yet: start the sequence at -100001, which is the first value that
            // satisfies the "< -100000" test in isUserImportedBookExists.
            if (bookCursor.getCount() < 1) {
                newBookNodeID = -100_001;
            } else {
                BookCursor importBookCursor = new BookCursor(bookCursor);
                importBookCursor.moveToLast();
                // Example: if the last row holds -100003, the new id is -100004. Which row is last
                // depends on the order of getImportBookCursor, so that order decides the result.
                newBookNodeID = importBookCursor.getNodeID() - 1;
                importBookCursor.close();
            }
        } catch (Exception e) {
            // If the query returns null, getCount throws, the exception lands here, and the method
            // returns its initial value of -1. That value is outside the imported range, so
            // callers can tell it apart from a real import id.
            KirjaLog.d(EbookProvider.class.getSimpleName(), "exception", e);
        } finally {
            if (bookCursor != null && !bookCursor.isClosed()) {
                bookCursor.close();
            }
        }
        return newBookNodeID;
    }

    /**
     * The node id travels as the delete selection string; the provider passes it to
     * deleteBookAndBookmark together with the current account.
     */
    public static void deleteUserImportedBookAndBookmarks(Context context, long bookID) {
        delete(context, URI_DELETE_BOOK_AND_BOOKMARK, String.valueOf(bookID), null);
    }

    /**
     * The node id is sent as the selection string, not as selectionArgs; the AUDIO_BOOK_BOOKMARK
     * branch of query forwards it to getAudioBookBookmarks.
     */
    public static BookmarkCursor getAudioBookAllBookmarkCursor(Context context, long nodeID) {
        return new BookmarkCursor(context.getContentResolver().query(buildBookUri(URI_AUDIO_BOOK_BOOKMARK_CURSOR), null, String.valueOf(nodeID), null, null));
    }

    /**
     * Deletes the given book's audio bookmarks by node id. The set holds the bookmark ids that the
     * provider passes to deleteUnusedAudioBookmark.
     */
    public static void deleteUnusedAudioBookmarks(Context context, long bookNodeID, Set<String> audioBookmarkNodeIDSet) {
        // With an empty set nothing is sent, so the provider never sees an empty id list for this
        // action.
        if (audioBookmarkNodeIDSet.isEmpty()) {
            return;
        }

        // The ids are joined into one string in selectionArgs[0]. For example, {"12","15"} becomes
        // "12, 15" or "15, 12", because a HashSet has no fixed iteration order.
        delete(context, URI_DELETE_UNUSED_AUDIO_BOOKMARK, String.valueOf(bookNodeID), new String[]{TextUtils.join(", ",audioBookmarkNodeIDSet)});
    }

    /**
     * The database index is sent as selectionArgs[0] and handed unchanged to getBookTypeCursor.
     */
    public static ContentTypeCursor getContentTypeCursor(Context context, int databaseIndex) {
        return new ContentTypeCursor(context.getContentResolver().query(buildBookUri(URI_CONTENT_TYPE_CURSOR), null, null, new String[]{String.valueOf(databaseIndex)}, null));
    }

    /**
     * The book name travels as the selection string to getLocalEBookCursorByBookName, with no
     * selectionArgs.
     */
    public static BookCursor getLocalEBookCursorByBookName(final Context context, String bookName) {
        return new BookCursor(context.getContentResolver().query(buildBookUri(URI_ALL_LOCAL_EBOOK_CURSOR_FILTER_BY_BOOK_NAME), null, bookName, null, null));
    }

    /**
     * Counts rows by running the action's query and reading getCount. The count helpers use it, so
     * each count is the size of a full result set.
     */
    private static int getObjectCountInDatabase(final Context context, final String database_action) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = query(context, database_action);
            // query can return null, for example when the matcher falls to the default branch; the
            // count then stays 0 instead of throwing.
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "exception", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Routes through the eight-slot update helper with a null ContentValues. The
     * CLEAR_LOCATION_SYNC_FLAGS branch reads no values; it only needs an account.
     */
    public static void clearLocationSyncFlags(Context context) {
        update(context, URI_CLEAR_LOCATION_SYNC_FLAGS, null);
    }

    /**
     * Answers true when the node-id lookup does not return exactly one row, so both zero rows and
     * duplicate rows count as "no book".
     */
    public static boolean hasNotBookByNodeId(final Context context, final long nodeId) {
        BookCursor cursor = null;
        boolean bookNotExists = false;
        try {
            cursor = getBookCursorByNodeId(context, nodeId);
            if (cursor.getCount() != 1) {
                bookNotExists = true;
            }
        } catch (Exception e) {
            // On an exception the flag keeps its initial false, so a failed lookup reads as "book
            // exists".
            KirjaLog.d(EbookProvider.class.getSimpleName(), "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bookNotExists;
    }

    /**
     * Unlike most single-book lookups here, the node id goes in selectionArgs[0]; the BOOK_CURSOR
     * branch passes the whole array to getCursorByBookNodeId.
     */
    public static BookCursor getBookCursorByNodeId(Context context, long id) {
        return new BookCursor(context.getContentResolver().query(buildBookUri(URI_BOOK_CURSOR), null, null, new String[]{String.valueOf(id)}, null));
    }

    /**
     * Queued on the thread pool unless in single-core mode, so the row may still exist just after
     * this returns.
     */
    public static void deleteBookByNodeId(Context context, long bookNodeId) {
        delete(context, URI_DELETE_BOOK, String.valueOf(bookNodeId), null);
    }

    /**
     * Lists books from getDownloadCursorByAccount for the logged-in account; the caller owns and
     * must close the returned cursor.
     */
    public static BookCursor getDownloadBookCursor(Context context) {
        return new BookCursor(query(context, URI_DOWNLOAD_BOOK_CURSOR));
    }

    public static int getReadCompleteBookCount(Context context) {
        return getObjectCountInDatabase(context, URI_READ_COMPLETE_BOOK_COUNT);
    }

    public static int getAllBooksCount(Context context) {
        return getObjectCountInDatabase(context, URI_ALL_BOOK_COUNT);
    }

    /**
     * True when the HAS_SAMPLE_BOOK query returns at least one row. That branch runs
     * getAllBooksCursor without an account filter.
     */
    public static boolean hasSampleBook(Context context) {
        return getObjectCountInDatabase(context, URI_HAS_SAMPLE_BOOK) != 0;
    }

    /**
     * Read-modify-write of one book's reading status. It loads the stored local status, changes it
     * or creates a fresh one, writes it back as JSON through the MARK_READING_STATUS action, and
     * then notifies table observers.
     */
    public static void updateBookReadingStatusToDatabase(Context context, long bookNodeID, BookReadingStatus.ReadingStatus readingStatus) {
        BookReadingStatus bookReadingStatus;
        BookmarkCursor bookmarkCursor = getLocalBookReadingStatus(context, bookNodeID);
        if (bookmarkCursor.moveToFirst()) {
            bookReadingStatus = bookmarkCursor.getBookReadingStatusObject();
        } else {
            bookReadingStatus = null;
        }
        // Closed before the write so the read cursor is no longer open while the status is stored.
        bookmarkCursor.close();

        if (bookReadingStatus == null) {
            // No stored status row yet, so a new object is built from the node id and the
            // requested status instead of modifying one.
            bookReadingStatus = BookReadingStatus.newInstance(bookNodeID, readingStatus);
        } else {
            bookReadingStatus.modifyReadingStatus(readingStatus);
        }

        // MARK_READING_STATUS calls the repository directly on the calling thread rather than
        // queuing a job, so the notification below follows the write request.
        setBookStatus(context, bookReadingStatus);
        EbookProvider.notifyDatabaseContentChanged(context);
    }

    /**
     * Reading status through the BOOKMARK_CURSOR_READING_STATUS action, keyed by node id in the
     * selection and scoped to the account. Compare getLocalBookReadingStatus, which uses the local
     * variant of the same lookup.
     */
    public static BookmarkCursor getBookReadingStatus(Context context, long nodeId) {
        return new BookmarkCursor(context.getContentResolver().query(buildBookUri(URI_BOOKMARK_CURSOR_READING_STATUS), null, String.valueOf(nodeId), null, null));
    }

    /**
     * The variant that updateBookReadingStatusToDatabase reads before writing; it calls
     * getLocalBookReadingStatus on the database.
     */
    public static BookmarkCursor getLocalBookReadingStatus(Context context, long nodeId) {
        return new BookmarkCursor(context.getContentResolver().query(buildBookUri(URI_LOCAL_BOOKMARK_CURSOR_READING_STATUS), null, String.valueOf(nodeId), null, null));
    }

    /**
     * Queued as a pool job in multi-core mode; failures there are caught and logged, not thrown to
     * the caller.
     */
    public static void deleteNonDownloadedBooksMetadata(Context context) {
        delete(context, URI_DELETE_NON_DOWNLOAD_BOOK_METADATA, null, null);
    }

    /**
     * Does nothing when no account is logged in; the provider returns early in that case.
     */
    public static void deleteOldVersionBooks(Context context) {
        delete(context, URI_DELETE_OLD_VERSION_BOOKS, null, null);
    }

    /**
     * Collects the usernames from the username cursor. The set drops duplicates, so several rows
     * for one user yield one entry. If a read fails, the method returns whatever it collected
     * before the failure.
     */
    public static Set<String> getUsernameSet(Context context) {
        Set<String> usernameSet = new HashSet<>();
        BookCursor cursor = null;
        try {
            cursor = new BookCursor(query(context, URI_CURSOR_USERNAME));
            while (cursor.moveToNext()) {
                usernameSet.add(cursor.getUsername());
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "exception", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return usernameSet;
    }

    /**
     * Node id as the selection string; the provider scopes the lookup to the logged-in account.
     */
    public static BookmarkCursor getLastReadPositionByNodeID(Context context, long nodeID) {
        return new BookmarkCursor(context.getContentResolver().query(buildBookUri(URI_LAST_READ_POSITION), null, String.valueOf(nodeID), null, null));
    }

    /**
     * Uses the ContentResolver query overload with a trailing cancellation signal, passed as null,
     * so the query cannot be cancelled.
     */
    public static BookCursor getRecentBooksCursor(Context context) {
        return new BookCursor(
                context.getContentResolver().query(buildBookUri(URI_RECENT_BOOK_CURSOR), null, null, null, null, null));
    }

    public static BookCursor getMostRecentReadableBooksCursor(Context context) {
        return new BookCursor(context.getContentResolver().query(buildBookUri(URI_MOST_RECENT_READABLE_BOOKS), null, null, null, null));
    }

    public static BookCursor getAllBooksCursorOrderBy(Context context) {
        return new BookCursor(
                context.getContentResolver().query(buildBookUri(URI_ALL_BOOK_CURSOR_ORDER_BY), null, null, null, null));
    }

    /**
     * Same database call as getAllBooksCount uses; this variant hands the cursor to the caller
     * instead of counting it.
     */
    public static BookCursor getAllBooksCursor(Context context) {
        return new BookCursor(query(context, URI_ALL_BOOK_CURSOR));
    }

    public static CategoryCursor getAllCategoriesCursor(Context context) {
        return new CategoryCursor(query(context, URI_ALL_CATEGORY_CURSOR));
    }

    /**
     * Returned as a plain Cursor, with no typed wrapper as the other list helpers have.
     */
    public static Cursor getLanguagesCursor(Context context) {
        return query(context, URI_ALL_LANGUAGE_CURSOR);
    }

    /**
     * Node ids of the books returned by the ALL_LOCATION_BOOK query for the account, with sample
     * books filtered out on the client side. Order follows the cursor.
     */
    public static List<Long> getAllLocationBook(Context context) {
        List<Long> locationBookIDs = new ArrayList<Long>();
        BookCursor cursor = null;
        try {
            cursor = new BookCursor(query(context, URI_ALL_LOCATION_BOOK_CURSOR));
            while (cursor.moveToNext()) {
                if (!cursor.isSampleBook()) {
                    locationBookIDs.add(cursor.getNodeID());
                }
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return locationBookIDs;
    }

    public static BookCursor getDownloadUpgradeBooksCursor(Context context) {
        return new BookCursor(query(context, URI_UPGRADE_BOOK_CURSOR));
    }

    /**
     * The cursor is opened outside the try, so a failure while opening it reaches the caller; only
     * failures while iterating are logged.
     */
    public static Set<Long> getDownloadBookNodeIdSet(Context context) {
        Set<Long> downloadingIds = new HashSet<>();
        BookCursor downloadBookCursor = EbookProvider.getDownloadBookCursor(context);
        try {
            while (downloadBookCursor.moveToNext()) {
                downloadingIds.add(downloadBookCursor.getNodeID());
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "error", e);
        } finally {
            if (!downloadBookCursor.isClosed()) {
                downloadBookCursor.close();
            }
        }
        return downloadingIds;
    }

    /**
     * Builds the upload payload: one JSON object per unsynced bookmark of the current account,
     * each rendered in audio or text form according to its book's type.
     */
    public static Set<JSONObject> getBookmarksToServer(final Context context) {
        Set<JSONObject> locationsToSync = new HashSet<JSONObject>();
        BookmarkCursor bookmarkCursor = null;
        BookCursor bookCursor = null;
        Cursor cursor = null;
        try {
            cursor = query(context, URI_UNSYNC_BOOKMARK_CURSOR);
            // The UNSYNC_BOOKMARK branch returns null when no account is logged in, which yields
            // an empty set here.
            if (cursor != null) {
                bookmarkCursor = new BookmarkCursor(cursor);
                while (bookmarkCursor.moveToNext()) {
                    bookCursor = getBookCursorByNodeId(context, bookmarkCursor.getBookNodeId());
                    // A bookmark whose book row is missing is skipped, so it stays unsynced and
                    // shows up again on the next run.
                    if (bookCursor.moveToFirst()) {
                        JSONObject bookmark = bookmarkCursor.getPUTJSONObjectAll(context, bookCursor.isAudioBook(context));
                        locationsToSync.add(bookmark);
                    }
                    // The per-bookmark book cursor is closed each pass. The finally block also
                    // closes it when a pass throws.
                    bookCursor.close();
                }
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "error", e);
        } finally {
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {
                bookmarkCursor.close();
            }
            if (bookCursor != null && !bookCursor.isClosed()) {
                bookCursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return locationsToSync;
    }

    /**
     * Finishes an upload by re-running the unsynced query. Rows flagged deleted are removed for
     * good; the others get their sync flag cleared. It works on whatever is unsynced at the moment
     * it runs, not on the exact set returned earlier by getBookmarksToServer.
     */
    public static void setBookmarkSynced(final Context context) {
        BookmarkCursor cursor = null;
        try {
            cursor = new BookmarkCursor(query(context, URI_UNSYNC_BOOKMARK_CURSOR));
            while (cursor.moveToNext()) {
                long colId = cursor.getColId();
                // Both actions are keyed by the bookmark's column id, sent as the selection
                // string, not by book node id.
                if (cursor.isDeleted()) {
                    delete(context, URI_DELETE_BOOKMARK, String.valueOf(colId), null);
                } else {
                    // Sent straight through the resolver with null values because
                    // MARK_LOCATION_SYNC_OFF reads only the selection.
                    context.getContentResolver().update(buildBookUri(URI_MARK_LOCATION_SYNC_OFF), null, String.valueOf(colId), null);
                }
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The CFI string fills the string slot; the boolean, double and int slots are filled with
     * unused zeros.
     */
    public static void setElementCfi(Context context, long id, String location) {
        update(context, URI_SAVE_ELEMENT_CFI, id, false, 0, 0, location, null);
    }

    /**
     * Numeric position: percentage in the double slot and chapter content id in the int slot. The
     * string slot stays null, and the database call receives all four values together.
     */
    public static void setLastReadPosition(Context context, long id, int chapterContentId, double percentProgressInLocation) {
        update(context, URI_SET_LAST_READING_POSITION, id, false, percentProgressInLocation, chapterContentId, null, null);
    }

    public static void setLastReadPosition(Context context, long id, String lastLocationCfi) {
        // An empty or null CFI is ignored, so an existing stored position is not replaced by a
        // blank one.
        if (TextUtils.isEmpty(lastLocationCfi)) {
            return;
        }
        // Same action as the numeric overload, but this one sends progress 0 and chapter 0
        // alongside the CFI.
        update(context, URI_SET_LAST_READING_POSITION, id, false, 0, 0, lastLocationCfi, null);
    }

    /**
     * There is a Kotlin default function in EbookProviderExt.
     * So in Java, you need to do as below:
     * EbookProviderExt.setLoadProgressByBookNodeId(bookNodeId, d);
     */
    @kotlin.Deprecated(message = "Use kotlin", replaceWith = @ReplaceWith(expression = "EbookProviderExt.setLoadProgressByBookNodeId(bookNodeId, d)", imports = "fi.welvofen.android.ekirja.storage.EbookProviderExt"))
    public static void setLoadProgressByBookNodeId(long bookNodeId, double d) {
        // Java-facing forwarder: the Kotlin helper has a default parameter that Java cannot omit,
        // so this static method passes both arguments explicitly.
        EbookProviderExt.setLoadProgressByBookNodeId(bookNodeId, d);
    }

    /**
     * The flag goes in the boolean slot and is read with getAsBoolean in the SET_BOOK_SYNC branch.
     */
    public static void setSyncGet(Context context, long nodeId, boolean getSync) {
        update(context, URI_SET_BOOK_SYNC, nodeId, getSync, 0, 0, null, null);
    }

    /**
     * The SET_ENCRYPTION branch runs synchronously even in multi-core mode, so the flag is stored
     * before this returns.
     */
    public static void setEncryptionFlag(Context context, long nodeId, boolean isEncrypted) {
        update(context, URI_SET_ENCRYPTION, nodeId, isEncrypted, 0, 0, null, null);
    }

    /**
     * Error code in the int slot, description in the string slot; both reach setError unchanged.
     */
    public static void setError(Context context, long nodeId, int errorCode, String errorDescription) {
        update(context, URI_SET_ERROR, nodeId, false, 0, errorCode, errorDescription, null);
    }

    public static void setLoadedVersionByBookNodeId(Context context, long id, int version) {
        update(context, URI_SET_LOADED_VERSION, id, false, 0, version, null, null);
    }

    /**
     * The slots are used crosswise here: the timestamp fills the long slot and the node id is sent
     * as a string, which matches how the SET_BOOK_ACCESS_TIME branch reads them.
     */
    public static void setBookAccessTime(Context context, long bookNodeId, long time) {
        update(context, URI_SET_BOOK_ACCESS_TIME, time, false, 0, 0, String.valueOf(bookNodeId), null);
    }

    /**
     * The provider reads the account before queuing the job, so the delete uses the account that
     * was logged in when the call was made.
     */
    public static void deleteAllBooks(Context context) {
        delete(context, URI_DELETE_ALL_BOOKS, null, null);
    }

    /**
     * Get a Cursor pointing to all the Chapters of the ebook identified by the given
     * username and bookNodeId, containing information about the Chapters.
     *
     * @param context      a Context.
     * @param username     to identify the user.
     * @param bookNodeId to identify the ebook.
     * @param version      a version identifier for the given ebook.
     * @return a Cursor object pointing to all the Chapters of the ebook identified by the given
     * username and bookNodeId.
     */
    public static ChapterCursor getChapterCursorForDownload(Context context, String username, long bookNodeId, int version) {
        // Runs exactly the same query as getChapterCursor; both delegate to getChapterCursorImpl.
        return getChapterCursorImpl(context, username, bookNodeId, version);
    }

    public static ChapterCursor getChapterCursor(Context context, String username, long bookNodeId, int version) {
        return getChapterCursorImpl(context, username, bookNodeId, version);
    }

    /**
     * Packs the username into the projection array, the node id into the selection and the version
     * into the sort order. For example, username "" with node 42 and version 3 gives
     * getChapterCursor(null, "42", "3") on the database.
     */
    private static ChapterCursor getChapterCursorImpl(Context context, String username, long bookNodeId, int version) {
        return new ChapterCursor(context.getContentResolver().query(buildBookUri(URI_CHAPTER_CURSOR),
                TextUtils.isEmpty(username) ? null : new String[]{username}, String.valueOf(bookNodeId), null, String.valueOf(version)));
    }

    /**
     * Takes the node id as a string and passes it through as the selection, unlike most siblings
     * that take a long.
     */
    public static BookmarkCursor getBookmarkCursor(Context context, String bookNodeId) {
        return new BookmarkCursor(context.getContentResolver().query(buildBookUri(URI_BOOKMARK_CURSOR), null, bookNodeId, null, null));
    }

    /**
     * The location id travels in the string slot and the node id in the long slot; the provider
     * converts the node id back to a string for removeLocation.
     */
    public static void removeLocation(Context context, long bookNodeId, String locationId) {
        update(context, URI_REMOVE_LOCATION, bookNodeId, false, 0, 0, locationId, null);
    }

    /**
     * Stores a text bookmark or highlight through the PUT_LOCATION action. The ContentValues use
     * real column names here, not the slot keys, and are passed whole to BookDatabase.putLocation.
     */
    public static void putLocation(Context context, long nodeId, DBLocation location) {
        ContentValues values = new ContentValues();
        values.put(BookConstant.Bookmarks.Col.LOCATION_ID.sqlColumnName, location.locationId);
        values.put(BookConstant.Bookmarks.Col.BOOK_ID.sqlColumnName, nodeId);
        values.put(BookConstant.Bookmarks.Col.LOCATION_VALUE.sqlColumnName, location.locationValue);
        values.put(BookConstant.Bookmarks.Col.ADDED.sqlColumnName, location.timeAdded);
        values.put(BookConstant.Bookmarks.Col.SELECTED_TEXT.sqlColumnName, location.selectedText);
        // Stored as the enum ordinal, so reordering BookmarkType would change what rows already on
        // disk mean.
        values.put(BookConstant.Bookmarks.Col.TYPE.sqlColumnName, location.type.ordinal());
        // Only highlights get a COMMENT column, so the comment of any other type is not stored.
        if (location.type == BookmarkType.HIGHLIGHT) {
            values.put(BookConstant.Bookmarks.Col.COMMENT.sqlColumnName, location.comment);
        }
        // Marks the row as pending upload, which is what puts it in the unsynced set read by
        // getBookmarksToServer.
        values.put(BookConstant.Bookmarks.Col.SYNC_PUT.sqlColumnName, true);
        context.getContentResolver().update(buildBookUri(URI_PUT_LOCATION), values, null,
                null);
    }

    /**
     * Audio bookmark for a track and a playback progress. The id and the added time come from the
     * current clock, not from any caller value.
     */
    public static void putLocation(Context context, long bookNodeId, int trackNumber, long progress) {
        ContentValues values = new ContentValues();
        // The location id is the clock in milliseconds, so two calls within the same millisecond
        // produce the same id.
        values.put(BookConstant.Bookmarks.Col.LOCATION_ID.sqlColumnName, (System.currentTimeMillis()));
        values.put(BookConstant.Bookmarks.Col.BOOK_ID.sqlColumnName, bookNodeId);
        values.put(BookConstant.Bookmarks.Col.AUDIO_DURATION.sqlColumnName, progress);
        values.put(BookConstant.Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName, trackNumber);
        // Added time is in seconds; for example a reading of 5123 ms stores 5. The two clock reads
        // are separate, so they can straddle a boundary.
        values.put(BookConstant.Bookmarks.Col.ADDED.sqlColumnName, (System.currentTimeMillis() / 1000));
        values.put(BookConstant.Bookmarks.Col.TYPE.sqlColumnName, BookmarkType.BOOKMARK.ordinal());
        values.put(BookConstant.Bookmarks.Col.SYNC_PUT.sqlColumnName, true);
        context.getContentResolver().update(buildBookUri(URI_PUT_LOCATION), values, null, null);
    }

    /**
     * Fills only the long and double slots; the UPDATE_READING_PROGRESS branch reads exactly those
     * two and runs synchronously.
     */
    public static void updateReadingProgress(Context context, long bookNodeId, double percentage) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONTENT_VALUE_LONG, bookNodeId);
        values.put(KEY_CONTENT_VALUE_DOUBLE, percentage);

        update(context, URI_UPDATE_READING_PROGRESS, values);
    }

    /**
     * Returns 0 when no book row matches the node id.
     */
    public static long getBookLatestReadingDataSyncTimestamp(Context context, long bookNodeId) {
        long timestamp = 0L;
        BookCursor bookCursor = getBookCursorByNodeId(context, bookNodeId);
        if(bookCursor.moveToFirst()) {
            timestamp = bookCursor.getLatestReadingDataSyncTimestamp();
        }
        bookCursor.close();
        return timestamp;
    }

    /**
     * Collects the unsynced local bookmarks of one book as upload JSON, rendered in audio or text
     * form according to the book's type.
     */
    public static Set<JSONObject> getLocalLocationsByNodeId(final Context context, long bookNodeId) {
        boolean isAudioBook = false;
        boolean isSampleBook = false;
        BookmarkCursor bookmarkCursor = null;

        Set<JSONObject> locationsToSync = new HashSet<>();
        try {
            BookCursor bookCursor = getBookCursorByNodeId(context, bookNodeId);
            if(bookCursor.moveToFirst()) {
                isAudioBook = bookCursor.isAudioBook(context);
                isSampleBook = bookCursor.isSampleBook();
            }
            bookCursor.close();

            // Sample books never contribute bookmarks, so the empty set comes back before the
            // bookmark query runs.
            if(isSampleBook) {
                return locationsToSync;
            }

            // If the book row was missing, isAudioBook stays false and any bookmarks found are
            // rendered in text form.
            bookmarkCursor = new BookmarkCursor(context.getContentResolver().query(buildBookUri(URI_LOCAL_LOCATION_BY_NODE_ID), null, String.valueOf(bookNodeId), null, null));

            while (bookmarkCursor.moveToNext()) {
                JSONObject locationJSONObject = bookmarkCursor.getPUTJSONObjectAll(context, isAudioBook);
                locationsToSync.add(locationJSONObject);
            }
        } catch (Exception e) {
            KirjaLog.d(EbookProvider.class.getSimpleName(), "exception", e);
        } finally {
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {
                bookmarkCursor.close();
            }
        }
        return locationsToSync;
    }

    /**
     * The node id goes in the long slot; the provider turns it back into a string for
     * setLocalBookmarkToSync.
     */
    public static void setLocalBookmarkToSync(Context context, long nodeID) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONTENT_VALUE_LONG, nodeID);
        update(context, URI_MARK_LOCAL_BOOKMARK_TO_SYNC, values);
    }

    /**
     * The status object travels as a JSON string in the string slot; the provider hands that
     * string to the repository obtained through Koin.
     */
    public static void setBookStatus(Context context, BookReadingStatus bookReadingStatus) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONTENT_VALUE_STRING, bookReadingStatus.toJsonString());
        update(context, URI_MARK_READING_STATUS, values);
    }

    /**
     * Sends false in the boolean slot, which saveLocations receives as
     * needLastReadPositionFromServer.
     */
    public static void saveLocationsWithoutLastPosition(Context context, JSONObject jsonObject) {
        String locationsString = jsonObject.toString();
        if (!TextUtils.isEmpty(locationsString)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_CONTENT_VALUE_STRING, locationsString);
            contentValues.put(KEY_CONTENT_VALUE_BOOLEAN, false);
            update(context, URI_SAVE_LOCATIONS, contentValues);
        }
    }

    /**
     * Sends true explicitly; the provider also assumes true when the boolean slot is missing.
     */
    public static void saveLocations(Context context, JSONObject jsonObject) {
        String locationsString = jsonObject.toString();
        if (!TextUtils.isEmpty(locationsString)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_CONTENT_VALUE_STRING, locationsString);
            contentValues.put(KEY_CONTENT_VALUE_BOOLEAN, true);
            update(context, URI_SAVE_LOCATIONS, contentValues);
        }
    }

    /**
     * The whole book payload travels as one JSON string; the provider parses it again and returns
     * -1 if parsing fails.
     */
    public static void addBooks(Context context, JSONObject jsonObject) {
        String locationsString = jsonObject.toString();
        if (!TextUtils.isEmpty(locationsString)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_CONTENT_VALUE_STRING, locationsString);
            update(context, URI_ADD_BOOKS, contentValues);
        }
    }

    /**
     * Same packing as addBooks, but the SYNC_BOOKS branch also reports parse failures to the error
     * reporter.
     */
    public static void syncBooks(Context context, JSONObject jsonObject) {
        String locationsString = jsonObject.toString();
        if (!TextUtils.isEmpty(locationsString)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_CONTENT_VALUE_STRING, locationsString);
            update(context, URI_SYNC_BOOKS, contentValues);
        }
    }

    /**
     * Node id in the long slot next to the JSON; the provider passes it to addAudioBook as a
     * string.
     */
    public static void addAudioBook(Context context, JSONObject newAudioBookJSON, long audioBookNodeID) {
        String locationsString = newAudioBookJSON.toString();
        if (!TextUtils.isEmpty(locationsString)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_CONTENT_VALUE_STRING, locationsString);
            contentValues.put(KEY_CONTENT_VALUE_LONG, audioBookNodeID);
            update(context, URI_ADD_AUDIO_BOOK, contentValues);
        }
    }

    /**
     * The track number is a long stored under the integer key, and the duration is a string that
     * the provider parses with Long.parseLong, so it must hold a decimal integer.
     */
    public static void updateAudioChapterDuration(Context context, String duration, long audioBookNodeID, long trackNo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CONTENT_VALUE_STRING, duration);
        contentValues.put(KEY_CONTENT_VALUE_INTEGER, trackNo);
        contentValues.put(KEY_CONTENT_VALUE_LONG, audioBookNodeID);
        update(context, URI_UPDATE_AUDIO_CHAPTER_DURATION, contentValues);
    }

    /**
     * Bare action query: no projection, selection, arguments or sort order. Only actions that need
     * no input use it.
     */
    private static Cursor query(Context context, final String uriPass) {
        return context.getContentResolver().query(buildBookUri(uriPass), null, null, null, null);
    }

    /**
     * Fills all six slots on every call, with null where the caller has nothing, so the receiving
     * branch can unbox any numeric slot without a missing-key null.
     */
    private static void update(Context context, final String uriPass, long lvalue, boolean bvalue, double dValue, int iValue, String strValue, byte[] blobValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONTENT_VALUE_LONG, lvalue);
        values.put(KEY_CONTENT_VALUE_BOOLEAN, bvalue);
        values.put(KEY_CONTENT_VALUE_DOUBLE, dValue);
        values.put(KEY_CONTENT_VALUE_INTEGER, iValue);
        values.put(KEY_CONTENT_VALUE_STRING, strValue);
        values.put(KEY_CONTENT_VALUE_BYTE_ARRAY, blobValue);
        update(context, uriPass, values);
    }

    /**
     * Public so outside callers can send hand-built ContentValues to any action; they must fill
     * the slots that action's branch reads.
     */
    public static void update(Context context, final String uriPass, ContentValues contentValues) {
        context.getContentResolver().update(buildBookUri(uriPass), contentValues, null, null);
    }

    /**
     * The second parameter is the delete selection string; each action decides what it holds, such
     * as a node id or a bookmark column id.
     */
    private static void delete(Context context, final String uriPass, String bookNodeId, String[] array) {
        context.getContentResolver().delete(buildBookUri(uriPass), bookNodeId, array);
    }

    /**
     * Appends the action as one encoded path segment after the authority, for example
     * ".../setError".
     */
    private static Uri buildBookUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /**
     * appendPath encodes the slashes, so the whole string becomes one encoded segment. No matcher
     * entry covers it; it serves only as a key for change notifications.
     */
    public static Uri getBookTableUri() {
        return buildBookUri("/table/bookContent");
    }

    /**
     * Book 42, for example, yields the single encoded segment "/table/bookContent/42" after the
     * authority.
     */
    public static Uri getBookTableUriByRawId(long bookNodeID) {
        return buildBookUri("/table/bookContent/" + bookNodeID);
    }

    /**
     * Registers each action path under the provider authority with its code. Paths are exact
     * literals with no wildcards, so any extra segment gives NO_MATCH.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_LOCAL_BOOK_COUNT, ALL_LOCAL_BOOK_COUNT_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_BOOK_CURSOR, BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DOWNLOAD_BOOK_CURSOR, BOOK_DOWNLOAD_BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_READ_COMPLETE_BOOK_COUNT, READ_COMPLETE_BOOK_COUNT_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_BOOK_COUNT, ALL_BOOK_COUNT_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_HAS_SAMPLE_BOOK, HAS_SAMPLE_BOOK_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_BOOKMARK_CURSOR_READING_STATUS, BOOKMARK_CURSOR_READING_STATUS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_CURSOR_USERNAME, CURSOR_USERNAME_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_LAST_READ_POSITION, LAST_READ_POSITION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_RECENT_BOOK_CURSOR, RECENT_BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_BOOK_CURSOR_ORDER_BY, ALL_BOOK_CURSOR_ORDER_BY_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_BOOK_CURSOR, ALL_BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_LOCATION_BOOK_CURSOR, ALL_LOCATION_BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_UPGRADE_BOOK_CURSOR, UPGRADE_LOCATION_BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_UNSYNC_BOOKMARK_CURSOR, UNSYNC_BOOKMARK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_CHAPTER_CURSOR, CHAPTER_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_BOOKMARK_CURSOR, BOOKMARK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_LOCATION_BY_NODE_ID, LOCATION_BY_NODE_ID_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_LOCAL_EBOOK_CURSOR_FILTER_BY_BOOK_NAME, ALL_LOCAL_EBOOK_CURSOR_FILTER_BY_BOOK_NAME_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_CONTENT_TYPE_CURSOR, CONTENT_TYPE_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_CATEGORY_CURSOR, ALL_CATEGORY_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ALL_LANGUAGE_CURSOR, ALL_LANGUAGE_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_LOCAL_LOCATION_BY_NODE_ID, LOCAL_LOCATION_BY_NODE_ID_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_MOST_RECENT_READABLE_BOOKS, MOST_RECENT_READABLE_BOOKS_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_LOCAL_BOOKMARK_CURSOR_READING_STATUS, LOCAL_BOOKMARK_CURSOR_READING_STATUS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_AUDIO_BOOK_BOOKMARK_CURSOR, AUDIO_BOOK_BOOKMARK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_IMPORT_BOOK_NODE_ID, IMPORT_BOOK_NODE_ID_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_IMPORT_BOOK_CURSOR, IMPORT_BOOK_CURSOR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_CLEAR_LOCATION_SYNC_FLAGS, BOOK_CLEAR_LOCATION_SYNC_FLAGS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_CANCEL_ALL_BOOK_DOWNLOAD, CANCEL_ALL_BOOK_DOWNLOAD_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_MARK_LOCATION_SYNC_OFF, MARK_LOCATION_SYNC_OFF_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SET_LAST_READING_POSITION, SET_LAST_READING_POSITION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SET_BOOK_SYNC, SET_SET_BOOK_SYNC_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SET_ERROR, SET_ERROR_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SET_BOOK_ACCESS_TIME, SET_BOOK_ACCESS_TIME_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_REMOVE_LOCATION, REMOVE_LOCATION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_PUT_LOCATION, PUT_LOCATION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SAVE_LOCATIONS, SAVE_LOCATIONS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ADD_BOOKS, ADD_BOOKS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_ADD_AUDIO_BOOK, ADD_AUDIO_BOOK_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_MARK_READING_STATUS, MARK_READING_STATUS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_UPDATE_AUDIO_CHAPTER_DURATION, UPDATE_AUDIO_CHAPTER_DURATION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SAVE_ELEMENT_CFI, SAVE_ELEMENT_CFI_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_UPDATE_READING_PROGRESS, UPDATE_READING_PROGRESS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SET_LOADED_VERSION, SET_LOADED_VERSION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_MARK_LOCAL_BOOKMARK_TO_SYNC, MARK_LOCAL_BOOKMARK_TO_SYNC_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SYNC_BOOKS, SYNC_BOOKS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_SET_ENCRYPTION, SET_ENCRYPTION_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_BOOK, DELETE_BOOK_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_NON_DOWNLOAD_BOOK_METADATA, DELETE_NON_DOWNLOAD_BOOK_METADATA_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_BOOKMARK, DELETE_BOOKMARK_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_ALL_BOOKS, DELETE_ALL_BOOKS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_OLD_VERSION_BOOKS, DELETE_OLD_VERSION_BOOKS_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_BOOK_AND_BOOKMARK, DELETE_BOOK_AND_BOOKMARK_RETURN_VALUE);
        matcher.addURI("fi.welvofen.android.ekirja.storage.EbookProvider", URI_DELETE_UNUSED_AUDIO_BOOKMARK, DELETE_UNUSED_AUDIO_BOOKMARK_RETURN_VALUE);

        return matcher;
    }

    @Override
    public String getCallerName() {
        // Used as the log tag in the provider's instance methods.
        return EbookProvider.class.getSimpleName();
    }

    @Override
    public boolean onCreate() {
        // Reads the single-core flag once; it applies for the provider's lifetime and decides
        // inline versus queued execution in delete and update.
        mSingleCoreMode = ThreadPoolHolder.getInstance().isSingleCore();
        KirjaLog.d(getCallerName(), "The device is single core: " + mSingleCoreMode);
        KirjaLog.d(getCallerName(), "book database (provider) is created");
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Read actions. A URI whose code is not listed here, including the write actions, falls to
        // the default branch and gets null.
        switch (sUriMatcher.match(uri)) {
            case ALL_LOCAL_BOOK_COUNT_RETURN_VALUE:
                return BookDatabase.Instance.getAllLocalBookViaProvider();
            case ALL_LOCAL_EBOOK_CURSOR_FILTER_BY_BOOK_NAME_RETURN_VALUE:
                return BookDatabase.Instance.getLocalEBookCursorByBookName(selection);
            case BOOK_DOWNLOAD_BOOK_CURSOR_RETURN_VALUE:
                // Most branches scope by getUserAccount; what the database does with a null
                // account is up to each BookDatabase method.
                return BookDatabase.Instance.getDownloadCursorByAccount(getUserAccount());
            case BOOK_CURSOR_RETURN_VALUE:
                // This branch reads the node id from selectionArgs, while neighbours such as
                // LAST_READ_POSITION read it from the selection string.
                return BookDatabase.Instance.getCursorByBookNodeId(selectionArgs, getUserAccount());
            case READ_COMPLETE_BOOK_COUNT_RETURN_VALUE:
                return BookDatabase.Instance.getReadCompleteCursorByAccount(getUserAccount());
            case ALL_BOOK_COUNT_RETURN_VALUE:
                return BookDatabase.Instance.getAllBooksCursorByAccount(getUserAccount());
            case HAS_SAMPLE_BOOK_RETURN_VALUE:
                // Not filtered by account, so hasSampleBook counts rows across every stored
                // account.
                return BookDatabase.Instance.getAllBooksCursor();
            case BOOKMARK_CURSOR_READING_STATUS_RETURN_VALUE:
                return BookDatabase.Instance.getBookReadingStatus(selection, getUserAccount());
            case CURSOR_USERNAME_RETURN_VALUE:
                return BookDatabase.Instance.getUsernameCursor();
            case LAST_READ_POSITION_RETURN_VALUE:
                return BookDatabase.Instance.getLastReadPosition(selection, getUserAccount());
            case RECENT_BOOK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getRecentBooksCursorByAccount(getUserAccount());
            case ALL_BOOK_CURSOR_ORDER_BY_RETURN_VALUE:
                return BookDatabase.Instance.getAllBooksCursorOrderBy(getUserAccount());
            case ALL_BOOK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getAllBooksCursorByAccount(getUserAccount());
            case ALL_LOCATION_BOOK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getAllLocationBooksCursor(getUserAccount());
            case UPGRADE_LOCATION_BOOK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getDownloadUpgradeBooksCursor(getUserAccount());
            case UNSYNC_BOOKMARK_CURSOR_RETURN_VALUE:
                Account account = getUserAccount();
                // Without an account this returns null instead of querying; getBookmarksToServer
                // checks for that null.
                return account != null ? BookDatabase.Instance.getUnsyncBookmarks(account) : null;
            case CHAPTER_CURSOR_RETURN_VALUE:
                // Unpacks the chapter lookup that getChapterCursorImpl packed: username from
                // projection[0], node id from selection, version from sortOrder.
                return BookDatabase.Instance.getChapterCursor(projection != null ? projection[0] : null, selection, sortOrder);
            case BOOKMARK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getBookmarks(getUserAccount(), selection);
            case LOCATION_BY_NODE_ID_RETURN_VALUE:
                return BookDatabase.Instance.getLocationByNodeId(getUserAccount(), selection);
            case CONTENT_TYPE_CURSOR_RETURN_VALUE:
                // The database index sent by getContentTypeCursor arrives here as selectionArgs.
                return BookDatabase.Instance.getBookTypeCursor(selectionArgs);
            case ALL_CATEGORY_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getAllCategoriesCursor();
            case ALL_LANGUAGE_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getLanguagesCursor();
            case LOCAL_LOCATION_BY_NODE_ID_RETURN_VALUE:
                // Calls getUserAccount twice, once for the check and once for the argument.
                return getUserAccount() != null ? BookDatabase.Instance.getLocalUnsyncBookmarks(getUserAccount(), selection) : null;
            case MOST_RECENT_READABLE_BOOKS_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getMostRecentReadableBooks(getUserAccount());
            case LOCAL_BOOKMARK_CURSOR_READING_STATUS_RETURN_VALUE:
                return BookDatabase.Instance.getLocalBookReadingStatus(selection, getUserAccount());
            case AUDIO_BOOK_BOOKMARK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getAudioBookBookmarks(getUserAccount(), selection);
            case IMPORT_BOOK_NODE_ID_RETURN_VALUE:
                // Name and size from selectionArgs, in the order isUserImportedBookExists and
                // getUserImportedBookID put them.
                return BookDatabase.Instance.getBookCursorViaBookNameAndSize(selectionArgs);
            case IMPORT_BOOK_CURSOR_RETURN_VALUE:
                return BookDatabase.Instance.getImportBookCursor();
            default:

                return null;
        }
    }

    @Override
    public int delete(Uri uri, final String selection, String[] selectionArgs) {
        // Write-side delete actions. Each one either runs now or is queued, depending on
        // mSingleCoreMode; unknown codes do nothing.
        switch (sUriMatcher.match(uri)) {
            case DELETE_BOOK_RETURN_VALUE:
                if (mSingleCoreMode) {
                    BookDatabase.Instance.deleteBook(selection, getUserAccount());
                } else {
                    // The account is looked up inside the job, so it reflects whoever is logged in
                    // when the job runs, not when delete was called.
                    ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.deleteBook(selection, getUserAccount()));
                }
                break;
            case DELETE_NON_DOWNLOAD_BOOK_METADATA_RETURN_VALUE:
                if (mSingleCoreMode) {
                    BookDatabase.Instance.deleteNonDownloadedBooksMetadata();
                } else {
                    // This job catches and logs its own exceptions, so a failure cannot reach the
                    // pool.
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        try {
                            BookDatabase.Instance.deleteNonDownloadedBooksMetadata();
                        } catch (Exception e) {
                            KirjaLog.e(getCallerName(), "Error cleaning missing sample books.", e);
                        }
                    });
                }
                break;
            case DELETE_BOOKMARK_RETURN_VALUE:
                if (mSingleCoreMode) {
                    // Bookmark deletion is wrapped in a catch in both modes, so setBookmarkSynced
                    // keeps looping after a failed delete.
                    try {
                        BookDatabase.Instance.deleteBookmark(selection);
                    } catch (Exception e) {
                        KirjaLog.e(getCallerName(), "", e);
                    }
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        try {
                            BookDatabase.Instance.deleteBookmark(selection);
                        } catch (Exception e) {
                            KirjaLog.e(getCallerName(), "", e);
                        }
                    });
                }
                break;
            case DELETE_ALL_BOOKS_RETURN_VALUE: {
                // Captured before queuing, so the job uses the account present at call time even
                // if the login changes first.
                Account account = getUserAccount();
                if (mSingleCoreMode) {
                    BookDatabase.Instance.deleteAllBooks(account);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.deleteAllBooks(account);
                    });
                }
                break;
            }
            case DELETE_OLD_VERSION_BOOKS_RETURN_VALUE: {
                Account account = getUserAccount();
                // With no account there is nothing to scope the deletion to, so the action is
                // skipped in both modes.
                if (account == null) {
                    return 0;
                }
                if (mSingleCoreMode) {
                    BookDatabase.Instance.deleteOldVersionBooks(account);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.deleteOldVersionBooks(account));
                }
                break;
            }
            case DELETE_BOOK_AND_BOOKMARK_RETURN_VALUE:
                if (mSingleCoreMode) {
                    BookDatabase.Instance.deleteBookAndBookmark(getUserAccount(), selection);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.deleteBookAndBookmark(getUserAccount(), selection));
                }
                break;
            case DELETE_UNUSED_AUDIO_BOOKMARK_RETURN_VALUE:
                if (mSingleCoreMode) {
                    // Reads the joined id list from selectionArgs[0], which
                    // deleteUnusedAudioBookmarks always supplies; the selection holds the book
                    // node id.
                    BookDatabase.Instance.deleteUnusedAudioBookmark(getUserAccount(), selection, selectionArgs[0]);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.deleteUnusedAudioBookmark(getUserAccount(), selection, selectionArgs[0]));
                }
                break;
        }

        // Always 0, including after a queued job, so the result says nothing about how many rows
        // were removed.
        return 0;
    }

    @Override
    public int update(Uri uri, final ContentValues values, final String selection, String[] selectionArgs) {
        // Write actions dispatched by code. Returns -1 when an account is missing for
        // CLEAR_LOCATION_SYNC_FLAGS or when a JSON payload fails to parse, and 0 in every other
        // case, whether the work ran or was queued.
        switch (sUriMatcher.match(uri)) {
            case UPDATE_READING_PROGRESS_RETURN_VALUE: {
                Account account = getUserAccount();
                // getAsLong returns an object; unboxing it into a primitive throws if the slot is
                // missing, so senders must fill both keys.
                long nodeID = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                double percentage = values.getAsDouble(KEY_CONTENT_VALUE_DOUBLE);
                BookDatabase.Instance.updateBookReadingInProgress(account, nodeID, percentage);
                break;
            }
            case BOOK_CLEAR_LOCATION_SYNC_FLAGS_RETURN_VALUE: {
                Account account = getUserAccount();

                // Clearing sync flags needs an account to scope the change; without one, -1 is
                // returned at once.
                if (account == null) {
                    return -1;
                }
                if (mSingleCoreMode) {
                    BookDatabase.Instance.clearLocationSyncFlags(account);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.clearLocationSyncFlags(account);
                    });
                }
                break;
            }
            case CANCEL_ALL_BOOK_DOWNLOAD_RETURN_VALUE: {
                Account account = getUserAccount();
                if (mSingleCoreMode) {
                    BookDatabase.Instance.cancelAllDownloads(account);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.cancelAllDownloads(account);
                    });
                }
                break;
            }
            case MARK_LOCATION_SYNC_OFF_RETURN_VALUE:
                if (mSingleCoreMode) {
                    BookDatabase.Instance.markLocationSyncOff(selection);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.markLocationSyncOff(selection);
                    });
                }
                break;
            case MARK_LOCAL_BOOKMARK_TO_SYNC_RETURN_VALUE:
                // Sent by setLocalBookmarkToSync; handled synchronously in both modes.
                long nodeId = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                BookDatabase.Instance.setLocalBookmarkToSync(getUserAccount(), String.valueOf(nodeId));
                break;
            case SET_LAST_READING_POSITION_RETURN_VALUE:
                // Every slot is read before any job is queued, so the lambda captures plain local
                // values, not the ContentValues.
                long nodeId1 = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                double percentProgressInLocation = values.getAsDouble(KEY_CONTENT_VALUE_DOUBLE);
                int chapterContentId = values.getAsInteger(KEY_CONTENT_VALUE_INTEGER);
                String lastLocationCfi = values.getAsString(KEY_CONTENT_VALUE_STRING);
                if (mSingleCoreMode) {
                    BookDatabase.Instance.setLastReadPosition(nodeId1, percentProgressInLocation, chapterContentId, lastLocationCfi, getUserAccount());
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.setLastReadPosition(nodeId1, percentProgressInLocation, chapterContentId, lastLocationCfi, getUserAccount());
                    });
                }
                break;
            case SET_SET_BOOK_SYNC_RETURN_VALUE:
                long nodeId3 = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                // The boolean slot carries the sync flag; getAsBoolean followed by unboxing
                // requires the key, which the slot helper always fills.
                boolean sync = values.getAsBoolean(KEY_CONTENT_VALUE_BOOLEAN);
                if(mSingleCoreMode) {
                    BookDatabase.Instance.setSyncGet(nodeId3, sync);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.setSyncGet(nodeId3, sync);
                    });
                }
                break;
            case SET_ENCRYPTION_RETURN_VALUE:
                // Runs synchronously regardless of mSingleCoreMode, unlike the neighbouring flag
                // setters.
                long nodeId2 = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                boolean isEncrypted = values.getAsBoolean(KEY_CONTENT_VALUE_BOOLEAN);
                BookDatabase.Instance.setEncryption(nodeId2, isEncrypted);
                break;
            case SET_ERROR_RETURN_VALUE:
                long nodeId4 = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                int errorType = values.getAsInteger(KEY_CONTENT_VALUE_INTEGER);
                String errorDescription = values.getAsString(KEY_CONTENT_VALUE_STRING);
                if (mSingleCoreMode) {
                    BookDatabase.Instance.setError(nodeId4, errorType, errorDescription);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.setError(nodeId4, errorType, errorDescription);
                    });
                }
                break;
            case SET_BOOK_ACCESS_TIME_RETURN_VALUE:
                // Node id from the string slot and time from the long slot, matching the crosswise
                // packing in setBookAccessTime.
                String bookNodeId = values.getAsString(KEY_CONTENT_VALUE_STRING);
                long time = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                if (mSingleCoreMode) {
                    BookDatabase.Instance.setBookAccessTime(bookNodeId, getUserAccount(), time);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> {
                        BookDatabase.Instance.setBookAccessTime(bookNodeId, getUserAccount(), time);
                    });
                }
                break;
            case REMOVE_LOCATION_RETURN_VALUE:
                long nodeId5 = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                String locationID = values.getAsString(KEY_CONTENT_VALUE_STRING);
                if (mSingleCoreMode) {
                    BookDatabase.Instance.removeLocation(getUserAccount(), String.valueOf(nodeId5),
                            locationID);
                } else {
                    ThreadPoolHolder.getInstance()
                            .executeJob(() -> BookDatabase.Instance.removeLocation(getUserAccount(), String.valueOf(nodeId5), locationID));
                }
                break;
            case PUT_LOCATION_RETURN_VALUE:
                if (mSingleCoreMode) {
                    // The ContentValues are handed on as they are, with real column names from
                    // putLocation; the queued variant keeps a reference to the same object.
                    BookDatabase.Instance.putLocation(getUserAccount(), values);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.putLocation(getUserAccount(), values));
                }
                break;
            case SAVE_LOCATIONS_RETURN_VALUE: {
                Account account = getUserAccount();
                try {
                    // Parsing happens before any job is queued, so malformed JSON yields -1
                    // synchronously and nothing is saved.
                    JSONObject locationJson_ = new JSONObject(values.getAsString(KEY_CONTENT_VALUE_STRING));
                    boolean needLastReadPositionFromServer = true;
                    // Defaults to true when the sender did not include the flag.
                    if (values.containsKey(KEY_CONTENT_VALUE_BOOLEAN)) {
                        needLastReadPositionFromServer = values.getAsBoolean(KEY_CONTENT_VALUE_BOOLEAN);
                    }

                    // The lambda needs an effectively final variable and the flag above is
                    // reassigned, so this copy is what the job captures.
                    boolean needLastReadPositionFromServerCopy_ = needLastReadPositionFromServer;
                    // With no account, the locations are silently dropped and the method still
                    // returns 0.
                    if (account != null) {
                        if (mSingleCoreMode) {
                            BookDatabase.Instance.saveLocations(
                                    locationJson_, account,
                                    needLastReadPositionFromServerCopy_);
                        } else {
                            ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.saveLocations(locationJson_, account, needLastReadPositionFromServerCopy_));
                        }
                    }
                } catch (JSONException e) {
                    return -1;
                }
                break;
            }
            case ADD_BOOKS_RETURN_VALUE:
                try {
                    Account account = getUserAccount();
                    // Parsed and stored on the calling thread; no pool job is used for adding
                    // books.
                    JSONObject addBooks = new JSONObject(values.getAsString(KEY_CONTENT_VALUE_STRING));
                    BookDatabase.Instance.addBookContent(addBooks, account);
                } catch (JSONException e) {
                    KirjaLog.d(EbookProvider.class.getSimpleName(), "adding books exception", e);
                    return -1;
                }
                break;
            case SYNC_BOOKS_RETURN_VALUE:
                try {
                    JSONObject syncBooks = new JSONObject(values.getAsString(KEY_CONTENT_VALUE_STRING));
                    Account account = getUserAccount();
                    BookDatabase.Instance.syncBookContent(syncBooks, account);
                } catch (JSONException e) {
                    KirjaLog.d(EbookProvider.class.getSimpleName(), "syncing books exception", e);
                    // Sync parse failures are sent to the error reporter as well as logged, unlike
                    // the add actions.
                    ErrorReporterProvider.INSTANCE.getReporter().logException(e);
                    return -1;
                }
                break;
            case ADD_AUDIO_BOOK_RETURN_VALUE:
                try {
                    Account account = getUserAccount();
                    JSONObject audioBooks = new JSONObject(values.getAsString(KEY_CONTENT_VALUE_STRING));
                    // The audio book node id is passed to addAudioBook as a string.
                    long nodeID = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                    BookDatabase.Instance.addAudioBook(audioBooks, String.valueOf(nodeID), account);
                } catch (JSONException e) {
                    KirjaLog.d(EbookProvider.class.getSimpleName(), "adding audio book exception", e);
                    return -1;
                }
                break;
            case SET_LOADED_VERSION_RETURN_VALUE:
                long nodeId6 = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                int newVersion = values.getAsInteger(KEY_CONTENT_VALUE_INTEGER);
                if (mSingleCoreMode) {
                    BookDatabase.Instance.setLoadedVersion(nodeId6, newVersion);
                } else {
                    ThreadPoolHolder.getInstance().executeJob(() -> BookDatabase.Instance.setLoadedVersion(nodeId6, newVersion));
                }
                break;
            case MARK_READING_STATUS_RETURN_VALUE:
                String jsonString_ = values.getAsString(KEY_CONTENT_VALUE_STRING);
                // The repository is fetched from Koin on every call; the JSON string is passed on
                // without parsing here.
                KoinJavaComponent.get(BookmarkRepository.class).updateReadingStatus(jsonString_);
                break;
            case UPDATE_AUDIO_CHAPTER_DURATION_RETURN_VALUE: {
                Account account = getUserAccount();
                String duration_ = values.getAsString(KEY_CONTENT_VALUE_STRING);
                long audioBookNodeID = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                // The sender stored a long under this key; getAsInteger narrows it to int and it
                // is widened back, so for example 3 stays 3 while values beyond the int range
                // change.
                long trackNo = values.getAsInteger(KEY_CONTENT_VALUE_INTEGER);
                // A duration string that is not a decimal integer throws NumberFormatException
                // here, before anything is written.
                long durationLong = Long.parseLong(duration_);
                BookDatabase.Instance.updateAudioBookChapterDuration(account, audioBookNodeID, trackNo, durationLong);
                break;
            }
            case SAVE_ELEMENT_CFI_RETURN_VALUE: {
                Account account = getUserAccount();
                long nodeID = values.getAsLong(KEY_CONTENT_VALUE_LONG);
                String elementCFI = values.getAsString(KEY_CONTENT_VALUE_STRING);
                BookDatabase.Instance.saveElementCfi(account, nodeID, elementCFI);
                break;
            }
        }
        // Reached by every non-error branch, and by unknown codes, which do nothing.
        return 0;
    }

    /**
     * Returns null when the provider has no context; otherwise it asks AccountUtil for the
     * logged-in account of the app's account type.
     */
    private Account getUserAccount() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return AccountUtil.getLoggedInAccount(context, "fi.welvofen.android.ekirja.account");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is inserted through this path; new rows arrive via update actions such as
     * PUT_LOCATION and ADD_BOOKS.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @kotlin.Deprecated(message = "")
    public static int getUserIdentifier() {
        return 1;
    }
}
