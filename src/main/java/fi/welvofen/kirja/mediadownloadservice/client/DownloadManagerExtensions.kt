/*
 * Extends ExoPlayer's DownloadManager with lookups by content ID: stored downloads come from the
 * download index, active ones from currentDownloads, and progress becomes a 0-to-1 fraction.
 */
package fi.welvofen.kirja.mediadownloadservice.client

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager

fun DownloadManager.downloadExists(contentId: String) : Boolean {
    return getDownload(contentId) != null
}

fun DownloadManager.getDownload(contentId: String) : Download? {
    return downloadIndex.getDownload(contentId)
}

/**
 * Get all downloads from download index
 */
fun DownloadManager.getAllDownloads() : List<Download> {
    val list = mutableListOf<Download>()
    val res = downloadIndex.getDownloads()
    // Walks the cursor from its first row; an empty index makes moveToFirst false, so an empty
    // list is returned.
    if (res.moveToFirst()) {
        do {
            list.add(res.download)
        } while (res.moveToNext())
    }
    res.close()
    return list
}

fun DownloadManager.getCurrentDownload(contentId: String) : Download? {
    val currentDls = currentDownloads
    currentDls.forEach {
        // Returns the first active download whose request ID matches.
        if (it.request.id == contentId) {
            return it
        }
    }
    return null
}

fun DownloadManager.getDownloadProgress(contentId: String) : Float {
    val dl = getDownload(contentId)
    return dl?.getProgress() ?: 0.0f
}

fun Download.getProgress() : Float {
    // The percentage becomes a fraction, so 45 gives 0.45; completed downloads report 1, and
    // values outside 0..1 are clamped.
    var progress = (percentDownloaded / 100) * 1.0f
    if (state == Download.STATE_COMPLETED || progress > 1.0f) {
        progress = 1.0f
    } else if (progress < 0.0f) {
        progress = 0.0f
    }
    return progress
}
