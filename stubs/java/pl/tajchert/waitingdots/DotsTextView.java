// Stand-in for waitingdots' DotsTextView (pl.tajchert.waitingdots): a TextView showing three dots that appear one by one.
package pl.tajchert.waitingdots;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class DotsTextView extends TextView implements Runnable {
    private static final long STEP_MS = 300;
    private int shown;

    public DotsTextView(Context context) {
        super(context);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /**
     * Unlike the library's jumping dots, this stub reveals one dot every 300 ms by colouring the
     * rest transparent, looping while attached.
     */
    @Override
    public void run() {
        shown = (shown + 1) % 4;
        SpannableString dots = new SpannableString("...");
        if (shown < 3) dots.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), shown, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(dots);
        postDelayed(this, STEP_MS);
    }
}
