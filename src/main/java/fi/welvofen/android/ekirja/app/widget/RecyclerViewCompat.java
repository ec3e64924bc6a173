/*
 * Switches between a RecyclerView and a separate empty view depending on whether its adapter has
 * items. An observer registered on the current adapter reruns the check whenever the data changes.
 * Setting the adapter or the empty view also reruns it.
 */
package fi.welvofen.android.ekirja.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with ListView's empty view: while the adapter has no items the empty view is
 * shown in place of the list.
 */
public class RecyclerViewCompat extends RecyclerView {

    private View mEmptyView = null;

    /**
     * Only whole-data changes, inserts and removals can change the item count, so just these
     * events trigger a recheck.
     */
    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyStatus();
        }
    };

    public RecyclerViewCompat(Context context) {
        super(context);
    }

    public RecyclerViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistered first so that an old adapter no longer toggles visibility for this
            // view.
            oldAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        updateEmptyStatus();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyStatus();
    }

    private void updateEmptyStatus() {
        final Adapter adapter = getAdapter();
        // Without both an empty view and an adapter, neither view's visibility is touched.
        if (mEmptyView == null || adapter == null) {
            return;
        }
        final boolean empty = adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list itself is hidden when empty: an adapter of 0 items shows only the empty view,
        // and one of 3 items shows only the list.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
