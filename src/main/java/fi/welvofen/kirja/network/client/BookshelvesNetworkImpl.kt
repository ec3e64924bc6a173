/*
 * Implements BookshelvesNetwork by handing each call to a lazily built Retrofit proxy of
 * BookshelvesAPI on the IO dispatcher. The OkHttp client and the Retrofit instance are created on
 * first use and then reused, so the base URL is read only once per instance.
 */
package fi.welvofen.kirja.network.client

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import fi.welvofen.kirja.network.api.BookshelvesAPI
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class BookshelvesNetworkImpl constructor(
    private val okHttpClientProvider: OkHttpClientProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val kirjaBaseUrl: BaseUrl
) : BookshelvesNetwork {

    private val okHttpClient: OkHttpClient by lazy { okHttpClientProvider.okHttpClient }

    /**
     * ScalarsConverterFactory lets the String return types carry the response body unparsed,
     * because Retrofit has no built-in String converter.
     */
    private val retrofit: BookshelvesAPI by lazy {
        Retrofit.Builder()
            .baseUrl(kirjaBaseUrl.url())
            .client(okHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(BookshelvesAPI::class.java)
    }

    /**
     * A non-2xx status is thrown by Retrofit as an HttpException rather than returned.
     */
    override suspend fun getBookFromDefaultBookshelf(bookId: Long): String = withContext(dispatcherProvider.io) {
        retrofit.getBookFromDefaultBookshelf(bookId)
    }

    override suspend fun getBooksFromDefaultBookshelf(limit: Int): String = withContext(dispatcherProvider.io) {
        retrofit.getBooksFromDefaultBookshelf(limit)
    }

    override suspend fun deleteBookFromDefaultBookshelf(bookId: Long) = withContext(dispatcherProvider.io) {
        retrofit.deleteBookFromBookshelf(bookId)
    }

}
