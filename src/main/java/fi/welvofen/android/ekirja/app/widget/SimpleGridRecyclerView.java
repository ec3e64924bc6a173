/*
 * Gives grid items row and column animation parameters, so a GridLayoutAnimationController
 * staggers them by their place in the grid. When there is no adapter or the layout manager is not
 * a GridLayoutManager, RecyclerView's default parameters are kept.
 */
package fi.welvofen.android.ekirja.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView} which adjusts grid item attach animation parameters so values match visual item positions
 */
public class SimpleGridRecyclerView extends RecyclerView {

    public SimpleGridRecyclerView(Context context) {
        super(context);
    }

    public SimpleGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        final LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)
                    params.layoutAnimationParameters;

            // An existing parameters object is reused and filled in again; a new one is attached
            // only when the child has none.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            final int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Integer division counts only full rows: 7 items in 2 columns give 3 rows.
            animationParams.rowsCount = count / columns;

            // calculate the row and column animation parameter values counting back from the last item
            final int invertedIndex = count - 1 - index;
            // Counting back from the last item pins it to the bottom-right cell. With count 7 and
            // 2 columns, index 6 has invertedIndex 0, giving column 1 and row 2. Index 1 has
            // invertedIndex 5, giving column 0 and row 0. Index 0 has invertedIndex 6, giving
            // column 1 and row 3-1-3 = -1.
            animationParams.column = columns - 1 - invertedIndex % columns;
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            // Layouts that are not grids keep the superclass parameters.
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
