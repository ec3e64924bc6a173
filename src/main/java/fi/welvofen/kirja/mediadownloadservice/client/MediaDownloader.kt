/*
 * Wraps the ExoPlayer DownloadManager in the MediaDownload interface and turns add and remove
 * requests into suspend calls that return a DownloadResult. Each of these calls registers a
 * one-off DownloadManager.Listener, sends an intent to MediaDownloadService, and resumes when the
 * listener sees its own request id reach an end state. A successful add also records the
 * downloaded version in the BookRepository. The listing and progress functions read the manager's
 * stored downloads directly, and progress comes from polling, not from listener callbacks.
 */
package fi.welvofen.kirja.mediadownloadservice.client

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.MimeTypes
import fi.welvofen.kirja.appinterfaces.download.DownloadItem
import fi.welvofen.kirja.appinterfaces.download.DownloadResult
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.mediadownloadservice.service.MediaDownloadService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.KoinComponent
import org.koin.core.inject

class MediaDownloader(private val context: Context) : MediaDownload, KoinComponent {

    /**
     * Both dependencies are resolved lazily through Koin on first use, not at construction.
     */
    private val downloadMgr: DownloadManager by inject()
    private val bookRepository: BookRepository by inject()

    override suspend fun addDownload(contentId: String, contentUri: String): DownloadResult {
        val uri = Uri.parse(contentUri)
        // There are only two cases. DASH gets the MPD MIME type so the manager treats the URI as a
        // manifest, and anything else gets a null MIME type. For example, a path ending in
        // book.mpd is dash, while a query with type=mp3 is progressive.
        val type = if (uri.isDash()) "dash" else "progressive"
        val downloadRequest = DownloadRequest.Builder(contentId, uri).setMimeType(if (type == "dash") MimeTypes.APPLICATION_MPD else null).build()

        return suspendCoroutine { continuation ->
            val listener = object : DownloadManager.Listener {
                override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
                    // Events for other ids are ignored. Stopped and removing states count as done
                    // along with completed and failed, so a stopDownload call on this id ends the
                    // wait with a false result.
                    val isDownloadDone = download.request.id == contentId
                            && (download.isTerminalState
                            || download.state == Download.STATE_STOPPED
                            || download.state == Download.STATE_REMOVING)

                    if (isDownloadDone) {
                        val downloadResult = if (download.state != Download.STATE_COMPLETED) {
                            DownloadResult(contentId, false)
                        } else {
                            // The repository is updated before the continuation resumes, so a
                            // caller that sees success can rely on the stored version.
                            setCurrentlyDownloadedVersion(contentId)
                            DownloadResult(contentId, true)
                        }
                        // The listener removes itself right after resuming. A later change for the
                        // same id therefore cannot resume the continuation twice, which would
                        // throw.
                        continuation.resume(downloadResult)
                        downloadManager.removeListener(this)
                    }
                }
            }
            // The listener is registered before the request is sent, so no state change caused by
            // the request can go unseen.
            downloadMgr.addListener(listener)
            DownloadService.sendAddDownload(
                context,
                MediaDownloadService::class.java,
                downloadRequest,
                false
            )
        }
    }

    /**
     * runBlocking is needed because the caller is a plain listener callback, not a coroutine.
     */
    private fun setCurrentlyDownloadedVersion(contentId: String): Unit = runBlocking {
        // A non-numeric id such as "abc" skips the repository update with no error, while "42"
        // records media id 42.
        val mediaId = contentId.toLongOrNull() ?: return@runBlocking
        bookRepository.setDownloadedVersion(mediaId)
    }

    override suspend fun removeDownload(contentId: String): DownloadResult {
        return suspendCoroutine { continuation ->
            val listener = object : DownloadManager.Listener {
                override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
                    if (download.request.id == contentId) {
                        continuation.resume(DownloadResult(contentId, true))
                        downloadMgr.removeListener(this)
                    }
                }
            }
            // A listener is attached only when a stored download exists, so a missing id never
            // leaves a pending continuation.
            if (downloadMgr.downloadExists(contentId)) {
                downloadMgr.addListener(listener)
                DownloadService.sendRemoveDownload(
                    context,
                    MediaDownloadService::class.java,
                    contentId,
                    false
                )
            } else {
                continuation.resume(DownloadResult(contentId, false))
            }
        }
    }

    override fun stopDownload(contentId: String) {
        // The STATE_STOPPED constant is passed as the stop reason. ExoPlayer treats any reason
        // other than STOP_REASON_NONE as stopped.
        DownloadService.sendSetStopReason(
            context,
            MediaDownloadService::class.java,
            contentId,
            Download.STATE_STOPPED,
            false
        )
    }

    override suspend fun listAllCompleteDownloads(): List<DownloadItem> {
        return mapToDownloadItems(downloadMgr.getAllDownloads().filter { download ->
            download.state == Download.STATE_COMPLETED
        })
    }

    override suspend fun listAllDownloads(): List<DownloadItem> {
        return mapToDownloadItems(downloadMgr.getAllDownloads())
    }

    override suspend fun listAllIncompleteDownloads(): List<DownloadItem> {
        // Removing downloads count as incomplete here. Stopped and failed downloads appear only in
        // listAllDownloads.
        return mapToDownloadItems(downloadMgr.getAllDownloads().filter { download ->
            download.state in listOf(
                Download.STATE_DOWNLOADING,
                Download.STATE_QUEUED,
                Download.STATE_RESTARTING,
                Download.STATE_REMOVING
            )
        })
    }

    /**
     * This emits the stored progress first, then polls every 500 ms while the download is
     * queued or downloading, emitting progress only while downloading. After that it emits one
     * final value only if the download completed.
     */
    override fun downloadProgress(contentId: String): Flow<Float> = flow {
        // Collectors get the stored value at once, before any waiting.
        emit(downloadMgr.getDownloadProgress(contentId))
        waitUntilDownloadIsActive(contentId, 500)

        while (true) {
            val currentDownload = downloadMgr.getCurrentDownload(contentId)
            if (currentDownload != null && currentDownload.state == Download.STATE_DOWNLOADING) {
                emit(currentDownload.getProgress())
                delay(500)
            } else if (currentDownload != null && currentDownload.state == Download.STATE_QUEUED) {
                // A queued download is polled without emitting, so the last emitted progress stays
                // unchanged until downloading resumes.
                delay(500)
            } else {
                // Any other state, including null, ends the flow. Completion is checked against
                // the stored list because the current download no longer reports it.
                if (listAllCompleteDownloads().any { it.contentId == contentId }) {
                    emit(downloadMgr.getDownloadProgress(contentId))
                }
                break
            }
        }
    }

    private suspend fun waitUntilDownloadIsActive(
        contentId: String,
        pollFrequency: Long
    ) {
        // This polls every pollFrequency ms until the manager reports a current download for
        // contentId, or the stored download has already completed or failed.
        while (downloadMgr.getCurrentDownload(contentId) == null) {
            // Without this check, a download that finished before collection began would keep the
            // loop polling forever.
            if (downloadMgr.getDownload(contentId)?.isTerminalState == true) return
            delay(pollFrequency)
        }
    }

    private fun mapToDownloadItems(downloads: Iterable<Download>): List<DownloadItem> {
        // Each item keeps only the request id and the URI as a string. State and progress are not
        // kept.
        return downloads.map { DownloadItem(it.request.id, it.request.uri.toString()) }
    }

    // Detects DASH content from the "type" query parameter or a ".mpd" file name.
    fun Uri.isDash(): Boolean = ("mpd" == getQueryParameter("type")
            || lastPathSegment?.endsWith(".mpd") ?: false)
}
