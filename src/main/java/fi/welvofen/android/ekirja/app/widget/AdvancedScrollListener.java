package fi.welvofen.android.ekirja.app.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is a custom {@link RecyclerView.OnScrollListener} which is used to show/hide controls on scroll.
 *
 */
public class AdvancedScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Scroll distance in pixels that has to build up in one direction before the controls flip.
     */
    private static final int HIDE_THRESHOLD = 20;

    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;

    private OnHideShowListener mOnScrollHideShowListener = null;

    public AdvancedScrollListener(OnHideShowListener listener) {
        mOnScrollHideShowListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check runs before this event's dy is added, so the flip happens on the callback
        // after the threshold is crossed. For example, while visible, scrolling down 15 then 10
        // gives 25, which hides the controls on the next event.
        if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
            if (null != mOnScrollHideShowListener) {
                mOnScrollHideShowListener.onHide();
            }
            mControlsVisible = false;
            mScrolledDistance = 0;
        } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
            if (null != mOnScrollHideShowListener) {
                mOnScrollHideShowListener.onShow();
            }
            mControlsVisible = true;
            mScrolledDistance = 0;
        }

        // Only movement toward the other state is counted; scrolling the way that keeps the
        // current state adds nothing.
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }
    }

    /**
     * This is interface to be used when mControlsVisible is changed.
     */
    public interface OnHideShowListener {
        /**
         * Callback when mControlsVisible is changed.
         */
        void onHide();

        /**
         * Callback when mControlsVisible is changed.
         */
        void onShow();
    }
}
