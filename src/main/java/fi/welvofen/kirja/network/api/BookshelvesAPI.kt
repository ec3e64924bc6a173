/*
 * Retrofit endpoints for the default bookshelf: fetching one book by id, listing books up to a
 * limit, and deleting a book by id.
 */
package fi.welvofen.kirja.network.api

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BookshelvesAPI {

    /**
     * This call and the next share one path and differ only in the query parameter they send.
     */
    @GET("/api/bookshelves/default/books")
    suspend fun getBookFromDefaultBookshelf(@Query("nids") bookId: Long): String

    @GET("/api/bookshelves/default/books")
    suspend fun getBooksFromDefaultBookshelf(@Query("limit") limit: Int): String

    @DELETE("/api/bookshelves/default/nids/{bookId}")
    suspend fun deleteBookFromBookshelf(@Path("bookId") bookId: Long)

}
