/*
 * Sends the app's network calls through two lazily built Retrofit clients that share one OkHttp
 * client: one for the book service, which returns plain strings, and one for DRM provisioning and
 * licensing, which returns raw bytes. Each suspend method moves to the IO dispatcher from the
 * injected provider before it calls its client. A license request carries Base64-encoded JSON
 * custom data and a random request id. When it fails with an HTTP error, the status, asset, user
 * and session payload are logged, and the exception is then rethrown.
 */
package fi.welvofen.kirja.network.client

import android.util.Base64
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.network.api.DRMTodayAPI
import fi.welvofen.kirja.network.api.KirjaAPI
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Random

class KirjaNetwork(
        private val errorReporter: ErrorReporter,
        private val okHttpClientProvider: OkHttpClientProvider,
        private val dispatcherProvider: DispatcherProvider,
        private val kirjaBaseUrl: BaseUrl,
        private val drmTodayBaseUrl: BaseUrl
) : Network {

    companion object {
        const val BASE_URL_DRMTODAY_PRODUCTION = "https://lic.drmtoday.com"
        const val BASE_URL_DRMTODAY_STAGING = "https://lic.staging.drmtoday.com"
    }

    /**
     * Lazy, so the provider's client is fetched only on the first request, and both Retrofit
     * clients reuse that one instance.
     */
    private val okHttpClient: OkHttpClient by lazy {
        okHttpClientProvider.okHttpClient
    }

    /**
     * The scalars converter lets the KirjaAPI methods return response bodies as plain Strings,
     * which the three book-service methods below pass straight back.
     */
    private val kirjaRetrofitClient by lazy {
        Retrofit.Builder()
                .baseUrl(kirjaBaseUrl.url())
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(KirjaAPI::class.java)
    }

    /**
     * No converter factory is added here, so these calls yield raw response bodies, and their
     * bytes are read with bytes().
     */
    private val drmTodayRetrofitClient by lazy {
        Retrofit.Builder()
                .baseUrl(drmTodayBaseUrl.url())
                .client(okHttpClient)
                .build().create(DRMTodayAPI::class.java)
    }

    override suspend fun bookMetadata(bookId: String): String =
            withContext(dispatcherProvider.io) {
                kirjaRetrofitClient.bookMetadata(bookId)
            }

    override suspend fun profile(): String =
            withContext(dispatcherProvider.io) {
                kirjaRetrofitClient.profile()
            }

    override suspend fun sessiongen(): String =
            withContext(dispatcherProvider.io) {
                kirjaRetrofitClient.sessiongen()
            }

    override suspend fun provision(provisionServerUrl: String,
                                   provisionRequestData: ByteArray): ByteArray =
            withContext(dispatcherProvider.io) {
                // The request data is sent as a String decoded from the bytes with the platform
                // charset, and the request body is empty (zero bytes).
                drmTodayRetrofitClient.provision(
                        provisionServerUrl = provisionServerUrl,
                        provisionRequestData = String(provisionRequestData),
                        requestBody = ByteArray(0).toRequestBody()
                ).bytes()
            }

    override suspend fun retrieveLicense(user: String,
                                         merchant: String,
                                         session: String,
                                         asset: String,
                                         keyRequestData: ByteArray): ByteArray =
            withContext(dispatcherProvider.io) {
                // 16 random bytes as a 32-character lowercase hex string
                val generateRequestId = {
                    val bytes = ByteArray(16)
                    Random().nextBytes(bytes)
                    val sb = StringBuilder(32)
                    for (b in bytes) {
                        // With a Byte argument, %02x prints the value as unsigned, so -1 becomes
                        // "ff" and 10 becomes "0a", which keeps every byte at exactly two
                        // characters.
                        sb.append(String.format("%02x", b))
                    }
                    sb.toString()
                }
                // Both values are built inside the try, so a failure while building them also
                // passes through the catch below.
                try {
                    val customData = generateCustomData(user, session, merchant)
                    val requestId = generateRequestId()

                    drmTodayRetrofitClient.getLicense(
                            merchantMetadata = customData,
                            asset = asset,
                            logRequestId = requestId,
                            requestBody = keyRequestData.toRequestBody()
                    ).bytes()
                } catch (e: Throwable) {
                    (e as? HttpException)?.run {

                        // second dot-separated part of the session, or empty if missing
                        val sessionPayload = session.split('.').getOrElse(1) { "" }
                        // The time entry is Unix time in whole seconds, for example 1700000000123
                        // ms gives 1700000000.
                        val logMsg = mapOf(
                                "code" to code(),
                                "message" to message(),
                                "asset" to asset,
                                "user" to user,
                                "sessionPayload" to sessionPayload,
                                "time" to (System.currentTimeMillis() / 1000)
                        )
                        errorReporter.log("getLicense failed with: $logMsg")
                    }
                    // The original exception is rethrown whether or not it was logged, so callers
                    // still see the failure unchanged, including a coroutine cancellation.
                    throw e
                }
            }

    /**
     * Builds a JSON object with the keys userId, sessionId and merchant, then Base64-encodes its
     * bytes. For example, user "u", session "s" and merchant "m" give that three-key JSON, encoded
     * on a single line, because NO_WRAP leaves out the line breaks the encoder would otherwise
     * add.
     */
    fun generateCustomData(user: String, session: String, merchant:String): String {
        return JSONObject().run {
            put("userId", user)
            put("sessionId", session)
            put("merchant", merchant)
            toString()
        }.toByteArray().let {
            Base64.encodeToString(it, Base64.NO_WRAP)
        }
    }
}
