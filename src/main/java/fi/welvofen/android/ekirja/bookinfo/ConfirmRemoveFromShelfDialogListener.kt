/*
 * Runs the given remove action only when the user confirms; the other buttons and cancelling do
 * nothing.
 */
package fi.welvofen.android.ekirja.bookinfo

import fi.welvofen.android.ekirja.dialog.KirjaMaterialDialog

class ConfirmRemoveFromShelfDialogListener(
    private val removeAction: () -> Unit
) : KirjaMaterialDialog.MaterialDialogListener {
    override fun onPositive() {
        removeAction()
    }

    override fun onCancel() {}
    override fun onNegative() {}
    override fun onNeutral() {}
}
