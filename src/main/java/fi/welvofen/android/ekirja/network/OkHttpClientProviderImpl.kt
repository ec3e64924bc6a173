/*
 * Builds one lazily created OkHttpClient, shared through okHttpClient, with persistent cookies, a
 * 5 MiB disk cache, TLS over the system trust store and a fixed chain of interceptors. Requests to
 * the base URL get the configured Authorization header and the CSRF cookie copied into a header,
 * while every request gets the User-Agent. Interceptors run in the order they are added, so the
 * Elib workarounds wrap the header-adding, authorization and logging steps, and their retries pass
 * through those steps again.
 */
package fi.welvofen.android.ekirja.network

import android.content.Context
import fi.welvofen.android.ekirja.R
import android.util.Log

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpClientProviderImpl(
    private val context: Context,
    private val baseUrl: BaseUrl,
    private val setCookieCache: SetCookieCache,
    private val sharedPrefsCookiePersistor: SharedPrefsCookiePersistor,
    private val authorizationInterceptor: Interceptor,
    private val elibHackInterceptor: ElibHackInterceptor,
    private val elibDashManifestWorkaroundInterceptor: ElibDashManifestWorkaroundInterceptor,
    private val userAgentProvider: UserAgentProvider,
) : OkHttpClientProvider {

    private val CSRF_TOKEN = "X-CSRF-TOKEN"
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes of HTTP response cache under the app cache directory.
     */
    private val CACHE_SIZE_BYTES = (5 * 1024 * 1024)

    /**
     * Kotlin's default lazy is synchronized, so the client is built once on first access and
     * reused by all callers.
     */
    override val okHttpClient: OkHttpClient by lazy {
        buildOkHttpClient()
    }

    private fun buildOkHttpClient(): OkHttpClient {

        val sslSocketFactory: SSLSocketFactory
        val trustManager: X509TrustManager

        // The same trust manager is passed to the SSL context and to sslSocketFactory below, so
        // both validate against the system trust store.
        trustManager = systemDefaultTrustManager()
        try {
            // Any exception from requesting TLSv1.2 falls back to TLSv1; a
            // GeneralSecurityException from that fallback or from init is rethrown unchecked.
            val sslContext: SSLContext = try {
                SSLContext.getInstance("TLSv1.2")
            } catch (e: Exception) {
                SSLContext.getInstance("TLSv1") // Fallback when TLSv1.2 is not available
            }
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        }

        // A false result from the platform verifier makes OkHttp reject the connection.
        val hostnameVerifier = HostnameVerifier { hostname, session ->
            // here you need to verify the hostname of the url is the same as the certificate

            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

        // Level NONE means this interceptor logs nothing.
        val loggingInterceptor =
            HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)


        // Only URLs whose string starts with baseUrl.url(), read again for each request, get the
        // Authorization and CSRF headers; other requests pass through unchanged.
        val requestHeaderInterceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val baseUrlString = baseUrl.url()

                if (chain.request().url.toString().startsWith(baseUrlString)) {

                    // Get server authorization format from strings.xml if there is something
                    // other than empty
                    val authorization =
                        context.getString(R.string.server_authorization).takeIf { it.isNotEmpty() }

                    // Reads the persisted cookies and takes the first one named X-CSRF-TOKEN; its
                    // value is sent as a header of that name.
                    val cookies = sharedPrefsCookiePersistor.loadAll()

                    val token = cookies.firstOrNull { cookie -> cookie.name == CSRF_TOKEN }

                    val builder = chain.request().newBuilder()

                    // An empty server_authorization string skips this block; otherwise an existing
                    // matching header is kept, a missing one is added and a different one is
                    // replaced.
                    if (authorization != null) {
                        val authHeader = chain.request().headers["Authorization"]
                        if (authHeader == authorization) {
                            Log.v(OkHttpClientProviderImpl::class.java.getSimpleName(), "Already good auth header")
                        } else if (authHeader == null) {
                            builder.addHeader("Authorization", authorization)
                        } else {
                            Log.w(
                                OkHttpClientProviderImpl::class.java.getSimpleName(),
                                "Wrong auth header"
                            )
                            // removeHeader comes first because addHeader appends, which would
                            // leave both values.
                            builder.removeHeader("Authorization")
                            builder.addHeader("Authorization", authorization)
                        }
                    }
                    // The header is added without removing any existing one, so a request already
                    // carrying this header ends up with two.
                    if (token != null) {
                        builder.addHeader(token.name, token.value)
                    }

                    return chain.proceed(builder.build())
                } else {
                    return chain.proceed(chain.request())
                }
            }
        }

        val userAgentInterceptor = object : Interceptor {
            // Read once when the client is built, so later changes in userAgentProvider do not
            // reach this client; header() below replaces any existing User-Agent value.
            private val userAgent = userAgentProvider.userAgent
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val userAgentRequest = chain.request()
                    .newBuilder()
                    .header("User-Agent", userAgent)
                    .build()
                return chain.proceed(userAgentRequest)
            }
        }

        // Keeps up to 512 idle connections for 1000 minutes each; connect and read time out after
        // 60 seconds, writes after 30.
        return OkHttpClient.Builder()
            .cookieJar(
                PersistentCookieJar(
                    setCookieCache,
                    sharedPrefsCookiePersistor
                )
            )
            .cache(Cache(context.cacheDir, CACHE_SIZE_BYTES.toLong()))
            .followRedirects(true)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .connectionPool(
                ConnectionPool(
                    512,
                    1000,
                    TimeUnit.MINUTES
                )
            )
            .sslSocketFactory(sslSocketFactory, trustManager)
            .hostnameVerifier(hostnameVerifier)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(elibHackInterceptor)
            .addInterceptor(elibDashManifestWorkaroundInterceptor)
            .addInterceptor(requestHeaderInterceptor)
            .addInterceptor(authorizationInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Initializing the factory with a null KeyStore uses the platform's default trusted CA
     * certificates.
     */
    private fun systemDefaultTrustManager(): X509TrustManager {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Anything other than exactly one X509TrustManager throws IllegalStateException
            // listing what was found.
            check(
                !(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)
            ) {
                ("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers))
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // Security failures become an AssertionError that drops the original exception.
            throw AssertionError()
        }
    }
}
