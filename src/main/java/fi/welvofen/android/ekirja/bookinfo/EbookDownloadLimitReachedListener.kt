/*
 * Listener for the download-limit notice; every callback, including the positive one, is empty, so
 * the notice only informs.
 */
package fi.welvofen.android.ekirja.bookinfo

import fi.welvofen.android.ekirja.dialog.KirjaMaterialDialog

class EbookDownloadLimitReachedListener : KirjaMaterialDialog.MaterialDialogListener {
    override fun onPositive() {
        //NOP
    }

    override fun onCancel() {}
    override fun onNegative() {}
    override fun onNeutral() {}
}
