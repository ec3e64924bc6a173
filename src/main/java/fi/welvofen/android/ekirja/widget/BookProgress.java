package fi.welvofen.android.ekirja.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import fi.welvofen.android.ekirja.databinding.BookProgressViewBinding;

import java.util.Locale;

/**
 * The reading position bar: a seek bar over the book's pages (or its chapters while the pages are
 * being counted), the page number and a line of book or chapter information. The listener gets
 * 1-based positions: the bar's first position is page 1.
 */
public class BookProgress extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface BookProgressListener {
        void onProgressChanged(int progress);

        void onStopTrackingTouch(int progress);
    }

    private final BookProgressViewBinding mBinding;
    private BookProgressListener mListener = null;
    private boolean mCalculatingPageCount = false;

    public BookProgress(Context context) {
        this(context, null);
    }

    public BookProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBinding = BookProgressViewBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.readingContentPageSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Fixed-layout books have no counted pages, so the page number line is hidden for them.
     */
    public void setupLayout(boolean isFixedLayout) {
        mBinding.readingContentPageContainer.setVisibility(isFixedLayout ? View.GONE : View.VISIBLE);
    }

    public void setBookInfoText(String text) {
        mBinding.readingContentBottomText.setText(text);
    }

    public void setListener(BookProgressListener listener) {
        mListener = listener;
    }

    public void setMaxProgress(int max) {
        mBinding.readingContentPageSeekBar.setMax(Math.max(0, max));
        updatePageIndicator();
    }

    public void setProgress(int progress) {
        mBinding.readingContentPageSeekBar.setProgress(progress);
        updatePageIndicator();
    }

    public void setCalculatingPageCount(boolean calculating) {
        mCalculatingPageCount = calculating;
        final int countingVisibility = calculating ? View.VISIBLE : View.GONE;
        mBinding.readingContentPageCountInProgressLabel.setVisibility(countingVisibility);
        mBinding.readingContentPageCountInProgressDots.setVisibility(countingVisibility);
        updatePageIndicator();
    }

    public boolean isCalculatingPageCount() {
        return mCalculatingPageCount;
    }

    /**
     * The position as a fraction of the book, 0.0 to 1.0; -1 while the bar has no range.
     */
    public double getCurrentReadingProgress() {
        final SeekBar seekBar = mBinding.readingContentPageSeekBar;
        return seekBar.getMax() > 0 ? seekBar.getProgress() / (double) seekBar.getMax() : -1;
    }

    private void updatePageIndicator() {
        final SeekBar seekBar = mBinding.readingContentPageSeekBar;
        mBinding.readingContentPageIndicator.setVisibility(mCalculatingPageCount ? View.GONE : View.VISIBLE);
        mBinding.readingContentPageIndicator.setText(String.format(Locale.getDefault(), "%d / %d",
                seekBar.getProgress() + 1, seekBar.getMax() + 1));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updatePageIndicator();
        if (mListener != null) {
            mListener.onProgressChanged(progress + 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStopTrackingTouch(seekBar.getProgress() + 1);
        }
    }
}
