/*
 * Retrofit call that returns a book's table of contents as a string.
 */
package fi.welvofen.kirja.network.api

import retrofit2.http.GET
import retrofit2.http.Path

interface MetadataAPI {

    @GET("/metadata/books/{bookId}/toc")
    suspend fun getBookToc(@Path("bookId") bookId: String): String

}
