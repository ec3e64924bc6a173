/*
 * Builds media download notifications: an ongoing progress notification that summarises a list of
 * downloads, and a dismissable end-state notification. The progress path counts downloading and
 * removing tasks and averages the known percentages. It also decides whether the bar is
 * determinate and picks localized titles through the resource lookup table and Localizations. Both
 * paths then go through one private builder, which sets low priority.
 */
package fi.welvofen.kirja.mediadownloadservice.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Download
import fi.welvofen.kirja.appinterfaces.utils.Localizations
import fi.welvofen.kirja.osinterfaces.DownloadNotifications
import fi.welvofen.kirja.osinterfaces.DownloadNotifications.StringResources
import fi.welvofen.kirja.osinterfaces.DownloadNotifications.StringResources.DownloadAndRemoveTitle
import fi.welvofen.kirja.osinterfaces.DownloadNotifications.StringResources.DownloadTitle
import fi.welvofen.kirja.osinterfaces.DownloadNotifications.StringResources.DownloadingMultipleBooksTitle
import fi.welvofen.kirja.osinterfaces.DownloadNotifications.StringResources.RemoveTitle

/**
 * Maps each StringResources key to a resource id that Localizations resolves; a missing key yields
 * a null title rather than an error.
 */
class DownloadNotificationsImpl(private val context: Context,
                                private val StringResourceIdLookupTable: Map<StringResources, Int>,
                                private val localizations: Localizations): DownloadNotifications {


    override fun createDownloadProgressNotification(contentTitle: String?, smallIcon: Int, largeIcon: Bitmap?, contentIntent: PendingIntent?, downloads: MutableList<Download>): Notification {
        var downloadTaskCount = 0
        var downloadPercentage = 0f
        var downloadTaskCountWithUnknownContentLength = 0
        var downloadHasStarted = false
        var removingTaskCount = 0
        var indeterminateProgress: Boolean

        // Only downloading and removing states are counted; queued, completed, failed and other
        // states are ignored.
        for (download in downloads) {
            when (download.state) {
                Download.STATE_DOWNLOADING -> {
                    val percentDownloaded = download.percentDownloaded
                    // Unknown percentages add nothing to the sum but still count in
                    // downloadTaskCount, so they pull the average down.
                    if (percentDownloaded != C.PERCENTAGE_UNSET.toFloat()) {
                        downloadPercentage += percentDownloaded
                    } else {
                        downloadTaskCountWithUnknownContentLength++
                    }

                    if (download.bytesDownloaded > 0) {
                        downloadHasStarted = true
                    }

                    downloadTaskCount++
                }
                Download.STATE_REMOVING -> removingTaskCount++
            }
        }

        // The average is truncated to a whole percent, for example 30.5 and 61 give 91.5 / 2 =
        // 45.75, shown as 45; any removal forces 0.
        downloadPercentage = if (downloadTaskCount > 0 && removingTaskCount == 0) (downloadPercentage / downloadTaskCount).toInt().toFloat() else 0f

        // Progress is only determinate while downloading without removals and some download reports a known percentage
        indeterminateProgress = if (downloadTaskCount > 0 && removingTaskCount == 0) downloadTaskCountWithUnknownContentLength == downloadTaskCount && downloadHasStarted else true

        // Every downloading or removing task counts toward the multiple-book title and the dropped
        // large icon.
        val foregroundNotificationCount = downloadTaskCount + removingTaskCount
        val title: String? = if (foregroundNotificationCount > 1) {
            val indefiniteProgressTitle = StringResourceIdLookupTable[DownloadingMultipleBooksTitle]
            // The localized string is used as a format pattern with the task count; without a
            // table entry it falls back to contentTitle.
            if (indefiniteProgressTitle != null) String.format(localizations.getLocalizedString(indefiniteProgressTitle), foregroundNotificationCount) else contentTitle

        } else contentTitle
        // The computed title goes in as the content text, and the chosen resource id becomes the
        // content title.
        return buildNotification(
                smallIcon,
                if (foregroundNotificationCount>1) null else largeIcon,
                contentIntent,
                title,
                when {
                    // Mixed activity wins over removal alone, and downloading alone takes the
                    // default title.
                    downloadTaskCount > 0 && removingTaskCount > 0 -> StringResourceIdLookupTable[DownloadAndRemoveTitle]
                    removingTaskCount > 0 -> StringResourceIdLookupTable[RemoveTitle]
                    else -> StringResourceIdLookupTable[DownloadTitle]
                },
                /* maxProgress= */ 100,
                /* currentProgress= */ downloadPercentage.toInt(),
                /* indeterminateProgress= */ indeterminateProgress,
                /* ongoing= */ true,
                /* showWhen= */ false)
    }

    /**
     * Max and current progress of 0 with indeterminate false means no progress bar is shown; the
     * notification is not ongoing, so it can be dismissed, and it shows its timestamp.
     */
    override fun buildEndStateNotification(smallIcon: Int, largeIcon: Bitmap, contentIntent: PendingIntent, contentText: String, titleStringId: Int?): Notification {
        return buildNotification(smallIcon, largeIcon, contentIntent, contentText, titleStringId, 0, 0, false, false, true)
    }

    /**
     * A null titleStringId leaves the content title unset instead of calling Localizations.
     */
    private fun buildNotification(smallIcon: Int, largeIcon: Bitmap?, contentIntent: PendingIntent?, message: String?, titleStringId: Int?, maxProgress: Int, currentProgress: Int, indeterminateProgress: Boolean, ongoing: Boolean, showWhen: Boolean): Notification {
        val builder = createNotificationBuilder("media_download_notification_channel")
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(titleStringId?.let{ localizations.getLocalizedString(it)})
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setProgress(maxProgress, currentProgress, indeterminateProgress)
                .setOngoing(ongoing)
                .setShowWhen(showWhen)
        builder.priority = NotificationCompat.PRIORITY_LOW
        return builder.build()
    }

    /**
     * Override point used by buildNotification, so a subclass can supply a differently configured
     * builder.
     */
    override fun createNotificationBuilder(channelId: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
    }
}
