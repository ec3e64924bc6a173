/*
 * Retries an Elib manifest.mpd request once when the response is 403 and the
 * streamingapptokenendtime query parameter is still in the future. It logs a report before the
 * retry. The calling thread blocks for the two-second delay.
 */
package fi.welvofen.android.ekirja.network

import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 *  Workaround for Elib DASH stream. When the DASH stream manifest returns 403 status code
 *  while the app token is still valid, the request is retried once after a delay.
 */
class ElibDashManifestWorkaroundInterceptor(private val errorReporter: ErrorReporter) : Interceptor {

    private val delayInMilliseconds = 2000L

    private fun isElibManifestUrl(request: Request) =
        request.url.host.contains("elib.se") &&
                request.url.pathSegments.contains("manifest.mpd")

    private fun isAppTokenValid(request: Request): Boolean {
        // A missing parameter becomes 0, so the token counts as expired and no retry happens; a
        // non-numeric value makes toLong throw.
        val appTokenEndTimeInSeconds = request.url.queryParameter("streamingapptokenendtime")?.toLong() ?: 0
        val currentTimeInSeconds = currentTimeSeconds()
        return appTokenEndTimeInSeconds > currentTimeInSeconds
    }

    private fun currentTimeSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (response.code == 403 && isElibManifestUrl(response.request) && isAppTokenValid(response.request)) {
            val errorMessage = "Failed to fetch manifest for Elib stream. " +
                    "Server response: 403. Retry after $delayInMilliseconds milliseconds delay."
            errorReporter.logException(PseudoElibDashManifestException(errorMessage))
            // The first response is closed before retrying so that its connection is released.
            response.close()
            Thread.sleep(delayInMilliseconds)
            // response.request is the request the final response answered, which after followed
            // redirects may differ from chain.request().
            response = chain.proceed(response.request)
        }
        return response
    }
}
