/*
 * Shows a bookcase as one RecyclerView list: a fixed first row with the filtering result, the
 * selected sort and a sort button, followed by books and section headers taken from a BookList.
 * View position 0 is always that first row. Every other position goes through
 * BookList.convertViewPositionToListIndex before the list is asked for its type, book, header
 * title or id, and the item count is the list's count plus one. Book rows receive this adapter as
 * their data-binding presenter, and their clicks go to the BookAdapterOnBookClickListener together
 * with the attached RecyclerView.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.bindable.BookList;
import fi.welvofen.android.ekirja.bindable.ServiceBook;

public class BookcaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BookAdapterPresenter {

    /**
     * Stable id reported for the first row, returned by getItemId for position 0.
     */
    private static final int FIRST_ITEM_ID = 1;

    private BookAdapterOnBookClickListener listener;
    private final int mLayoutRes;
    /**
     * Set in onAttachedToRecyclerView and passed to every listener callback; it is null until
     * then.
     */
    private RecyclerView mRecyclerView;
    private BookList listData;
    private View.OnClickListener firstItemSortButtonClickListener;
    /**
     * Kept from onCreateViewHolder so that updateFilteringResult and updateSelectedSorting can
     * change the first row's text later.
     */
    private FirstItemViewHolder firstItemViewHolder;

    public BookcaseAdapter(BookList listData, BookAdapterOnBookClickListener listener,
                           int elementLayoutRes) {
        this.listData = listData;
        this.listener = listener;
        mLayoutRes = elementLayoutRes;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onItemClicked(View view, ServiceBook book) {
        if (listener != null) {
            listener.onBookClicked(mRecyclerView, book, view);
        }
    }

    @Override
    public void onCancelBookDownload(ServiceBook book) {
        if (listener != null) {
            listener.onDownloadingCanceled(book, mRecyclerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // View types are ListType ordinals, and onCreateViewHolder compares against the same
            // ordinals.
            return BookList.ListType.FIRSTITEM.ordinal();
        }
        return listData.getTypeForPosition(BookList.convertViewPositionToListIndex(position)).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding;
        if (viewType == BookList.ListType.FIRSTITEM.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_bookcase_first_item, parent, false);
            firstItemViewHolder = new FirstItemViewHolder(view);
            // The sort listener is attached only when this holder is created, so
            // setSortButtonClickListener has to run before the first row is built to take effect.
            firstItemViewHolder.setOnClickListener(firstItemSortButtonClickListener);
            return firstItemViewHolder;
        } else if (viewType == BookList.ListType.BOOK.ordinal()) {
            viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), mLayoutRes, parent, false);
            return new ServiceBookViewHolder(viewDataBinding);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_bookcase_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The first row has nothing to bind per position; its texts are pushed in through the
        // update methods.
        if (position == 0) {
            FirstItemViewHolder firstItemViewHolder = (FirstItemViewHolder) holder;
        } else {
            final int index = BookList.convertViewPositionToListIndex(position);

            if (listData.getTypeForPosition(index) == BookList.ListType.BOOK) {
                ServiceBookViewHolder serviceBookViewHolder = (ServiceBookViewHolder) holder;
                ViewDataBinding viewDataBinding = serviceBookViewHolder.getViewDataBinding();
                ServiceBook serviceBook = listData.getBookAtPosition(index);
                // Data binding variable ids: 2 = book, 26 = presenter
                if (serviceBook != null) {
                    viewDataBinding.setVariable(2, serviceBook);
                }
                // The presenter is bound on every book row, whether or not a book was found.
                viewDataBinding.setVariable(26, this);
            } else {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.setHeaderText(listData.getTitleForHeaderAtPosition(index));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the first item, so an empty BookList still yields a count of 1.
        return listData.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return FIRST_ITEM_ID;
        }
        return listData.getIdForPosition(BookList.convertViewPositionToListIndex(position));
    }

    public void updateFilteringResult(String filteringResult) {
        // If the first row has not been created yet, the text is dropped rather than stored for
        // later.
        if (firstItemViewHolder != null) {
            firstItemViewHolder.setFilteringResult(filteringResult);
        }
    }

    public void updateSelectedSorting(String sortingMethod) {
        if (firstItemViewHolder != null) {
            firstItemViewHolder.setSortingMethod(sortingMethod);
        }
    }

    class ServiceBookViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding viewDataBinding;

        public ServiceBookViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
            // Runs the binding's pending work at once, so the newly inflated view is updated
            // before it is first shown.
            this.viewDataBinding.executePendingBindings();
        }

        public ViewDataBinding getViewDataBinding() {
            return viewDataBinding;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The header TextView is looked up once per holder and reused on every bind.
            textView = (TextView) itemView.findViewById(R.id.bookcase_header_text);
        }

        public void setHeaderText(String text) {
            textView.setText(text);
        }

    }

    class FirstItemViewHolder extends RecyclerView.ViewHolder {
        private TextView filteringResultTextView;
        private TextView selectedSortingTextView;
        private View view;

        public FirstItemViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            filteringResultTextView = (TextView) itemView.findViewById(R.id.bookcase_number_of_books_after_filter);
            selectedSortingTextView = (TextView) itemView.findViewById(R.id.bookcase_selected_sorting);
        }

        public void setFilteringResult(String filteringResult) {
            this.filteringResultTextView.setText(filteringResult);
        }

        public void setSortingMethod(String sortingMethod) {
            this.selectedSortingTextView.setText(sortingMethod);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            // The sort button is looked up on each call; a null listener clears any click handler
            // on it.
            ImageView button = (ImageView) view.findViewById(R.id.bookcase_button_sort2);
            button.setOnClickListener(listener);
        }
    }

    public void setSortButtonClickListener(View.OnClickListener listener) {
        firstItemSortButtonClickListener = listener;
    }
}
