/*
 * Declares how download notifications are built: a builder for a given channel ID, a progress
 * notification made from a list of ExoPlayer Download objects, and a notification for an end
 * state. The enum keys the text these notifications need.
 */
package fi.welvofen.kirja.osinterfaces

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap

import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.offline.Download

interface DownloadNotifications {
    enum class StringResources {
        DownloadTitle, DownloadingMultipleBooksTitle, AudioBookNotificationChannelName, AudioBookNotificationDescription,
        RemoveTitle, DownloadAndRemoveTitle
    }

    fun createNotificationBuilder(channelId: String): NotificationCompat.Builder

    fun createDownloadProgressNotification(
        contentTitle: String?,
        smallIcon: Int,
        largeIcon: Bitmap?,
        contentIntent: PendingIntent?,
        downloads: MutableList<Download>
    ): Notification

    /**
     * Unlike the progress variant, icon, intent and text must be non-null here; only the title
     * resource ID is optional.
     */
    fun buildEndStateNotification(
        smallIcon: Int,
        largeIcon: Bitmap,
        contentIntent: PendingIntent,
        contentText: String,
        titleStringId: Int?
    ): Notification

}
