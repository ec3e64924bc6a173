/*
 * Implements Network by forwarding catalog requests to the news endpoint of a Retrofit client that
 * is built lazily on first call.
 */
package fi.welvofen.ekirja.audioplaybackservice.network.implementation

import fi.welvofen.ekirja.audioplaybackservice.network.Network
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class NetworkDraft : Network {

    private val retrofitClient: KirjaNetworkAPI by lazy {
        // The scalars converter returns the response body as a plain String instead of parsing it.
        Retrofit.Builder()
            .baseUrl("https://ebooks.example/api/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(KirjaNetworkAPI::class.java)
    }

    override suspend fun getMediaCatalogJson(): String {
        return retrofitClient.getNews()
    }
}
