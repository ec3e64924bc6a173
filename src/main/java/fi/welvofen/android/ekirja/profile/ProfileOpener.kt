/*
 * Builds a login URL that carries a token and redirects to the profile page, then opens that URL
 * in a browser. URL building runs on the given dispatcher, IO by default. The browser launch
 * switches to the Main dispatcher.
 */
package fi.welvofen.android.ekirja.profile

import android.content.Context
import android.net.Uri
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.utils.IntentHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

open class ProfileOpener(private val webService: KirjaWebService) {


    /**
     * The profile path gets its own tracking parameters first, then becomes the encoded
     * redirectPath value of the login URL, so its query stays inside that one parameter.
     */
    suspend fun generateProfileUrl(dispatcher: CoroutineDispatcher = Dispatchers.IO): String {
        return withContext(dispatcher) {
            val apiUrl = webService.generateLoginUrl()
            val token = webService.generateLoginToken()
            val extraParams = mapOf("utm_medium" to "in-app", "utm_source" to "more-screen")
            val relativeProfileUrl: String = webService.getRelativeProfileUrl()
            val profileUrl = buildUrl(relativeProfileUrl, extraParams)
            val parameters = mapOf("token" to token, "redirectPath" to profileUrl)
            val url = buildUrl(apiUrl, parameters)
            url
        }
    }

    suspend fun openProfileWebPage(context: Context) {
        val url = generateProfileUrl()
        openBrowser(context, url)
    }

    internal suspend fun openBrowser(context: Context, url: String) = withContext(Dispatchers.Main) {
        IntentHelper.viewUrl(context, url)
    }

    /**
     * Each entry is appended as an encoded query parameter after any existing ones; for example
     * "/p" with a to b gives "/p?a=b".
     */
    open fun buildUrl(url: String, parameters: Map<String, String>): String {
        with(Uri.parse(url).buildUpon()) {
            parameters.entries.forEach { (key, value) ->
                appendQueryParameter(key, value)
            }
            return build().toString()
        }
    }
}
