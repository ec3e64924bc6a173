/*
 * Wraps a DrawerLayout with named open, close and query calls for the start and end drawers. A
 * static helper finds the layout in an activity's decor and closes one side if it is open. The
 * nested toggle drives the start drawer from the action bar home button and forwards open and
 * close events to an optional listener. Home button handling follows the indicator flag the toggle
 * tracks itself, so setDrawerIndicatorEnabled must be called on the toggle for the flag to be
 * seen.
 */
package fi.welvofen.android.ekirja.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import fi.welvofen.android.ekirja.utils.ViewUtil;

/**
 * This class is a custom widget to handle the left side drawer. It helps to add a toggle,
 * and all other action to/of the side drawer.
 *
 */
public class SideDrawerLayout extends DrawerLayout {

    /**
     *  This interface is a listener for the changes of {@link SideDrawerLayout} states.
     *
     *
     */
    public interface OnSideDrawerLayoutChangedListener {

        /**
         *
         * @param isOpen true if the side drawer has been opened.
         */
        void onDrawerChanged(boolean isOpen);
    }

    /**
     * {@link ActionBarDrawerToggle} used for toggle the side drawer
     */
    public static class SideActionBarDrawerToggle extends ActionBarDrawerToggle {

        /**
         * Mirrors the last value passed to setDrawerIndicatorEnabled; while it is false, the home
         * button neither opens nor closes the drawer.
         */
        private boolean mDrawerIndicatorEnabledInstance = true;

        /**
         * Kept so that onOptionsItemSelected can open and close the drawer directly instead of
         * going through the superclass.
         */
        private DrawerLayout mDrawerLayoutInstance = null;

        private OnSideDrawerLayoutChangedListener mListener = null;

        public SideActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                            int openDrawerContentDescRes, int closeDrawerContentDescRes,
                                            OnSideDrawerLayoutChangedListener listener) {

            // Chains to the package-private constructor, which passes a null toolbar to the
            // superclass. With that constructor alone the listener stays null and no events are
            // forwarded.
            this(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            mListener = listener;
        }

        SideActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                    int openDrawerContentDescRes, int closeDrawerContentDescRes) {

            super(activity, drawerLayout, null, openDrawerContentDescRes, closeDrawerContentDescRes);
            mDrawerLayoutInstance = drawerLayout;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (null != item) {
                if (item.getItemId() == android.R.id.home) {
                    if (mDrawerIndicatorEnabledInstance) {
                        // isDrawerVisible is also true while the drawer is partly shown or
                        // sliding, so a tap during a slide closes it.
                        if (mDrawerLayoutInstance.isDrawerVisible(GravityCompat.START)) {
                            mDrawerLayoutInstance.closeDrawer(GravityCompat.START);
                        } else {
                            mDrawerLayoutInstance.openDrawer(GravityCompat.START);
                        }
                    }
                }
            }

            // Always returns false, even after toggling, so callers still see the home item as not
            // consumed.
            return false;
        }

        @Override
        public void setDrawerIndicatorEnabled(boolean enable) {
            // The local copy is set before the superclass call, so onOptionsItemSelected sees the
            // new value at once.
            mDrawerIndicatorEnabledInstance = enable;
            super.setDrawerIndicatorEnabled(enable);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // The listener is told about the change before the superclass handles the close.
            if (null != mListener) {
                mListener.onDrawerChanged(false);
            }
            super.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (null != mListener) {
                mListener.onDrawerChanged(true);
            }
            super.onDrawerOpened(drawerView);
        }
    }

    public SideDrawerLayout(Context context) {
        super(context);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void openSideDrawer() {
        openDrawer(GravityCompat.START);
    }

    public void closeSideDrawer() {
        closeDrawer(GravityCompat.START);
    }

    public boolean isSideDrawerOpen() {
        return isDrawerOpen(GravityCompat.START);
    }

    /**
     * Passing true locks the drawer closed and false unlocks it; the lock mode applies to every
     * drawer edge in this layout.
     */
    public void toggleSideDrawer(boolean enabled) {
        if (enabled) {
            setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        } else {
            setDrawerLockMode(LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * END follows layout direction, so in a right-to-left layout this is the left edge.
     */
    public void openRightSideDrawer() {
        openDrawer(GravityCompat.END);
    }

    public void closeRightSideDrawer() {
        closeDrawer(GravityCompat.END);
    }

    public boolean isRightSideDrawerOpen() {
        return isDrawerOpen(GravityCompat.END);
    }

    /**
     * The left-side calls use START, the same edge as openSideDrawer, so in a right-to-left layout
     * they act on the right edge.
     */
    public void openLeftSideDrawer() {
        openDrawer(GravityCompat.START);
    }

    public void closeLeftSideDrawer() {
        closeDrawer(GravityCompat.START);
    }

    public boolean isLeftSideDrawerOpen() {
        return isDrawerOpen(GravityCompat.START);
    }

    /**
     * Returns true only when the drawer on the requested side was open and a close was started.
     * Returns false when the view is not found or that side is already closed.
     */
    public static boolean closeDrawer(Activity activity, int drawer, boolean isLeftSide) {
        // The cast throws ClassCastException if the id names a view of another type; a null result
        // is handled below.
        final SideDrawerLayout SideDrawer = (SideDrawerLayout)ViewUtil.findViewByIdFromDecor(activity, drawer);
        if (null != SideDrawer) {
            if (isLeftSide) {
                if (SideDrawer.isLeftSideDrawerOpen()) {
                    SideDrawer.closeLeftSideDrawer();
                    return true;
                }
            } else {
                if (SideDrawer.isRightSideDrawerOpen()) {
                    SideDrawer.closeRightSideDrawer();
                    return true;
                }
            }
        }

        return false;
    }

}
