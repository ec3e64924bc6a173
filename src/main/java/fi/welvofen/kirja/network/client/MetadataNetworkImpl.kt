/*
 * Fetches a book's table of contents as raw text. One Retrofit client for MetadataAPI is built on
 * first use with a string converter and the provided OkHttp client, and each request runs on the
 * IO dispatcher.
 */
package fi.welvofen.kirja.network.client

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.MetadataNetwork
import fi.welvofen.kirja.network.api.MetadataAPI
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class MetadataNetworkImpl(
    private val okHttpClientProvider: OkHttpClientProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val kirjaBaseUrl: BaseUrl
) : MetadataNetwork {

    private val okHttpClient: OkHttpClient by lazy {
        okHttpClientProvider.okHttpClient
    }

    /**
     * This is built once, on the first request. ScalarsConverterFactory lets the API hand back the
     * response body as a plain String.
     */
    private val retrofitClient: MetadataAPI by lazy {
        Retrofit.Builder()
            .baseUrl(kirjaBaseUrl.url())
            .client(okHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(MetadataAPI::class.java)
    }

    override suspend fun getBookToc(bookId: String): String {
        // The caller suspends while the call runs off its own dispatcher, and the string or
        // exception comes back to it.
        return withContext(dispatcherProvider.io) {
            retrofitClient.getBookToc(bookId)
        }
    }

}
