/*
 * Wraps a cursor over book rating rows and maps each column index once in the constructor, so the
 * typed getters read the current row by position; the book id comes back as a long, the average as
 * a double and the rating count as an int.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;

public class RatingCursor extends AbstractBaseCursorWrapper {

    private final int colId;

    private final int colBookNodeId;
    private final int colAverage;
    private final int colCount;
    private final int colUserGrade;
    protected RatingCursor(Cursor cursor) {
        super(cursor);
        // Map columns indexes
        this.colId = cursor.getColumnIndex(BookConstant.Rating.Col._ID.sqlColumnName);
        this.colBookNodeId = cursor.getColumnIndex(BookConstant.Rating.Col.BOOK_ID.sqlColumnName);
        this.colAverage = cursor.getColumnIndex(BookConstant.Rating.Col.AVERAGE.sqlColumnName);
        this.colCount = cursor.getColumnIndex(BookConstant.Rating.Col.COUNT.sqlColumnName);
        this.colUserGrade = cursor.getColumnIndex(BookConstant.Rating.Col.USER_GRADE.sqlColumnName);
    }

    public long getBookId() {
        return getLong(this.colBookNodeId);
    }

    public double getAverage() {
        return getDouble(this.colAverage);
    }

    /**
     * The number of ratings behind the average, read from the count column.
     */
    public int getRatingCount() {
        return getInt(this.colCount);
    }

    @Override
    String getCallerName() {
        return RatingCursor.class.getSimpleName();
    }
}
