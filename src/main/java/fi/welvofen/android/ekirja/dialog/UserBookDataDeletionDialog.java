/*
 * Asks the user to confirm deleting their book data, using a custom layout with OK and Cancel
 * buttons. show() sets the listener, then builds and shows the dialog, and buildDialog registers
 * the dialog as its own button listener. OK reports true, while Cancel and dismissal both report
 * false. With no listener set, the buttons report nothing.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;

public class UserBookDataDeletionDialog extends KirjaMaterialDialog implements
	KirjaMaterialDialog.MaterialDialogListener {

    public interface OnUserBookDataDeletionListener {
	void onUserBooksDelete(boolean shouldDeleteBookData);
    }

    private OnUserBookDataDeletionListener mOnUserBookDataDeletionListener = null;

    private Context mContext = null;

    public static void show(final Activity activity, final OnUserBookDataDeletionListener onUserBookDataDeletionListener) {
	final UserBookDataDeletionDialog dialog = new UserBookDataDeletionDialog(activity);
	dialog.setOnUserBookDataDeletionListener(onUserBookDataDeletionListener);
	dialog.buildDialog();
	dialog.show();
    }

    protected UserBookDataDeletionDialog(final Activity activity) {
	super(activity);
	// Kept as a wrapper around the application context, so the custom view below is inflated with
	// that context rather than the activity.
	mContext = new ContextWrapper(activity.getApplication());
    }

    void setOnUserBookDataDeletionListener(final OnUserBookDataDeletionListener onUserBookDataDeletionListener) {
	mOnUserBookDataDeletionListener = onUserBookDataDeletionListener;
    }

    @Override
    void buildDialog() {
	final MaterialDialog.Builder dialogBuilder = getBuilder();
	final View customView = LayoutInflater
		.from(mContext)
		.inflate(R.layout.frag_dialog_book_deletion, new LinearLayout(mContext), false);
	// false tells MaterialDialogs not to wrap the custom view in a scroll view.
	dialogBuilder.customView(customView, false);
	dialogBuilder.positiveText(R.string.general_ok);
	dialogBuilder.negativeText(R.string.general_cancel);
	setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
	return UserBookDataDeletionDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
	if (mOnUserBookDataDeletionListener != null) {
	    mOnUserBookDataDeletionListener.onUserBooksDelete(true);
	}
    }

    @Override
    public void onNegative() {
	if (mOnUserBookDataDeletionListener != null) {
	    mOnUserBookDataDeletionListener.onUserBooksDelete(false);
	}
    }

    /**
     * Dismissing without a button counts the same as Cancel: data is not deleted.
     */
    @Override
    public void onCancel() {
	if (mOnUserBookDataDeletionListener != null) {
	    mOnUserBookDataDeletionListener.onUserBooksDelete(false);
	}
    }

    /**
     * No neutral text is set in buildDialog, so there is nothing to handle.
     */
    @Override
    public void onNeutral() {

    }
}
