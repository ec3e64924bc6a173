/*
 * Wraps a database cursor over book rows and exposes typed accessors for the current row's
 * metadata, download state and version numbers. Column indexes are resolved once in the
 * constructor and reused by every accessor, so the cursor must be positioned on a row before any
 * getter is called, for example through moveToFirstCursor. Derived checks combine load progress,
 * the sync flag and the version columns. File-type checks query a separate content-type cursor
 * through EbookProvider. Path helpers and the two delete methods build locations under the app's
 * external files directory as books/user/node id/version, and hand directory removal to
 * StorageWorkerIntentService.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Adds no row state of its own; every value is read from whichever row the wrapped cursor is on.
 */
public class BookCursor extends AbstractBaseCursorWrapper {

    /**
     * Each column field holds the index returned by getColumnIndex, which is -1 when the query's
     * projection lacks that column.
     */
    private final int colId;
    private final int colUser;

    private final int colInternalId;
    private final int colName;
    private final int colSyncGet;
    private final int colCoverUrl;
    private final int colCoverUrlLarge;
    private final int colFileSize;
    private final int colIntro;
    private final int colLoadedTime;
    private final int colContentVersion;
    private final int colLoadProgress;
    private final int colCurrentVersion;
    private final int colError;
    private final int colOrderId;
    private final int colWebRead;
    private final int colIsbn;
    private final int colPageCount;
    private final int colContentType;
    private final int colPublisher;
    private final int colPath;
    private final int colPublishedYear;
    private final int colPublishedTimeStamp;
    private final int colLanguage;
    private final int colBookAltFormat;
    private final int colPrice;
    private final int colCurrentPrice;
    private final int colElementCfi;
    // Joined columns start here
    private final int colAuthorName;
    /**
     * Despite the comment above, this index and the sync timestamp, removal and encryption indexes
     * are looked up with Books column names; only author name, reading status and reading progress
     * come from other tables.
     */
    private final int colCategories;
    private final int colSyncTimestamp;
    private final int colReadStatus;
    private final int colReadingProgress;
    private final int colLocallyRemoved;
    private final int colEncrypted;


    /**
     * Indexes are fetched once here rather than on every getter call. Only the reading progress,
     * author and reading status accessors test for a missing (-1) index.
     */
    BookCursor(Cursor cursor) {
        super(cursor);

        colId = cursor.getColumnIndex(BookConstant.Books.Col._ID.sqlColumnName);
        colUser = cursor.getColumnIndex(BookConstant.Books.Col.USER.sqlColumnName);
        colInternalId = cursor.getColumnIndex(BookConstant.Books.Col.INTERNAL_ID.sqlColumnName);
        colName = cursor.getColumnIndex(BookConstant.Books.Col.BOOK_NAME.sqlColumnName);
        colSyncGet = cursor.getColumnIndex(BookConstant.Books.Col.SYNC_GET.sqlColumnName);
        colCoverUrl = cursor.getColumnIndex(BookConstant.Books.Col.COVER_URL.sqlColumnName);
        colCoverUrlLarge = cursor.getColumnIndex(BookConstant.Books.Col.COVER_URL_LARGE.sqlColumnName);
        colFileSize = cursor.getColumnIndex(BookConstant.Books.Col.FILE_SIZE.sqlColumnName);
        colIntro = cursor.getColumnIndex(BookConstant.Books.Col.INTRO_TEXT.sqlColumnName);
        colLoadedTime = cursor.getColumnIndex(BookConstant.Books.Col.LOADED_TIME.sqlColumnName);
        colContentVersion = cursor.getColumnIndex(BookConstant.Books.Col.CONTENT_VERSION.sqlColumnName);
        colLoadProgress = cursor.getColumnIndex(BookConstant.Books.Col.LOAD_PROGRESS.sqlColumnName);
        colCurrentVersion = cursor.getColumnIndex(BookConstant.Books.Col.CURRENT_VERSION.sqlColumnName);
        colError = cursor.getColumnIndex(BookConstant.Books.Col.ERROR.sqlColumnName);
        colOrderId = cursor.getColumnIndex(BookConstant.Books.Col.ORDER_ID.sqlColumnName);
        colWebRead = cursor.getColumnIndex(BookConstant.Books.Col.WEB_READ.sqlColumnName);
        colIsbn = cursor.getColumnIndex(BookConstant.Books.Col.ISBN.sqlColumnName);
        colPageCount = cursor.getColumnIndex(BookConstant.Books.Col.PAGE_COUNT.sqlColumnName);
        colContentType = cursor.getColumnIndex(BookConstant.Books.Col.CONTENT_TYPE.sqlColumnName);
        colPublisher = cursor.getColumnIndex(BookConstant.Books.Col.PUBLISHER.sqlColumnName);
        colPath = cursor.getColumnIndex(BookConstant.Books.Col.PATH.sqlColumnName);
        colPublishedYear = cursor.getColumnIndex(BookConstant.Books.Col.PUBLISHED_YEAR.sqlColumnName);
        colPublishedTimeStamp = cursor.getColumnIndex(BookConstant.Books.Col.PUBLISHED_TIMESTAMP.sqlColumnName);
        colLanguage = cursor.getColumnIndex(BookConstant.Books.Col.LANGUAGE.sqlColumnName);
        colBookAltFormat = cursor.getColumnIndex(BookConstant.Books.Col.ALTERNATIVE_FORMAT.sqlColumnName);
        colPrice = cursor.getColumnIndex(BookConstant.Books.Col.PRICE.sqlColumnName);
        colCurrentPrice = cursor.getColumnIndex(BookConstant.Books.Col.CURRENT_PRICE.sqlColumnName);
        colElementCfi = cursor.getColumnIndex(BookConstant.Books.Col.ELEMENT_CFI.sqlColumnName);

        colAuthorName = cursor.getColumnIndex(BookConstant.Author.Col.AUTHOR_NAME.sqlColumnName);
        colCategories = cursor.getColumnIndex(BookConstant.Books.Col.CATEGORIES.sqlColumnName);
        colSyncTimestamp = cursor.getColumnIndex(BookConstant.Books.Col.SYNC_TIMESTAMP.sqlColumnName);
        colReadStatus = cursor.getColumnIndex(BookConstant.Bookmarks.Col.READING_STATUS.sqlColumnName);
        colReadingProgress = cursor.getColumnIndex(BookConstant.Bookmarks.Col.READING_PROGRESS.sqlColumnName);
        colLocallyRemoved = cursor.getColumnIndex(BookConstant.Books.Col.REMOVED_LOCALLY.sqlColumnName);
        colEncrypted = cursor.getColumnIndex(BookConstant.Books.Col.ENCRYPTED.sqlColumnName);
    }

    @Override
    String getCallerName() {
        // Used as the tag for this class's log messages.
        return BookCursor.class.getSimpleName();
    }

    /**
     * Returns this so calls can be chained; the boolean from moveToFirst is discarded, so an empty
     * result is not signalled here.
     */
    public BookCursor moveToFirstCursor() {
        moveToFirst();
        return this;
    }

    public long getId() {
        return getLong(colId);
    }

    /**
     * Load progress is a fraction from 0 to 1, and only an exact 1.0 counts as fully stored on the
     * device.
     */
    public boolean isLocal() {
        return getLoadProgress() == 1.0;
    }

    /**
     * Check whether a book is streamable
     * @return true if the book is streamable
     */
    public boolean isStreamable() {
        // The prefix comparison is case-sensitive and reads the stored path as is.
        return this.getString(colPath).startsWith("aanikirja");
    }

    /**
     * Check whether a book is encrypted
     * @return true if book is encrypted
     */
    public boolean isEncrypted() {
        return getInt(colEncrypted) != 0;
    }

    public String getProgressAsString() {
        // Converts the 0..1 fraction to a percentage with one decimal; Locale.US keeps the decimal
        // point as '.', so 0.4567 becomes "45.7%".
        return String.format(Locale.US, "%.1f", getLoadProgress() * 100d) + "%";
    }

    public double getReadingProgress() {
        // Reading progress comes from a joined table and may be missing:
        return colReadingProgress >= 0 ? getDouble(colReadingProgress) : 0.0;
    }

    public double getLoadProgress() {
        return getDouble(colLoadProgress);
    }

    /**
     * True only strictly between 0 and 1, meaning loading has started but not finished.
     */
    public boolean canBeContinued() {
        return getLoadProgress() < 1.0 && getLoadProgress() > 0.0;
    }

    public boolean isLoadedPartly() {
        // Same progress range as isInProgress, but limited to rows whose sync flag is off.
        return !isSyncGet() && getLoadProgress() < 1.0 && getLoadProgress() > 0.0 ;
    }

    public boolean isError() {
        // The column stores a BookError ordinal, so reordering that enum would change what stored
        // values mean; any ordinal other than NO_ERROR counts as an error.
        return getInt(colError) != BookError.NO_ERROR.ordinal();
    }

    public String getUsername()
    {
        // Null and empty are both normalised to null. Lowercasing uses Locale.ENGLISH so the
        // result does not depend on the device locale, where, for example, Turkish rules would
        // change the letter 'I' differently.
        String username = getString(colUser);

        if(TextUtils.isEmpty(username))
            return null;
        else
            return username.toLowerCase(Locale.ENGLISH);
    }

    public String getCoverUrl()
    {
        return getString(colCoverUrl);
    }

    public String getCoverUlrLarge() {
        return getString(colCoverUrlLarge);
    }

    public long getNodeID()
    {
        return getLong(colInternalId);
    }

    /**
     * Looks up the content-type id in another cursor and returns its file type. It returns "" when
     * no row matches or when any exception occurs, and the finally block closes the lookup cursor
     * in both cases.
     */
    public String getFileType(Context context) {
        String filetype = "";
        ContentTypeCursor cursor = null;
        try {
            cursor = EbookProvider.getContentTypeCursor(context, getInt(colContentType));
            if(cursor.moveToNext()) {
                filetype = cursor.getFileType();
            }
        } catch(Exception ex) {
            KirjaLog.d(getCallerName(), "exception", ex);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return filetype;
    }

    public boolean isEBook(Context context) {
        // Counts as an e-book when the content type is "epub" or when any alternative format is
        // listed.
        boolean isbook = "epub".equals(getFileType(context));

        if(!isbook && isAlternativeFormatAvailable() && getAlternativeFormatContent().size() > 0) {
            isbook = true;
        }

        return isbook;
    }

    public boolean isAudioBook(Context context) {
        boolean isbook = "mp3".equals(getFileType(context));

        // Any listed alternative format forces false, so a book typed "mp3" that also has an
        // alternative format counts as an e-book (isEBook) and not as an audio book.
        if(isAlternativeFormatAvailable() && getAlternativeFormatContent().size() > 0) {
            isbook = false;
        }

        return isbook;
    }

    public String tryAlternativeFormatIfAvailable() {
        List<String> list = getAlternativeFormatContent();
        // Returns the first ';'-separated alternative format, or null when none is stored.
        return list.size() > 0 ? list.get(0) : null;
    }

    private List<String> getAlternativeFormatContent() {
        String alt = getString(colBookAltFormat);

        // Splits on ';' and copies the result into a new ArrayList, so "a;b" gives [a, b]; null or
        // empty text gives an empty list.
        return TextUtils.isEmpty(alt) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(TextUtils.split(alt, ";")));
    }

    private boolean isAlternativeFormatAvailable() {
        String alt = getString(colBookAltFormat);

        return !TextUtils.isEmpty(alt);
    }

    public final boolean isWebReadAvailable()
    {
        // Only the exact value 1 enables web reading; any other value reads as false.
        return getInt(colWebRead) == 1;
    }

    public String getElementCfiAsString() {
        return getString(colElementCfi);
    }

    public final boolean isUpgrade()
    {
        // Needs some loaded content, a current version below the content version, and neither
        // version equal to -1. For example, current 2 with content 3 and progress 1.0 is an
        // upgrade, while content -1 never is.
        return getLoadProgress() != 0.0 && getCurrentVersion() < getContentVersion() && getContentVersion() != -1 && getCurrentVersion() != -1;
    }

    public String getName()
    {
        // This getter and the isbn, publisher, year, page count and category getters below return
        // "" for a null column, so callers can display the value without null checks.
        String name = getString(colName);

        if (name == null)
            return "";
        return name;
    }

    public String getIsbn()
    {
        String isbn = getString(colIsbn);
        if (isbn == null)
            return "";
        return isbn;
    }

    public String getPublisher()
    {
        String publisher = getString(colPublisher);

        if (publisher == null)
            return "";
        return publisher;
    }

    public String getPublishedYear()
    {
        String publishedYear = getString(colPublishedYear);

        if (publishedYear == null)
            return "";
        return publishedYear;
    }

    public String getOriginalPageCount()
    {
        String pageCount = getString(colPageCount);

        if (pageCount == null)
            return "";
        return pageCount;
    }

    public String getCategories()
    {
        String categories = getString(colCategories);
        if (categories == null)
            return "";
        return categories;
    }

    public int getFileSize()
    {
        return getInt(colFileSize);
    }

    public long getPurchaseTime()
    {
        return getLong(colLoadedTime);
    }

    public boolean isSyncGet()
    {
        // Any non-zero stored value counts as set.
        return getInt(colSyncGet) != 0;
    }

    public boolean isInProgress() {

        // Started but unfinished loading while the sync flag is set; the complement of
        // isLoadedPartly within the same progress range.
        return isSyncGet() && getLoadProgress() < 1.0 && getLoadProgress() > 0.0 ;
    }

    public String getAuthors()
    {
        String author = null;
        // The author name comes from a joined table, so its index is checked before reading; a
        // missing column or null value yields "".
        if (colAuthorName >= 0)
        {
            author = getString(colAuthorName);

        }

        if (author == null)
            return "";

        return author;
    }

    public String getBookOrderId()
    {
        return getString(colOrderId);
    }

    public boolean isSubscriptionBook()
    {
        String order_id = getBookOrderId();

        // A book with a null or empty order id is treated as a subscription book.
        return (order_id == null) || order_id.isEmpty();
    }

    public String getIntro()
    {
        // The intro is stored URL-encoded and is decoded as UTF-8, so "Hello%20world" and
        // "Hello+world" both become "Hello world". If decoding fails (for example on "%zz") or
        // yields an empty string, the raw stored text is returned instead.
        String urlEncoded = getString(colIntro);
        String intro = null;

        if (!TextUtils.isEmpty(urlEncoded)) {
            try {
                intro = URLDecoder.decode(urlEncoded, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // no op
            }
        }

        if(TextUtils.isEmpty(intro))
            return urlEncoded;

        return intro;
    }

    /**
     * Targets the content version, the version to download, with an extension chosen by
     * getFileExtension. It returns null when the book is not an e-book or external storage is
     * unavailable.
     */
    public File getBookFileToDownload(Context context)
    {
        if (!isEBook(context))
            return null;
        File dir = context.getExternalFilesDir(null);
        return dir != null
                ? new File(dir.getAbsolutePath()
                + File.separator + "books"
                + File.separator + EbookProvider.getUserIdentifier()
                + File.separator + getNodeID()
                + File.separator + getContentVersion()
                + File.separator + "book." + getFileExtension(context))
                : null;
    }

    /**
     * Same directory as getBookFileToDownload, but the file name is always "book.epub" whatever
     * the encryption flag.
     */
    public File getUnencryptedBookFileToDownload(Context context)
    {
        if (!isEBook(context))
            return null;
        File dir = context.getExternalFilesDir(null);
        return dir != null
                ? new File(dir.getAbsolutePath()
                + File.separator + "books"
                + File.separator + EbookProvider.getUserIdentifier()
                + File.separator + getNodeID()
                + File.separator + getContentVersion()
                + File.separator + "book.epub")
                : null;
    }

    /**
     * Same directory again, with the file name fixed to the encrypted e-book name.
     */
    public File getEncryptedBookFileToDownload(Context context)
    {
        if (!isEBook(context))
            return null;
        File dir = context.getExternalFilesDir(null);
        return dir != null
                ? new File(dir.getAbsolutePath()
                + File.separator + "books"
                + File.separator + EbookProvider.getUserIdentifier()
                + File.separator + getNodeID()
                + File.separator + getContentVersion()
                + File.separator + "book.epub.encrypted")
                : null;
    }

    /**
     * Uses the current version, the one already on the device, so node 42 at current version 3
     * with an epub resolves to books/user/42/3/book.epub.
     */
    public File getBookFile(Context context)
    {
        if (!isEBook(context))
            return null;
        File dir = context.getExternalFilesDir(null);
        return dir != null
                ? new File(dir.getAbsolutePath()
                + File.separator + "books"
                + File.separator + EbookProvider.getUserIdentifier()
                + File.separator + getNodeID()
                + File.separator + getCurrentVersion()
                + File.separator + "book." + getFileExtension(context))
                : null;
    }

    private String getFileExtension(Context context)
    {
        // The e-book check runs first, so a book with alternative formats always gets an epub
        // extension; "" is returned when neither type matches.
        if (isEBook(context))
        {
            if (isEncrypted())
                return "epub" + ".encrypted";
            else
                return "epub";
        }
        else if (isAudioBook(context))
            return "mp3";
        else
            return "";
    }

    public int getContentVersion()
    {
        return getInt(colContentVersion);
    }

    public int getCurrentVersion()
    {
        return getInt(colCurrentVersion);
    }

    public final boolean isSampleBook()
    {
        // A content version of -1 marks a sample only for books that are not side-loaded.
        return getContentVersion() == -1 && !isSideLoadBook();
    }

    public final boolean isSideLoadBook()
    {
        // Node ids below USER_IMPORTED_BOOK_ID_BASE mark side-loaded books.
        return getNodeID() < BookConstant.USER_IMPORTED_BOOK_ID_BASE;
    }

    /**
     * Removes the whole node directory, all versions included, through the worker service. It then
     * resets the row's progress, access time, loaded version, error and sync flag; a row with
     * content version -1 is deleted from the database entirely.
     */
    public void delete(Context context)
    {
        if (isEBook(context) || isAudioBook(context))
        {
            try
            {
                File dir = context.getExternalFilesDir(null);
                if (dir != null) {
                    // Run in a separate thread
                    Bundle extras = new Bundle();
                    // The extra's key is the same string as the action sent to the service.
                    extras.putString("fi.welvofen.android.ekirja.storage.action.FILE_DELETION", dir.getAbsolutePath()
                            + File.separator + "books"
                            + File.separator + EbookProvider.getUserIdentifier()
                            + File.separator + getNodeID());
                    StorageWorkerIntentService.sendCommand(context, "fi.welvofen.android.ekirja.storage.action.FILE_DELETION", extras);
                }
            }
            catch (Exception ex)
            {
                KirjaLog.d(getCallerName(), "exception", ex);
            }
        }
        else
        {
            KirjaLog.w(getCallerName(), "Cannot delete this book " + this.getName());
        }

        // These resets run even when the book type was not recognised or external storage was
        // unavailable, so the stored state is cleared regardless.
        EbookProvider.setLoadProgressByBookNodeId(getNodeID(), 0.0);
        EbookProvider.setBookAccessTime(context, getNodeID(), 0L);
        EbookProvider.setLoadedVersionByBookNodeId(context, getNodeID(), -1);
        EbookProvider.setError(context, getNodeID(), BookError.NO_ERROR.ordinal(), "");
        EbookProvider.setSyncGet(context, getNodeID(), false);

        // The content version is read from this cursor's current row, not from the values just
        // written.
        if(getContentVersion() == -1)
        {
            EbookProvider.deleteBookByNodeId(context, getNodeID());
            KirjaLog.d(getCallerName(), "Sample book removed totally, nid: " + getNodeID());
        }
    }

    public void deleteOldVersions(Context context)
    {
        // Queues one deletion per version directory from 0 up to, but not including, the current
        // version, so current 3 removes 0, 1 and 2 and keeps 3. The type checks repeat the
        // content-type lookup on every pass.
        for(int i = 0; i < getCurrentVersion(); ++i)
        {
            if (isEBook(context) || isAudioBook(context))
            {
                try
                {
                    File dir = context.getExternalFilesDir(null);
                    if (dir != null) {
                        // Run in a separate thread
                        Bundle extras = new Bundle();
                        extras.putString("fi.welvofen.android.ekirja.storage.action.FILE_DELETION", dir.getAbsolutePath()
                                + File.separator + "books"
                                + File.separator + EbookProvider.getUserIdentifier()
                                + File.separator + getNodeID()
                                + File.separator + i);
                        StorageWorkerIntentService.sendCommand(context, "fi.welvofen.android.ekirja.storage.action.FILE_DELETION", extras);
                    }
                }
                catch (Exception ex)
                {
                    KirjaLog.d(getCallerName(), "exception", ex);
                }
            }
            else
            {
                KirjaLog.w(getCallerName(), "Cannot delete for this book: " + this.getName());
            }
        }
        KirjaLog.v(getCallerName(), "Removed old book versions.");
    }

    public long getLatestReadingDataSyncTimestamp() {
        return this.getLong(colSyncTimestamp);
    }

    public BookReadingStatus.ReadingStatus getReadingStatus() {
        // A missing reading status column defaults to UNREAD; otherwise the stored integer is
        // mapped through getByValue.
        return colReadStatus < 0 ? BookReadingStatus.ReadingStatus.UNREAD : BookReadingStatus.ReadingStatus.getByValue(this.getInt(colReadStatus));
    }
}
