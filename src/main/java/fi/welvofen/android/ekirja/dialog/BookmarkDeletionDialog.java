/*
 * A three-button dialog whose only content is the bookmark's start time string. The positive and
 * neutral buttons each hand the activity and the bookmark to the listener, while the negative
 * button and cancel do nothing.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.models.AudioBookTocItem;

/**
 * Shown on a long press of an audiobook bookmark: deletes the bookmark or jumps to it.
 */
public class BookmarkDeletionDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    public interface BookmarkDeletionDialogListener {
        void onDelete(Context context, AudioBookTocItem item);

        void onOpen(Context context, AudioBookTocItem item);
    }

    /**
     * The bookmark, passed unchanged to whichever listener method the user picks.
     */
    private final AudioBookTocItem mItem;
    private final BookmarkDeletionDialogListener mListener;

    public static BookmarkDeletionDialog show(Activity activity, AudioBookTocItem item,
                                              BookmarkDeletionDialogListener listener) {
        BookmarkDeletionDialog dialog = new BookmarkDeletionDialog(activity, item, listener);
        dialog.buildDialog();
        dialog.show();
        return dialog;
    }

    BookmarkDeletionDialog(Activity activity, AudioBookTocItem item, BookmarkDeletionDialogListener listener) {
        super(activity);
        mItem = item;
        mListener = listener;
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        // The bookmark is shown to the user only by its start time text.
        builder.content(mItem.startTimeString);
        builder.positiveText(R.string.audiobook_bookmark_delete);
        builder.neutralText(R.string.audiobook_bookmark_open);
        builder.negativeText(R.string.general_cancel);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return BookmarkDeletionDialog.class.getSimpleName();
    }

    /**
     * Unlike BookDeletionDialog, this does not check the listener for null. Show must get a
     * non-null listener, or the delete and open buttons throw NullPointerException.
     */
    @Override
    public void onPositive() {
        mListener.onDelete(getActivity(), mItem);
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onNeutral() {
        // The neutral button, labelled as open, jumps to the bookmark through the same listener.
        mListener.onOpen(getActivity(), mItem);
    }

    @Override
    public void onCancel() {
    }
}
