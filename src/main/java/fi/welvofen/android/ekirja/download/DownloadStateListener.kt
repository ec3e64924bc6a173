/*
 * Download state callbacks, each keyed by the download's content id.
 */
package fi.welvofen.android.ekirja.download

interface DownloadStateListener {

  fun onDownloading(contentId: String)

  fun onFailed(contentId: String)

  fun onRemoving(contentId: String)

}
