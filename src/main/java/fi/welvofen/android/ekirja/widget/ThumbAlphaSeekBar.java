/*
 * Adds a setter that changes only the thumb drawable's alpha and redraws, leaving the track as it
 * is.
 */
package fi.welvofen.android.ekirja.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar whose thumb can be faded (alpha 0-255) on its own, e.g. hidden until first touched.
 */
public class ThumbAlphaSeekBar extends AppCompatSeekBar {

    public ThumbAlphaSeekBar(Context context) {
        super(context);
    }

    public ThumbAlphaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbAlphaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThumbAlpha(int alpha) {
        final Drawable thumb = getThumb();
        if (thumb != null) {
            // Drawables from one resource can share state. mutate gives this thumb its own, so the
            // alpha does not fade the thumbs of other seek bars.
            thumb.mutate().setAlpha(alpha);
            invalidate();
        }
    }
}
