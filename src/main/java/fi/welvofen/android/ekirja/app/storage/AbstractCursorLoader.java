package fi.welvofen.android.ekirja.app.storage;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Base {@link AsyncTaskLoader} that caches a {@link Cursor} and closes it when it is replaced,
 * canceled or the loader is reset.
 */
public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor mData = null;

    public AbstractCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Cursor data) {
        // A result that arrives after reset has no receiver, so its cursor is closed here.
        if (isReset()) {
            // An async query came in while the loader is reset
            onReleaseResources(data);
            return;
        }

        final Cursor oldCursor = mData;

        // assign new data to mData variable;
        mData = data;

        // If the Loader is in a started state, deliver the results to the
        // client.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // Invalidate the old cursor if it's not the new cursor; that is, if is
        // different.
        if (oldCursor != null && oldCursor != data) {
            // The old cursor is closed only after the new one has been handed out, so the client
            // never holds a closed cursor in between. The same cursor delivered again is never
            // closed.
            onReleaseResources(oldCursor);
        }
    }

    @Override
    protected void onStartLoading() {

        // A cached cursor is shown at once; a new query runs only when the content changed while
        // stopped or nothing is cached yet.
        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
        super.onStopLoading();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // If we have a cached cursor, release it and clear the cache.
        if (mData != null) {
            onReleaseResources(mData);
            mData = null;
        }

        super.onReset();
    }

    /**
     * Called when a load was canceled; releases the canceled cursor.
     */
    @Override
    public void onCanceled(Cursor data) {
        super.onCanceled(data);
        // A canceled load's cursor has no receiver, so it is closed here.
        onReleaseResources(data);
    }

    private void onReleaseResources(Cursor data) {
        // Null and already closed cursors are ignored, so releasing the same cursor twice does no
        // harm.
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

}
