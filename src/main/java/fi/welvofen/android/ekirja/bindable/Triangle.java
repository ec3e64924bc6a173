package fi.welvofen.android.ekirja.bindable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;

/**
 * The corner mark of a book cover: "new" for an unread book, a check for a finished one. Samples,
 * web-read books and books being downloaded show no mark.
 */
public enum Triangle {
    NONE(View.GONE, 0, 0, 0),
    NEW(View.VISIBLE, R.string.bookshelf_filtering_bookstate_choice_new, 0, R.color.app_blue),
    FINISHED(View.VISIBLE, 0, R.drawable.ic_book_finished, R.color.bookshelf_triangle_shape_green);

    private final int mVisibility;
    private final int mTextResId;
    private final int mIconResId;
    private final int mColorResId;

    Triangle(int visibility, int textResId, int iconResId, int colorResId) {
        mVisibility = visibility;
        mTextResId = textResId;
        mIconResId = iconResId;
        mColorResId = colorResId;
    }

    public static Triangle parse(boolean isSample, boolean isDownloading, boolean isSideLoad, boolean isWebRead,
                                 BookReadingStatus.ReadingStatus readingStatus) {
        if (isSample || isDownloading || isWebRead || readingStatus == null) {
            return NONE;
        }
        switch (readingStatus) {
            case UNREAD:
                // A side-loaded book is the user's own file, so it is never marked new.
                return isSideLoad ? NONE : NEW;
            case COMPLETE:
                return FINISHED;
            default:
                return NONE;
        }
    }

    public int getVisibility() {
        return mVisibility;
    }

    public String getText(Context context) {
        return mTextResId == 0 ? null : context.getString(mTextResId);
    }

    public Drawable getIcon(Context context) {
        return mIconResId == 0 ? null : ContextCompat.getDrawable(context, mIconResId);
    }

    public int getColor(Context context) {
        return mColorResId == 0 ? 0 : ContextCompat.getColor(context, mColorResId);
    }
}
