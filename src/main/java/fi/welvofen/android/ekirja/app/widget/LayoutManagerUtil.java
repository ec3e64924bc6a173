/*
 * Supplies linear and grid RecyclerView layout managers whose layout pass is wrapped in the same
 * try-catch. The grid manager can only be obtained through the factory method, while the linear
 * one is public and built directly.
 */
package fi.welvofen.android.ekirja.app.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout managers that survive RecyclerView's "Inconsistency detected" error, which a cursor
 * changing under a running layout pass can raise: the pass is logged and skipped.
 */
public final class LayoutManagerUtil {

    private static final String TAG = LayoutManagerUtil.class.getSimpleName();

    private LayoutManagerUtil() {
    }

    /**
     * This is the only way to get the grid variant, since its class is private; the return type
     * exposes it only as a GridLayoutManager.
     */
    public static GridLayoutManager newWrapContentGridLayoutManagerInstance(Context context, int spanCount) {
        return new WrapContentGridLayoutManager(context, spanCount);
    }

    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates, and
            // the interrupted pass is not retried here.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "layout skipped", e);
            }
        }
    }

    private static class WrapContentGridLayoutManager extends GridLayoutManager {

        WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Same handling as in the linear manager above.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "layout skipped", e);
            }
        }
    }
}
