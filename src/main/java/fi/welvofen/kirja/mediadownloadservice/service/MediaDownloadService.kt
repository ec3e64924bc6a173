/*
 * Runs media downloads as a foreground service built on ExoPlayer's DownloadService, with
 * WorkManager used to resume them later. When the base class asks for the download manager, the
 * service takes the shared instance from the Koin root scope and attaches completion and failure
 * listeners to it. The foreground notification is refreshed every 2000 ms. It shows the title and
 * cover of the first queued download, which the service reads by blocking on the book repository
 * and the image manager.
 */
package fi.welvofen.kirja.mediadownloadservice.service

import android.app.Notification
import android.graphics.Bitmap

import com.google.android.exoplayer2.ext.workmanager.WorkManagerScheduler
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.utils.Localizations
import fi.welvofen.kirja.mediadownloadservice.R
import fi.welvofen.kirja.osinterfaces.DownloadNotifications
import fi.welvofen.kirja.osinterfaces.ImageManagerInterface

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

/**
 * Using ExoPlayer DownloadService to handle downloads.
 */
class MediaDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID,
    2000L,
    CHANNEL_ID,
    R.string.download_notification_channel_name,
    R.string.download_notification_channel_description
) {
    private lateinit var downloadCompletionListener: DownloadCompletionListener
    private lateinit var downloadFailedListener: DownloadFailedListener

    private val imageManager: ImageManagerInterface by inject()
    private val bookRepository: BookRepository by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private val localizations: Localizations by inject()
    private val downloadNotification: DownloadNotifications =
        DownloadNotificationsImpl(this, getKoin().rootScope.get(), localizations)

    override fun getDownloadManager(): DownloadManager {
        val downloadManager: DownloadManager = getKoin().rootScope.get()

        // New listeners are created and added on each call, and the completion listener looks up
        // book titles through getBookName.
        downloadCompletionListener = DownloadCompletionListener(this, this::getBookName)
        downloadFailedListener = DownloadFailedListener()

        downloadManager.addListener(downloadCompletionListener)
        downloadManager.addListener(downloadFailedListener)
        return downloadManager
    }

    /**
     * Blocks the calling thread until the repository flow emits once, and returns an empty name
     * rather than null when no book matches the id.
     */
    private fun getBookName(bookId: Long): String {
        return runBlocking {
            bookRepository.bookById(bookId).first()?.bookName ?: ""
        }
    }

    private fun getBookCoverUrl(bookId: Long): String? {
        return runBlocking {
            bookRepository.bookById(bookId).first()?.coverUrl
        }
    }

    private fun getBookCoverImage(coverUrl: String): Bitmap? {
        return runBlocking {
            // The image loads on the IO dispatcher while the calling thread waits inside
            // runBlocking.
            withContext(dispatcherProvider.io) {
                imageManager.getBitmap(coverUrl)
            }
        }
    }

    /**
     * The scheduler lets pending downloads resume later through WorkManager work registered under
     * WORK_NAME.
     */
    override fun getScheduler(): Scheduler = WorkManagerScheduler(WORK_NAME)

    /**
     * Builds the service's foreground notification from the first download's book name and cover.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>): Notification {
        val (bookName, coverImage) = getBookInfo(downloads)
        return downloadNotification.createDownloadProgressNotification(bookName, R.drawable.ic_sync_download, coverImage, null, downloads)
    }

    /**
     * Request ids must be decimal book ids, because toLong throws on anything else. For example,
     * request id "42" looks up book 42 for both the cover and the title. An empty list leaves both
     * values null, and a missing cover URL leaves only the image null.
     */
    private fun getBookInfo(downloads: MutableList<Download>): Pair<String?, Bitmap?> {
        var coverImage: Bitmap? = null
        var bookName: String? = null
        if (downloads.isNotEmpty()) {
            val bookId = downloads[0].request.id.toLong()
            val coverUrl = getBookCoverUrl(bookId)
            if (coverUrl != null) {
                coverImage = getBookCoverImage(coverUrl)
            }
            bookName = getBookName(bookId)
        }
        return Pair(bookName, coverImage)
    }

    companion object {
        private const val WORK_NAME = "DownloadManager"
        /**
         * This id is passed to the base class constructor and is used for the foreground
         * notification.
         */
        const val FOREGROUND_NOTIFICATION_ID = 1
        const val CHANNEL_ID = "media_download_notification_channel"
    }
}
