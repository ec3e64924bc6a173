/*
 * Exposes the current row of the content-type table (protection, file type and MIME type strings)
 * through a cursor wrapper whose column indexes are looked up once by name in the constructor; the
 * caller positions the cursor before reading.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;

public class ContentTypeCursor extends AbstractBaseCursorWrapper {

    private final int colId;
    private final int colProtection;
    private final int colFileType;
    private final int colMimeType;

    protected ContentTypeCursor(Cursor cursor) {
        super(cursor);
        colId = cursor.getColumnIndex(BookConstant.ContentType.Col._ID.sqlColumnName);
        colProtection = cursor.getColumnIndex(BookConstant.ContentType.Col.PROTECTION.sqlColumnName);
        colFileType = cursor.getColumnIndex(BookConstant.ContentType.Col.FILE_TYPE.sqlColumnName);
        colMimeType = cursor.getColumnIndex(BookConstant.ContentType.Col.MIME_TYPE.sqlColumnName);
    }

    @Override
    String getCallerName() {
        return ContentTypeCursor.class.getSimpleName();
    }

    /**
     * Returns the row's _ID; it is package-private, so only storage-package code can use it.
     */
    int getDatabaseIndex() {
        return getInt(colId);
    }

    public String getProtection() {
        return getString(colProtection);
    }

    public String getFileType() {
        return getString(colFileType);
    }

    public String getMimeType() {
        return getString(colMimeType);
    }

}
