/*
 * Tells the user that a password reset link has been sent, with a single OK button. OK and cancel
 * both dismiss the dialog; negative and neutral do nothing, since no such buttons are set.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;

public class ResetPasswordConfirmationDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    public static void show(Activity activity) {
        ResetPasswordConfirmationDialog confirmationDialog = new ResetPasswordConfirmationDialog(activity);
        confirmationDialog.buildDialog();
        confirmationDialog.show();
    }

    ResetPasswordConfirmationDialog(Activity activity) {
        super(activity);
    }


    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        builder.content(R.string.forgot_password_dialog_reset_pw_link_is_sent);
        builder.positiveText(R.string.general_ok);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return ResetPasswordConfirmationDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        // The only button closes the dialog and has no other effect.
        dismiss();
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCancel() {
        // Cancelling is handled the same way as OK, so every way of closing ends in dismiss.
        dismiss();
    }
}
