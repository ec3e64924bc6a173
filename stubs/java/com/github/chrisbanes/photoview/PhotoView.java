// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView that fits its image and zooms by pinch or double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The library's class extends AppCompatImageView and works through a PhotoViewAttacher; this stub
 * extends plain ImageView.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private Matrix zoom;
    private final Matrix shown = new Matrix();
    private ScaleGestureDetector scaler;
    private GestureDetector mover;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        zoom = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        mover = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoom.postTranslate(-dx, -dy);
                update();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between 1x and 2x here; the library steps through its
                // minimum, medium and maximum scales, which are 1, 1.75 and 3 by default.
                zoomBy(scale() > 1.01f ? 1f / scale() : 2f, e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    private float scale() {
        float[] v = new float[9];
        zoom.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float s = scale();
        factor = Math.max(1f, Math.min(MAX_SCALE, s * factor)) / s;
        zoom.postScale(factor, factor, x, y);
        update();
    }

    /** Fits the image into the view, applies the zoom and keeps the image over the view's area. */
    private void update() {
        Drawable d = getDrawable();
        if (zoom == null || d == null || getWidth() == 0) return;
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        RectF image = new RectF(0, 0, Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1));
        if (d.getIntrinsicWidth() <= 0) image.set(view);
        shown.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        shown.postConcat(zoom);
        RectF r = new RectF(image);
        shown.mapRect(r);
        float dx = r.width() <= view.width() ? view.centerX() - r.centerX()
                : r.left > 0 ? -r.left : r.right < view.right ? view.right - r.right : 0;
        float dy = r.height() <= view.height() ? view.centerY() - r.centerY()
                : r.top > 0 ? -r.top : r.bottom < view.bottom ? view.bottom - r.bottom : 0;
        zoom.postTranslate(dx, dy);
        shown.postTranslate(dx, dy);
        setImageMatrix(shown);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) {
            zoom.reset();
            update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) mover.onTouchEvent(event);
        // Once zoomed in, the parent is always blocked here; by default the library lets the
        // parent intercept once a drag reaches the image's edge.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale() > 1.01f);
        return true;
    }
}
