/*
 * Contract for decoding an input string with a salted key.
 */
package fi.welvofen.android.ekirja.network

interface DownloadApiKeyDecrypt {
    fun decrypt(key: String, input: String): String
}
