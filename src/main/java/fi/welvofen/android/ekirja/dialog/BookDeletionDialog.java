/*
 * A confirmation dialog built on KirjaMaterialDialog that is its own button listener, so only the
 * positive button acts. A confirmed deletion goes out two ways: first as an EventManager broadcast
 * whose Bundle carries the book's node id under the key bookNodeId, then as a direct call to the
 * optional BookDeletionListener.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.EventManager;

/**
 * Confirms deleting the downloaded copy of a book. On confirmation event 216 asks the activity to
 * delete the book's files and reset its download state, then the listener is told.
 */
public class BookDeletionDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    public interface BookDeletionListener {
        void onDeleteConfirmed();
    }

    private final long mBookNodeId;
    private final BookDeletionListener mListener;

    /**
     * The dialog is built before it is shown, because show() in the base class builds from the
     * builder that buildDialog fills. The dialog is returned so the caller can dismiss it later.
     */
    public static BookDeletionDialog show(Activity activity, boolean isAudioBook, long bookNodeId,
                                          BookDeletionListener listener) {
        BookDeletionDialog dialog = new BookDeletionDialog(activity, bookNodeId, listener);
        dialog.buildDialog();
        dialog.show();
        return dialog;
    }

    BookDeletionDialog(Activity activity, long bookNodeId, BookDeletionListener listener) {
        super(activity);
        mBookNodeId = bookNodeId;
        mListener = listener;
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        Context context = builder.getContext();
        // A throwaway LinearLayout is passed as parent with attachToRoot false, so the layout's
        // root params are resolved without attaching the view; the builder then takes the view.
        View customView = LayoutInflater.from(context)
                .inflate(R.layout.frag_dialog_book_deletion, new LinearLayout(context), false);
        builder.customView(customView, false);
        builder.positiveText(R.string.general_ok);
        builder.negativeText(R.string.general_cancel);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return BookDeletionDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        // The broadcast goes out even when no listener was given. The null check below means that
        // a null listener is accepted.
        Bundle bundle = new Bundle();
        bundle.putLong("bookNodeId", mBookNodeId);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_REMOVAL_CONFIRMATION, bundle);
        if (mListener != null) {
            mListener.onDeleteConfirmed();
        }
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCancel() {
    }
}
