/*
 * Reads audio chapter rows and maps each one to a file on external storage, whose path is built
 * from the app's external files directory, the provider's current user identifier, the book node
 * id, the book version and the track number. Column indexes are fixed in the constructor, and
 * every getter reads the current row. Download state is judged by comparing that file's size with
 * the BYTES column.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * A chapter cursor.
 */
public class ChapterCursor extends AbstractBaseCursorWrapper {

    private final int colUser;
    private final int colBookInternalId;
    private final int colBookVersion;
    private final int colBytes;
    private final int colMilliseconds;
    private final int colTrack;
    private final int colUrl;

    public ChapterCursor(final Cursor cursor) {
        super(cursor);
        colUser = cursor.getColumnIndex(BookConstant.Chapters.Col.USER.sqlColumnName);
        colBookInternalId = cursor.getColumnIndex(BookConstant.Chapters.Col.BOOK_ID.sqlColumnName);
        colBookVersion = cursor.getColumnIndex(BookConstant.Chapters.Col.BOOK_VERSION.sqlColumnName);
        colBytes = cursor.getColumnIndex(BookConstant.Chapters.Col.BYTES.sqlColumnName);
        colMilliseconds = cursor.getColumnIndex(BookConstant.Chapters.Col.MILLISECONDS.sqlColumnName);
        colTrack = cursor.getColumnIndex(BookConstant.Chapters.Col.TRACK.sqlColumnName);
        colUrl = cursor.getColumnIndex(BookConstant.Chapters.Col.URL.sqlColumnName);
    }

    @Override
    String getCallerName() {
        return ChapterCursor.class.getSimpleName();
    }

    public long getMilliseconds() {
        return getLong(colMilliseconds);
    }

    public long getTrack() {
        return getLong(colTrack);
    }

    /**
     * The book node identifier. (non-docbase id)
     */
    private long getBookNodeId() {
        return getLong(colBookInternalId);
    }

    private long getBookVersion() {
        return getLong(colBookVersion);
    }

    public long getBytes() {
        return getLong(colBytes);
    }

    public String getUrl() {
        return getString(colUrl);
    }

    /**
     * Lowercased with the English locale; a null or empty value becomes null.
     */
    private String getUsername() {
        final String result = getString(colUser);
        return TextUtils.isEmpty(result) ? null : result.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns null when getExternalFilesDir returns null. Example: files dir /x, user u, book 42,
     * version 3 and track 5 give /x/books/u/42/3/chapter_5.mp3. The user segment comes from
     * EbookProvider, not from this row's USER column.
     */
    public String getChapterFilePath(final Context context) {
        final File bookFolder = context.getExternalFilesDir(null);
        String absolutePath = null;
        if (bookFolder != null) {
            absolutePath = bookFolder.getAbsolutePath() + File.separator + "books"
                    + File.separator + EbookProvider.getUserIdentifier() + File.separator
                    + getBookNodeId() + File.separator + getBookVersion() + File.separator
                    + "chapter_" + getTrack() + ".mp3";
        }
        return absolutePath;
    }

    public File getChapterFile(final Context context) {
        final String path = getChapterFilePath(context);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * @param context the context.
     * @return whether the chapter content is downloaded.
     */
    public boolean isDownloaded(final Context context) {
        final File chapterFile = getChapterFile(context);
        // Counts as downloaded only when the file exists and its length equals BYTES exactly: a
        // 1000-byte file against BYTES 1000 counts, a 999-byte file does not.
        return chapterFile != null && chapterFile.exists() && chapterFile.length() == getBytes();
    }

    /**
     * @param context the context.
     * @return whether the chapter content is downloading.
     */
    public boolean isDownloading(final Context context) {
        final File chapterFile = getChapterFile(context);
        // Downloading means a non-empty file whose length differs from BYTES. An empty file is
        // neither downloading nor downloaded, unless BYTES is 0, in which case isDownloaded is
        // true.
        return chapterFile != null && chapterFile.exists() && chapterFile.length() != getBytes()
                && chapterFile.length() != 0;
    }

    public String getChapterUsername() {
        return getUsername();
    }
}
