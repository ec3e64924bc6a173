/*
 * Builds the download API key by passing a shared resource string and an environment-specific one
 * to apiKeyDecrypt. Production and QA each have their own second string. Any other environment,
 * including development, throws IllegalStateException.
 */
package fi.welvofen.android.ekirja.network

import android.content.Context
import fi.welvofen.android.ekirja.R

class DownloadAPIKeyProviderImpl(
    private val context: Context,
    private val apiKeyDecrypt: DownloadApiKeyDecrypt,
    private val backend: BackendEnvironment) : DownloadAPIKeyProvider {

    override fun getKey(): String {

        val cipherKey = context.resources.getString(R.string.server_download_api_key)

        val ivKey = when {
            backend.isProduction() ->
                context.resources.getString(R.string.server_download_api_key_prod)
            backend.isQa() ->
                context.resources.getString(R.string.server_download_api_key_qa)
            else -> throw IllegalStateException("Unknown environment, unable to get API key")
        }

        return apiKeyDecrypt.decrypt(cipherKey, ivKey)
    }
}
