/*
 * Draws a filled right triangle along the view's top edge, with its right angle at the end corner
 * and mirrored for right-to-left layouts. The fill color starts as the paint's default and changes
 * only through the static setter.
 */
package fi.welvofen.android.ekirja.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A right triangle filling the view's top end corner.
 */
public class TriangleShapeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw and reset before it is refilled, so no path is allocated per frame.
     */
    private final Path mPath = new Path();

    public TriangleShapeView(Context context) {
        super(context);
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setShapeBackgroundColorDirect(TriangleShapeView view, int color) {
        view.mPaint.setColor(color);
        view.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        final boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(width, 0);
        // For a 100 by 50 view in LTR the points are (0,0), (100,0) and (100,50); in RTL the last
        // point is (0,50), which puts the right angle at the top left.
        mPath.lineTo(rtl ? 0 : width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
