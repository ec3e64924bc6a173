/*
 * Turns rows of a cursor into book cards for a RecyclerView that has a fast-scroll section label.
 * Each bind moves the cursor to the row, casts it to BookCursor, copies its columns into a new
 * ServiceBook, and hands both the book and this adapter to the item's data binding. The layout can
 * then call back into onItemClicked, onCancelBookDownload or onAudioStartPlaying, which reach the
 * OnBookClickListener only when one is registered. getSectionName reads the same cursor to label
 * the fast-scroll bubble with the first letter of a name.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import fi.welvofen.android.ekirja.app.widget.adapter.AbstractCursorRecyclerViewAdapter;
import fi.welvofen.android.ekirja.bindable.ServiceBook;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.widget.adapter.element.BookElement;

import java.util.Locale;

public class BookCursorAdapter extends AbstractCursorRecyclerViewAdapter<BookElement> implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Layout inflated for every item; only the constructors that take layoutRes set it.
     */
    private int mLayoutRes = 0;
    private OnBookClickListener mOnBookClickListener = null;

    public BookCursorAdapter(Cursor cursor) {
        super(cursor);
    }

    public BookCursorAdapter(Cursor cursor, String columnName) {
        super(cursor, columnName);
    }

    public BookCursorAdapter(Cursor cursor, int layoutRes) {
        super(cursor);
        mLayoutRes = layoutRes;
    }

    public BookCursorAdapter(Cursor cursor, String columnName, int layoutRes) {
        super(cursor, columnName);
        mLayoutRes = layoutRes;
    }

    @Override
    public void onBindViewHolder(BookElement viewHolder, Cursor cursor, int position) {

        Context context = viewHolder.getRootView().getContext();
        ViewDataBinding viewDataBinding = viewHolder.getViewDataBinding();

        // Binding is skipped, and the reused view is left as it was, when the cursor is null,
        // closed or cannot reach the row.
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            // The cast assumes the adapter was given a BookCursor; any other Cursor type throws
            // ClassCastException here.
            BookCursor bookCursor = (BookCursor) cursor;

            ServiceBook serviceBook = new ServiceBook(context);
            serviceBook.setBookNodeId(bookCursor.getNodeID());
            serviceBook.setTitle(bookCursor.getName());
            serviceBook.setAudioBook(bookCursor.isAudioBook(context));
            serviceBook.setAuthor(bookCursor.getAuthors());
            serviceBook.setCoverImagePath(bookCursor.getCoverUrl());
            // Metadata counts as present whenever the row yields a non-empty title.
            serviceBook.setMetadata(!TextUtils.isEmpty(serviceBook.getTitle()));
            serviceBook.setInProgress(bookCursor.isInProgress());
            serviceBook.setSyncGet(bookCursor.isSyncGet());
            serviceBook.setLoadedPartly(bookCursor.isLoadedPartly());
            serviceBook.setLocal(bookCursor.isLocal());
            serviceBook.setBookDownloadingProgress(bookCursor.getProgressAsString());
            serviceBook.setBookIsSample(bookCursor.isSampleBook());
            serviceBook.setBookIsSideLoad(bookCursor.isSideLoadBook());

            // Data binding variable ids: 2 = book, 26 = presenter
            viewDataBinding.setVariable(2, serviceBook);
            viewDataBinding.setVariable(26, this);
        }
    }

    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        this.mOnBookClickListener = onBookClickListener;
    }

    public void onItemClicked(View view, ServiceBook book) {
        if (mOnBookClickListener != null) {
            mOnBookClickListener.onDotsClicked(view, book);
        }
    }

    public void onCancelBookDownload(ServiceBook book) {
        if (mOnBookClickListener != null) {
            mOnBookClickListener.onDownloadingCanceled(book);
        }
    }

    public void onAudioStartPlaying(ServiceBook book) {
        if (mOnBookClickListener != null) {
            mOnBookClickListener.onAudioStartPlaying(book);
        }
    }

    /**
     * Receiver for the actions the bound layout triggers; each forwarder above drops the event
     * when no listener is registered.
     */
    public interface OnBookClickListener {
        void onDotsClicked(View view, ServiceBook book);

        void onDownloadingCanceled(ServiceBook book);

        void onAudioStartPlaying(ServiceBook book);
    }

    @Override
    public BookElement onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), mLayoutRes, viewGroup, false);
        return new BookElement(viewDataBinding);
    }

    @Override
    public String getSectionName(int position) {
        // The position string is the fallback label, used when the cursor is unusable. For
        // example, position 5 with a closed cursor gives "5".
        String letter = String.valueOf(position);
        BookCursor cursor = (BookCursor) getCursor();

        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            try {
                // Uppercased in the English locale so the label does not vary with device
                // language; "anna" gives "A". An empty or null name throws, and the position
                // string is kept instead.
                letter = cursor.getName().toUpperCase(Locale.ENGLISH).substring(0, 1);
            } catch (Exception e) {
                // Do nothing
            }
        }
        return letter;
    }
}
