/*
 * Forwards ExoPlayer DownloadManager state changes to a DownloadStateListener, keyed by the
 * request id. Nothing is received until listenDownloadStateChanges registers this adapter with the
 * manager. Only the downloading, failed and removing states are passed on; the other states are
 * ignored.
 */
package fi.welvofen.android.ekirja.download

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager

class DownloadManagerListenerAdapter(
    private val downloadManager: DownloadManager,
    private val downloadStateListener: DownloadStateListener,
) : DownloadManager.Listener {

    fun listenDownloadStateChanges() {
        downloadManager.addListener(this)
    }

    /**
     * TODO: state should be persisted.
     * Save also error details for download failures when it is available.
     */
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {

        // The request id is the contentId; DownloadProgressUpdater parses it with toLong, so it
        // must be numeric.
        val contentId = download.request.id
        when (download.state) {
            Download.STATE_QUEUED,
            -> {
                // Do nothing
            }
            Download.STATE_DOWNLOADING -> downloadStateListener.onDownloading(
                contentId = contentId
            )

            Download.STATE_COMPLETED,
            -> {
                // Do nothing
            }

            Download.STATE_FAILED -> {
                downloadStateListener.onFailed(contentId = contentId)
            }

            Download.STATE_STOPPED,
            -> {
                // Do nothing
            }
            Download.STATE_REMOVING -> {
                downloadStateListener.onRemoving(contentId = contentId)
            }
            // Restarting is also ignored.
            Download.STATE_RESTARTING -> {
            }
        }
    }

}
