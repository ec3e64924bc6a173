/*
 * On confirmed deletion, removes the book's media download by its id string in the fragment's
 * lifecycle scope. For side-loaded books it then pops the back stack, after the removal returns.
 */
package fi.welvofen.android.ekirja.bookinfo

import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.dialog.BookDeletionDialog
import kotlinx.coroutines.launch

internal class DeleteDownloadDialogListener(
    private val fragment: BookInfoFragment,
    private val nodeId: Long,
    private val isSideLoaded: Boolean
) : BookDeletionDialog.BookDeletionListener {
    override fun onDeleteConfirmed() {
        fragment.lifecycleScope.launch {
            fragment.mediaDownload.removeDownload(nodeId.toString())
            if (isSideLoaded) {
                fragment.popBackStack()
            }
        }
    }
}
