/*
 * Suspending calls that read books from the default bookshelf, or delete one by id, with reads
 * returned as String.
 */
package fi.welvofen.kirja.appinterfaces.network

interface BookshelvesNetwork {
    suspend fun getBooksFromDefaultBookshelf(limit: Int = 99999): String
    suspend fun getBookFromDefaultBookshelf(bookId: Long): String
    suspend fun deleteBookFromDefaultBookshelf(bookId: Long)
}
