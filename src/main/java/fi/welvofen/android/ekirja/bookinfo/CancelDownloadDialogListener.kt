/*
 * On confirmation, cancels a book's download. Audiobooks have their media download removed by id
 * string in the fragment's lifecycle scope; other books get an abort command sent to the
 * downloader service. Negative, neutral and cancel do nothing.
 */
package fi.welvofen.android.ekirja.bookinfo

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.dialog.KirjaMaterialDialog
import fi.welvofen.android.ekirja.loader.BookDownloaderService
import kotlinx.coroutines.launch

class CancelDownloadDialogListener(
    private val fragment: BookInfoFragment,
    private val bookNodeId: Long
) : KirjaMaterialDialog.MaterialDialogListener {
    override fun onPositive() {
        if (fragment.mViewModel.isAudiobook.value == true) {
            fragment.lifecycleScope.launch {
                fragment.mediaDownload.removeDownload(bookNodeId.toString())
            }
        } else {
            // The abort action and the bookNodeId extra name the download to stop.
            BookDownloaderService.sendCommand(
                fragment.applicationContext,
                "fi.welvofen.android.ekirja.download.action.ABORT",
                Bundle().apply { putLong("bookNodeId", bookNodeId) })
        }
    }

    override fun onCancel() {}
    override fun onNegative() {}
    override fun onNeutral() {}
}
