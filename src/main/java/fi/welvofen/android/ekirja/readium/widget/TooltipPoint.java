/*
 * A FrameLayout with a generated id serves as the container for a fragment transaction, so show
 * adds the view to the parent before committing the fragment into it. Placement runs in a
 * layout-change listener, because the popup's size is known only after layout. dismiss removes
 * both the fragment and the view.
 */
package fi.welvofen.android.ekirja.readium.widget;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fi.welvofen.android.ekirja.readium.model.TextSelectionBoxData;

/**
 * A small popup holding a fragment, pointing at a spot of the reading view: it sits above the spot
 * for direction 0 and below it for direction 1, kept inside its parent. It lives until dismiss().
 */
public class TooltipPoint extends FrameLayout {
    private final FragmentActivity mActivity;
    private Fragment mFragment = null;

    public TooltipPoint(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
        // FragmentTransaction.add finds its container by id, so each popup needs its own unique
        // one.
        setId(View.generateViewId());
    }

    public void show(ViewGroup parent, TextSelectionBoxData anchor, Fragment content) {
        final Point point = anchor.getTextSelectionPoint();
        final boolean below = anchor.getTextSelectionDirection() == 1;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int width = right - left;
            final int height = bottom - top;
            // The popup is centred on point.x, then kept inside the parent. With width 200 and
            // parent width 1000, point.x 50 gives -50, clamped to 0; point.x 950 gives min(850,
            // 800) = 800.
            setX(Math.max(0, Math.min(point.x - width / 2, parent.getWidth() - width)));
            // Above the point, y is point.y minus the height; below it, y is point.y. The result
            // is clamped to 0 through the parent height minus the height.
            setY(Math.max(0, Math.min(below ? point.y : point.y - height, parent.getHeight() - height)));
        });
        mFragment = content;
        // commitNow runs the transaction at once, so the fragment is attached before show returns.
        mActivity.getSupportFragmentManager().beginTransaction().add(getId(), content).commitNow();
    }

    public void dismiss() {
        // After the state is saved, a commitNow would throw. In that case the fragment is left in
        // place and only the reference is dropped.
        if (mFragment != null && !mActivity.getSupportFragmentManager().isStateSaved()) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commitNow();
        }
        mFragment = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
