/*
 * Turns a tap on any child view of a RecyclerView into an item-click callback that carries that
 * child's adapter position. One instance exists per RecyclerView and tag key, stored as a view tag
 * so addTo finds and reuses it and removeFrom can detach it. A child-attach listener gives each
 * newly attached child the shared click listener, and that listener looks up the child's view
 * holder when it is tapped.
 */
package fi.welvofen.android.ekirja.app.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView, kept as a tag of the RecyclerView under the given key.
 */
public class RecyclerItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private final int mTagKey;
    /**
     * Null means taps are ignored. It is also checked on attach, so children attached while it is
     * null get no click listener at all.
     */
    private OnItemClickListener mOnItemClickListener = null;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                final RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The adapter position is read at tap time, so it reflects inserts or removals
                // made since the row was bound.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private RecyclerItemClickSupport(RecyclerView recyclerView, int tagKey) {
        mRecyclerView = recyclerView;
        mTagKey = tagKey;
        // Storing itself as the tag is what lets addTo return this same instance instead of adding
        // a second attach listener.
        mRecyclerView.setTag(tagKey, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static RecyclerItemClickSupport addTo(RecyclerView view, int tagKey) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) view.getTag(tagKey);
        if (support == null) {
            support = new RecyclerItemClickSupport(view, tagKey);
        }
        return support;
    }

    public static RecyclerItemClickSupport removeFrom(RecyclerView view, int tagKey) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) view.getTag(tagKey);
        if (support != null) {
            view.removeOnChildAttachStateChangeListener(support.mAttachListener);
            view.setTag(support.mTagKey, null);
        }
        return support;
    }

    /**
     * Only children attached after a non-null listener is set pick up the click listener; rows
     * already on screen keep what they had.
     */
    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
