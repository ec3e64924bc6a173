/*
 * Binds a BookList directly onto a RecyclerView of book cards whose height is fixed by the caller.
 * Each card gets its book and this adapter through data binding. The clicks the layout reports go
 * to the BookAdapterOnBookClickListener along with the RecyclerView captured on attach. Positions
 * map one to one onto BookList positions, with no header row.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.bindable.BookList;
import fi.welvofen.android.ekirja.bindable.ServiceBook;
import fi.welvofen.android.ekirja.widget.adapter.element.BookElement;

public class HomeBooksAdapter extends RecyclerView.Adapter<BookElement> implements BookAdapterPresenter {

    private BookList mBookList;
    private BookAdapterOnBookClickListener mOnBookClickListener = null;
    private int mLayoutRes;
    private RecyclerView mRecyclerView;
    /**
     * Height forced onto the root layout params of every card created.
     */
    private int height;
    public HomeBooksAdapter(BookList mBookList, int layoutRes, int height) {
        this.mBookList = mBookList;
        this.mLayoutRes = layoutRes;
        this.height = height;
    }

    public void setOnBookClickListener(BookAdapterOnBookClickListener onBookClickListener) {
        this.mOnBookClickListener = onBookClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public long getItemId(int position) {
        // Ids come straight from the list at the same position, since no header row shifts them.
        return this.mBookList.getIdForPosition(position);
    }

    @Override
    public void onItemClicked(View view, ServiceBook book) {
        if (mOnBookClickListener != null) {
            mOnBookClickListener.onBookClicked(mRecyclerView, book, view);
        }
    }

    @Override
    public void onCancelBookDownload(ServiceBook book) {
        if (mOnBookClickListener != null) {
            mOnBookClickListener.onDownloadingCanceled(book, mRecyclerView);
        }
    }

    /**
     * Not among the overridden callbacks; it passes the view first and the RecyclerView last, the
     * order the listener declares.
     */
    public void onDotsClicked(View view, ServiceBook book) {
        if (mOnBookClickListener != null) {
            mOnBookClickListener.onDotsClicked(view, book, mRecyclerView);
        }
    }

    @Override
    public BookElement onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), mLayoutRes, viewGroup, false);
        BookElement bookElement = new BookElement(viewDataBinding);
        // Reads the params produced by inflating with the parent, so they are non-null here, and
        // overrides only the height.
        ViewGroup.LayoutParams layoutParams = bookElement.getRootView().getLayoutParams();
        layoutParams.height = this.height;
        bookElement.getRootView().setLayoutParams(layoutParams);
        return bookElement;
    }

    @Override
    public void onBindViewHolder(BookElement holder, int position) {
       ViewDataBinding viewDataBinding = holder.getViewDataBinding();
        // The list is read on each bind, so changes to it show once the adapter is notified.
        ServiceBook serviceBook = this.mBookList.getBookAtPosition(position);
        // Data binding variable ids: 2 = book, 26 = presenter
        if (serviceBook != null) {
            viewDataBinding.setVariable(2, serviceBook);
        }
        viewDataBinding.setVariable(26, this);
    }

    @Override
    public int getItemCount() {
        return this.mBookList.getItemCount();
    }
}
