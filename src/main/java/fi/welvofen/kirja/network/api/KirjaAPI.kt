/*
 * Retrofit calls that fetch the profile, fetch a book's metadata and start a streaming session,
 * each returning the raw body.
 */
package fi.welvofen.kirja.network.api

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface KirjaAPI {

    @GET("/api/me")
    suspend fun profile(): String

    @GET("/api/books/{bookId}")
    suspend fun bookMetadata(@Path("bookId") bookId: String): String

    @POST("/api/streaming/sessiongen")
    suspend fun sessiongen(): String

}
