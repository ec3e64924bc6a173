/*
 * OkHttp interceptor that retries a request once after a 401 by renewing the service access token
 * and the session. intercept sends the request. On a 401 for any path outside /api/session, it
 * calls renewTokenAndSession, which fetches an access token and then refreshes authentication with
 * the stored credentials through the injected KirjaWebService. Only when both steps return true is
 * the request rebuilt and sent again; otherwise the 401 response is returned unchanged.
 */
package fi.welvofen.android.ekirja.network

import android.content.Context
import android.util.Log

import fi.welvofen.kirja.appinterfaces.authorization.Credentials

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.koin.core.KoinComponent
import org.koin.core.inject

class AuthorizationInterceptor(
    private val context: Context,
    private val credentials: Credentials) : Interceptor, KoinComponent {

    companion object {
        const val TAG = "Interceptor"
    }

    private val kirjaWebService: KirjaWebService by inject()

    private fun isNotAboutRenewingSession(request: Request): Boolean {
        // Session paths are excluded, so a 401 on a session request is returned directly instead
        // of starting a renewal.
        return !request.url.encodedPath.startsWith("/api/session")
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val response = chain.proceed(request)

        if (401 == response.code) Log.d(TAG, "intercept: 401 ${request.url.encodedPath}")

        if (401 == response.code && isNotAboutRenewingSession(request) && renewTokenAndSession()) {

            val newRequest = request.newBuilder().build()

            // The first response is closed before the retry. The retried response is returned
            // unchecked, so a second 401 reaches the caller.
            response.close()

            return chain.proceed(newRequest)
        }

        return response
    }

    private fun renewTokenAndSession(): Boolean {
        val result = runCatching {

            Log.d(TAG, "interceptor: renew")

            val (personalCode, personalCodeHash, authToken) = credentials.details

            if (kirjaWebService.fetchServiceAccessToken()) {

                if (kirjaWebService.refreshAuthentication(
                        context,
                        personalCode,
                        personalCodeHash,
                        authToken,
                        true)
                ) {
                    return@runCatching
                }
                else {
                    throw IllegalStateException("no session")
                }
            }
            else {
                // Either failed step throws, which makes result a failure and returns false.
                throw IllegalStateException("no access token")
            }
        }

        if (result.isSuccess) {
            Log.d(TAG, "interceptor: renew success")
        }

        if (result.exceptionOrNull() != null) {
            Log.d(TAG, "interceptor: renew FAILURE")
        }

        return result.isSuccess
    }
}
