/*
 * Maps each download and audiobook notification text key to its Android string resource id, so
 * code holding only DownloadNotifications keys can resolve the texts it needs.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.R
import fi.welvofen.kirja.osinterfaces.DownloadNotifications

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DownloadStringResourcesDefinition :
    (Scope, DefinitionParameters) -> Map<DownloadNotifications.StringResources, Int> {
    /**
     * A fresh six-entry map is built on every call. Keys not listed here have no entry, so a Map
     * get for them yields null rather than a resource id, and callers must handle that case.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Map<DownloadNotifications.StringResources, Int> =
        mapOf(
            DownloadNotifications.StringResources.DownloadTitle to R.string.download_notification_title,
            DownloadNotifications.StringResources.DownloadingMultipleBooksTitle to R.string.download_notification_multiple_books,
            DownloadNotifications.StringResources.AudioBookNotificationChannelName to R.string.notification_channel_id_audiobook_playback,
            DownloadNotifications.StringResources.AudioBookNotificationDescription to R.string.notification_channel_description_audiobook_playback,
            DownloadNotifications.StringResources.RemoveTitle to R.string.remove_notification_title,
            DownloadNotifications.StringResources.DownloadAndRemoveTitle to R.string.download_and_remove_notification_title,
        )
}
