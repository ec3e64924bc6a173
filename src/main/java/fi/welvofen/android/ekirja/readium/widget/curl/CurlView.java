package fi.welvofen.android.ekirja.readium.widget.curl;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows pages from a PageProvider and turns them by curling; the margins are fractions
 * of the view's size kept free around the pages.
 */
public class CurlView extends View {

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private final RectF mMargins = new RectF();

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(float left, float top, float right, float bottom) {
        mMargins.set(left, top, right, bottom);
        invalidate();
    }
}
