/*
 * Supplies the download API key as a string.
 */
package fi.welvofen.android.ekirja.network

interface DownloadAPIKeyProvider {
    fun getKey(): String
}
