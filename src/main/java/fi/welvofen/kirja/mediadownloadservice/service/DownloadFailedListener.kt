/*
 * Listens to an ExoPlayer download manager and, whenever a download changes to the failed state,
 * records its request id as a custom key and logs an exception through the Koin-injected error
 * reporter.
 */
package fi.welvofen.kirja.mediadownloadservice.service

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Reports each failed download, with the cause the download manager gives for it.
 */
class DownloadFailedListener : DownloadManager.Listener, KoinComponent {
    private val errorReporter: ErrorReporter by inject()

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        if (download.state == Download.STATE_FAILED) {
            errorReporter.setCustomKey("error_downloading_book", download.request.id)
            // With no final exception, a new one naming the request id is logged instead.
            errorReporter.logException(finalException ?: Exception("Download failed: ${download.request.id}"))
        }
    }
}
