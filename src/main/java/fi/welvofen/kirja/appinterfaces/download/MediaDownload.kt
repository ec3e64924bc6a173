/*
 * Declares the download contract for media keyed by content id. Suspending calls list all,
 * incomplete or complete downloads, and add or remove one, returning a DownloadResult for that id.
 * Progress is observed as a Float flow per id, and stopping a download is a plain, non-suspending
 * call.
 */
package fi.welvofen.kirja.appinterfaces.download

import kotlinx.coroutines.flow.Flow

interface MediaDownload {
    suspend fun listAllDownloads(): List<DownloadItem>
    suspend fun listAllIncompleteDownloads(): List<DownloadItem>
    suspend fun listAllCompleteDownloads(): List<DownloadItem>
    suspend fun removeDownload(contentId: String): DownloadResult

    suspend fun addDownload(contentId: String, contentUri: String): DownloadResult
    fun downloadProgress(contentId: String): Flow<Float>
    fun stopDownload(contentId: String)
}
