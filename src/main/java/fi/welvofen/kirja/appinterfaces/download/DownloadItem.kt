/*
 * Immutable value that pairs a content id with its content URI, both as strings.
 */
package fi.welvofen.kirja.appinterfaces.download

data class DownloadItem(
    val contentId: String,
    val contentUri: String
)
