/*
 * Exposes each row of a fixed Cursor as one RecyclerView item and leaves binding to subclasses
 * through an overload that also receives the cursor. The id column index is found once in the
 * constructor and decides whether stable ids are on.
 */
package fi.welvofen.android.ekirja.app.widget.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: one item a row, its id read from the id column ("_id"
 * unless another is given).
 */
public abstract class AbstractCursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Cursor mCursor;
    private final int mRowIdColumn;

    public AbstractCursorRecyclerViewAdapter(Cursor cursor) {
        this(cursor, "_id");
    }

    public AbstractCursorRecyclerViewAdapter(Cursor cursor, String columnName) {
        mCursor = cursor;
        mRowIdColumn = cursor != null ? cursor.getColumnIndex(columnName) : -1;
        // A column name that is not in the cursor gives index -1, which turns stable ids off and
        // makes getItemId return NO_ID.
        setHasStableIds(mRowIdColumn >= 0);
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor, int position);

    public Cursor getCursor() {
        return mCursor;
    }

    private boolean isValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor reads as an empty list rather than throwing.
        return isValid() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (mRowIdColumn >= 0 && isValid() && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // The cursor is passed as it is and not moved to the position, so implementations move it
        // themselves.
        onBindViewHolder(viewHolder, mCursor, position);
    }
}
