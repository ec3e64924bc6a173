package fi.welvofen.android.ekirja.download

import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Updates state of the downloads.
 *
 *
 * Listens to state changes via DownloadStateListener.
 *
 */
class DownloadProgressUpdater(
    private val persistentStorage: DownloadProgressPersistentStorage,
    private val mediaDownload: MediaDownload,
    private val coroutineScope: CoroutineScope,
) : DownloadStateListener {

    /**
     * Content ids with a running progress collector; repeated onDownloading calls for one id start
     * no second collector.
     */
    private val activeProgressUpdates: MutableSet<String> = mutableSetOf()

    override fun onDownloading(contentId: String) {
        if (activeProgressUpdates.add(contentId)) {
            coroutineScope.launch {
                try {
                    startUpdatingProgress(contentId)
                } finally {
                    activeProgressUpdates.remove(contentId)
                }
            }
        }
    }

    override fun onFailed(contentId: String) {
        // Failure resets stored progress to 0 rather than keeping the last value.
        saveProgress(bookId = contentId.toLong(), progress = 0F)
    }

    override fun onRemoving(contentId: String) {
        saveProgress(bookId = contentId.toLong(), progress = 0F)
    }

    suspend fun startUpdatingProgress(contentId: String) {
        // Throws NumberFormatException for a non-numeric id.
        val bookId = contentId.toLong()
        mediaDownload.downloadProgress(contentId = contentId)
            .collect { progress ->
                val progr = progress.toFloat()
                // Values outside 0..1, such as 1.2, -1 or NaN, are never stored.
                if (progr in 0F..1F) {
                    saveProgress(bookId = bookId, progress = progr)
                }
            }
    }

    /**
     * Saves progress to persistent storage.
     *
     *
     * This method will not wait the save operation to complete and thus there is a little chance that
     * all of the data are not saved to DB when app is closed.
     */
    private fun saveProgress(bookId: Long, progress: Float) {
        coroutineScope.launch {
            persistentStorage.save(bookId = bookId, progress = progress)
        }
    }

}
