/*
 * Reads rows of the category table through a cursor wrapper, resolving each column index once by
 * name in the constructor and then returning the current row's values: a category id, name, path
 * and parent id, kept apart from the row's own database index.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;

public class CategoryCursor extends AbstractBaseCursorWrapper {

    private final int colId;
    private final int colCategoryId;
    private final int colPath;
    private final int colName;
    private final int colParent;

    protected CategoryCursor(Cursor cursor) {
        super(cursor);

        colId = cursor.getColumnIndex(BookConstant.Category.Col._ID.sqlColumnName);
        colCategoryId = cursor.getColumnIndex(BookConstant.Category.Col.CATEGORY_ID.sqlColumnName);
        colPath = cursor.getColumnIndex(BookConstant.Category.Col.PATH.sqlColumnName);
        colName = cursor.getColumnIndex(BookConstant.Category.Col.CATEGORY_NAME.sqlColumnName);
        colParent = cursor.getColumnIndex(BookConstant.Category.Col.PARENT.sqlColumnName);
    }

    /**
     * Returns the table's own _ID, which is distinct from the CATEGORY_ID value given by
     * getCategoryId.
     */
    int getDatabaseIndex() {
        return getInt(colId);
    }

    public int getCategoryId() {
        return getInt(colCategoryId);
    }

    public String getName() {
        return getString(colName);
    }

    public String getPath() {
        return getString(colPath);
    }

    public int getParentId() {
        return getInt(colParent);
    }

    @Override
    String getCallerName() {
        return CategoryCursor.class.getSimpleName();
    }
}
