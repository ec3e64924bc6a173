/*
 * Reads rows of the legacy books table through a cursor wrapper and turns raw column values into
 * typed book properties and derived download states. The constructor resolves every column index
 * once, using the lowercase names from the nested column enum. Each getter then reads whatever row
 * the cursor is on, so callers must position the cursor first, for example with moveToFirstCursor.
 * Download state comes from the load-progress fraction combined with the sync-get flag. Local
 * paths are built from the app files directory, the username, the node id and the content version,
 * and the book type decides whether a path and an extension exist at all.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.util.Locale;

@Deprecated
class BookCursorOld extends CursorWrapper {

    private static final long ITEM_NOT_FOUND = -1L;
    private static final String TAG = "BookCursorOld";

    private final int colName;
    private final int colSyncGet;
    private final int colType;
    private final int colUrl;
    private final int colId;
    private final int colInternalId;
    private final int colCoverUrl;
    private final int colLoadProgress;
    private final int colMime;
    private final int colUser;
    private final int colError;
    private final int colErrorMessage;
    private final int colVersion;
    private final int colVersionContent;
    private final int colFileSize;
    private final int colAuthors;
    private final int colReaders;
    private final int colIntro;
    private final int colLoadedTime;
    private final int colLocationTimestamp;
    private final int colMetadataUpdatedTimestamp;

    /**
     * Indices are looked up once so the getters avoid a name lookup on every row. Android returns
     * -1 for a column missing from the query, and a read at that index then depends on the wrapped
     * cursor.
     */
    BookCursorOld(Cursor cursor) {
        super(cursor);
        colName = cursor.getColumnIndex(BooksOld.Col.NAME.name);
        colSyncGet = cursor.getColumnIndex(BooksOld.Col.SYNC_GET.name);
        colType = cursor.getColumnIndex(BooksOld.Col.TYPE.name);
        colUrl = cursor.getColumnIndex(BooksOld.Col.BOOK_URL.name);
        colId = cursor.getColumnIndex(BooksOld.Col._ID.name);
        colInternalId = cursor.getColumnIndex(BooksOld.Col.INTERNAL_ID.name);
        colCoverUrl = cursor.getColumnIndex(BooksOld.Col.COVER_URL.name);
        colLoadProgress = cursor.getColumnIndex(BooksOld.Col.LOAD_PROGRESS.name);
        colMime = cursor.getColumnIndex(BooksOld.Col.MIME_TYPE.name);
        colUser = cursor.getColumnIndex(BooksOld.Col.USER.name);
        colError = cursor.getColumnIndex(BooksOld.Col.ERROR.name);
        colErrorMessage = cursor.getColumnIndex(BooksOld.Col.ERROR_MESSAGE.name);
        colVersion = cursor.getColumnIndex(BooksOld.Col.BOOK_VERSION.name);
        colVersionContent = cursor.getColumnIndex(BooksOld.Col.CONTENT_VERSION.name);
        colFileSize = cursor.getColumnIndex(BooksOld.Col.FILESIZE.name);
        colAuthors = cursor.getColumnIndex(BooksOld.Col.AUTHORS.name);
        colReaders = cursor.getColumnIndex(BooksOld.Col.READERS.name);
        colIntro = cursor.getColumnIndex(BooksOld.Col.INTRO_TEXT.name);
        colLoadedTime = cursor.getColumnIndex(BooksOld.Col.LOADED_TIME.name);
        colLocationTimestamp = cursor.getColumnIndex(BooksOld.Col.LOCATION_VERSION.name);
        colMetadataUpdatedTimestamp = cursor.getColumnIndex(BooksOld.Col.METADATA_UPDATED_TIME.name);
    }

    /**
     * Returns this so calls can be chained. The boolean from moveToFirst is discarded, so an empty
     * cursor is not reported here; check getCount before reading.
     */
    public BookCursorOld moveToFirstCursor() {
        moveToFirst();
        return this;
    }

    public String getName() {
        // A null name becomes an empty string so callers can display or compare it without a null
        // check.
        String name = getString(colName);
        return name == null ? "" : name;
    }

    public boolean isSyncGet() {
        return getInt(colSyncGet) != 0;
    }

    public BookTypeOld getBookType() {
        try {
            // The stored text must match a constant name exactly, e.g. "EPUB". Any other text,
            // including null, throws inside valueOf and is mapped to UNKNOWN.
            return BookTypeOld.valueOf(getString(colType));
        } catch (Exception e) {
            return BookTypeOld.UNKNOWN;
        }
    }

    public String getUrl() {
        return getString(colUrl);
    }

    /**
     * Unique id.
     */
    public long getId() {
        return getLong(colId);
    }

    /**
     * Internal book node id.
     */
    public long getNodeID() {
        return getLong(colInternalId);
    }

    public String getCoverUrl() {
        return getString(colCoverUrl);
    }

    public long getLocationTimestamp() {
        return getLong(colLocationTimestamp);
    }

    public long getMetadataUpdatedTimestamp() { return getLong(colMetadataUpdatedTimestamp); }

    /**
     * Is book already local.
     */
    public boolean isLocal() {
        // Progress is a fraction from 0 to 1, and only an exact 1.0 counts as fully downloaded.
        return getProgress() == 1.0d;
    }

    /**
     * Can the book download be continued.
     */
    public boolean canBeContinued() {
        // True only strictly between the bounds: 0.0 means nothing was loaded and 1.0 means the
        // download is finished.
        return getProgress() < 1.0 && getProgress() > 0.0;
    }

    public boolean isLoadedPartly() {
        // Both methods use the same partial-progress test and differ only in the sync-get flag:
        // unset means a stalled partial download, set means it is still being fetched.
        return !isSyncGet() && (getProgress() < 1.0 && getProgress() > 0.0);
    }

    public boolean isInProgress() {
        return isSyncGet() && (getProgress() < 1.0 && getProgress() > 0.0);
    }

    public float getProgressFloat() {
        // Converts the fraction to a percentage, e.g. 0.25 becomes 25.0.
        return (float)(getProgress() * 100d);
    }

    public double getProgress() {
        return getDouble(colLoadProgress);
    }

    public String getMimeType() {
        return getString(colMime);
    }

    public final boolean isAudioBook() {
        return BookTypeOld.isAudioBook(getBookType());
    }

    public final boolean isWatermarkedBook() {
        return BookTypeOld.isWatermarkedBook(getBookType());
    }

    public final boolean isDRMBook() {
        return BookTypeOld.isDRMBook(getBookType());
    }

    public final boolean isSampleBook() {
        // A book version of -1 marks a sample book.
        return getVersion() == -1;
    }

    // Side-loaded books have node ids below -100000
    public final boolean isSideLoadBook() {
        return getNodeID() < BookConstant.USER_IMPORTED_BOOK_ID_BASE;
    }

    /**
     * Path layout is files/books/<user>/<nodeId>/<contentVersion>/book.<ext>. For example, an EPUB
     * with node 123 and content version 4 resolves to .../books/<user>/123/4/book.epub. Every
     * other type returns null.
     */
    File getBookFile(Context ctx, String username) {
        switch (getBookType()) {
            case EPUB:
            case PDF:
            case DRM:
                return new File(ctx.getFilesDir().getAbsolutePath()
                        + File.separator + "books"
                        + File.separator + username
                        + File.separator + getNodeID()
                        + File.separator + getVersionContent()
                        + File.separator + "book." + getFileExtension());
        }
        return null;
    }

    String getUsername() {
        String username = getString(colUser);
        // Empty becomes null. Lowercasing with the English locale keeps path segments and
        // comparisons independent of the device locale.
        return TextUtils.isEmpty(username) ? null : username.toLowerCase(Locale.ENGLISH);
    }

    String getFileExtension() {
        String extension;
        // Only EPUB, PDF and DRM have an extension, which matches the types getBookFile builds
        // paths for. Other types log a warning and get an empty string.
        switch (getBookType()) {
            case EPUB:
                extension = "epub";
                break;
            case PDF:
                extension = "pdf";
                break;
            case DRM:
                extension = "file";
                break;
            default:
                KirjaLog.w(TAG, "No extension for BookTypeOld: " + getBookType());
                extension = "";
                break;
        }
        return extension;
    }

    boolean isError() {
        // Compares the stored ordinal with NO_ERROR, so any nonzero value counts as an error, even
        // one with no matching constant.
        return getInt(colError) != BookError.NO_ERROR.ordinal();
    }

    BookError getError() {
        try {
            // Indexes the enum by its stored ordinal. A value outside the range throws and is
            // reported as GENERAL, whereas BookError.getBookError maps the same value to NO_ERROR.
            return BookError.values()[getInt(colError)];
        } catch (Exception e) {
            KirjaLog.w(TAG, "Unknown book error.", e);
            return BookError.GENERAL;
        }
    }

    String getErrorMessage() {
        return getString(colErrorMessage);
    }

    int getVersion() {
        return getInt(colVersion);
    }

    int getVersionContent() {
        return getInt(colVersionContent);
    }

    boolean isUpgrade() {
        // True when some content exists locally (progress is not 0) and that content is older than
        // the book version. The -1 default means no content version was ever recorded. Example:
        // content 2, version 3, progress 1.0 gives true.
        return getProgress() != 0.0d && getVersionContent() < getVersion() && getVersionContent() != -1;
    }

    int getFileSize() {
        return getInt(colFileSize);
    }

    String getAuthors() {
        String authors = getString(colAuthors);
        return (TextUtils.isEmpty(authors)) ? "" : authors;
    }

    String getReaders() {
        return getString(colReaders);
    }

    String getIntro() {
        // The intro is stored URL-encoded. If decoding yields null or empty, the raw value is
        // returned instead, and an empty intro is returned unchanged.
        String intro = getString(colIntro);
        String urlDecodedResponse = null;
        if (! TextUtils.isEmpty(intro)) {
            urlDecodedResponse = IOUtil.URLDecode(intro);
        }
        return (TextUtils.isEmpty(urlDecodedResponse)) ? intro : urlDecodedResponse;
    }

    long getPurchaseTime() {
        return getLong(colLoadedTime);
    }

    /**
     * Returns null for book types without local content.
     *
     * @return Content directory absolute path, e.g. [files dir]/books/[username]/[nodeid]
     */
    String getBookDirectoryAbsolutePath(final Context ctx, String username) {

        // This is the parent of the content-version folder used by getBookFile. If building the
        // path throws, the exception is logged and control falls through to the default branch, so
        // the method returns null.
        switch (getBookType()) {
            case EPUB:
            case PDF:
            case DRM:
                try {
                    return ctx.getFilesDir().getAbsolutePath() + File.separator
                            + "books" + File.separator + username + File.separator
                            + getNodeID();
                } catch (Exception e) {
                    KirjaLog.d(TAG, "exception", e);
                }
            default :
        }
        return null;
    }

    @Deprecated
    private static final class BooksOld extends AbstractTable {

        /**
         * Name of the legacy table whose columns are listed below.
         */
        public static final String name = "books";

        /**
         * Each constant describes one column: its SQL type and an optional default given as SQL
         * text.
         */
        enum Col implements Column {
            _ID(ColType.INTEGER),
            INTERNAL_ID(ColType.INTEGER),
            USER(ColType.TEXT),
            BOOK_VERSION(ColType.INTEGER),
            TYPE(ColType.INTEGER),
            @Deprecated SYNC_STATUS(ColType.INTEGER), /* Do not use */
            SYNC_GET(ColType.INTEGER),
            LOAD_PROGRESS(ColType.REAL, "0"),
            CONTENT_VERSION(ColType.INTEGER, "-1"),
            LOCATION_VERSION(ColType.INTEGER, "-1"),
            SYNC_LOCATION(ColType.INTEGER, "0"),
            BOOK_URL(ColType.TEXT),
            @Deprecated BOOK_PATH(ColType.TEXT),
            COVER_URL(ColType.TEXT),
            MIME_TYPE(ColType.TEXT),
            FILESIZE(ColType.INTEGER),
            BOOK_ID(ColType.TEXT),
            IDENTIFIER(ColType.TEXT),
            NAME(ColType.TEXT),
            AUTHORS(ColType.TEXT),
            AUTHOR_LASTNAME(ColType.TEXT),
            READERS(ColType.TEXT),
            INTRO_TEXT(ColType.TEXT),
            LOADED_TIME(ColType.INTEGER, "0"), // Purchase time
            READ_TIME(ColType.INTEGER),
            @Deprecated BOOK_STATUS(ColType.INTEGER),
            @Deprecated READING_PROGRESS(ColType.REAL),
            ERROR(ColType.INTEGER, "0"),
            ERROR_MESSAGE(ColType.TEXT),
            METADATA_UPDATED_TIME(ColType.INTEGER, "1381146000");

            /**
             * Column names are the constant names in lowercase, e.g. LOAD_PROGRESS becomes
             * "load_progress". The constructor's index lookups depend on this.
             */
            final String name = name().toLowerCase(Locale.ENGLISH);
            final ColType type;
            final String def;

            Col(ColType type) {
                this(type, null);
            }

            Col(ColType t, String def) {
                this.type = t;
                this.def = def;
            }

            @Override
            public String getSQLLine() {
                return null;
            }
        }
    }
}
