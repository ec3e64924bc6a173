package fi.welvofen.android.ekirja.network

import android.util.Log

import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

import javax.net.ssl.SSLHandshakeException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Quite hacky Interceptor, which will execute when there is SSL handshake problems
 * on Elib streaming connection. In this case it will execute an empty GET request to the Elib
 * web services host and then execute the original request again.
 */
class ElibHackInterceptor(val reporter: ErrorReporter) : Interceptor {
    private val tag = "ElibHackInterceptor"

    private val fetchCertUrl = "https://webservices.elib.se"

    /**
     * Applies only to streaming API paths with origin=elib in any letter case; a missing origin
     * never matches.
     */
    private fun shouldFetchCertificate(request: Request): Boolean =
        request.url.encodedPath.startsWith("/api/streaming") &&
                request.url.queryParameter("origin").equals("elib", ignoreCase = true)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: SSLHandshakeException) {
            // Handshake failures on other requests are rethrown unchanged.
            if (shouldFetchCertificate(request).not()) {
                throw e
            } else {
                log("Connect to Elib server caused SSLHandshakeException -> Execute workaround, url: ${request.url}")
                // This plain GET also passes through every interceptor added after this one.
                val workAroundResponse = chain.proceed(Request.Builder().url(fetchCertUrl).build())
                if (workAroundResponse.isSuccessful) {
                    log("Elib workaround response: ${workAroundResponse.code}")
                } else {
                    logException("Elib workaround failed. Response: ${workAroundResponse.code}, " +
                            "Url: ${workAroundResponse.request.url}")
                }
                // The body is closed before retrying so the connection can be released.
                workAroundResponse.close()
                // Retried once; a second SSLHandshakeException propagates to the caller.
                chain.proceed(request)
            }
        }
    }

    private fun log(message: String) {
        reporter.log(message)
        Log.d(tag, message)
    }

    private fun logException(message: String) {
        reporter.logException(PseudoElibException(message))
        Log.e(tag, message)
    }
}
