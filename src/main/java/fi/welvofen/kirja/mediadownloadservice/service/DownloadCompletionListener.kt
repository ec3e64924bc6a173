/*
 * Turns download state changes into notifications. For each change it asks the supplied provider
 * for a book name by request id, builds a completed or failed notification, and posts it under the
 * book id, so a later notice for the same book replaces the earlier one.
 */
package fi.welvofen.kirja.mediadownloadservice.service

import android.app.Notification
import android.content.Context
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.util.NotificationUtil
import fi.welvofen.kirja.mediadownloadservice.R

class DownloadCompletionListener(private val context: Context,
                                 private val bookNameProvider: (Long) -> String): DownloadManager.Listener {

    /**
     * Uses the same channel id as the builder in DownloadNotificationsImpl.
     */
    private val downloadNotificationHelper = DownloadNotificationHelper(context, "media_download_notification_channel")

    override fun onDownloadChanged(
            downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        // The request id must parse as an integer, or toInt throws NumberFormatException; the
        // parsed value doubles as the notification id.
        val bookId = download.request.id.toInt()
        val bookName = bookNameProvider(bookId.toLong())
        var notification: Notification? = null
        // Any other state leaves notification null, so nothing is posted.
        when (download.state) {
            Download.STATE_COMPLETED -> notification = downloadNotificationHelper.buildDownloadCompletedNotification(
                    context,
                    R.drawable.exo_icon_play,
                    null,
                    bookName)
            Download.STATE_FAILED -> notification = downloadNotificationHelper.buildDownloadFailedNotification(
                    context,
                    R.drawable.exo_icon_stop,
                    null,
                    bookName)
        }

        if (notification != null) {
            NotificationUtil.setNotification(context, bookId, notification)
        }
    }
}
