/*
 * Immutable value that reports, for one content id, whether a download operation succeeded.
 */
package fi.welvofen.kirja.appinterfaces.download

data class DownloadResult(
    val contentId: String,
    val succeeded: Boolean,
)
