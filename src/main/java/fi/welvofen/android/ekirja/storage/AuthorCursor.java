/*
 * Reads author rows from a wrapped query cursor. The constructor looks up each column's position
 * once, using the BookConstant.Author column names. The getters then read the cursor's current row
 * at those stored positions, so the caller must move the cursor before reading.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;

/**
 * Wrapper class for Author from database.
 */
public class AuthorCursor extends AbstractBaseCursorWrapper {
    private final int colId;
    private final int colAuthorId;
    private final int colPath;
    private final int colName;
    private final int colRole;
    private final int colSortName;

    protected AuthorCursor(Cursor c) {
        super(c);
        // getColumnIndex yields -1 for a column absent from the query's projection, so these
        // positions depend on which columns the query selected.
        colId = c.getColumnIndex(BookConstant.Author.Col._ID.sqlColumnName);
        colAuthorId = c.getColumnIndex(BookConstant.Author.Col.AUTHOR_ID.sqlColumnName);
        colPath = c.getColumnIndex(BookConstant.Author.Col.PATH.sqlColumnName);
        colName = c.getColumnIndex(BookConstant.Author.Col.AUTHOR_NAME.sqlColumnName);
        colRole = c.getColumnIndex(BookConstant.Author.Col.ROLE.sqlColumnName);
        colSortName = c.getColumnIndex(BookConstant.Author.Col.SORT_NAME.sqlColumnName);
    }

    int getDatabaseIndex() {
        return getInt(colId);
    }

    public String getName() {
        return getString(colName);
    }

    public String getSortName() {
        return getString(colSortName);
    }

    public String getPath() {
        return getString(colPath);
    }

    @Override
    String getCallerName() {
        return AuthorCursor.class.getSimpleName();
    }
}
