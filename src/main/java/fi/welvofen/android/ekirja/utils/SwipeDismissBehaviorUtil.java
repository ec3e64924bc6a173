/*
 * Makes a view dismissable by swiping, by attaching a new SwipeDismissBehavior to its
 * CoordinatorLayout layout params.
 */
package fi.welvofen.android.ekirja.utils;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissBehaviorUtil {

    private SwipeDismissBehaviorUtil() {
    }

    /**
     * layout must be a direct child of a CoordinatorLayout, or the cast throws ClassCastException.
     * swipeDirection takes one of SwipeDismissBehavior's SWIPE_DIRECTION constants. Any behavior
     * already on the view is replaced, and with a null listener the swipe still dismisses but
     * nothing is notified.
     */
    public static void setBehavior(View layout, int swipeDirection, SwipeDismissBehavior.OnDismissListener listener) {

        final SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();

        behavior.setSwipeDirection(swipeDirection);

        if (listener != null) {
            behavior.setListener(listener);
        }

        ((CoordinatorLayout.LayoutParams) layout.getLayoutParams()).setBehavior(behavior);
    }
}
