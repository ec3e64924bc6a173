/*
 * Wraps a cursor over publisher rows and resolves each column index once in the constructor, so
 * the getters read the current row by position without name lookups; callers move the cursor first
 * and then call the getters.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;

public class PublisherCursor extends AbstractBaseCursorWrapper {

    private final int colId;

    private final int colPublisherId;
    private final int colPath;
    private final int colName;

    protected PublisherCursor(Cursor cursor) {
        super(cursor);
        // ---- Map columns indexes ----
        this.colId = cursor.getColumnIndex(BookConstant.Publisher.Col._ID.sqlColumnName);

        this.colPublisherId = cursor.getColumnIndex(BookConstant.Publisher.Col.PUBLISH_ID.sqlColumnName);
        this.colPath = cursor.getColumnIndex(BookConstant.Publisher.Col.PATH.sqlColumnName);
        this.colName = cursor.getColumnIndex(BookConstant.Publisher.Col.PUBLISH_NAME.sqlColumnName);
    }

    /**
     * Package-private row key from the _ID column, kept apart from the publisher id that the
     * public getter returns.
     */
    int getDatabaseIndex() {
        return getInt(this.colId);
    }

    public int getPublisherId() {
        return getInt(this.colPublisherId);
    }

    public String getName() {
        return getString(this.colName);
    }

    public String getPath() {
        return getString(this.colPath);
    }

    @Override
    String getCallerName() {
        return PublisherCursor.class.getSimpleName();
    }

}
