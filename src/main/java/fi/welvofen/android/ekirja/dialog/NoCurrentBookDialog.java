/*
 * Shows a cancelable prompt for when no current book is available, with a button that leads to the
 * store (positive) and a "later" button (negative). Only those two choices reach the caller's
 * NoCurrentBookDialogListener; neutral and cancel do nothing. Texts are resolved through an
 * application-wrapped context.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;

public class NoCurrentBookDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    private Context mContext;
    private NoCurrentBookDialogListener mListener;

    /**
     * Callback for the caller; onPositive is the store button and onNegative is the later button.
     */
    public interface NoCurrentBookDialogListener {
        void onPositive();
        void onNegative();
    }

    public static void show(Activity activity, NoCurrentBookDialogListener listener) {
        NoCurrentBookDialog noCurrentBookDialog = new NoCurrentBookDialog(activity, listener);
        noCurrentBookDialog.buildDialog();
        noCurrentBookDialog.show();
    }

    NoCurrentBookDialog(Activity activity, NoCurrentBookDialogListener listener) {
        super(activity);

        mContext = new ContextWrapper(activity.getApplication());
        mListener = listener;
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder noCurrentBookDialogBuilder = getBuilder();

        noCurrentBookDialogBuilder.content(mContext.getString(R.string.main_navigation_no_current_book_popup_text_android));
        // Because the dialog is cancelable, it can close without either listener method being
        // called, since onCancel is empty.
        noCurrentBookDialogBuilder.cancelable(true);
        noCurrentBookDialogBuilder.negativeText(mContext.getString(R.string.main_navigation_no_current_book_popup_later_button));
        noCurrentBookDialogBuilder.positiveText(mContext.getString(R.string.main_navigation_no_current_book_popup_to_store_button));

        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return NoCurrentBookDialog.class.getSimpleName();

    }

    @Override
    public void onPositive() {
        // A null listener is allowed; the buttons then only close the dialog without any further
        // action.
        if (null != mListener) {
            mListener.onPositive();
        }
    }

    @Override
    public void onNegative() {
        if (null != mListener) {
            mListener.onNegative();
        }
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCancel() {
    }


}
