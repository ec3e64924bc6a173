/*
 * Retrofit service whose single suspending GET returns the news JSON as raw text.
 */
package fi.welvofen.ekirja.audioplaybackservice.network.implementation

import retrofit2.http.GET

interface KirjaNetworkAPI {

    @GET("/public-json/android/news.json")
    suspend fun getNews(): String
}
